package com.lorvivia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorvivia.manage.ViewGPSData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the saved file passed as ViewGPSData.GPSFILE = {path, category} on show2.html, one mark a
 * point; "Add a file" picks another saved file through ViewGPSData and marks its points too.
 */
public class MapView extends Activity {

	WebView webView;
	ArrayList<String[]> points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);
		// Points are read before the page loads, so onPageFinished has them and the first one can
		// centre the map.
		points = read(getIntent().getStringArrayExtra(ViewGPSData.GPSFILE));
		webView = findViewById(R.id.webviewmap);
		webView.getSettings().setJavaScriptEnabled(true);
		// The marks can be set only once the page has defined setarrow.
		webView.setWebViewClient(new WebViewClient() {
			// This runs on every page load, so a reload marks all points, including those added
			// later.
			@Override
			public void onPageFinished(WebView view, String url) {
				mark(points);
			}
		});
		// With no points the map centres on 0,0. Field 1 is the latitude and field 0 the
		// longitude, so {23.0, 37.0} gives la=37.0&lo=23.0.
		String[] first = points.isEmpty() ? new String[] { "0", "0" } : points.get(0);
		webView.loadUrl("file:///android_asset/show2.html?la=" + first[1] + "&lo=" + first[0] + "&z=17");
	}

	/**
	 * Returns {lon, lat} of each point the category shows: the one line of a Points file, the lines
	 * after the header but the Point lines of a route or polygon, or only the Point lines (fields 1
	 * and 2) for marked route points.
	 */
	public ArrayList<String[]> read(String[] gpsfile) {
		ArrayList<String[]> found = new ArrayList<String[]>();
		boolean marked = gpsfile[1].equals("Marked route points");
		try (BufferedReader reader = new BufferedReader(new FileReader(gpsfile[0]))) {
			String line;
			// Every category but Points starts with one header line, which is skipped.
			boolean header = !gpsfile[1].equals("Points");
			while ((line = reader.readLine()) != null) {
				if (header) {
					header = false;
					continue;
				}
				String[] fields = line.split("¬");
				// In marked mode only Point lines are kept; otherwise they are dropped. A Point
				// line has "Point" in field 0, so its coordinates sit one field later:
				// "Point¬23.0005¬37.0002¬…" gives {23.0005, 37.0002}.
				if (marked == fields[0].equals("Point")) {
					int k = marked ? 1 : 0;
					found.add(new String[] { fields[k], fields[k + 1] });
				}
			}
			reader.close();
		} catch (IOException e) {
			// On a read error the points read so far are still returned, possibly none.
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		return found;
	}

	public void mark(ArrayList<String[]> marks) {
		// The values go into the script unquoted, so they must be numeric text. An empty list
		// loads a script that calls nothing.
		String script = "javascript: ";
		for (String[] p : marks) {
			script += "setarrow(" + p[0] + "," + p[1] + ");";
		}
		webView.loadUrl(script);
	}

	public void addfile(View view) {
		Intent intent = new Intent(this, ViewGPSData.class);
		intent.putExtra("com.mapthiway.manage.GPSFILER", "picker");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no RESULTS extra, and back gives null data; either way
		// nothing is added.
		if (data != null && data.hasExtra(ViewGPSData.RESULTS)) {
			ArrayList<String[]> added = read(data.getStringArrayExtra(ViewGPSData.RESULTS));
			// Kept in points so a later page reload marks these too; only the new ones are marked
			// now.
			points.addAll(added);
			mark(added);
		}
	}
}
