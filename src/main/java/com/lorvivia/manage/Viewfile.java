/*
 * Lists the files saved in the LorviVia/Exports folder of external storage as radio buttons and
 * opens the chosen one. show builds one button per file and gives each the index of its file in
 * savedFiles as its view id, so export can map the checked id straight back to a file. export then
 * routes by extension: HTML goes to ViewGPSData2 for display in a WebView, while KML and every
 * other type go to whatever app handles ACTION_VIEW for a file URI. A dialog appears when no such
 * app exists.
 */
package com.lorvivia.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorvivia.MapView;
import com.lorvivia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Viewfile extends Activity {

	RadioGroup radiogroup;
	File[] savedFiles;
	/**
	 * Subfolder name appended to the external storage path in show; ViewGPSData2.savehtml writes
	 * its reports to this same folder.
	 */
	String exportFolder = "Exports";
	int cnt;
	/**
	 * Extra key that export2 uses to pass the file path to MapView.
	 */
	public final static String FILETOVIEW = "com.lorvivia.FILETOVIEW";
	/**
	 * ViewGPSData2.onCreate checks for this key, hides its export button and loads the given HTML
	 * file directly into its WebView.
	 */
	public final static String FILETOVIEW2 = "com.lorvivia.FILETOVIEW2";
	float firstLa, firstLo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewkml);
		
		radiogroup = findViewById(R.id.radioGroup8101);
		
		show();
	}	
		

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.export_line, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.finish) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Collects only regular files and skips subfolders. If the folder is missing or unreadable,
	 * listFiles returns null, no buttons are added, savedFiles stays null and cnt stays 0.
	 */
	public void show() {
		// create an array list to hold exported files.
		ArrayList<File> items = new ArrayList<File>();
		savedFiles=null;
		cnt=0;
		// load the directory
		File mainfolder =  new File(Environment.getExternalStorageDirectory() + File.separator + "/LorviVia" + File.separator+exportFolder); 
		File[] fold =  mainfolder.listFiles();
		
		if (fold != null) {
			for (int i=0; i<fold.length;i++) {
				if (fold[i].isFile()){  
					items.add(fold[i]); // find all the files.
				}

			}
				
			cnt=items.size();
			RadioButton[] rbtn = null;
			
			if (cnt>0) {
				savedFiles = new File[cnt];			
				savedFiles=items.toArray(savedFiles);	// add the files to an array.
				for (int i=0; i<cnt; i++){
					rbtn=new RadioButton[cnt];
					rbtn[i]=new RadioButton(this);
					// The id equals the array index, so the third file gets id 2 and export reads
					// it back as savedFiles[2]. Because ids start at 0, export tests for > -1
					// rather than > 0.
					rbtn[i].setId(i);
					rbtn[i].setText(savedFiles[i].getName());
					rbtn[i].setTextSize(17);
					radiogroup.addView(rbtn[i]);					
				}			
			}
		}
	}
	
	
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public void export(View view) {
		
		
		// Returns -1 when no button is checked, which leads to the toast asking for a selection.
		int rbtn = radiogroup.getCheckedRadioButtonId();

		if (rbtn>-1) {
			
			File f = savedFiles[rbtn];	
			
			   // The comparison is case-sensitive, so a file ending in .HTML falls through to the
			   // generic viewer.
			   if (filetp(f).equals("html") || (filetp(f).equals("htm"))){	// open html file 
				   
				   Intent intent = new Intent(this, ViewGPSData2.class);
				   intent.putExtra(FILETOVIEW2,f.toString());
				   startActivity(intent); //Call the ViewGPSData2 Activity
				   
			   }else if (filetp(f).equals("kml")){						// view kml file
				   view2externalkml (f);
				   
			   }else {
				   view2external (f);
			   }
				
		} else {
			Toast.makeText(getApplicationContext(), "Select one saved file.", Toast.LENGTH_LONG).show();	
		}
		
	}
	
	
	/**
	 * Returns the text after the last dot of the full path, e.g.
	 * /sdcard/LorviVia/Exports/Line-walk.txt.html gives html. A path with no dot returns the whole
	 * path, and StringTokenizer drops empty tokens, so a trailing dot yields the segment before
	 * it.
	 */
	public String filetp (File fi) {
		
		String type2 ="";

		String t = fi.toString();
		StringTokenizer sti = new StringTokenizer(t, ".");

		while (sti.hasMoreElements()) {
			type2=sti.nextElement().toString();
			}
		
		return type2;
	}
	
	public void export2 (File f) {	
		
		Intent intent = new Intent(this, MapView.class);	
		intent.putExtra(FILETOVIEW,f.toString());
		startActivity(intent);
	
	}
	
	public void view2externalkml (File f) {
		
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.fromFile(f));
			startActivity(intent);
			
		} catch (ActivityNotFoundException e) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setInverseBackgroundForced(true);
			
			builder.setMessage("It seems that there is no application associated with .kml files in your device.");
			
			// Offers a browser-based fallback by passing a fixed URL to mapview1.
			builder.setPositiveButton("Open KML Viewer web app", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) { 
					mapview1 ("http://kmlviewer.example/kviewer/show3.html?la=37.940000&lo=23.647050&z=17" );
				}  
			});
			
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
				}

			});
			
			AlertDialog alert = builder.create();
			
			alert.show();  

		}
	}
	
	/**
	 * Hands any URL to ACTION_VIEW. If no browser resolves the intent, it shows a dialog instead
	 * of letting the exception reach the activity.
	 */
	public void mapview1 (String url) {
		
		try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			
		}  catch (ActivityNotFoundException e) {
			
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage("Sorry, no compatible web browser for this" +
	    			"function is found in your system. "+
	    			"Consider installing a modern web browser.");
	    	builder.setInverseBackgroundForced(true);
	    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.cancel();
				}  
	    	});
	    
			AlertDialog alert = builder.create();
			
			alert.show();  
		}
	}
	
	/**
	 * Used for every extension other than html, htm and kml. The viewer app is picked by the
	 * system from the file URI.
	 */
	public void view2external (File f) {
		
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.fromFile(f));
			startActivity(intent);
			
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage("It seems that there is no application associated with this " +
									"file type in your device. You will have to install an application to handle" +
									"this files in order to use this feature.");
				
			builder.setInverseBackgroundForced(true);
			
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
			     public void onClick(DialogInterface dialog, int which) {  
			          dialog.cancel();
			     }
			});
			
			AlertDialog alert = builder.create();
				
			alert.show();  		
		}
		
	}
	
	/**
	 * Click handler that closes the list without opening any file.
	 */
	public void cancel (View view) {
		finish();
	}
}
