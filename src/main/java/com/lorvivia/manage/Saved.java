/*
 * Serves as a menu screen for saved data: each click handler starts one activity, for deleting,
 * viewing, statistics, CSV, the three KML exports, help or settings, and leaves this screen on the
 * back stack beneath it.
 */
package com.lorvivia.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lorvivia.R;
import com.lorvivia.Settings;

public class Saved extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved);
	}

	/**
	 * Called only for configuration changes the activity handles itself; setting the layout again
	 * loads the resources that match the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		setContentView(R.layout.activity_saved);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.saved, menu);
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


	/**
	 * Each handler takes the clicked View, the signature a layout onClick attribute requires; the
	 * view itself is not used.
	 */
	public void delete(View view){
		startActivity(new Intent(this,Deletefiles.class));
	}

	public void statistics(View view){
		startActivity(new Intent(this,ViewGPSData.class));
	}

	public void viewsaved(View view){
		startActivity(new Intent(this,Viewfile.class));
	}

	public void csv(View view){
		startActivity(new Intent(this,CSV.class));
	}

	public void exportpoint(View view){
		startActivity(new Intent(this,ExportPoints.class));
	}

	public void exportline(View view){
		startActivity(new Intent(this,ExportLine.class));
	}

	public void exportpoly(View view){
		startActivity(new Intent(this,ExportPoly.class));
	}

	public void help2(View view){
		startActivity(new Intent(this,Help2.class));
	}

	public void setinfo(View view){
		startActivity(new Intent(this,Settings.class));
	}
}
