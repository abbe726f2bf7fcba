/*
 * Shows a single web page in a JavaScript-enabled WebView, choosing the page and title from which
 * extra the launching intent carries, and offers a menu item that closes the screen.
 */
package com.lorvivia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class MyApps extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_apps);

		WebView mywebView = findViewById(R.id.webviewmyapps);
		setContentView(mywebView);
		mywebView.getSettings().setJavaScriptEnabled(true);
		mywebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		Intent intent = getIntent();
		// Only whether each extra is present is checked, never its value. The keys are tried in
		// order, so an intent carrying several extras gets the first match. An intent carrying
		// none gets the default page, and the title is left unchanged.
		if(intent.hasExtra("com.lorvivia.APPPAGE")){
			setTitle("WMS Viewer");
			mywebView.loadUrl("https://apps-site.example/");
		} else {
			if(intent.hasExtra("com.lorvivia.APPPAGE2")){
				setTitle("Data Collection");
				mywebView.loadUrl("https://sites.google.com/site/sample-field-forms/");
			} else {
				if(intent.hasExtra("com.lorvivia.APPPAGE3")){
					setTitle("Check This Place");
					mywebView.loadUrl("https://storage.googleapis.com/apps-site.example/ctp/makepost.html");
				}else {
					mywebView.loadUrl("https://storage.googleapis.com/apps-site.example/MyApps/index4.html");
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_apps, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// finish closes this screen and returns to whatever started it.
		case R.id.finish:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
