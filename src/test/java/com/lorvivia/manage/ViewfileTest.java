/*
 * Checks the screen that opens exported files. An HTML export must go to the report screen with
 * its save button hidden, and other exports must go out as a view intent, with a dialog when no
 * app takes them. A click with nothing checked must ask for a file.
 */
package com.lorvivia.manage;

import static com.lorvivia.TestData.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvivia.R;
import com.lorvivia.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewfileTest {

	/** Viewfile as Saved opens it, with the export named checked, then opened. */
	private Viewfile open(String name) {
		Viewfile view = TestData.open(Robolectric.setupActivity(Saved.class), R.id.viewsaved, Viewfile.class);
		RadioGroup list = (RadioGroup) view.findViewById(R.id.radioGroup8101);
		// Checks the button whose text equals name; there is no break, so with duplicates the last
		// one wins, and with no match nothing is checked before export is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((RadioButton) list.getChildAt(i)).getText().toString().equals(name)) {
				list.check(list.getChildAt(i).getId());
			}
		}
		click(view, R.id.export);
		return view;
	}

	private String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void htmlExportOpensInTheReportScreen() throws Exception {
		File html = TestData.write("Exports/Line-walk.html", "<html></html>");
		Viewfile view = open("Line-walk.html");
		Intent intent = shadowOf(view).getNextStartedActivity();
		assertEquals(html.toString(), intent.getStringExtra(Viewfile.FILETOVIEW2));
		ViewGPSData2 report = Robolectric.buildActivity(ViewGPSData2.class, intent).setup().get();
		assertEquals(View.INVISIBLE, report.findViewById(R.id.button1222).getVisibility());
		assertEquals("file:///" + html, shadowOf((WebView) report.findViewById(R.id.webviewreports)).getLastLoadedUrl());
	}

	@Test
	public void otherExportsGoToAnotherApp() throws Exception {
		File kml = TestData.write("Exports/Line-walk.kml", "<kml/>");
		TestData.write("Exports/Line-walk.csv", "a,b");
		Intent intent = shadowOf(open("Line-walk.kml")).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(kml), intent.getData());

		// From here startActivity throws when no app handles the intent, so the screen must show
		// its dialog instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open("Line-walk.kml");
		// .kml files get their own message and a positive button to a web viewer, while other
		// types such as .csv get the general message.
		assertTrue(dialog().contains("no application associated with .kml files"));
		assertEquals("Open KML Viewer web app",
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		open("Line-walk.csv");
		assertTrue(dialog().contains("no application associated with this file type"));
	}

	@Test
	public void withNothingChosenTheToastAsksForAFile() throws Exception {
		TestData.write("Exports/Line-walk.csv", "a,b");
		// No button carries the text none, so nothing is checked and export must answer with a
		// toast.
		open("none");
		assertEquals("Select one saved file.", ShadowToast.getTextOfLatestToast());
	}
}
