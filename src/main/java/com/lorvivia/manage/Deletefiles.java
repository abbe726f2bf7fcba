/*
 * Lets the user pick a data folder under LorviVia on external storage, lists its plain files as
 * checkboxes and deletes the checked ones after a confirmation dialog. Each spinner selection runs
 * show, which fills intar, cnt and the table rows in the same order. delete maps checked rows back
 * to files by that shared index. delete2 removes the files and calls show again, so rows and array
 * stay aligned.
 */
package com.lorvivia.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorvivia.R;

import java.io.File;
import java.util.ArrayList;

public class Deletefiles extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * cnt is the number of listed files and table rows, intar holds those files in row order, and
	 * type is the folder name taken from the spinner.
	 */
	int cnt;String type;TableLayout table;File[] intar;private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deletefiles);
		//AdMob ad starts here---------------------------------------------------------
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
	      @Override
	      public void onInitializationComplete(InitializationStatus initializationStatus) {
	      }
	  });
		mAdView = findViewById(R.id.adViewdel);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    //AdMob ad ends here------------------------------------------------------------
		Spinner spinner=findViewById(R.id.spinner1);
		spinner.setAdapter(adapt());
		table=findViewById(R.id.table101);
		spinner.setOnItemSelectedListener(this);
	}
	@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.deletefiles, menu);
			return true;
		}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
		{
			// Handle item selection
		switch (item.getItemId()) 
			{
			case R.id.finish:finish();
			return true;
			}
			return super.onOptionsItemSelected(item);
		}
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) 
	{
			// The chosen label is used directly as the folder name, so picking the prompt at
			// position 0 looks in a folder with that text as its name.
			type =(String) parent.getItemAtPosition(pos);show();
	}
	public void show()
		{
		// Clearing intar and cnt first means an empty or unlistable folder leaves delete with zero
		// rows to scan.
		ArrayList<File> list=new ArrayList<File>();intar=null;cnt=0;
		table.removeAllViews();
		File f = new File(Environment.getExternalStorageDirectory()+ File.separator+"/LorviVia"+File.separator+type);
		// files is null when the folder is missing or can't be listed.
		File[] files=f.listFiles();
		if(files!=null)
		{
			for (int i=0; i < files.length; i++)
			{
				// Only regular files are listed, so subfolders can't be deleted here.
				if(files[i].isFile()){list.add(files[i]);}
			}
		}
		cnt=list.size();
		if(cnt>0)
		{
			intar=new File[cnt];list.toArray(intar);
			for(int i=0;i<cnt;i++)
			{
				TableRow row=new TableRow(this);
				CheckBox box=new CheckBox(this);
				box.setText(intar[i].getName());
				box.setTextSize(17);
				row.addView(box);
				table.addView(row);
			}
		}
	}
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	public ArrayAdapter<String> adapt()
		{
		String[] items = new String[5];
		// Entries 1 to 4 are the subfolder names show opens under LorviVia.
		items[0]="Choose what to delete....";
		items[1]="Points";
		items[2]="Routes";items[3]="Polygons";items[4]="Exports";
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);
		return(adapter);
	}
	public void delete(View v){
		// temp is final so the OK listener can hand this same selection to delete2 after the
		// dialog closes.
		final ArrayList<File> temp=new ArrayList<File>();TableRow tr;CheckBox box;
		for(int i=0;i<cnt;i++)
		{
			// Row i holds its checkbox as child 0 and stands for intar[i]; the loop stops at cnt,
			// the row count from the last show.
			tr =(TableRow) table.getChildAt(i);
			box=(CheckBox) tr.getChildAt(0);
			if(box.isChecked()){temp.add(intar[i]);};
		}
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// Nothing is removed until OK; Cancel only closes the dialog. With nothing checked, OK
		// just refreshes the list.
		builder.setMessage("Are you sure you want to delete the selected files?");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				delete2(temp);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog ad=builder.create();
		ad.show();
	}
	public void delete2(ArrayList<File> temp)
	{
		cnt=temp.size();
		for(int i=0;i<cnt;i++)
		{
			File d=temp.get(i);
			// The result of delete is not checked, so a file that could not be removed shows up
			// again after the refresh.
			d.delete();
		}
			// show lists the folder again, resetting cnt and intar to the files that remain.
			show();
	}
	public void cancel(View v){
		finish();
	}
		}
