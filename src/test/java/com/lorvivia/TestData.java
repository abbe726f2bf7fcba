package com.lorvivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Files in the formats the app reads, and the steps a user takes on its screens. */
public final class TestData {

	/**
	 * A header is kind¬name¬twelve digits. Route and polygon files start with one; Points files
	 * have none.
	 */
	public static final String ROUTE_HEADER = "Route¬walk¬010124100000";
	/**
	 * Three fixes, with one Point line among them: Point, lon, lat, accuracy, description. The
	 * description holds <, & and > to test escaping.
	 */
	public static final String[] ROUTE = { "23.0¬37.0¬5.0¬01/01/2024 10:00:00",
			"23.001¬37.0¬5.0¬01/01/2024 10:01:00", "Point¬23.0005¬37.0002¬4.0¬Fountain <b> & bench",
			"23.001¬37.001¬5.0¬01/01/2024 10:02:00" };
	public static final String[] POLYGON = { "Description¬Olives & figs <north>¬010124100000",
			"24.0¬38.0¬5.0¬01/01/2024 11:00:00¬a", "24.001¬38.0¬5.0¬01/01/2024 11:01:00¬b",
			"24.001¬38.001¬5.0¬01/01/2024 11:02:00¬c" };
	/**
	 * A whole Points file is this one line: lon¬lat¬accuracy¬time¬description.
	 */
	public static final String POINT = "25.5¬39.5¬3.0¬01/01/2024 09:00:00¬Well <1> & co";

	private TestData() {
	}

	/** LorviVia/path on external storage, mounted as on a device with storage. */
	public static File file(String path) {
		// Mounted first, so the screens under test find external storage present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), "LorviVia/" + path);
	}

	public static File write(String path, String... lines) throws IOException {
		File f = file(path);
		f.getParentFile().mkdirs();
		// Every line, the last one too, ends in "\n", so expected file contents end with it.
		Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		return f;
	}

	public static File route(String name) throws IOException {
		String[] lines = new String[ROUTE.length + 1];
		lines[0] = ROUTE_HEADER;
		System.arraycopy(ROUTE, 0, lines, 1, ROUTE.length);
		return write("Routes/" + name, lines);
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Meters from one lon, lat pair to the next, as Location measures them. */
	public static double meters(double... lonlat) {
		double sum = 0;
		float[] result = new float[1];
		for (int i = 2; i < lonlat.length; i += 2) {
			Location.distanceBetween(lonlat[i - 1], lonlat[i - 2], lonlat[i + 1], lonlat[i], result);
			sum += result[0];
		}
		return sum;
	}

	/** The number that follows label in text. */
	public static double number(String text, String label) {
		// Takes the first run of digits and dots after the label, skipping text such as ": " or
		// "</b>: <b>" between them.
		Matcher m = Pattern.compile(Pattern.quote(label) + "[^0-9]*([0-9.]+)").matcher(text);
		org.junit.Assert.assertTrue(label + " in " + text, m.find());
		return Double.parseDouble(m.group(1));
	}

	/** Presses the button on the screen, as its onClick names its handler. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs work the click posted before the test checks anything.
		idle();
	}

	public static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		idle();
	}

	public static void check(Activity activity, int table, int row) {
		// The first child of each row must be a CheckBox.
		TableRow tr = (TableRow) ((TableLayout) activity.findViewById(table)).getChildAt(row);
		((CheckBox) tr.getChildAt(0)).setChecked(true);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the button of the from screen starts, as Android would. */
	public static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		click(from, button);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built from the started intent, so the screen gets the same extras as it would on a
		// device.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
