package com.lorvivia.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorvivia.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * Renders a GPS data file as an HTML table in a WebView, or shows an existing HTML report. Which
 * mode runs depends on the intent extra present.
 */
public class ViewGPSData2 extends Activity {

		Button button1222;
		File out,in;
		String session1;
		String[] session;
		String type;
		// true while the first line of the data file still has to be skipped in the table
		boolean firsttime;
		
		@SuppressWarnings("deprecation")
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_view_gpsdata2);
			
			//Initialize Mobile Ads SDK.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
			  @Override
			  public void onInitializationComplete(InitializationStatus initializationStatus) {}
			});
			
			button1222 = findViewById(R.id.button1222);
			
			Intent intnt = getIntent();
			
			// The GPSFILE extra is an array whose first element is the data file path and whose
			// second is the data type; next1 reads both.
			if (getIntent().hasExtra("com.lorvivia.manage.GPSFILE")) {				
				session = intnt.getStringArrayExtra("com.lorvivia.manage.GPSFILE");
				in = new File(session[0]);
				next1();

			}  else if (getIntent().hasExtra("com.lorvivia.FILETOVIEW2")) {
				
				//Open an existing html  file 
				button1222.setVisibility(View.INVISIBLE); // hide the export button when opening an existing file.
				// This key string must match Viewfile.FILETOVIEW2, the key Viewfile uses to send
				// HTML reports here.
				session1 = intnt.getStringExtra("com.lorvivia.FILETOVIEW2");
				in = new File(session1);
				WebView ta = findViewById(R.id.webviewreports); //open html content inside webview
				WebSettings webSettings = ta.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowContentAccess(true);
				webSettings.setAppCacheEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setUseWideViewPort(true); // zoom to fit
				webSettings.setAllowFileAccess(true);
				ta.setWebViewClient(new WebViewClient()); // prevent opening browser dialog when user opens a link 
				ta.loadUrl("file:///"+in.toString());
		
			}
		}
		
		/**
		 * Builds the report in temp.html under the app's files directory, overwriting any earlier
		 * report, then loads it. savehtml later copies from this same file.
		 */
		@SuppressWarnings("deprecation")
		@SuppressLint("SetJavaScriptEnabled")
		public void next1 () {

			// The second element of the passed array holds the data type.
			type=session[1];	
			// For Points the first line is shown as a data row; every other type treats it as a
			// header and leaves its cells out.
			if (type.equals("Points")) {
				firsttime = false; 
			}
			else {
				firsttime = true;
			}
			setTitle(in.getName());
			File tempFile = new File(getFilesDir() + File.separator + "temp.html");						//Create a temp html
			//Initialize the file.
			try (BufferedWriter initial = new BufferedWriter(new FileWriter(tempFile))) {
				initial.write(" "); initial.flush();initial.close();
			} catch (IOException e){
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}

			//Call the html output function.
			out = new File(getFilesDir() + File.separator + "temp.html");
			htmlout();
			
			WebView ta = findViewById(R.id.webviewreports); //open html content inside webview
			WebSettings webSettings = ta.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowContentAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setUseWideViewPort(true); // zoom to fit
			webSettings.setAllowFileAccess(true);
			ta.setWebViewClient(new WebViewClient()); // prevent opening browser dialog when user opens a link 
			ta.loadUrl("file:///"+out.toString());
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.statistics, menu);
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
		 * Writes the report for in to out. Columns in each line are split on U+00AC, and every
		 * cell is HTML-encoded before it is written.
		 */
		public void htmlout() {

			
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(out)) ;
					 BufferedReader reader = new BufferedReader(new FileReader(in))) {
				 String currentLine = null;
				 String nf;

				 //Write html preambles
				 writer.write("<html><head><meta charset='UTF-8'>");writer.newLine();
				 writer.write("<!--<Created by Map This Way Android application>-->");writer.newLine();
				 writer.write("<title>"+TextUtils.htmlEncode(in.getName())+" Report</title>"+"</head><body>");writer.newLine();
	
				 //Stats
				 if (!type.equals("Marked route points") && !type.equals("Points")){ // don't calculate the total length for marked points or points
					
					 if (type.equals("Polygons")){
						 nf = "Perimeter";
					 }
					 else {
						 nf = "Length";
					 }
					 
					 String stats[]=stats(in);
					 // With fewer than two coordinate rows stats[1] stays null and appears as the
					 // text "null".
					 writer.write("Mapping started: <b>"+TextUtils.htmlEncode(String.valueOf(stats[0]))+"</b><br>Mapping ended: <b>"+TextUtils.htmlEncode(String.valueOf(stats[1]))+"</b><br>"+nf+" in meters: <b>"+TextUtils.htmlEncode(String.valueOf(stats[2]))+"</b>");
				}
				 // write html results using <table> <tr> <td> element tags.
				 writer.write("<table border='1'>");writer.newLine(); // start of table section in html
				 writer.write("<tr>");writer.newLine(); // create first row of table in html
				
				 if (type.equals("Marked route points")){
					 writer.write	("<td> </td>"); } //empty header for select column for marked points list
				  
				 writer.write("<td>Longitude</td><td>Latitude</td><td>Accuracy</td>");writer.newLine();
				 
				 if (type.equals("Marked route points")){
					 writer.write	("<td>Description</td>"); }
				
				 else {
					 writer.write("<td nowrap>Mapping Date and Time</td>");
				 }
				 
				 // Routes and Marked route points get no extra Description header.
				 if  (!type.equals("Routes")  && !type.equals("Marked route points")) {
					 writer.write	("<td nowrap>Description</td>");
					 writer.newLine();
				 }
				 writer.write("</tr>");writer.newLine(); //end of first row ,first header of table
				 
				 // use StringTokenizer to parse columns and add table elements in html code
				 if (!type.equals("Marked route points")) {
					 // Every line gives a row here, so the skipped first line still yields an
					 // empty row.
					 while ((currentLine = reader.readLine()) != null) {
						 writer.write("<tr>");writer.newLine(); //start of new table row
						 StringTokenizer sti = new StringTokenizer(currentLine, "\u00AC");
						 while (sti.hasMoreElements() && firsttime == false) {
							 String nei=sti.nextElement().toString();
							 // A "Point" cell ends the row, so that cell and any later columns are
							 // left out.
							 if ( nei.equals("Point")){
								 break;
							 }
							 writer.write("<td>");writer.newLine();
							 writer.write( TextUtils.htmlEncode(nei));writer.write("</td>");writer.newLine();  //start and end of table element
						 }
						 writer.write("</tr>");writer.newLine();//end of 1st level table row (<tr>)
						 if (firsttime == true)	
							 firsttime = false;
					 }
				 }
				 else {
					 // Only lines whose first column is "Point" become rows. Other lines write
					 // nothing, not even an empty row.
					 while ((currentLine = reader.readLine()) != null){
						 StringTokenizer sti = new StringTokenizer(currentLine, "\u00AC");
						 int first=0;// first column
						 while (sti.hasMoreElements() && firsttime == false) {
							 String nei=sti.nextElement().toString();
							 if (!nei.equals("Point") && first == 0){
								 break;
							 }  
							 if (first == 0) {writer.write("<tr>");writer.newLine();}
							 writer.write("<td>");writer.newLine();
							 writer.write( TextUtils.htmlEncode(nei));writer.write("</td>");writer.newLine();  //start and end of table element
							 first = 1;
						 
						 }
						 if (first != 0) {
							 writer.write("</tr>");writer.newLine();
						 } 
						 if (firsttime == true)	
							 firsttime = false;						 
					 }
						
				 }
				 
				 
				 writer.write("</table>"); writer.newLine();		 
				 writer.write("</body></html>");writer.newLine();
				 writer.flush(); 
				 writer.close();
				 
				} 
			
			catch (IOException e) {
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
			
			
		}
		
		/**
		 * Returns start, end and total distance in meters. The first line is always skipped, and
		 * only lines whose first column is not "Point" count: column 0 is longitude, column 1
		 * latitude, column 3 the start or end value.
		 */
		public String[] stats (File fs) {
			
			Double thetotal = 0d;
			String stat [] = new String [3]; 
			float [] result = new float   [1];
			float prevla, prevlo, firstlat, firstlon;
			// This local firsttime marks that the first coordinate row has been seen; it does not
			// change the field of the same name.
			boolean firsttime = false;

			result[0] = 0.0f;
			prevla = prevlo = firstlat = firstlon = 0.0f;
			
			try (BufferedReader reader = new BufferedReader(new FileReader(fs))) {
				String currentLine = null;
				boolean firsttime1 = false;

				while ((currentLine = reader.readLine()) != null) {
					
					if (firsttime1 == false)
							firsttime1 = true;
					else { 
							StringTokenizer sti = new StringTokenizer(currentLine, "\u00AC");
							String [] array = new String [5];
							int cnt2 = 0;
							// Only the first five columns are kept; any missing ones stay null.
							while (sti.hasMoreElements() && cnt2 < 5){  // Fill the array with 5 elements for each iteration of the "while ((currentLine" loop,.
								array[cnt2] = sti.nextElement().toString();
								cnt2++;
							}
							
							if (!array[0].equals("Point")){
								
								if (firsttime == false) {
									stat[0] = array[3]; // start
									prevlo = Float.parseFloat(array [0]); //lo startpoint
									prevla = Float.parseFloat(array [1]); //la
									firstlat = prevla;
									firstlon = prevlo;
									firsttime = true;
								}
								else {
										
										float lo = Float.parseFloat(array [0]);
										float la = Float.parseFloat(array [1]);
										
										// result[0] receives this leg in meters. Legs of 120.5 m
										// and 80.0 m give a total of 200.5, stored as "200.5".
										Location.distanceBetween(prevla, prevlo, la, lo, result);
										
										thetotal = thetotal + result[0];
																		
										stat[1] = array[3]; //end	//Finally there should be the last description passed 
										prevlo=lo;//last lo
										prevla=la;//last la
										
								}
							}
						 }
					
				} 
			}
			
			catch (IOException e) {
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}

			// For a square with 100 m sides the rows give 300 and this closing leg adds 100. With
			// no coordinate rows both points are 0,0 and nothing is added.
			if (type.equals("Polygons")) { // For polygons also calculate the line from last point to first point.
				Location.distanceBetween(prevla, prevlo, firstlat, firstlon, result);
				thetotal = thetotal + result[0];		
			}
			stat[2]= Double.toString(thetotal);
			
			return stat; // return the array with 3 elements, start, end, total distance
		}
		
		/**
		 * Copies temp.html to a temp file in LorviVia/Exports on external storage, then renames it
		 * to the type prefix, a hyphen, the source name and ".html". For example, Routes from
		 * "walk.txt" becomes "Line-walk.txt.html", and an unknown type gives "-walk.txt.html".
		 */
		public void savehtml(View     view) {
			
			String w;
			// Select a proper file prefix according to the type of the export.
			if (type.equals("Routes")){
				w="Line";	
			}	
			else if (type.equals("Polygons")){
				w="Polygon";	
			}
			else if (type.equals("Marked route points")){
				w="MarkedPoints";	
			}
			else if (type.equals("Points")){
				w="Point";	
			}
			else {
				w = "";
			}
			
			File tempFile;
			File finalFile;
			tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/LorviVia" + File.separator+ "Exports" + File.separator+ "temp" +".html");
			// The Exports folder is created here if missing, so the output stream can open its
			// file.
			tempFile.getParentFile().mkdirs();
			finalFile  = new File(Environment.getExternalStorageDirectory() + File.separator + "/LorviVia" + File.separator+ "Exports" + File.separator+w+"-"+in.getName()+".html");
		
	        try (FileInputStream inStream = new FileInputStream(out);
	        		OutputStream  outStream = new FileOutputStream(tempFile)) {
		
	        	byte[] buffer = new byte[1024];
		
	        	int length;
	        	//copy the file content in bytes 
	        	while ((length = inStream.read(buffer)) != -1){

	        		outStream.write(buffer, 0, length);

	        	}
		
	        	inStream.close();
	        	outStream.flush();
	        	outStream.close();
		
	        	// rename out file and send to final file destination
	        	tempFile.renameTo(finalFile);

	        	Toast.makeText(getApplicationContext(), "File successfully created at " + finalFile.toString(), Toast.LENGTH_LONG).show();	
	        		
	        }	catch(IOException e){
	        	Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	        }	
		
	    }

		
		
}
