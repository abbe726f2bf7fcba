/*
 * Exercises PointF, started from MainActivity or from an Intent built here with a coordinates
 * extra, and checks the Points file it writes, its toasts, its dialog and its map. Messages are
 * compared with PointF's own fields, not with literal text.
 */
package com.lorvivia;

import static com.lorvivia.TestData.click;
import static com.lorvivia.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PointFTest.LoadedUrls.class)
public class PointFTest {

	/**
	 * Follows the lon¬lat¬accuracy¬time format that MainActivity.point builds, so the saved line
	 * can be predicted.
	 */
	static final String FIX = "23.5¬37.25¬4.0¬01/02/2024 10:00:00";

	/** Keeps every url a WebView was given, not only the last. */
	@Implements(WebView.class)
	public static class LoadedUrls extends ShadowWebView {
		final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			// Calling super keeps getLastLoadedUrl working alongside the full list.
			super.loadUrl(url);
		}
	}

	private PointF open(String coords) {
		// Marks storage as mounted before the screen starts; no folder is made here.
		TestData.file("Points");
		Intent intent = new Intent().putExtra("com.lorvivia.COORDINATES", coords);
		return Robolectric.buildActivity(PointF.class, intent).setup().get();
	}

	private void type(PointF point, String name, String description) {
		((EditText) point.findViewById(R.id.editText1)).setText(name);
		((EditText) point.findViewById(R.id.editText2)).setText(description);
	}

	@Test
	public void savesTheNamedPointFromMainActivity() throws Exception {
		File well = TestData.file("Points/well");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(23.5);
		fix.setLatitude(37.25);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		PointF point = TestData.open(main, R.id.point, PointF.class);

		type(point, "well", "Old well");
		click(point, R.id.save);
		// The file is named after the point and holds one line: the coords as received, then the
		// description.
		assertEquals(point.coords + "¬Old well\n", read(well));
		assertTrue(point.coords.startsWith("23.5¬37.25¬"));
		assertEquals(point.saved, ShadowToast.getTextOfLatestToast());
		assertTrue(point.isFinishing());
	}

	@Test
	public void saveChecksTheName() throws Exception {
		PointF point = open(FIX);
		click(point, R.id.save);
		// An empty name gives err2, and nothing is written, not even the Points folder.
		assertEquals(point.err2, ShadowToast.getTextOfLatestToast());
		assertFalse(TestData.file("Points").exists());

		File well = TestData.write("Points/well", "kept");
		type(point, "well", "new");
		click(point, R.id.save);
		// A name already in use gives err1, leaves that file's content as it was, and keeps the
		// screen open.
		assertEquals(point.err1, ShadowToast.getTextOfLatestToast());
		assertEquals("kept\n", read(well));
		assertFalse(point.isFinishing());

		type(point, "", "");
		click(point, R.id.setdate);
		String name = ((EditText) point.findViewById(R.id.editText1)).getText().toString();
		// setdate fills the empty name from the current date and time joined with underscores, so
		// only its shape can be matched.
		assertTrue(name, name.matches("\\d\\d_\\d\\d_\\d\\d-\\d\\d_\\d\\d_\\d\\d"));
		click(point, R.id.save);
		// An empty description is stored as a single space.
		assertEquals(FIX + "¬ \n", read(TestData.file("Points/" + name)));
	}

	@Test
	public void withoutAFixSaveAndMapOpenTheNoLocationDialog() {
		// "0¬0" is what MainActivity sends when there is no fix.
		PointF point = open("0¬0");
		type(point, "well", "");
		click(point, R.id.save);
		assertEquals(point.nogps, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(TestData.file("Points/well").exists());

		// Clearing the latest dialog makes sure the next assertion sees the one opened by the map
		// button.
		ShadowAlertDialog.reset();
		click(point, R.id.button004p);
		assertEquals(point.nogps, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void mapShowsTheFixThenTheBlankPage() {
		PointF point = open(FIX);
		LoadedUrls web = Shadow.extract(point.findViewById(R.id.webView01point));
		click(point, R.id.button004p);
		// The centred page load came before the setarrow script, so it can only be found in the
		// full list.
		assertTrue(web.urls.contains("file:///android_asset/show2.html?la=37.25&lo=23.5&z=17"));
		assertTrue(web.getLastLoadedUrl().endsWith("setarrow(23.5,37.25);"));
		// A second press of the map button replaces the map with the blank page.
		click(point, R.id.button004p);
		assertEquals("file:///android_asset/blank.html", web.getLastLoadedUrl());
	}
}
