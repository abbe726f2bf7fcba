/*
 * Checks the point-export screen. After seeding saved files, each test opens it from Saved,
 * chooses a source in spinner61, ticks the first entry and exports to a KML whose name,
 * coordinates and field values are then checked. Spinner positions 1, 2 and 3 give the Point-,
 * RoutePoints- and MarkedPoints- prefixes the files are read under.
 */
package com.lorvivia.manage;

import static com.lorvivia.TestData.check;
import static com.lorvivia.TestData.click;
import static com.lorvivia.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvivia.R;
import com.lorvivia.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportPointsTest {

	private ExportPoints open(int choice) {
		ExportPoints export = TestData.open(Robolectric.setupActivity(Saved.class), R.id.exportpoint,
				ExportPoints.class);
		TestData.select(export, R.id.spinner61, choice);
		return export;
	}

	@Test
	public void exportsALocationPoint() throws Exception {
		TestData.write("Points/well & pump", TestData.POINT);
		ExportPoints export = open(1);
		click(export, R.id.export);
		// A click with nothing ticked must leave the Exports folder uncreated.
		assertFalse(TestData.file("Exports").exists());

		check(export, R.id.table6101, 0);
		click(export, R.id.export);
		String kml = read(TestData.file("Exports/Point-well & pump.kml"));
		assertTrue(kml, kml.contains("<name>Point-well &amp; pump</name>"));
		assertTrue(kml, kml.contains("<coordinates>\n\t\t\t25.5,39.5\n"));
		assertTrue(kml, kml.contains("<value>3.0</value>") && kml.contains("<value>01/01/2024 09:00:00</value>"));
		// The description must have <, > and & written as XML entities, just as the & in the
		// placemark name.
		assertTrue(kml, kml.contains("<value>Well &lt;1&gt; &amp; co</value>"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(TestData.file("Exports").toString()));
		assertTrue(export.isFinishing());
	}

	@Test
	public void routePointsLeaveOutTheMarkedOnesAndMarkedPointsKeepOnlyThem() throws Exception {
		TestData.route("walk");
		ExportPoints route = open(2);
		check(route, R.id.table6101, 0);
		click(route, R.id.export);
		String kml = read(TestData.file("Exports/RoutePoints-walk.kml"));
		// Splitting on the tag and subtracting one counts its occurrences: a text holding three
		// <Placemark> tags splits into four parts.
		assertEquals(3, kml.split("<Placemark>").length - 1);
		// Route points must include the last point 23.001,37.001 but not the marked point at
		// 23.0005, which only the marked export below carries.
		assertTrue(kml, kml.contains("23.001,37.001") && !kml.contains("23.0005"));

		ExportPoints marked = open(3);
		check(marked, R.id.table6101, 0);
		click(marked, R.id.export);
		kml = read(TestData.file("Exports/MarkedPoints-walk.kml"));
		assertEquals(1, kml.split("<Placemark>").length - 1);
		assertTrue(kml, kml.contains("23.0005,37.0002") && kml.contains("<value>4.0</value>"));
		assertTrue(kml, kml.contains("<value>Fountain &lt;b&gt; &amp; bench</value>"));
	}
}
