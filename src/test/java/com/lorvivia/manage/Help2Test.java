/*
 * Opens the help screen and checks that its WebView loaded help2.html from the app assets and that
 * this asset exists.
 */
package com.lorvivia.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvivia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Help2Test {

	@Test
	public void loadsTheBundledHelpPage() throws Exception {
		Help2 help = Robolectric.setupActivity(Help2.class);
		assertEquals("file:///android_asset/help2.html",
				shadowOf((WebView) help.findViewById(R.id.webview2)).getLastLoadedUrl());
		InputStream page = help.getAssets().open("help2.html");
		// read returns -1 at end of stream, so a value above zero means the page has at least one
		// byte and its first byte is not zero.
		assertTrue(page.read() > 0);
		page.close();
	}
}
