/*
 * Runs PolyF against the shadow LocationManager, which is given fixes by setLastKnownLocation
 * before start and by simulateLocation while mapping. The first press of button1 starts a polygon
 * named by the text in editText32; later presses add a node described by that text. button2 stops
 * and saves. The file under Polygons holds a Description header with the name and a twelve-digit
 * stamp, then one line for each node.
 */
package com.lorvivia;

import static com.lorvivia.TestData.click;
import static com.lorvivia.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PolyFTest {

	/**
	 * The tail every node line shares: accuracy 5.0 as at sets it, a date and time matched only by
	 * shape, and the separator before the description.
	 */
	private static final String DATE = "¬5\\.0¬\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d¬";

	/**
	 * Taken from the application, so this is the same shadow the activities get.
	 */
	private ShadowLocationManager gps() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
	}

	private Location at(double lon, double lat) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		fix.setAccuracy(5f);
		return fix;
	}

	/**
	 * simulateLocation hands the fix to listeners through the main looper, so idling makes it
	 * arrive before the next press.
	 */
	private void move(double lon, double lat) {
		gps().simulateLocation(at(lon, lat));
		TestData.idle();
	}

	private void press(PolyF poly, String text) {
		((EditText) poly.findViewById(R.id.editText32)).setText(text);
		click(poly, R.id.button1);
	}

	/** PolyF with a cached fix, mapping started under name. */
	private PolyF start(String name) {
		TestData.file("Polygons");
		// A cached fix lets the screen be ready to map without waiting for a live update.
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(24.0, 38.0));
		PolyF poly = Robolectric.setupActivity(PolyF.class);
		press(poly, name);
		return poly;
	}

	@Test
	public void mapsAnAreaFromMainActivity() throws Exception {
		File field = TestData.file("Polygons/field");
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(24.0, 38.0));
		PolyF poly = TestData.open(Robolectric.setupActivity(MainActivity.class), R.id.poly, PolyF.class);

		press(poly, "field");
		// Starting the polygon writes only the header line.
		assertTrue(read(field).matches("Description¬field¬\\d{12}\n"));
		assertEquals("Next node", ((Button) poly.findViewById(R.id.button1)).getText().toString());
		assertEquals("Stop & Save", ((Button) poly.findViewById(R.id.button2)).getText().toString());
		// An empty description is written as a single space, as the first and third node lines
		// show.
		press(poly, "");
		move(24.001, 38.0);
		press(poly, "gate");
		move(24.001, 38.001);
		press(poly, "");
		click(poly, R.id.button2);

		String[] lines = read(field).split("\n");
		// One header line and three node lines.
		assertEquals(4, lines.length);
		assertTrue(lines[1], lines[1].matches("24\\.0¬38\\.0" + DATE + " "));
		assertTrue(lines[2], lines[2].matches("24\\.001¬38\\.0" + DATE + "gate"));
		assertTrue(lines[3], lines[3].matches("24\\.001¬38\\.001" + DATE + " "));
		assertEquals(poly.saved, ShadowToast.getTextOfLatestToast());
		assertTrue(poly.isFinishing());
	}

	@Test
	public void stopNeedsThreeNodesAndDropsAnEmptyArea() throws Exception {
		PolyF poly = start("yard");
		press(poly, "");
		press(poly, "");
		click(poly, R.id.button2);
		// With two nodes, stopping gives err3, keeps the screen open and leaves the file with the
		// header and both nodes.
		assertEquals(poly.err3, ShadowToast.getTextOfLatestToast());
		assertFalse(poly.isFinishing());
		assertEquals(3, read(TestData.file("Polygons/yard")).split("\n").length);
		move(24.001, 38.001);
		press(poly, "");
		assertEquals(4, read(TestData.file("Polygons/yard")).split("\n").length);
		click(poly, R.id.button2);
		assertEquals(poly.saved, ShadowToast.getTextOfLatestToast());
		assertTrue(poly.isFinishing());

		// Stopping with no nodes removes the file holding only the header, and the screen still
		// closes.
		PolyF empty = start("field");
		click(empty, R.id.button2);
		assertFalse(TestData.file("Polygons/field").exists());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void nameMustBeGivenAndNew() throws Exception {
		PolyF poly = start("");
		// An empty name gives err2 at once, and nothing is created.
		assertEquals(poly.err2, ShadowToast.getTextOfLatestToast());
		File field = TestData.write("Polygons/field", "kept");
		press(poly, "field");
		assertEquals(poly.err1, ShadowToast.getTextOfLatestToast());
		assertEquals("kept\n", read(field));
	}

	@Test
	public void mappingWaitsForTheLocationService() {
		TestData.file("Polygons");
		// With the provider off before create, textView31 shows nogps and a newline, and pressing
		// start opens the nogps dialog instead of making a file.
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		PolyF off = Robolectric.setupActivity(PolyF.class);
		assertEquals(off.nogps + "\n", ((TextView) off.findViewById(R.id.textView31)).getText().toString());
		press(off, "field");
		assertEquals(off.nogps, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(TestData.file("Polygons/field").exists());

		// GPS on but no cached fix yet: the first live fix makes the screen ready.
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PolyF waiting = Robolectric.setupActivity(PolyF.class);
		// With no cached fix in this test, the first live fix is what lets the next press create
		// the file.
		move(24.0, 38.0);
		press(waiting, "field");
		assertTrue(TestData.file("Polygons/field").exists());

		// GPS off, then on again: a fix at the spot shown before is shown again.
		TextView shown = (TextView) waiting.findViewById(R.id.textView31);
		// Turning the provider off while the screen is open brings nogps back into the view.
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		TestData.idle();
		assertEquals(waiting.nogps + "\n", shown.getText().toString());
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		move(24.0, 38.0);
		assertTrue(shown.getText().toString(), shown.getText().toString().contains("Longitude: 24.0"));
	}

	@Test
	public void closingTheScreenStopsItsLocationUpdates() {
		ActivityController<PolyF> screen = Robolectric.buildActivity(PolyF.class).setup();
		// setup registers exactly one listener, and the lifecycle down to destroy leaves none.
		assertEquals(1, gps().getLocationUpdateListeners().size());
		screen.pause().stop().destroy();
		assertTrue(gps().getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void nodeWrittenAfterTheFileIsGoneReadsBack() throws Exception {
		PolyF poly = start("field");
		File field = TestData.file("Polygons/field");
		// With the file deleted after the start, the next node is still written, and the file
		// comes back holding only that node line with no header.
		field.delete();
		press(poly, "gate");
		assertTrue(read(field).matches("24\\.0¬38\\.0" + DATE + "gate\n"));
	}
}
