/*
 * Exports saved files from the CSV screen reached through Saved: it picks a category on spinner51,
 * checks rows of table5101, then reads what lands under Exports. Each output name joins a category
 * prefix to the source name. The tests cover the metadata line of start, end and length, checked
 * against Location.distanceBetween through TestData.meters. They also cover the quoting of
 * descriptions, the delimiter and metadata switch from Settings, and HTML export.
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

import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvivia.R;
import com.lorvivia.Settings;
import com.lorvivia.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CSVTest {

	/**
	 * Spinner positions of each category; position 0 is not used here.
	 */
	static final int POINTS = 1, ROUTES = 2, MARKED = 3, POLYGONS = 4;

	/** The CSV screen as Saved opens it, with choice selected and the first file checked. */
	private CSV open(int choice) {
		CSV csv = TestData.open(Robolectric.setupActivity(Saved.class), R.id.csv, CSV.class);
		TestData.select(csv, R.id.spinner51, choice);
		// The row is checked after the category is selected, so it belongs to the list of that
		// category.
		check(csv, R.id.table5101, 0);
		return csv;
	}

	@Test
	public void exportsARouteWithItsMetadata() throws Exception {
		TestData.route("walk");
		CSV csv = TestData.open(Robolectric.setupActivity(Saved.class), R.id.csv, CSV.class);
		TestData.select(csv, R.id.spinner51, ROUTES);
		click(csv, R.id.export);
		// Exporting with no row checked writes nothing, not even the Exports folder.
		assertFalse(TestData.file("Exports").exists());

		check(csv, R.id.table5101, 0);
		click(csv, R.id.export);
		String[] lines = read(TestData.file("Exports/Line-walk.csv")).split("\n");
		assertTrue(lines[0], lines[0].startsWith(
				"Mapping started: 01/01/2024 10:00:00,Mapping ended: 01/01/2024 10:02:00,Length in meters: "));
		// Compared within half a meter with the legs between the three fix lines; the Point line
		// does not count towards the route.
		assertEquals(meters(23.0, 37.0, 23.001, 37.0, 23.001, 37.001), number(lines[0], "Length in meters"), 0.5);
		assertEquals("Longitude,Latitude,Accuracy,Date", lines[1]);
		assertEquals("23.0,37.0,5.0,01/01/2024 10:00:00", lines[2]);
		assertEquals("23.001,37.0,5.0,01/01/2024 10:01:00", lines[3]);
		assertEquals("23.001,37.001,5.0,01/01/2024 10:02:00", lines[4]);
		assertEquals(5, lines.length);
		// The toast ends with the path of the Exports folder.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(TestData.file("Exports").toString()));
		assertTrue(csv.isFinishing());
	}

	@Test
	public void pointsAndMarkedRoutePointsAreTheirPointLines() throws Exception {
		TestData.route("walk");
		click(open(MARKED), R.id.export);
		// The description is wrapped in quotes, with its angle brackets and ampersand left raw in
		// CSV.
		assertEquals("Longitude,Latitude,Accuracy,Description\n23.0005,37.0002,4.0,\"Fountain <b> & bench\"\n",
				read(TestData.file("Exports/MarkedPoints-walk.csv")));

		// The description stays one column, whatever delimiters it holds.
		TestData.write("Points/well", "25.5¬39.5¬3.0¬01/01/2024 09:00:00¬Well, \"old\"");
		click(open(POINTS), R.id.export);
		// The comma stays inside the quoted field, and each inner quote is doubled, so the
		// description reads back as one column.
		assertEquals("Longitude,Latitude,Accuracy,Date,Description\n25.5,39.5,3.0,01/01/2024 09:00:00,\"Well, \"\"old\"\"\"\n",
				read(TestData.file("Exports/Point-well.csv")));
	}

	@Test
	public void polygonPerimeterIncludesTheClosingLeg() throws Exception {
		TestData.write("Polygons/field", TestData.POLYGON);
		click(open(POLYGONS), R.id.export);
		String[] lines = read(TestData.file("Exports/Polygon-field.csv")).split("\n");
		String[] meta = lines[0].split(",");
		assertEquals("01/01/2024 11:00:00", meta[0]);
		assertEquals("01/01/2024 11:02:00", meta[1]);
		// Four pairs give three legs: the perimeter includes the leg from the last node back to
		// the first.
		assertEquals(meters(24.0, 38.0, 24.001, 38.0, 24.001, 38.001, 24.0, 38.0), Double.parseDouble(meta[2]), 0.5);
		assertEquals("Longitude,Latitude,Accuracy,Date,Description", lines[1]);
		// Unlike route rows, polygon rows end with the node's description.
		assertEquals("24.0,38.0,5.0,01/01/2024 11:00:00,\"a\"", lines[2]);
	}

	@Test
	public void settingsGiveTheDelimiterAndTheMetadataSwitch() throws Exception {
		TestData.route("walk");
		// The delimiter and the metadata switch are set on Settings and saved before CSV opens, so
		// the export reads the new values.
		Settings settings = TestData.open(Robolectric.setupActivity(Saved.class), R.id.setinfo, Settings.class);
		((EditText) settings.findViewById(R.id.editTextcsv1)).setText(";");
		((CheckBox) settings.findViewById(R.id.checkBoxcsv)).setChecked(false);
		click(settings, R.id.save);

		click(open(ROUTES), R.id.export);
		String[] lines = read(TestData.file("Exports/Line-walk.csv")).split("\n");
		// With metadata off, the column header is the first line.
		assertEquals("Longitude;Latitude;Accuracy;Date", lines[0]);
		assertEquals("23.0;37.0;5.0;01/01/2024 10:00:00", lines[1]);
	}

	@Test
	public void htmlExportFollowsTheChoice() throws Exception {
		TestData.route("walk");
		click(open(MARKED), R.id.exporthtml);
		String marked = read(TestData.file("Exports/MarkedPoints-walk.html"));
		// Every cell starts with a newline after the td tag, and a marked point's row keeps its
		// Point field.
		assertTrue(marked, marked.contains("<td>\nPoint</td>\n<td>\n23.0005</td>"));
		// In HTML the description is escaped, unlike in the CSV.
		assertTrue(marked, marked.contains("<td>\nFountain &lt;b&gt; &amp; bench</td>"));
		assertFalse(marked, marked.contains("Mapping started") || marked.contains("23.001"));
		// Only the chosen category's file is exported.
		assertFalse(TestData.file("Exports/Line-walk.html").exists());

		click(open(ROUTES), R.id.exporthtml);
		String route = read(TestData.file("Exports/Line-walk.html"));
		assertTrue(route, route.contains("Mapping started: <b>01/01/2024 10:00:00</b>"));
		assertEquals(meters(23.0, 37.0, 23.001, 37.0, 23.001, 37.001), number(route, "Length in meters"), 0.5);
		assertTrue(route, route.contains("<td>\n23.001</td>\n<td>\n37.001</td>") && !route.contains("23.0005"));
	}
}
