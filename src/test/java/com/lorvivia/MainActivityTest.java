/*
 * Drives MainActivity under Robolectric by pressing its buttons and reading the Intent each press
 * starts. One test checks that every button reaches its screen and that the tagged MyApps buttons
 * carry their tag as a boolean extra. The other checks the coordinates string handed to PointF,
 * first with no cached fix and then with one.
 */
package com.lorvivia;

import static com.lorvivia.TestData.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.lorvivia.manage.Saved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: started by name, it is how the app is started here. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each call takes one Intent off the shadow's queue of started activities, so presses are
	 * checked in the order they are made.
	 */
	private Intent press(MainActivity main, int button) {
		click(main, button);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// onCreate puts fine location first in its permission array, so that is what index 0 must
		// hold.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

		assertEquals(PointF.class.getName(), press(main, R.id.point).getComponent().getClassName());
		assertEquals(PolyF.class.getName(), press(main, R.id.poly).getComponent().getClassName());
		assertEquals(Saved.class.getName(), press(main, R.id.saved).getComponent().getClassName());
		Intent index = press(main, R.id.myapps);
		assertEquals(MyApps.class.getName(), index.getComponent().getClassName());
		// The untagged button adds no extra, so the Intent may have no Bundle or an empty one.
		assertTrue(index.getExtras() == null || index.getExtras().isEmpty());
		assertTrue(press(main, R.id.apppage).hasExtra("com.lorvivia.APPPAGE"));
		assertTrue(press(main, R.id.apppage2).hasExtra("com.lorvivia.APPPAGE2"));
		assertTrue(press(main, R.id.apppage3).hasExtra("com.lorvivia.APPPAGE3"));
	}

	@Test
	public void pointButtonHandsOnTheFixOrNone() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// No provider has a cached location yet, so point keeps location null and sends the
		// fallback.
		assertEquals("0¬0", press(main, R.id.point).getStringExtra("com.lorvivia.COORDINATES"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(23.5);
		fix.setLatitude(37.25);
		fix.setAccuracy(4f);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		String coords = press(main, R.id.point).getStringExtra("com.lorvivia.COORDINATES");
		// The time part comes from the clock at the press, not from the fix, so only its shape is
		// matched; the accuracy float 4f prints as "4.0".
		assertTrue(coords, coords.matches("23\\.5¬37\\.25¬4\\.0¬\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(main.isFinishing());
	}
}
