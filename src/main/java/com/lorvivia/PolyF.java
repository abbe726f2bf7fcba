/*
 * Records an area by capturing the device's live position once per button press and writing each
 * position as a node line to a named file. initialize registers a LocationListener whose callbacks
 * keep LO, LA, AC and the gpson/map flags current and refresh the coordinate text. onDestroy
 * removes that listener. The first mapping call validates the name and writes the header line.
 * Each later call appends one node and increments node. stop, reached from the button, the menu
 * and the back key, uses node to decide whether to delete the file, finish, or ask for more nodes.
 */
package com.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * Records an area node by node into a file under LorviVia/Polygons. The first line is
 * "Description¬description¬MMddyyHHmmss". Each later line is one node: "LO¬LA¬AC¬TIM¬description".
 */
public class PolyF extends Activity {
	String err1 = "Name already exists. Choose a different name.";
	String err2 = "You have to input a name for you area.";
	String err3 = "There are less than 3 nodes in your area.\nAdd more nodes.";
	String mes = "You are mapping node # ";
	String mes2 = "Input a description for this node";
	String saved = "Area saved succesfully.";
	/**
	 * Becomes true once the header is written. From then on, mapping appends nodes instead of
	 * starting a file.
	 */
	boolean mapping = false;
	EditText edittext32;
	String name, description, coords;
	Location currentlocation = null;
	TextView textView31, textView32, textView33;
	Button button1, button2, button004;
	/**
	 * Values are kept as strings because they go straight into text views, script calls and file
	 * lines. LOold and LAold hold the last handled fix so that an identical repeat fix is ignored.
	 */
	String LO = "0", LA = "0", AC = "0", TIM = "", LOold = "0", LAold = "0";
	/**
	 * Holds "on" only while a position is known. mapping and showmap refuse to act otherwise.
	 */
	String gpson = "off";
	/**
	 * The number of the next node to record. After k nodes it is k + 1.
	 */
	int node = 1;
	WebView webView01;
	boolean map = false;
	boolean showmp = false;
	String nosd = "There is no SD CARD detected in your device.\nPlease insert or emulate an SD CARD in order to use this operation.";
	String nogps = "Location service not ready.\nEnable GPS or network access.";
	Date date;
	/**
	 * The area file chosen by the first successful mapping call. stop deletes it when no node was
	 * added.
	 */
	File file;
	LocationListener ll;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poly_f);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mAdView = findViewById(R.id.adViewpolyf);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		edittext32 = findViewById(R.id.editText32);
		edittext32.setSingleLine(true);
		textView31 = findViewById(R.id.textView31);
		textView32 = findViewById(R.id.textView32);
		textView33 = findViewById(R.id.textView33);
		textView33.setVisibility(TextView.INVISIBLE);

		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		webView01 = findViewById(R.id.webView01p);
		webView01.clearCache(true);
		if (showmp) {
			webView01.getSettings().setJavaScriptEnabled(true);
			webView01.loadUrl("file:///android_asset/show2.html?la=" + LA
					+ "&lo=" + LO + "&z=17");
			currentlo();
			showmp = true;
		} else {
			webView01.loadUrl("file:///android_asset/blank.html");
		}
		button004 = findViewById(R.id.button004p);
		// Must run after the views are bound, because it writes to textView31 and webView01.
		initialize();
	}

	public void initialize() {
		// Location listener and provider
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// When GPS is off at start, no listener is created at all, so gpson stays "off" for the
		// life of this screen.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpson = "on";
			map = true;
			ll = new LocationListener() {
				@Override
				public void onLocationChanged(Location newLocation) {
					gpson = "on";
					map = true;
					currentlocation = newLocation;
					LO = Double.toString(currentlocation.getLongitude());
					LA = Double.toString(currentlocation.getLatitude());
					// Only a changed position refreshes the time, accuracy and text, and recentres
					// the map if it is shown.
					if (!LOold.equals(LO) || !LAold.equals(LA)) {
						LOold = LO;
						LAold = LA;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yyyy HH:mm:ss");
						date = new Date();
						TIM = sdf.format(date);
						AC = Float.toString(currentlocation.getAccuracy());
						settext();
						if (showmp) {
							currentlo();
						}
					}
				}

				// Setting gpson to "off" blocks further nodes until a new fix arrives and sets it
				// back to "on".
				public void onProviderDisabled(String provider) {
					// If GPS is turned OFF the system will display this message
					gpson = "off";
					webView01.loadUrl("file:///android_asset/blank.html");
					map = false;
					settext(nogps);
				}

				public void onProviderEnabled(String provider) {
					// The next fix is shown again, even at the spot shown before GPS was turned off.
					LOold = "0";
					LAold = "0";
				}

				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					// No needed, If user turn GPS ON the app will update
				}
			};
			// A minimum time and distance of 0 request every fix the provider reports.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ll);
			Location location = null;
			String provider = null;
			if (LocationManager.GPS_PROVIDER.equals(provider)
					&& !LocationManager.NETWORK_PROVIDER.equals(provider)) {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
						0, ll);
			}
			// Seeds the position from cached fixes. Every provider is checked, and the last
			// non-null fix in list order wins, not the newest one.
			for (String currentProvider : lm.getAllProviders()) {
				if (lm.getLastKnownLocation(currentProvider) != null) {
					location = lm.getLastKnownLocation(currentProvider);
				}
			}
			// TIM here is the current clock time, not the cached fix's own time.
			if (location != null) {
				gpson = "on";
				map = true;
				currentlocation = location;
				AC = Float.toString(currentlocation.getAccuracy());
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm:ss");
				date = new Date();
				TIM = sdf.format(date);
				LO = Double.toString(currentlocation.getLongitude());
				LA = Double.toString(currentlocation.getLatitude());
				settext();
			} else {
				gpson = "off";
				webView01.loadUrl("file:///android_asset/blank.html");
				map = false;
				settext(nogps);
			}

		} else {
			webView01.loadUrl("file:///android_asset/blank.html");
			map = false;
			gpson = "off";
			settext(nogps);
		}
	}

	/** Stops the location updates that initialize asked for. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ll != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(ll);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_poly_f);

		edittext32 = findViewById(R.id.editText32);
		edittext32.setSingleLine(true);
		textView31 = findViewById(R.id.textView31);
		textView32 = findViewById(R.id.textView32);
		textView33 = findViewById(R.id.textView33);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		webView01 = findViewById(R.id.webView01p);
		webView01.clearCache(true);
		button004 = findViewById(R.id.button004p);
		// The new TextView starts with the layout's text, so the coordinate line is redrawn from
		// the stored fields.
		if (gpson.equals("on")) {
			settext();
		} else {
			settext(nogps);
		}
		if (showmp) {
			webView01.getSettings().setJavaScriptEnabled(true);
			webView01.loadUrl("file:///android_asset/show2.html?la=" + LA
					+ "&lo=" + LO + "&z=17");
			currentlo();
		} else {
			webView01.loadUrl("file:///android_asset/blank.html");
		}
		// node and file are fields, so an area in progress keeps recording from where it was. Only
		// the labels need restoring.
		if (mapping) {
			textView33.setText(mes2);
			edittext32.setText("");
			textView32.setTextColor(Color.RED);
			textView32.setText("\n" + mes + Integer.toString(node));
			button1.setText("Next node");
			button2.setText("Stop & Save");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.poly, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.finish:
			// Routed through stop so the menu follows the same node-count rules as the back key.
			stop();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void settext(String message) {
		// The trailing newline matches the one-message-per-line layout used by the other settext.
		textView31.setText(message + "\n");
	}

	public void settext() {
		textView31.setText("Your current location coordinates" + "\n"
				+ "Longitude: " + LO + "\nLatitude: " + LA + "\nAccuracy: "
				+ AC + " m.");
	}

	public boolean check() {
		name = edittext32.getText().toString();
		if (name.length() < 1) {
			Toast.makeText(getApplicationContext(), err2, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Refuses a name that already has a file under LorviVia/Polygons, so a new area never
	 * overwrites an old one.
	 */
	public boolean check2() {
		File file;
		file = new File(Environment.getExternalStorageDirectory()
				+ File.separator
				+ "/LorviVia/Polygons/" + name);
		if (file.exists()) {
			Toast.makeText(getApplicationContext(), err1, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Called by the main button. It needs mounted storage and gpson "on"; when either is missing,
	 * problem explains which.
	 */
	public void mapping(View view) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (gpson.equals("on")) {
				textView33.setVisibility(TextView.INVISIBLE);
				if (!mapping) {
					if (check() && check2()) {
						mapping = true;
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator
										+ "/LorviVia/Polygons");
						if (!file.exists()) {
							file.mkdirs();
						}
						this.file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator
										+ "/LorviVia/Polygons"
										+ File.separator + name);

						// This reads the same field check just read, so the header description
						// equals the area name. The field is then cleared for node descriptions.
						description = edittext32.getText().toString();
						if (description.length() < 1) {
							description = " ";
						}
						textView33.setText(mes2);
						edittext32.setText("");
						textView32.setTextColor(Color.RED);
						textView32.setText("\n" + mes
								+ Integer.toString(node));
						button1.setText("Next node");
						button2.setText("Stop & Save");
						try (BufferedWriter bw = new BufferedWriter(
								new FileWriter(this.file))) {
							// The header timestamp has 12 digits with no separators, month first.
							String timep = new SimpleDateFormat("MMddyyHHmmss")
									.format(new Date());
							bw.write("Description" + "¬" + description + "¬"
									+ timep);
							bw.newLine();
							bw.flush();
							bw.close();
						} catch (IOException e) {
							Toast.makeText(getApplicationContext(), e.toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					description = edittext32.getText().toString();
					if (description.length() < 1) {
						description = " ";
					}
					SimpleDateFormat sdf = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss");
					date = new Date();
					TIM = sdf.format(date);
					// TIM is reset to the moment of the press. A node line therefore reads like
					// "-3.70¬40.41¬5.0¬MM/dd/yyyy HH:mm:ss¬gate", with the accuracy in metres.
					coords = LO + "¬" + LA + "¬" + AC + "¬" + TIM;
					webView01.loadUrl("javascript: " + "setarrow(" + LO + ","
							+ LA + ");");

					try {
						// Append mode keeps the header and earlier nodes. If the file has
						// vanished, it is recreated with this node as its first line.
						if (this.file.exists()) {
							try (BufferedWriter bw = new BufferedWriter(
									new FileWriter(this.file, true))) {
								bw.append(coords + "¬" + description);
								bw.newLine();
								bw.flush();
								bw.close();
							}

						} else {

							try (BufferedWriter bw = new BufferedWriter(
									new FileWriter(this.file))) {
								bw.write(coords + "¬" + description);
								bw.newLine();
								bw.flush();
								bw.close();
							}

						}
					} catch (IOException e) {
						Toast.makeText(getApplicationContext(), e.toString(),
								Toast.LENGTH_LONG).show();
					}
					// The counter and label advance after the write attempt, so node - 1 equals
					// the number of presses since the area started.
					node++;
					edittext32.setText("");
					textView32.setText("\n" + mes + Integer.toString(node));

				}
			} else {
				problem(nogps);
			}
		} else {
			problem(nosd);
		}
	}

	public void stop(View view) {
		stop();
	}

	/**
	 * Worked cases while mapping. With node 1, no node was recorded, so the header-only file is
	 * deleted and the screen closes. With node 2 or 3 (one or two nodes), err3 shows and the
	 * screen stays open. With node 4 or more (at least three nodes), the lines are already on
	 * disk, so it just confirms and closes.
	 */
	public void stop() {
		if (!mapping) {
			finish();
		} else {
			if (node == 1) {
				file.delete();
				finish();
			} else {
				if (node > 3) {
					Toast.makeText(getApplicationContext(), saved,
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), err3,
							Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		stop();
	}

	/**
	 * Toggles between the map page, centred by currentlo queued after the load, and the blank
	 * page. While the map is shown, each changed fix also recentres it.
	 */
	public void showmap(View view) {
		if (gpson.equals("on")) {
			if (!showmp) {
				webView01.getSettings().setJavaScriptEnabled(true);
				webView01.loadUrl("file:///android_asset/show2.html?la=" + LA
						+ "&lo=" + LO + "&z=17");
				currentlo();
				showmp = true;
			} else {
				webView01.loadUrl("file:///android_asset/blank.html");
				showmp = false;
			}
		} else {
			problem(nogps);
		}
	}

	/**
	 * Unlike the node marker set in mapping, this calls setarrownm at the current position. It
	 * runs in whatever page is loaded, so it only has effect on the map page.
	 */
	public void currentlo() {
		webView01.loadUrl("javascript: map.setCenter("
				+ "new OpenLayers.LonLat(" + LO + "," + LA + ").transform("
				+ "new OpenLayers.Projection(\"EPSG:4326\")" + ","
				+ "map.getProjectionObject()));" + "setarrownm(" + LO + ","
				+ LA + ");");
	}


	/**
	 * The single OK button only dismisses the dialog, and the activity's state is left untouched.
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
