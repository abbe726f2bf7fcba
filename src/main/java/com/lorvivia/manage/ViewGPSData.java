/*
 * Lets the user pick a data category in a spinner, lists that category's files as radio buttons,
 * and then opens either statistics for the chosen file in ViewGPSData2 or the file on MapView.
 * onItemSelected stores the category and calls show, which refills radiogroup and intar so that
 * each button's id is its index into intar. When the launching intent carries the GPSFILER extra,
 * onr is set and the screen works as a picker, returning its choice or a cancel marker through
 * setResult instead of opening the map.
 */
package com.lorvivia.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorvivia.MapView;
import com.lorvivia.R;

import java.io.File;
import java.util.ArrayList;

public class ViewGPSData extends Activity implements AdapterView.OnItemSelectedListener{

	private AdView mAdView;

	/**
	 * Extra key for the two-element array of file path and category sent to ViewGPSData2 and
	 * MapView.
	 */
	public static final String GPSFILE = "com.lorvivia.manage.GPSFILE";

	/**
	 * Extra keys of the result sent back in picker mode: CANCEL when the user leaves, RESULTS with
	 * the path and category of the chosen file.
	 */
	public static final String CANCEL = "com.lorvivia.manage.CANCEL";

	public static final String RESULTS = "com.lorvivia.manage.RESULTS";

	/**
	 * Spinner label last selected; show turns it into a folder name, and the actions pass it on
	 * with the file path.
	 */
	String category ;

	int cnt ;

	 Button showtracksb ;

	 SharedPreferences prefs;

	 /**
	  * True when the caller expects a result rather than a new screen; the show-tracks button is
	  * then hidden and the map action returns the choice.
	  */
	 boolean onr = false ;

	 File[] intar ;

	 RadioGroup radiogroup ;

	 TableLayout table;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpsdata);


		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mAdView = findViewById(R.id.adViewgpsdata);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		Spinner spinnerinput = findViewById(R.id.spinner101);
		spinnerinput.setAdapter(adapt()) ;
		spinnerinput.setOnItemSelectedListener(this);
		 radiogroup = findViewById(R.id.radioGroup10101);
		 // Only the presence of this extra is checked, not its value.
		 if(getIntent().hasExtra("com.mapthiway.manage.GPSFILER")){
			 onr = true ;
			 showtracksb = findViewById(R.id.button101);
			 showtracksb.setVisibility(View.INVISIBLE);

		 }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.statistics, menu);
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
     * Marked route points lists the files of the Routes folder but is still passed on under its
     * own label; every other label is used directly as the folder name.
     */
    public void show() {

      ArrayList<File> returnlist = new ArrayList<File>();
      cnt = 0;
      intar = null ;

	  String fold = category;
		if(category.equals("Marked route points")){
			fold = "Routes";
		}
		 radiogroup.removeAllViews();
		 // Ids restart at 0 for every list, so clearing the check keeps a selection from the
		 // previous list from picking a file in the new one.
		 radiogroup.clearCheck();
		File sdDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "/LorviVia" + File.separator + fold);
		File[] list = sdDir.listFiles();

		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {

					returnlist.add(list[i]);

				}

			}
		}
		cnt = returnlist.size();
		if (cnt > 0) {
			intar= new File[cnt] ;
			returnlist.toArray(intar);
			for (int i = 0; i < cnt; i++) {
        RadioButton rb = new RadioButton(this);
         // The id equals the index in intar, which viewstats and viewonmap rely on; it is also
         // above -1, the value RadioGroup reports when nothing is checked.
         rb.setId(i);
         rb.setText(intar[i].getName());
		 rb.setTextSize(17);
         radiogroup.addView(rb);
   		}
        }

  }



     public ArrayAdapter<String> adapt()
   {
      // Position 0 is a prompt, yet choosing it still calls show, which lists a folder of that
      // name if one exists.
      String[] spingroup =  {"Choose ....","Points","Routes","Polygons","Marked route points"} ;
      ArrayAdapter<String> aps =
         new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spingroup);
      return aps ;
   }


 @Override
 public void onItemSelected(AdapterView<?> parent, View view,
         int position, long id) {

	     category  = (String) parent.getItemAtPosition(position);
          show();


 }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {

  }


  /**
   * In picker mode it returns result code 1 with the CANCEL extra; because a pick also uses code
   * 1, the caller tells them apart by the extra key.
   */
  public void cancel(View  view){
	  if(onr){
		   Intent i = new Intent();
		   i.putExtra(CANCEL, "cancel");
		   setResult(1, i);
		   finish();
	  }
	  else
	  {
		  finish();
	  }
  }


  /**
   * Needs a checked button; the checked id indexes intar directly.
   */
  public void viewstats(View  view){

	  int selected = radiogroup.getCheckedRadioButtonId();

	   if(selected > -1 ){

		    File file = intar[selected];
		    viewstats2(file);
	    }
	   else
	   {

		 Toast.makeText(getApplicationContext(), "Select one saved file.", Toast.LENGTH_LONG).show();
	   }
	  }

public void viewstats2(File file){

			String[] gpsfilestats = new String[2];
			gpsfilestats[0] = file.toString();
			gpsfilestats[1] = category;
			 Intent intent = new Intent(this,ViewGPSData2.class);
			 intent.putExtra(GPSFILE, gpsfilestats);
			 startActivity(intent);

	  }

/**
 * Back behaves like cancel, so in picker mode the caller always gets a result.
 */
@Override
	public void onBackPressed() {

	  if(onr){
		  Intent i = new Intent();
		   i.putExtra(CANCEL, "cancel");
		   setResult(1, i);
		   finish();
	  }
	  else
	  {
		  finish();
	  }
			}


	/**
	 * In picker mode the chosen path and category go back to the caller under RESULTS; otherwise
	 * MapView opens with them under GPSFILE.
	 */
	public void viewonmap(View  view){

		int selected = radiogroup.getCheckedRadioButtonId();

		   if(selected > -1 ){

		     File file = intar[selected];
		     String[] gpsfilestats = new String[2];
		     gpsfilestats[0] = file.toString();
		     gpsfilestats[1] = category;

			   if(onr){
				   Intent i = new Intent();
				    i.putExtra(RESULTS, gpsfilestats);
				    setResult(1, i);
				    finish();
				    }
			   else
			   {
			     Intent intent = new Intent(this,MapView.class);
			     intent.putExtra(GPSFILE, gpsfilestats);
			     startActivity(intent);
			    }
		    }
		   else
		   {
			 Toast.makeText(getApplicationContext(), "Select one saved file.", Toast.LENGTH_LONG).show();
		   }
		  }

	}
