package com.lorvivia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.lorvivia.manage.Saved;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start screen; each button handler opens one screen of the app.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Location and storage are asked for together under request code 1; MainActivityTest
		// checks only that location comes first.
		requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}

	/**
	 * Hands PointF the last known fix as "lon¬lat¬accuracy¬time", found as PolyF.initialize finds
	 * it, or "0¬0" when there is none.
	 */
	public void point(View view) {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = null;
		// This keeps the fix of the last provider in getAllProviders order that has one, not the
		// newest or most accurate fix.
		for (String currentProvider : lm.getAllProviders()) {
			if (lm.getLastKnownLocation(currentProvider) != null) {
				location = lm.getLastKnownLocation(currentProvider);
			}
		}
		// A two-field value means no fix; PointF then shows its no-location dialog for both save
		// and map.
		String coords = "0¬0";
		if (location != null) {
			coords = location.getLongitude() + "¬" + location.getLatitude() + "¬"
					+ location.getAccuracy() + "¬"
					+ new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
		}
		startActivity(new Intent(this, PointF.class).putExtra("com.lorvivia.COORDINATES", coords));
	}

	public void poly(View view) {
		startActivity(new Intent(this, PolyF.class));
	}

	public void saved(View view) {
		startActivity(new Intent(this, Saved.class));
	}

	/**
	 * The button's tag names the MyApps extra of its page; the button without a tag opens the
	 * index page.
	 */
	public void myapps(View view) {
		Intent intent = new Intent(this, MyApps.class);
		if (view.getTag() != null) {
			// The tag text itself becomes the extra key, always with the value true.
			intent.putExtra(view.getTag().toString(), true);
		}
		startActivity(intent);
	}
}
