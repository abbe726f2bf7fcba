/*
 * Exports checked route or polygon-outline files from the LorviVia storage folders as KML
 * documents in the Exports folder, one .kml per source file. A spinner selection sets type and
 * calls show, which lists the folder's files as checkbox rows in the same order as intar. export
 * collects the checked files and passes them to export2. For each file, export2 first calls stats,
 * which computes the start and end timestamps and the length and stores the first vertex in
 * firstLo and firstLa. export2 then writes the KML in three passes that reuse those values.
 */
package com.lorvivia.manage;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorvivia.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ExportLine extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * firstLo and firstLa hold the first coordinate of the file stats read last. export2 uses them
	 * to close polygon outlines, so stats must run for a file before its points are written.
	 */
	int cnt;String type;TableLayout table;File[] intar;private AdView mAdView;float firstLo;float firstLa;
	File exportdir=new File(Environment.getExternalStorageDirectory()+ File.separator+"/LorviVia"+File.separator+"Exports");
	String successMessage="Files exported successfully ";String error="One or more files failed to get exported.";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_line);
		//Ad mob ad starts here--------------------------------------------------------------------
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
	      @Override
	      public void onInitializationComplete(InitializationStatus initializationStatus) 
	      {
	      }
	  });
		mAdView = findViewById(R.id.adViewline);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    //Ad mob ad ends here------------------------------------------------------------------------
		Spinner spinner=findViewById(R.id.spinner61);
		spinner.setAdapter(adapt());
		table=findViewById(R.id.table6101);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.export_line, menu);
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
			String temp =(String) parent.getItemAtPosition(pos);
			// Labels map to folder names, and Polygon Outlines reads from Polygons. The prompt
			// entry matches neither, so type keeps its previous value and show lists that folder
			// again.
			if(temp.equals("Routes")){type="Routes";}
			else if(temp.equals("Polygon Outlines")){type="Polygons";}
			show();
	}
	public void show()
		{
		// Clearing intar and cnt first means an empty or unlistable folder leaves export with no
		// rows to read.
		ArrayList<File> list=new ArrayList<File>();intar=null;cnt=0;
		table.removeAllViews();
		File f = new File(Environment.getExternalStorageDirectory()+ File.separator+"/LorviVia"+File.separator+type);
		File[] files=f.listFiles();
		// files is null when the folder is missing or can't be listed.
		if(files!=null){for (int i=0; i < files.length; i++){if(files[i].isFile()){list.add(files[i]);}}}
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
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	public ArrayAdapter<String> adapt()
		{
		String[] items = new String[3];
		items[0]="Choose what to export....";
		items[1]="Routes";
		items[2]="Polygon Outlines";
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);
		return(adapter);
	}
	public void export(View v){
		ArrayList<File> temp=new ArrayList<File>();TableRow tr;CheckBox box;
		for(int i=0;i<cnt;i++)
		{
			// Child 0 of row i is its checkbox and stands for intar[i]; cnt is the row count set
			// by the last show.
			tr =(TableRow) table.getChildAt(i);
			box=(CheckBox) tr.getChildAt(0);
			if(box.isChecked()){temp.add(intar[i]);};
		}
		// With nothing checked, no folder is created and no message appears.
		if(temp.size()>0)
		{
			if(!exportdir.exists())
				{
				// mkdirs also creates the LorviVia parent when needed, so the writers in export2
				// find their folder.
				exportdir.mkdirs();
				}
			export2(temp);
		}
	}
	public void export2(ArrayList<File> temp)
	{File outputfile;
		// s counts files whose every section was written; it is compared with cnt at the end. This
		// cnt is a local, so the field still counts the table rows for the next export.
		int cnt=temp.size();int s=0;
		for(int i=0;i<cnt;i++)
		{
			File d=temp.get(i);
			String name="";boolean failed=false;
			// Names keep the source name and add a prefix and .kml, so a route file walk becomes
			// Line-walk.kml and a polygon file walk becomes OutlineOf-walk.kml.
			if(type.equals("Polygons")){name="OutlineOf-"+d.getName();}
			else{name="Line-"+d.getName();}
			outputfile=new File(Environment.getExternalStorageDirectory()+File.separator+"/LorviVia"+File.separator+"Exports"+File.separator+name+".kml");
			// stats runs before any writing because it also sets firstLo and firstLa, which the
			// points pass needs for polygons.
			String[] stats=stats(d);
			// The header pass opens without append, so an earlier export with the same name is
			// overwritten, and the next two passes append to it. An IOException sets failed, but
			// the later passes still run.
			try(BufferedWriter bw=new BufferedWriter(new FileWriter(outputfile)))
    	   	 {
		    	bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");bw.newLine();
		    	bw.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\"> ");bw.newLine();
		    	bw.append("<!-- Created by Map This Way application --> ");bw.newLine();
		    	bw.append("<Document>");bw.newLine();
		    	// htmlEncode escapes characters such as & or < in file names so they keep the XML
		    	// well formed.
		    	bw.append("	<name>"+TextUtils.htmlEncode(name)+".kml</name>");bw.newLine();
		    	bw.append("	<Style></Style>");bw.newLine();
		    	bw.append("	<Placemark>");bw.newLine();
		    	bw.append("		<name>"+TextUtils.htmlEncode(name)+"</name>");bw.newLine();
		    	bw.append("		<ExtendedData>");bw.newLine();
		    	//----------------------------PRINT STATS BEGIN ------------------------------------------
		    	bw.append("			<Data name=\"Mapping started\">");bw.newLine();
		    	// The stats values go in as plain text, so a missing start or end time is written
		    	// as the word null by string concatenation.
		    	bw.append("			<value>"+stats[0]+"</value>");bw.newLine();
		    	bw.append("			</Data>");bw.newLine();
		    	bw.append("			<Data name=\"Mapping ended\">");bw.newLine();
		    	bw.append("			<value>"+stats[1]+"</value>");bw.newLine();
		    	bw.append("			</Data>");bw.newLine();
		    	bw.append("			<Data name=\"Length in meters\">");bw.newLine();
		    	bw.append("			<value>"+stats[2]+"</value>");bw.newLine();
		    	bw.append("			</Data>");bw.newLine();
		    	//-------------------------------PRINT STATS END -----------------------------------------
		    	bw.append("		</ExtendedData>");bw.newLine();
		    	bw.append("		<LineString>");bw.newLine();
		    	bw.append("			<tessellate>1</tessellate>");bw.newLine();
		    	bw.append("			<coordinates>");bw.newLine();
		    	//----------------------------PRINT POINTS BEGIN ------------------------------
		    	bw.flush();
		    	bw.close();
    	   	 }
    	   	 catch (IOException e)
    	   	 {
    	   		 failed=true;
    	   		 Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    	   	 }
		    	try(BufferedReader br=new BufferedReader(new FileReader(d));
		    			BufferedWriter bw=new BufferedWriter(new FileWriter(outputfile, true)))
    	   	 {
    	   		 // The first line of the source is skipped as a header; first becomes true after
    	   		 // it.
    	   		 String str;boolean first=false;
    	   		 while((str=br.readLine())!=null)
    	   		 {
    	   			if(!first){first=true;}
    	   			else{
	    	   			// Each later line is split on ¬ into up to five fields. Field 0 is the
	    	   			// longitude or the marker Point, field 1 is the latitude, and field 3,
	    	   			// read by stats, is the timestamp. Fields past the end of the line stay
	    	   			// null.
	    	   			StringTokenizer st = new StringTokenizer(str,"¬");
	    	   			String[] temp1=new String[5];
	    	   			for(int j=0;j<5;j++)
	    	   			{
	    	   				if(st.hasMoreElements()){temp1[j]=st.nextElement().toString();}
	    	   			}
	    	   			// Lines marked Point are left out, so only coordinate lines become
	    	   			// vertices of the line.
	    	   			if(temp1[0].equals("Point"))
	    	   			{}
	    	   			else
	    	   			{
	    	   				// KML lists each vertex as longitude,latitude, so fields 77.5¬12.9¬…
	    	   				// are written as 77.5,12.9.
	    	   				bw.append("				"+temp1[0]+","+temp1[1]);bw.newLine();bw.flush();
	    	   			}
    	   			}
    	   		 }
    	   		//------------------------------ADDING THE FIRST LATITUTDE AND LONGITUDE AGAIN---------
    	   		 if(type.equals("Polygons"))
    	   		 {
	    	   		// Repeating the first vertex closes the outline; firstLo and firstLa come from
	    	   		// the stats call for this same file.
	    	   		bw.append("				"+firstLo+","+firstLa);bw.newLine();
	    	   		bw.flush();
    	   		 }
    	   		//------------------------------END OF FIRST LATITUTDE AND LONGITUDE ADDED--------------
    	   		 bw.close();br.close();
    	   	 }
    	   	 catch (IOException e)
    	   	 {
    	   		 failed=true;
    	   		 Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    	   	 }
		    	//----------------------------PRINT POINTS END ---------------------------------
		    	try(BufferedWriter bw=new BufferedWriter(new FileWriter(outputfile, true)))
    	   	 {
		    	bw.append("			</coordinates>");bw.newLine();
		    	bw.append("		</LineString>");bw.newLine();
		    	bw.append("	</Placemark>");bw.newLine();
		    	bw.append("</Document>");bw.newLine();
		    	bw.append("</kml>");bw.newLine();
		    	// s rises only when all three passes succeeded. An exception here jumps past s++,
		    	// so a failed footer also leaves the file uncounted.
		    	bw.flush();bw.close();if(!failed){s++;}
    	   	 }
    	   	 catch (IOException e)
    	   	 {
    	   		 Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    	   	 }
		}
    	   	 // Every selected file must succeed. With three files and one failure, s is 2, so the
    	   	 // error toast shows and the activity stays open.
    	   	 if(cnt==s)
    	   	 {
    	   		 File f=new File(Environment.getExternalStorageDirectory()+File.separator+"/LorviVia"+File.separator+"Exports"+File.separator);
    	   		 Toast.makeText(getApplicationContext(), successMessage+"at:  "+f.toString(), Toast.LENGTH_LONG).show();
    	   		 finish();
    	   	 }
    	   	 else
    	   	 {
    	   		 Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    	   	 }
	}
	public String[] stats(File file)
	{
		double length=0.0d;float res[] =new float[1];res[0]=0;
		float lat1=0,lon1=0;String starttime=null,endtime=null;
		firstLo=0;firstLa=0;//no first point of an earlier file closes this one
		try(BufferedReader br=new BufferedReader(new FileReader(file)))
		 {
  		 String str;boolean first1=false,first2=false;
  		 while((str=br.readLine())!=null)
  		 {
  			if(!first1){first1=true;}
  			else
  			{
	  			StringTokenizer st = new StringTokenizer(str,"¬");
	  			String[] temp=new String[5];
	  			for(int j=0;j<5;j++)
	  			{
	  				if(st.hasMoreElements()){temp[j]=st.nextElement().toString();}
	  			}
	  			if(temp[0].equals("Point")){}
	  			else
	  			{
	  				if(!first2)
	  				{
	  					// The first coordinate line gives the start time and the point that later
	  					// segments are measured from.
	  					starttime=temp[3];lon1=Float.parseFloat(temp[0]);lat1=Float.parseFloat(temp[1]);//first timestamp, lat1 and lon1
	  					firstLo=lon1;firstLa=lat1;//first lat and log of polygon
	  					first2=true;
	  				}
	  				else
	  				{
	  					float lon=Float.parseFloat(temp[0]);float lat=Float.parseFloat(temp[1]);
	  					// Each segment runs from the previous vertex to this one, so for vertices
	  					// A, B, C the loop adds AB then BC. distanceBetween reports meters into
	  					// res[0], and endtime ends as the last line's timestamp.
	  					Location.distanceBetween(lat1, lon1, lat, lon,res);length=length+res[0];
	  					lon1=lon;lat1=lat;//set lat and lon to new values
	  					endtime=temp[3];
	  				}
	  			}
  			}
  		 }
  		 br.close();
		 }
		 catch (IOException e)
		 {
			// On a read error the toast shows and the values gathered so far are still returned.
			Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
		 }
		//------------------------FOR POLYGONS AND ROUTES BEGIN-------------------------------------
		 if(type.equals("Polygons"))//in case of polygons, distance from first lat, long to last lat, long
		 {
			 // For polygons the closing edge back to the first vertex is added, so A, B, C gives
			 // AB+BC+CA. With no coordinate lines both points are 0,0 and nothing is added.
			 Location.distanceBetween(lat1, lon1, firstLa, firstLo,res);length=length+res[0];
		 }
		 //-----------------------------FOR POLYGONS AND ROUTES END-----------------------------------
		String[] s=new String[3];
		// starttime stays null with no coordinate lines, and endtime stays null with fewer than
		// two.
		s[0]=starttime;s[1]=endtime;
		s[2]=Double.toString(length);
		return s;
	}
	public void cancel(View v){
		finish();
	}
}
