/*
 * Drives the line-export screen under Robolectric. Each test seeds a saved route or polygon, opens
 * the screen from Saved, picks a source in spinner61, ticks the first entry of table6101 and
 * clicks export. It then reads back the written KML, whose tab-indented coordinates, escaped name,
 * times and computed length are all pinned.
 */
package com.lorvivia.manage;

import static com.lorvivia.TestData.check;
import static com.lorvivia.TestData.click;
import static com.lorvivia.TestData.meters;
import static com.lorvivia.TestData.number;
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
public class ExportLineTest {

	/**
	 * Reaching the screen through Saved's button starts it as the app does; choice is the spinner
	 * position, 1 for routes and 2 for polygon outlines, as the expected Line- and OutlineOf- file
	 * prefixes show.
	 */
	private ExportLine open(int choice) {
		ExportLine export = TestData.open(Robolectric.setupActivity(Saved.class), R.id.exportline,
				ExportLine.class);
		TestData.select(export, R.id.spinner61, choice);
		return export;
	}

	@Test
	public void exportsARouteAsALine() throws Exception {
		TestData.route("walk");
		ExportLine export = open(1);
		// With nothing ticked, export must write nothing, not even the Exports folder.
		click(export, R.id.export);
		assertFalse(TestData.file("Exports").exists());

		check(export, R.id.table6101, 0);
		click(export, R.id.export);
		String kml = read(TestData.file("Exports/Line-walk.kml"));
		assertTrue(kml, kml.contains("<coordinates>\n\t\t\t\t23.0,37.0\n\t\t\t\t23.001,37.0\n"
				+ "\t\t\t\t23.001,37.001\n\t\t\t</coordinates>"));
		assertTrue(kml, kml.contains("<value>01/01/2024 10:00:00</value>") && kml.contains("<value>01/01/2024 10:02:00</value>"));
		// The length is compared with TestData.meters over the same three points, to within 0.5 m,
		// so small rounding in the export passes.
		assertEquals(meters(23.0, 37.0, 23.001, 37.0, 23.001, 37.001), number(kml, "Length in meters"), 0.5);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(TestData.file("Exports").toString()));
		assertTrue(export.isFinishing());
	}

	@Test
	public void polygonOutlineIsClosedByItsFirstPoint() throws Exception {
		TestData.write("Polygons/olive & fig", TestData.POLYGON);
		ExportLine export = open(2);
		check(export, R.id.table6101, 0);
		click(export, R.id.export);
		String kml = read(TestData.file("Exports/OutlineOf-olive & fig.kml"));
		assertTrue(kml, kml.contains("<name>OutlineOf-olive &amp; fig</name>"));
		// The last coordinate repeats the first, 24.0,38.0, so the outline's length includes the
		// closing side, as the four-point meters call below shows.
		assertTrue(kml, kml.contains("\t\t\t\t24.001,38.001\n\t\t\t\t24.0,38.0\n\t\t\t</coordinates>"));
		assertEquals(meters(24.0, 38.0, 24.001, 38.0, 24.001, 38.001, 24.0, 38.0), number(kml, "Length in meters"), 0.5);
	}
}
