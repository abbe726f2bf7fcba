/*
 * Checks the Saved menu screen: each of its buttons must start its own activity, and the list
 * screens it opens must stay open when their folders cannot be listed.
 */
package com.lorvivia.manage;

import static com.lorvivia.TestData.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.lorvivia.R;
import com.lorvivia.Settings;
import com.lorvivia.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {

	@Test
	public void eachButtonOpensItsScreen() {
		Saved saved = Robolectric.setupActivity(Saved.class);
		int[] buttons = { R.id.delete, R.id.statistics, R.id.viewsaved, R.id.csv, R.id.exportpoint,
				R.id.exportline, R.id.exportpoly, R.id.help2, R.id.setinfo };
		// screens is indexed in step with buttons, so both arrays must keep the same order and
		// length.
		Class<?>[] screens = { Deletefiles.class, ViewGPSData.class, Viewfile.class, CSV.class,
				ExportPoints.class, ExportLine.class, ExportPoly.class, Help2.class, Settings.class };
		for (int i = 0; i < buttons.length; i++) {
			click(saved, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void listsStayEmptyWhereAFolderCannotBeListed() throws Exception {
		for (String folder : new String[] { "Points", "Routes", "Polygons", "Exports" }) {
			// Writing a plain file at each folder's path makes it a file, not a directory, so
			// File.listFiles on it gives null instead of entries.
			TestData.write(folder, "not a folder");
		}
		Saved saved = Robolectric.setupActivity(Saved.class);
		int[] buttons = { R.id.delete, R.id.statistics, R.id.viewsaved, R.id.csv, R.id.exportpoint,
				R.id.exportline, R.id.exportpoly };
		Class<?>[] screens = { Deletefiles.class, ViewGPSData.class, Viewfile.class, CSV.class,
				ExportPoints.class, ExportLine.class, ExportPoly.class };
		// A 0 marks a screen with no spinner; the loop condition tests it first, so findViewById
		// is never called with 0. Other spinners are moved through every position from 1 to count
		// minus 1.
		int[] spinners = { R.id.spinner1, R.id.spinner101, 0, R.id.spinner51, R.id.spinner61, R.id.spinner61, 0 };
		for (int i = 0; i < buttons.length; i++) {
			Activity screen = TestData.open(saved, buttons[i], screens[i].asSubclass(Activity.class));
			for (int pos = 1; spinners[i] != 0
					&& pos < ((Spinner) screen.findViewById(spinners[i])).getCount(); pos++) {
				TestData.select(screen, spinners[i], pos);
			}
			// No screen may close itself because of the failed listing.
			assertFalse(screen.isFinishing());
		}
	}
}
