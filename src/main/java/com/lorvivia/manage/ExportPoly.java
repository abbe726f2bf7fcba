/*
 * Lists the files in the LorviVia/Polygons folder on external storage as checkboxes, and writes
 * each checked file to the Exports folder as a KML polygon. show fills the table and the parallel
 * intar array, and export maps checked rows back to files by index. export2 then writes each KML
 * in three passes: a header holding the stats and getdesc results, the coordinates, and a closing
 * footer. stats must run before the coordinate pass for each file, because it leaves that file's
 * first point in firstLo and firstLa, which close the ring. A toast reports the outcome, and the
 * activity finishes only when every selected file succeeded.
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
import android.widget.CheckBox;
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

public class ExportPoly extends Activity {



	private AdView mAdView;

	/**
	 * Folder name under LorviVia that show lists; stats also checks it to decide whether to add
	 * the closing leg to the perimeter.
	 */
	String category = "Polygons" ;

	/**
	 * Number of files show listed; export reads this many table rows, so it must match the rows in
	 * table.
	 */
	int cnt ;

	 /**
	  * Listed files in row order: row i of table shows intar[i], which is how export turns checked
	  * boxes into files.
	  */
	 File[] intar ;

	 /**
	  * First latitude and longitude of the file stats read last; export2 reads them right after
	  * calling stats, to repeat the first point at the end of the coordinates.
	  */
	 float firstLa;

	 float firstLo;

	 /**
	  * Created by export, only when at least one file is selected, before any KML is written into
	  * it.
	  */
	 File exportdir = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "/LorviVia" + File.separator + "Exports");

	 String successMessage ="Files exported successfully " ;

	 String error = "One or more files failed to get exported.";

	 TableLayout table;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_poly);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mAdView = findViewById(R.id.adViewpoly);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		table = findViewById(R.id.table7101);
		show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.export_line, menu);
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
  * Rebuilds the list from scratch: clears table, cnt and intar so a second call does not leave old
  * rows, then adds one checkbox row per regular file; subfolders are skipped.
  */
 public void show() {

		ArrayList<File> returnlist = new ArrayList<File>();
		cnt = 0;
		intar = null ;
		table.removeAllViews();
		File sdDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "/LorviVia" + File.separator + category);
		File[] list = sdDir.listFiles();

		// list is null when the folder is missing or can't be listed; the files are listed in the
		// order listFiles returns.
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
				TableRow row = new TableRow(this);
				CheckBox box = new CheckBox(this);
				box.setText(intar[i].getName());
				box.setTextSize(17);
				row.addView(box);
				table.addView(row);
			}
		}

	}

 	/**
 	 * Collects the files of checked rows by index into intar; when no box is checked nothing
 	 * happens, not even a message. mkdirs also creates any missing parent folders.
 	 */
 	public void export(View  view){

		ArrayList<File> selected = new ArrayList<File>();
 	    for(int i=0; i<cnt; i++){
 		TableRow row = (TableRow) table.getChildAt(i);
 		CheckBox ch = (CheckBox) row.getChildAt(0);
 		if(ch.isChecked()){
 		selected.add(intar[i]);
 	      }
 	    }
 	  if(selected.size() > 0 ){
 		  if(!exportdir.exists()){
			  exportdir.mkdirs();
		  }
		  export2(selected);

	  }
	}

 	public void export2 (ArrayList<File> selected){
 		int exportcnt = 0 ;
 		// A local, so the field that show() set still counts the listed files for the next export.
 		int cnt = selected.size();
 		for (int t = 0; t < cnt ; t++ ){
	 		File file = selected.get(t);
	 		String name = "Polygon-"+ file.getName() ;
	 		boolean failed = false;
	 		File createfile = new File(Environment.getExternalStorageDirectory() + File.separator
			+ "/LorviVia" + File.separator + "Exports" + File.separator + name +".kml");

 		// Called before the coordinate pass on purpose, since it sets firstLo and firstLa for this
 		// file. stat holds the fourth field of the first and last point lines and the perimeter in
 		// meters.
 		String[] stat = stats(file);
	 		// Opened without append, so this block empties any existing export before writing the
	 		// header.
	 		try (BufferedWriter out = new BufferedWriter(new FileWriter(createfile))) {
			    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
			    out.newLine();
			    out.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\"> ");
			    out.newLine();
			    out.append("<!-- Created by Map This Way application --> ");
			    out.newLine();
			    out.append("<Document>");
			    out.newLine();
			    out.append("\t<name>"+ TextUtils.htmlEncode(name) +".kml</name>");
			    out.newLine() ;
			    out.append("\t<Style></Style>");
			    out.newLine();
			    out.append("\t<Placemark>");
			    out.newLine();
			    out.append("\t\t<name>" + TextUtils.htmlEncode(name) +"</name>");
			    out.newLine();
			    out.append("\t\t<ExtendedData>");
			    out.newLine();
			    out.append("\t\t\t<Data name=\"Description\">");
			    out.newLine();
			    // getdesc returns the second field of the first line; String.valueOf turns a null
			    // result into the text null before encoding.
			    out.append("\t\t\t<value>" + TextUtils.htmlEncode(String.valueOf(getdesc(file))) + "</value>");
			    out.newLine();
			    out.append("\t\t\t</Data>");
			    out.newLine();
			    out.append("\t\t\t<Data name=\"Mapping started\">");
			    out.newLine();
			    out.append("\t\t\t<value>" + stat[0] + "</value>");
			    out.newLine();
			    out.append("\t\t\t</Data>");
			    out.newLine();
			    out.append("\t\t\t<Data name=\"Mapping Ended\">");
			    out.newLine();
			    out.append("\t\t\t<value>" + stat[1] + "</value>");
			    out.newLine();
			    out.append("\t\t\t</Data>");
			    out.newLine();
			    out.append("\t\t\t<Data name=\"Perimeter in meters\">");
			    out.newLine();
			    out.append("\t\t\t<value>" + stat[2] + "</value>");
			    out.newLine();
			    out.append("\t\t\t</Data>");
			    out.newLine();
			    out.append("\t\t</ExtendedData>");
			    out.newLine();
			    out.append("\t\t<Polygon>");
			    out.newLine();
			    out.append("\t\t\t<tessellate>1</tessellate>");
			    out.newLine();
			    out.append("\t\t\t<outerBoundaryIs>");
			    out.newLine();
			    out.append("\t\t\t\t<LinearRing>");
			    out.newLine();
			    out.append("\t\t\t\t<coordinates>");
			    out.newLine();
			    out.flush();
			    out.close();
			  } catch (IOException e) {
			    failed = true;
			      	Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			  }

	 		 try (BufferedReader in = new BufferedReader(new FileReader(file));
				  BufferedWriter stream = new BufferedWriter(new FileWriter(createfile, true))) {
				  String str;

				  boolean toskip1 = false;
 		          String[] chsplit ;
				  // Line one is the header read by getdesc and is skipped; each later line is a
				  // point whose first two ¬-separated fields are written as longitude,latitude,
				  // the order KML coordinates use.
				  while((str = in.readLine()) != null) {

					  if(!toskip1){
	                	toskip1 = true ;
 	                	}
	                	else

	                	{
	                		// StringTokenizer drops empty fields, so two adjacent separators shift
	                		// the later fields left; at most five fields are kept and missing ones
	                		// stay null.
	                		StringTokenizer tnzr = new StringTokenizer(str, "¬");
	                		chsplit = new String[5];
	                		int counter = 0;
	                		while(counter < 5 && tnzr.hasMoreElements()){
	                			chsplit[counter]=tnzr.nextElement().toString();
	                			counter++;
	                			}
	                		stream.append("\t\t\t\t" + chsplit[0] + "," + chsplit[1]);
	                     	stream.newLine();
	                	}

				  }

				    // close the ring with the first point
				    stream.append("\t\t\t\t" + firstLo + "," + firstLa);
	                stream.newLine();
				    stream.flush() ;
				    stream.close();
				    in.close();

				} catch (IOException e) {
				    failed = true;
				      	Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				  }

	 		 // Appends the closing tags; it runs even when an earlier block for this file failed.
	 		 try (BufferedWriter out2 = new BufferedWriter(new FileWriter(createfile, true))) {
				    out2.append("\t\t\t\t</coordinates>");
				    out2.newLine();
				    out2.append("\t\t\t\t</LinearRing>");
				    out2.newLine();
				    out2.append("\t\t\t</outerBoundaryIs>");
				    out2.newLine();
				    out2.append("\t\t</Polygon>");
				    out2.newLine();
				    out2.append("\t</Placemark>");
				    out2.newLine();
				    out2.append("</Document>");
				    out2.newLine();
				    out2.append("</kml>");
				    out2.newLine();
				    out2.flush();
				    out2.close();
				    // Only a file whose every block succeeds is counted.
				    if (!failed) {
				    	exportcnt++;
				    }
				  } catch (IOException e) {
				      	Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				  }


	 		}

 		// Success means every selected file finished all its blocks.
 		if(cnt == exportcnt){

 			File filepath = new File(Environment.getExternalStorageDirectory() + File.separator
 					+ "/LorviVia" + File.separator + "Exports" + File.separator);
 			Toast.makeText(getApplicationContext(),successMessage + "at:  " + filepath.toString(), Toast.LENGTH_LONG).show();
 			finish();
 		}
 		else{
 				// Files that did export stay in Exports; the activity stays open so the user can
 				// retry.
 				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
 		 }
 	}



 	   /**
 	    * Reads the file once, skipping the header line, and sums Location.distanceBetween over
 	    * consecutive points into dist, in meters. For points A, B and C the loop adds AB and BC,
 	    * then CA is added after it because category is Polygons, closing the shape. stats[0] takes
 	    * the fourth field of the first point line and stats[1] that of the last; with one point
 	    * line stats[1] stays null, and with none both do.
 	    */
 	   public String[] stats(File filetostats) {

 		   double dist  = 0.0d;
       	   String str;
               // distanceBetween writes its answer into result[0], so one array serves every leg.
               float[] result = new float[1] ;
               result[0] = 0.0f ;
               String[] chsplit = new String[5];
               float firstlo = 0.0f;
               float firstla = 0.0f;
               float prevlo = 0.0f;
               float prevla = 0.0f;
               String[] stats = new String[3];
               boolean first = false;
               // No first point of an earlier file may close this one.
               this.firstLo = 0.0f;
               this.firstLa = 0.0f;
                 try (BufferedReader in = new BufferedReader(new FileReader(filetostats))) {

                     boolean toskip = false;
                     while((str = in.readLine()) != null) {

                         if(!toskip){
                             toskip = true;
                         }
                         else
                         {
                             StringTokenizer tnzr = new StringTokenizer(str, "¬");
                             chsplit = new String[5];
                             int counter = 0;

                             while(counter < 5 && tnzr.hasMoreElements()){
                                 chsplit[counter]=tnzr.nextElement().toString();
                                 counter++;
                             }

                             // The first point only seeds the previous and first positions; each
                             // later point adds the leg from the previous one.
                             if (first)
                             {
                                 float longi = Float.parseFloat(chsplit[0]);
                                 float lati = Float.parseFloat(chsplit[1]);
                                 // distanceBetween takes latitude before longitude, while the file
                                 // lists longitude first.
                                 Location.distanceBetween(prevla, prevlo, lati, longi,result );
                                 dist = dist + result[0] ;
                                 stats[1] = chsplit[3];
                                 prevlo = longi;
                                 prevla = lati;
                             }
                             else
                             {
                                 stats[0] = chsplit[3];
                                 first = true;
                                 firstlo = Float.parseFloat(chsplit[0]);
                                 prevlo = firstlo;
                                 firstla = Float.parseFloat(chsplit[1]);
                                 prevla = firstla;
                                 this.firstLo = firstlo;
                                 this.firstLa = firstla;
                             }

                         }

                     }

                 } catch (IOException e) {
                     Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                 }

                 if(category.equals("Polygons")){
                     Location.distanceBetween(prevla, prevlo, this.firstLa, this.firstLo,result );
                     dist = dist + result[0] ;
                 }

                 stats[2] = Double.toString(dist);

                 return stats ;

	            }

 	   /**
 	    * Reads only the first line and returns its second ¬-separated field, or null when that
 	    * line has fewer than two fields or reading throws an IOException.
 	    */
 	   public String getdesc(File filetostats) {

            String[] getdescs = new String[3];
            try (BufferedReader in = new BufferedReader(new FileReader(filetostats))) {
                String str = in.readLine();
                StringTokenizer tnzr = new StringTokenizer(str, "¬");
                int counter = 0;
                while(counter < 3 && tnzr.hasMoreElements()){
                    getdescs[counter]=tnzr.nextElement().toString();
                    counter++;
                }
                in.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            return getdescs[1] ;

	            }


      public void cancel(View  view){
    	  finish();
      }


	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
