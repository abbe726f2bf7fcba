package com.lorvivia.manage;

import static com.lorvivia.TestData.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lorvivia.R;
import com.lorvivia.Settings;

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
		Class<?>[] screens = { Deletefiles.class, ViewGPSData.class, Viewfile.class, CSV.class,
				ExportPoints.class, ExportLine.class, ExportPoly.class, Help2.class, Settings.class };
		for (int i = 0; i < buttons.length; i++) {
			click(saved, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
