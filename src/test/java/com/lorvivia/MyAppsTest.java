/*
 * Starts MyApps with no extra or with one boolean extra, and checks which page its WebView loads
 * and which title the screen shows.
 */
package com.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {

	/**
	 * A null extra gives a bare Intent, the same as the untagged button in MainActivity.
	 */
	private MyApps open(String extra) {
		Intent intent = new Intent();
		if (extra != null) {
			intent.putExtra(extra, true);
		}
		return Robolectric.buildActivity(MyApps.class, intent).setup().get();
	}

	private String page(MyApps apps) {
		return shadowOf((WebView) apps.findViewById(R.id.webviewmyapps)).getLastLoadedUrl();
	}

	@Test
	public void eachExtraLoadsItsPageAndNoneTheIndex() {
		MyApps index = open(null);
		// With no extra set, the index page is loaded and the title is not checked.
		assertEquals("https://storage.googleapis.com/apps-site.example/MyApps/index4.html", page(index));
		MyApps wms = open("com.lorvivia.APPPAGE");
		assertEquals("https://apps-site.example/", page(wms));
		assertEquals("WMS Viewer", wms.getTitle().toString());
		MyApps forms = open("com.lorvivia.APPPAGE2");
		assertEquals("https://sites.google.com/site/sample-field-forms/", page(forms));
		assertEquals("Data Collection", forms.getTitle().toString());
		MyApps place = open("com.lorvivia.APPPAGE3");
		assertEquals("https://storage.googleapis.com/apps-site.example/ctp/makepost.html", page(place));
		assertEquals("Check This Place", place.getTitle().toString());
	}
}
