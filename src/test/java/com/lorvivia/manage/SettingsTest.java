/*
 * Checks the settings screen. On a first run it must show and store the default field separator
 * and the checked box, and show a LorviVia folder beside the test data folder. Its open-folder
 * button must fall back to a toast when no app can take the intent.
 */
package com.lorvivia.manage;

import static com.lorvivia.TestData.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivia.R;
import com.lorvivia.Settings;
import com.lorvivia.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void firstRunStoresTheDefaultsAndShowsTheFolder() {
		Settings settings = TestData.open(Robolectric.setupActivity(Saved.class), R.id.setinfo, Settings.class);
		assertEquals(",", ((EditText) settings.findViewById(R.id.editTextcsv1)).getText().toString());
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBoxcsv)).isChecked());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertEquals(",", prefs.getString("fdelemeter", null));
		// The checkbox state is stored as the string "true", not as a boolean preference.
		assertEquals("true", prefs.getString("mdata", null));
		assertEquals(new File(TestData.file("").getParentFile(), "LorviVia"),
				new File(((TextView) settings.findViewById(R.id.textView222)).getText().toString()));
	}

	@Test
	public void opendirWithoutAFileBrowserShowsTheToast() {
		// With activity checking on, Robolectric makes startActivity throw
		// ActivityNotFoundException when no activity matches, which is the case the toast answers.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Settings settings = Robolectric.setupActivity(Settings.class);
		click(settings, R.id.opendir);
		assertEquals("It seems that there is no file browser installed in your system",
				ShadowToast.getTextOfLatestToast());
	}
}
