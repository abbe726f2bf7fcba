/*
 * Checks that the polygon export writes an escaped name and description, start and end times, a
 * perimeter and a coordinate ring closed by its first point. Export is clicked once with nothing
 * ticked in table7101, which must create no Exports folder, and again after ticking the first
 * entry.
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
public class ExportPolyTest {

	@Test
	public void exportsAPolygonWithItsRingClosed() throws Exception {
		TestData.write("Polygons/olive & fig", TestData.POLYGON);
		ExportPoly export = TestData.open(Robolectric.setupActivity(Saved.class), R.id.exportpoly,
				ExportPoly.class);
		click(export, R.id.export);
		assertFalse(TestData.file("Exports").exists());

		check(export, R.id.table7101, 0);
		click(export, R.id.export);
		String kml = read(TestData.file("Exports/Polygon-olive & fig.kml"));
		assertTrue(kml, kml.contains("<name>Polygon-olive &amp; fig</name>"));
		assertTrue(kml, kml.contains("<value>Olives &amp; figs &lt;north&gt;</value>"));
		assertTrue(kml, kml.contains("<value>01/01/2024 11:00:00</value>") && kml.contains("<value>01/01/2024 11:02:00</value>"));
		// The perimeter is checked against TestData.meters over all four points, the closing one
		// included, within 0.5 m.
		assertEquals(meters(24.0, 38.0, 24.001, 38.0, 24.001, 38.001, 24.0, 38.0), number(kml, "Perimeter in meters"), 0.5);
		// The expected closing tag is indented by four tabs, one more than in the line export, so
		// the exact whitespace is part of what is checked.
		assertTrue(kml, kml.contains("<coordinates>\n\t\t\t\t24.0,38.0\n\t\t\t\t24.001,38.0\n"
				+ "\t\t\t\t24.001,38.001\n\t\t\t\t24.0,38.0\n\t\t\t\t</coordinates>"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(TestData.file("Exports").toString()));
		assertTrue(export.isFinishing());
	}
}
