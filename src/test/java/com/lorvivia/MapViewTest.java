/*
 * Opens MapView on a route file from TestData and follows the urls it loads into its WebView. The
 * setup calls onPageFinished itself, so mark runs with the route's points. The tests cover which
 * lines of each category become marks, and check that a file picked later is marked on its own.
 */
package com.lorvivia;

import static com.lorvivia.TestData.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorvivia.manage.ViewGPSData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	private MapView map;
	private ShadowWebView web;

	@Before
	public void openRouteOnMap() throws Exception {
		File route = TestData.route("walk");
		Intent intent = new Intent().putExtra(ViewGPSData.GPSFILE, new String[] { route.toString(), "Routes" });
		map = Robolectric.buildActivity(MapView.class, intent).setup().get();
		web = shadowOf((WebView) map.findViewById(R.id.webviewmap));
		// The route's first fix, lon 23.0 and lat 37.0, centres the page; lat goes in la and lon
		// in lo.
		assertEquals("file:///android_asset/show2.html?la=37.0&lo=23.0&z=17", web.getLastLoadedUrl());
		web.getWebViewClient().onPageFinished((WebView) map.findViewById(R.id.webviewmap), web.getLastLoadedUrl());
	}

	@Test
	public void marksEachRoutePointAndNoMarkedPoint() {
		// Under "Routes" the route's Point line is skipped, so only the three fix lines become
		// setarrow calls, lon first.
		assertEquals("javascript: setarrow(23.0,37.0);setarrow(23.001,37.0);setarrow(23.001,37.001);",
				web.getLastLoadedUrl());
	}

	@Test
	public void addedFileIsMarkedAndCancelAddsNone() throws Exception {
		click(map, R.id.addfile);
		Intent picker = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(ViewGPSData.class.getName(), picker.getComponent().getClassName());
		assertTrue(picker.hasExtra("com.mapthiway.manage.GPSFILER"));

		String before = web.getLastLoadedUrl();
		// A result without the RESULTS extra is ignored, so the last url stays as it was.
		shadowOf(map).receiveResult(picker, 1, new Intent().putExtra(ViewGPSData.CANCEL, "cancel"));
		assertEquals(before, web.getLastLoadedUrl());

		File point = TestData.write("Points/well", TestData.POINT);
		shadowOf(map).receiveResult(picker, 1,
				new Intent().putExtra(ViewGPSData.RESULTS, new String[] { point.toString(), "Points" }));
		// mark is given only the added points, so the script holds the one Points line and not the
		// route again.
		assertEquals("javascript: setarrow(25.5,39.5);", web.getLastLoadedUrl());

		File marked = TestData.route("other");
		shadowOf(map).receiveResult(picker, 1, new Intent().putExtra(ViewGPSData.RESULTS,
				new String[] { marked.toString(), "Marked route points" }));
		// Under "Marked route points" only the Point line is read, from its fields 1 and 2.
		assertEquals("javascript: setarrow(23.0005,37.0002);", web.getLastLoadedUrl());
	}
}
