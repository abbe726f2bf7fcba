/*
 * Lets the user name and store one location that arrives in the intent as a ¬-separated string
 * whose first two tokens are longitude and latitude. onCreate splits that string into LOLA. The
 * save button then runs four gates in order (mounted storage, a point other than 0,0, check for a
 * non-empty name, check2 for an unused file name) before writing the file and closing. showmap
 * toggles a local map page centred on the point, and problem reports each blocking error in a
 * dialog.
 */
package com.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Saves one location, passed in by the caller, as a one-line file under LorviVia/Points, named
 * after the user's input.
 */
public class PointF extends Activity {
	/**
	 * check fills name, and check2 and save read it. save fills description.
	 */
	String coords, err1 = "Name already exists. Choose a different name.",
			err2 = "You have to input a name for you location.",
			saved = "Location saved succesfully.", name, description;
	EditText edittext1, edittext2;
	Button button004;
	/**
	 * LOLA[0] holds the longitude text and LOLA[1] the latitude text, exactly as tokenized from
	 * coords.
	 */
	String[] LOLA = new String[2];
	WebView webView001;
	/**
	 * True while the WebView holds the map page and false while it holds the blank page. showmap
	 * flips it.
	 */
	boolean showmp = false;
	String nosd = "There is no SD CARD detected in your device.\nPlease insert or emulate an SD CARD in order to use this operation.";
	String nogps = "Location service not ready.\nEnable GPS or network access.";
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_f);
		
		// The completion listener does nothing, so the banner request below is sent without
		// waiting for initialization.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mAdView = findViewById(R.id.adViewpointf);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		Intent intent = getIntent();
		coords = intent.getStringExtra("com.lorvivia.COORDINATES");
		// For coords "-3.7¬40.4" this gives LOLA = {"-3.7", "40.4"}, and any tokens after the
		// second are ignored. An absent extra or fewer than two tokens makes these lines throw.
		StringTokenizer st = new StringTokenizer(coords, "¬");
		for (int count = 0; count < 2; count++) {
			LOLA[count] = st.nextElement().toString();
		}

		webView001 = findViewById(R.id.webView01point);
		webView001.clearCache(true);
		webView001.getSettings().setJavaScriptEnabled(true);
		if (showmp) {
			webView001.getSettings().setJavaScriptEnabled(true);
			webView001
					.loadUrl("file:///android_asset/show2.html?la=" + LOLA[1]
							+ "&lo=" + LOLA[0] + "&z=17");
			currentlo();
			showmp = true;
		} else {
			webView001.loadUrl("file:///android_asset/blank.html");
		}

		button004 = findViewById(R.id.button004p);

		edittext1 = findViewById(R.id.editText1);
		edittext1.setSingleLine(true);
		edittext2 = findViewById(R.id.editText2);
		edittext2.setSingleLine(true);
	}

	/**
	 * Rebuilds the screen by inflating the layout again, re-reading the coordinates and re-binding
	 * every view. The WebView is reset to blank and loads the map again only if showmp was on. The
	 * new fields start from the layout's defaults.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_point_f);
		Intent intent = getIntent();
		coords = intent.getStringExtra("com.lorvivia.COORDINATES");
		StringTokenizer st = new StringTokenizer(coords, "¬");
		for (int count = 0; count < 2; count++) {
			LOLA[count] = st.nextElement().toString();
		}
		webView001 = findViewById(R.id.webView01point);
		webView001.clearCache(true);
		webView001.getSettings().setJavaScriptEnabled(true);
		webView001.loadUrl("file:///android_asset/blank.html");
		button004 = findViewById(R.id.button004p);
		edittext1 = findViewById(R.id.editText1);
		edittext1.setSingleLine(true);
		edittext2 = findViewById(R.id.editText2);
		edittext2.setSingleLine(true);
		if (showmp) {
			webView001.getSettings().setJavaScriptEnabled(true);
			webView001.loadUrl("file:///android_asset/show2.html?la=" + LOLA[1]
					+ "&lo=" + LOLA[0] + "&z=17");
			// Queued right after the page load, this centres the OpenLayers map on the point,
			// converting EPSG:4326 longitude/latitude to the map's projection, and calls setarrow
			// there.
			webView001.loadUrl("javascript: map.setCenter("
					+ "new OpenLayers.LonLat(" + LOLA[0] + "," + LOLA[1]
					+ ").transform(" + "new OpenLayers.Projection(\"EPSG:4326\")"
					+ "," + "map.getProjectionObject()));" + "setarrow("
					+ LOLA[0] + "," + LOLA[1] + ");");

		} else {
			webView001.loadUrl("file:///android_asset/blank.html");
			showmp = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.point, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.finish:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void save(View view) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The point counts as missing only when both strings are exactly "0". For example, "0"
			// with "40.4" still passes.
			if (!LOLA[0].equals("0") || !LOLA[1].equals("0")) {
				// check must run first because it sets name, which check2 uses to look for an
				// existing file.
				if (check() && check2()) {
					File file = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator
									+ "/LorviVia/Points");
					if (!file.exists()) {
						file.mkdirs();
					}
					description = edittext2.getText().toString();
					// An empty description becomes one space, so the line still has text after its
					// last separator.
					if (description.length() < 1) {
						description = " ";
					}
					// The file name is exactly the text typed in the first field.
					file = new File(file + File.separator + name);
					try (BufferedWriter bw = new BufferedWriter(new FileWriter(
							file))) {
						// The file holds one line, coords then ¬ then the description, for example
						// "-3.7¬40.4¬Near the gate".
						bw.write(coords + "¬" + description);
						bw.newLine();
						bw.flush();
						bw.close();
					} catch (IOException e) {
						Toast.makeText(getApplicationContext(), e.toString(),
								Toast.LENGTH_LONG).show();
					}
					// The success toast and finish depend only on the file existing now. If it was
					// never created, the screen stays open after the error toast.
					if (file.exists()) {
						Toast.makeText(getApplicationContext(), saved,
								Toast.LENGTH_LONG).show();
						finish();
					}
				}
			} else {
				problem(nogps);
			}
		} else {
			problem(nosd);
		}
	}

	public boolean check() {
		name = edittext1.getText().toString();
		if (name.length() < 1) {
			Toast.makeText(getApplicationContext(), err2, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Refuses a name that already has a file under LorviVia/Points, so save never overwrites a
	 * stored point.
	 */
	public boolean check2() {
		File file;
		file = new File(Environment.getExternalStorageDirectory()
				+ File.separator
				+ "/LorviVia/Points/" + name);
		if (file.exists()) {
			Toast.makeText(getApplicationContext(), err1, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	public void cancel(View view) {
		finish();
	}

	// Setting current date as name
	public void setdate(View view) {
		// Gives month_day_year-hour_minute_second with two digits each. The underscores and dash
		// keep the name free of path separators.
		String date = new SimpleDateFormat("MM_dd_yy-HH_mm_ss")
				.format(new Date());
		edittext1.setText(date);
	}

	public void showmap(View view) {
		// Each tap alternates between the map page centred on the point and the blank page. With a
		// 0,0 point the dialog shows instead and showmp is left unchanged.
		if (!LOLA[0].equals("0") || !LOLA[1].equals("0")) {
			if (!showmp) {
				webView001.getSettings().setJavaScriptEnabled(true);
				webView001.loadUrl("file:///android_asset/show2.html?la="
						+ LOLA[1] + "&lo=" + LOLA[0] + "&z=17");
				webView001.loadUrl("javascript: map.setCenter("
						+ "new OpenLayers.LonLat(" + LOLA[0] + "," + LOLA[1]
						+ ").transform(" + "new OpenLayers.Projection(\"EPSG:4326\")"
						+ "," + "map.getProjectionObject()));" + "setarrow("
						+ LOLA[0] + "," + LOLA[1] + ");");
				showmp = true;
			} else {
				webView001.loadUrl("file:///android_asset/blank.html");
				showmp = false;
			}
		} else {
			problem(nogps);
		}
	}

	/**
	 * Runs in whatever page the WebView currently holds, so it only has effect once the map page
	 * is loaded.
	 */
	public void currentlo() {
		webView001.loadUrl("javascript: map.setCenter(" + "new OpenLayers.LonLat("
				+ LOLA[0] + "," + LOLA[1] + ").transform("
				+ "new OpenLayers.Projection(\"EPSG:4326\")" + ","
				+ "map.getProjectionObject()));" + "setarrow(" + LOLA[0] + ","
				+ LOLA[1] + ");");
	}

	/**
	 * The single OK button only dismisses the dialog, and no further action follows.
	 */
	public void problem(String msg) {
		AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
		alert2.setMessage(msg);
		alert2.setInverseBackgroundForced(true);
		alert2.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert1 = alert2.create();
		alert1.show();
	}

}
