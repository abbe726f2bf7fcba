/*
 * Checks the saved-data screen and its statistics report. Tests seed saved files, open the screen
 * from Saved, pick a category in spinner101 and check a file in radioGroup10101, then open the
 * report through button101 or the map through viewonmap. A report is read back from the file URL
 * its WebView last loaded, and button1222 must save that same HTML under Exports. Started with a
 * picker extra, the screen instead hands the chosen file back to its caller.
 */
package com.lorvivia.manage;

import static com.lorvivia.TestData.click;
import static com.lorvivia.TestData.meters;
import static com.lorvivia.TestData.number;
import static com.lorvivia.TestData.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.lorvivia.MapView;
import com.lorvivia.R;
import com.lorvivia.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewGPSDataTest {

	/**
	 * Spinner positions of the categories in spinner101; position 0 is used by none of these
	 * tests.
	 */
	static final int POINTS = 1, ROUTES = 2, POLYGONS = 3, MARKED = 4;

	/** ViewGPSData as Saved opens it, with the category chosen and its first file checked. */
	private ViewGPSData choose(int category) {
		ViewGPSData data = TestData.open(Robolectric.setupActivity(Saved.class), R.id.statistics, ViewGPSData.class);
		TestData.select(data, R.id.spinner101, category);
		((RadioGroup) data.findViewById(R.id.radioGroup10101)).check(0);
		return data;
	}

	private ViewGPSData2 statistics(int category) {
		return TestData.open(choose(category), R.id.button101, ViewGPSData2.class);
	}

	private String report(ViewGPSData2 stats) throws Exception {
		String url = shadowOf((WebView) stats.findViewById(R.id.webviewreports)).getLastLoadedUrl();
		return read(new File(url.substring("file:///".length())));
	}

	@Test
	public void routeReportIsShownAndSavedAsHtml() throws Exception {
		TestData.route("walk");
		ViewGPSData2 stats = statistics(ROUTES);
		String report = report(stats);
		assertTrue(report, report.contains("Mapping started: <b>01/01/2024 10:00:00</b><br>Mapping ended: <b>01/01/2024 10:02:00</b>"));
		assertEquals(meters(23.0, 37.0, 23.001, 37.0, 23.001, 37.001), number(report, "Length in meters"), 0.5);
		// The route's last point must be listed while the marked point at 23.0005 must not,
		// keeping route and marked reports apart.
		assertTrue(report, report.contains("<td>\n23.001</td>\n<td>\n37.001</td>") && !report.contains("23.0005"));

		// Showing the report must not create the Exports folder; only button1222 writes it.
		assertFalse(TestData.file("Exports").exists());
		click(stats, R.id.button1222);
		// The saved file must equal the shown report character for character.
		assertEquals(report, read(TestData.file("Exports/Line-walk.html")));
	}

	@Test
	public void eachCategoryHasItsOwnReport() throws Exception {
		TestData.write("Polygons/field", TestData.POLYGON);
		String polygon = report(statistics(POLYGONS));
		assertEquals(meters(24.0, 38.0, 24.001, 38.0, 24.001, 38.001, 24.0, 38.0), number(polygon, "Perimeter in meters"), 0.5);

		TestData.write("Points/well", TestData.POINT);
		String point = report(statistics(POINTS));
		// A point report carries no mapping start or end.
		assertFalse(point, point.contains("Mapping started"));
		assertTrue(point, point.contains("<td>\n25.5</td>") && point.contains("Well &lt;1&gt; &amp; co"));

		TestData.route("walk");
		ViewGPSData2 stats = statistics(MARKED);
		String marked = report(stats);
		// The marked report must hold only the marked point: no route times and not the route's
		// last point 23.001.
		assertFalse(marked, marked.contains("Mapping started") || marked.contains("23.001"));
		assertTrue(marked, marked.contains("<td>\nPoint</td>\n<td>\n23.0005</td>"));
		click(stats, R.id.button1222);
		assertEquals(marked, read(TestData.file("Exports/MarkedPoints-walk.html")));
	}

	@Test
	public void withNoFileCheckedTheButtonsAskForOne() throws Exception {
		TestData.route("walk");
		ViewGPSData data = TestData.open(Robolectric.setupActivity(Saved.class), R.id.statistics, ViewGPSData.class);
		TestData.select(data, R.id.spinner101, ROUTES);
		click(data, R.id.button101);
		assertEquals("Select one saved file.", ShadowToast.getTextOfLatestToast());
		// Resetting makes the next assertion depend on the second click, not on the toast left by
		// the first.
		ShadowToast.reset();
		click(data, R.id.viewonmap);
		assertEquals("Select one saved file.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(data).getNextStartedActivity());

		TestData.write("Points/well", TestData.POINT);
		((RadioGroup) data.findViewById(R.id.radioGroup10101)).check(0);
		TestData.select(data, R.id.spinner101, POINTS);
		ShadowToast.reset();
		click(data, R.id.button101);
		assertEquals("Select one saved file.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(data).getNextStartedActivity());
	}

	@Test
	public void mapButtonOpensTheMapOrAnswersThePicker() throws Exception {
		File walk = TestData.route("walk");
		ViewGPSData data = choose(ROUTES);
		click(data, R.id.viewonmap);
		Intent map = shadowOf(data).getNextStartedActivity();
		assertEquals(MapView.class.getName(), map.getComponent().getClassName());
		assertArrayEquals(new String[] { walk.toString(), "Routes" }, map.getStringArrayExtra(ViewGPSData.GPSFILE));

		// With the picker extra the screen answers its caller: button101 is hidden, viewonmap sets
		// result code 1 with the file path and category label and finishes, and cancel returns an
		// intent holding the CANCEL extra.
		Intent pick = new Intent().putExtra("com.mapthiway.manage.GPSFILER", "picker");
		ViewGPSData picker = Robolectric.buildActivity(ViewGPSData.class, pick).setup().get();
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.button101).getVisibility());
		TestData.select(picker, R.id.spinner101, MARKED);
		((RadioGroup) picker.findViewById(R.id.radioGroup10101)).check(0);
		click(picker, R.id.viewonmap);
		ShadowActivity answer = shadowOf(picker);
		assertEquals(1, answer.getResultCode());
		assertArrayEquals(new String[] { walk.toString(), "Marked route points" },
				answer.getResultIntent().getStringArrayExtra(ViewGPSData.RESULTS));
		assertTrue(picker.isFinishing());

		ViewGPSData cancelled = Robolectric.buildActivity(ViewGPSData.class, pick).setup().get();
		click(cancelled, R.id.cancel);
		assertTrue(shadowOf(cancelled).getResultIntent().hasExtra(ViewGPSData.CANCEL));
	}
}
