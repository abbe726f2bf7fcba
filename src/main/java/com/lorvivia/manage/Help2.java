/*
 * Shows the help page help2.html bundled in the app's assets in a WebView, with a menu whose
 * finish item closes the screen.
 */
package com.lorvivia.manage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.lorvivia.R;

public class Help2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help2);

		WebView help = findViewById(R.id.webview2);
		help.loadUrl("file:///android_asset/help2.html");
	}


	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	     getMenuInflater().inflate(R.menu.help2, menu);
	     return true;
	 }

	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	       switch (item.getItemId()) {
	          case R.id.finish: finish();
	          	return true;
	          default: return super.onOptionsItemSelected(item);
	    	 }
	      }

}
