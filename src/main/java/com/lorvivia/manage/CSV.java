/*
 * Lets the user pick a category of saved mapping files, tick files in it and write each ticked
 * file to the export directory as a CSV file or an HTML table. Choosing a spinner entry sets
 * choice and category, and show() fills the table with one checkbox per file, in the same order as
 * intar. The export buttons gather the ticked files and run export2 for CSV or export3 for HTML;
 * both handle one file at a time through shared fields such as inFile, fieldCount, fieldnames and
 * readingData, so getoutname and addmdata must run before a file's lines are parsed. Input lines
 * are split on the not sign (U+00AC), and route and polygon exports also carry start and end times
 * and a distance summed with Location.distanceBetween.
 */
package com.lorvivia.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import com.lorvivia.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/*This activity is listing all available files to choose from for export to csv or html formats.
 *Every selected file is exported to its own csv or html file.
 *The export files are located in LorviVia/Exports
 */
public class CSV extends Activity implements
		AdapterView.OnItemSelectedListener {

	/**
	 * Spinner label last picked; every export step branches on it, while category only selects the
	 * source directory.
	 */
	String choice;
	/**
	 * Subdirectory of LorviVia that show() lists; it equals choice except that marked route points
	 * are read from Routes.
	 */
	String category;
	/**
	 * Holds the number of checkbox rows after show(), but export2 and export3 overwrite it with
	 * the number of ticked files, so show() must run again before the rows are read again.
	 */
	int cnt;
	/**
	 * Count of HTML files moved into place by savehtml; export3 compares it with cnt to pick the
	 * success or error toast.
	 */
	int succ;
	private AdView mAdView;
	TableLayout table;
	/**
	 * Number of fields per data line, set by getoutname; export2 sizes its token array with it.
	 */
	int fieldCount;
	/**
	 * Files shown as checkboxes, in table row order, so row i maps to intar[i].
	 */
	File intar[];
	File out;
	/**
	 * File name prefix for the CSV output, set by getoutname from choice.
	 */
	String outname;
	boolean mdat;
	/**
	 * Field and text delimiters, read from preferences in onCreate.
	 */
	String fdel, tdel;
	/**
	 * While true, htmlout writes no cells for the current line; it starts true for every category
	 * except Points and is cleared after one line, so only the first line is affected.
	 */
	boolean routeFormat;
	/**
	 * Preference key names for the field delimiter, the text delimiter and, further down, the
	 * metadata switch.
	 */
	String fdelemeter = "fdelemeter";
	String tdelemeter = "tdelemeter";
	/**
	 * Metadata line for the CSV output; a single space means none, and export2 writes the line
	 * only when the value differs from it. addmdata replaces it for routes and polygons.
	 */
	String mdatatoappend = " ";
	/**
	 * CSV header row, built by getoutname with the current field delimiter.
	 */
	String fieldnames = "";
	/**
	 * False while the first line of an input file is still to be skipped; getoutname sets it true
	 * for Points, so Points files are read from their first line.
	 */
	boolean readingData = false;
	String mdata = "mdata";
	/**
	 * File being converted to HTML; htmlout reads it and savehtml names the output after it.
	 */
	File inFile;
	File exportdir = new File(Environment.getExternalStorageDirectory()
			+ File.separator + "/LorviVia" + File.separator + "Exports");
	// message after successful export
	String successMessage = "Files exported successfully ";
	String error = "One or more files failed to get exported.";
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csv);
		//initialize Google ads
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mAdView = findViewById(R.id.adViewcsv);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// read preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Each preference is stored with its default when missing, so later launches take the
		// stored branch.
		if (!prefs.contains(fdelemeter)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(fdelemeter, ",");// comma is default field delimiter
			editor.commit();
			fdel = ",";
		} else {
			fdel = prefs.getString(fdelemeter, ",");// get field delimiter from
													// preferences
		}
		if (!prefs.contains(tdelemeter)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(tdelemeter, "\"");// double quote is default text
												// delimiter
			editor.commit();
			tdel = "\"";
		} else {
			tdel = prefs.getString(tdelemeter, ",");// get text delimiter from
													// preferences
		}
		// The metadata switch is stored as a string; any value other than "true" turns the CSV
		// metadata line off.
		if (!prefs.contains(mdata)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(mdata, "true");// true is default
			editor.commit();
			mdat = true;
		} else {
			if (prefs.getString(mdata, "true").equals("true")) {
				mdat = true;
			} else {
				mdat = false;
			}
		}
		// generate spinner for available choices for exports
		Spinner spinner = findViewById(R.id.spinner51);
		spinner.setAdapter(adapt());
		table = findViewById(R.id.table5101);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.csv, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) {
		case R.id.settings1:
			settings();
			return true;
		case R.id.finish:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The prompt entry is treated like any other: it becomes the category, and if no directory
		// of that name exists listFiles returns null and show() leaves the table empty.
		choice = (String) parent.getItemAtPosition(pos);
		// Marked points are kept inside route files, so they are listed from the Routes directory.
		if (choice.equals("Marked route points")) {
			category = "Routes";
		} else {
			category = choice;
		}
		show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// display all files for selected category
	public void show() {
		ArrayList<File> names = new ArrayList<File>();
		// Reset before relisting so an export never sees files or rows of the previous category.
		intar = null;
		cnt = 0;
		table.removeAllViews();
		File tfile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "/LorviVia" + File.separator + category);
		File[] flist = tfile.listFiles();
		// only include files from directory
		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				// Subdirectories are left out.
				if (flist[i].isFile()) {
					names.add(flist[i]);
				}
			}
		}
		cnt = names.size();
		if (cnt > 0) {
			intar = new File[cnt];
			intar = names.toArray(intar);

			for (int i = 0; i < cnt; i++) {
				TableRow row1 = new TableRow(this);
				// add check box
				CheckBox cb = new CheckBox(this);
				cb.setText(intar[i].getName());
				cb.setTextSize(17);
				row1.addView(cb);
				table.addView(row1);

			}
		}
	}

	public ArrayAdapter<String> adapt() {

		String custom[] = { "Choose what to export....", "Points", "Routes",
				"Marked route points", "Polygons" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, custom);

		return adapter;
	}

	// event handler for create csv files based on the checkbox selections
	public void export(View v) {
		ArrayList<File> names = new ArrayList<File>();
		// Row i of the table was built from intar[i] in show(), so the checked state maps straight
		// back to its file; cnt must still be the row count here.
		for (int i = 0; i < cnt; i++) {
			TableRow trow = (TableRow) table.getChildAt(i);
			CheckBox chBox = (CheckBox) trow.getChildAt(0);
			if (chBox.isChecked()) {
				names.add(intar[i]);
			}
		}
		if (names.size() > 0) {
			// make export directory if is doesn't exist
			if (!exportdir.exists())
				exportdir.mkdirs();
			
			export2(names);
			// export2 replaced cnt with the selection count, so the list is rebuilt to restore cnt
			// and the rows.
			show();
			
		}

	}

	public void exporthtml(View v) {
		ArrayList<File> names = new ArrayList<File>();
		for (int i = 0; i < cnt; i++) {
			TableRow trow = (TableRow) table.getChildAt(i);
			CheckBox chBox = (CheckBox) trow.getChildAt(0);
			if (chBox.isChecked()) {
				names.add(intar[i]);
			}
		}
		if (names.size() > 0) {
			// make export directory if is doesn't exist
			if (!exportdir.exists())
				exportdir.mkdirs();
			
			export3(names);
			show();
			
		}

	}

	public void export3(ArrayList<File> inP) {
		cnt = inP.size();
		succ = 0;
		for (int i = 0; i < cnt; i++) {
			readingData = false;

			// htmlout and savehtml take the file from the shared inFile field rather than a
			// parameter.
			inFile = inP.get(i);
			htmlout();
		}

		// succ only grows when htmlout reached savehtml without an IOException, so a single failed
		// file gives the error toast and keeps the activity open.
		if (cnt == succ) {
			File tfile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "/LorviVia" + File.separator
					+ "Exports" + File.separator);
			Toast.makeText(getApplicationContext(),
					successMessage + "at:  " + tfile.toString(),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void export2(ArrayList<File> inP) {
		cnt = inP.size();
		int exported = 0;

		for (int i = 0; i < cnt; i++) {
			// Reset for each file; getoutname turns it back on for Points.
			readingData = false;

			File inFile = inP.get(i);
			// Metadata comes first, from a separate read of the same file.
			if (mdat == true){
				addmdata(inFile);
				
			}
			// Sets fieldCount, fieldnames and outname, which the parsing below depends on.
			getoutname();
			// Example: choice Routes and input file walk give Exports/Line-walk.csv.
			out = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "/LorviVia" + File.separator
					+ "Exports" + File.separator + outname
					+ inFile.getName() + ".csv");

			try (BufferedWriter writer  = new BufferedWriter(new FileWriter(out));
					BufferedReader reader = new BufferedReader(new FileReader( inFile))) {
				String line;
				if(!mdatatoappend.equals(" ")){
					writer.write(mdatatoappend);
					writer.newLine();
				}
				writer.write(fieldnames);
				writer.newLine();
				while (( line = reader.readLine()) != null) {
					if (readingData) {
						String outline = "";
						StringTokenizer st = new StringTokenizer(line, "\u00AC");
						// The last slot defaults to a space, so a line one field short of
						// fieldCount still gives a full row.
						String[] tokens = new String[fieldCount];
						tokens[fieldCount-1] = " ";
						int j = 0;
						while (j < fieldCount && st.hasMoreElements()) {
							tokens[j] = st.nextElement().toString();
							j++;
						}
						// The description, the fifth field, is free text: it goes between text
						// delimiters, with any text delimiter inside it doubled.
						if (fieldCount == 5) {
							// Example: with a double quote as tdel, the description say "hi"
							// becomes "say ""hi""".
							tokens[4] = tdel + tokens[4].replace(tdel, tdel + tdel) + tdel;
						}
						// Lines starting with Point are marker lines: they are dropped from every
						// other export and are the only lines kept for marked route points, whose
						// output leaves out the marker token itself.
						if (!choice.equals("Marked route points")&& !tokens[0].equals("Point")) {
							outline += tokens[0];

							for (int k = 1; k < fieldCount; k++) {
								outline += fdel + tokens[k];
							}
							writer.write(outline);
							writer.newLine();
						} else {
							if (choice.equals("Marked route points")&& tokens[0].equals("Point")) {
								outline += tokens[1];

								for (int k = 2; k < fieldCount; k++) {
									outline += fdel + tokens[k];
								}
								writer.write(outline);
								writer.newLine();
							}
						}

					} else {
						// The first line of a non-Points file is skipped as a header.
						readingData = true;
					}
				}
				writer.flush();
				writer.close();
				exported++;

			} catch (IOException e1) {
				Toast.makeText(getApplicationContext(), e1.toString(),
						Toast.LENGTH_LONG).show();
			}

		}
		// exported is counted only for files written without an IOException, so one failure shows
		// the error toast instead of closing the activity.
		if (cnt == exported) {
			File tfile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "/LorviVia" + File.separator
					+ "Exports" + File.separator);
			Toast.makeText(getApplicationContext(),
					successMessage + "at:  " + tfile.toString(),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void settings(View v) {
		settings();
	}

	public void settings() {
		Intent intentSettings = new Intent(this, Settings.class);
		startActivity(intentSettings);
	}

	public void cancel(View v) {
		finish();
	}

	/**
	 * Maps choice to a file prefix, CSV header and field count; marked route points use fieldCount
	 * 5 because their lines carry the Point marker before the four fields written out.
	 */
	public void getoutname() {
		if (choice.equals("Points")) {
			outname = "Point-";
			fieldnames =   "Longitude"+fdel+"Latitude"+fdel+"Accuracy"+fdel+"Date"+fdel+"Description";
			readingData = true;
			fieldCount = 5;

		} else {
			if (choice.equals("Routes")) {
				outname = "Line-";
				fieldnames =   "Longitude"+fdel+"Latitude"+fdel+"Accuracy"+fdel+"Date";
				fieldCount = 4;

			} else {
				if (choice.equals("Marked route points")) {
					outname = "MarkedPoints-";
					fieldnames =   "Longitude"+fdel+"Latitude"+fdel+"Accuracy"+fdel+"Description";
					fieldCount = 5;

				} else {
					if (choice.equals("Polygons")) {
						outname = "Polygon-";
						fieldnames =   "Longitude"+fdel+"Latitude"+fdel+"Accuracy"+fdel+"Date"+fdel+"Description";
						fieldCount = 5;

					}
				}
			}

		}
	}

	// generate meta data
	public void addmdata(File inFile) {
		// md holds the first timestamp, the last timestamp and the distance.
		String[] md = new String[3];
		boolean second = false;
		String mf = "Mapping started: ";
		String ml = "Mapping ended: ";
		String mfl;
		if (choice.equals("Polygons")) {
			mfl = "Perimeter in meters: ";
		} else {
			if (choice.equals("Routes")) {
				mfl = "Length in meters: ";
			} else {
				// Points and marked route points get no metadata and leave mdatatoappend
				// unchanged.
				return;
			}
		}

		String line;
		float firstLa = 0;
		float firstLo = 0;
		float la = 0;
		float lo = 0;
		Double sum = 0.0;
		float[] results = { 0 };
		float f = 0;
		

		try (BufferedReader reader = new BufferedReader(new FileReader( inFile))) {
			while (( line = reader.readLine()) != null) {
				if (second) {
					StringTokenizer st = new StringTokenizer(line, "\u00AC");
					String[] tokens = new String[5];
					int j = 0;
					while (j < 5 && st.hasMoreElements()) {
						tokens[j] = st.nextElement().toString();
						j++;
					}
					// marked points are only skipped for routes
					if (choice.equals("Polygons") || !tokens[0].equals("Point")) {
						if (f == 0) {
							// Field 3 is the timestamp: the first kept line sets the start, and
							// each later line overwrites the end.
							md[0] = tokens[3];
							f++;
							lo = Float.parseFloat(tokens[0]);
							la = Float.parseFloat(tokens[1]);
							// firstLa and firstLo keep the first point's latitude and longitude so the
							// polygon can be closed back to its start afterwards.
							firstLa = la;
							firstLo = lo;

						} else {
							float nextLo = Float.parseFloat(tokens[0]);
							float nextLa = Float.parseFloat(tokens[1]);
							// distanceBetween writes the meters between consecutive points into
							// results[0]; it takes latitude before longitude, while the file
							// stores longitude first.
							Location.distanceBetween(la, lo, nextLa, nextLo, results);
							sum += results[0];
							la = nextLa;
							lo = nextLo;
							md[1] = tokens[3];
						}

					}

				} else {
					second = true;
				}
			}

		} catch (IOException e1) {
			Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG)
					.show();
		}
		if (choice.equals("Polygons")) {
			// close the polygon from the last point back to the first one
			Location.distanceBetween(la, lo, firstLa, firstLo, results);
			// Example: points A, B, C with AB 10 m and BC 15 m give a sum of 25.0; for a polygon a
			// closing leg CA of 12 m makes it 37.0.
			md[2] = Double.toString(sum + results[0]);
			mdatatoappend = md[0]+fdel+md[1]+fdel+md[2];
		} else {
			md[2] = Double.toString(sum);
			// Routes get labels, e.g. Mapping started: t1,Mapping ended: t2,Length in meters: 25.0
			// with a comma delimiter, while polygons get the bare three values.
			mdatatoappend = mf+md[0]+fdel+ml+md[1]+fdel+mfl+md[2];
		}

	}

	// helper function for export to html
	public void htmlout() {
		String cu = choice;
		// Each file is first written to temp.html and only given its final name by savehtml once
		// writing has finished.
		File tempFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "/LorviVia" + File.separator + "Exports"
				+ File.separator + "temp.html");
		// every category except points starts with a header line to skip
		if (cu.equals("Points")) {
			routeFormat = false;
		} else {
			routeFormat = true;
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter( tempFile));
				BufferedReader reader = new BufferedReader(new FileReader( inFile))) {
			String outs = "";
			String line;
			
			out.write("<html><head><meta charset='UTF-8'>");
			out.newLine();
			out.write("<!--<Created by Map This Way Android application>-->");
			out.newLine();
			// The file name is HTML-encoded, as is every cell value below.
			out.write("<title>" + TextUtils.htmlEncode(inFile.getName()) + " Report</title></head><body>");
			out.newLine();
			if (!cu.equals("Marked route points") && !cu.equals("Points")) {
				String _mode = "Length";
				if (cu.equals("Polygons")) {
					_mode = "Perimeter";
				}
				
				// The summary line needs a second pass over the file through stats.
				String[] trans = stats(inFile);
				out.write("Mapping started: <b>" + trans[0] + "</b><br>Mapping ended: <b>"
						+ trans[1] + "</b><br>" + _mode + " in meters: <b>"
						+ trans[2] + "</b>");

			}
			out.write("<table border='1'>");
			out.newLine();
			out.write("<tr>");
			out.newLine();

			// The blank first header column sits above the Point marker cell that begins each
			// marked row.
			if (cu.equals("Marked route points")) {
				out.write("<td> </td>");

			}
			out.write("<td>Longitude</td><td>Latitude</td><td>Accuracy</td>");
			out.newLine();
			if (cu.equals("Marked route points")) {
				out.write("<td>Description</td>");
			} else {
				out.write("<td nowrap>Mapping Date and Time</td>");

			}

			if (!cu.equals("Routes") && !cu.equals("Marked route points")) {
				out.write("<td nowrap>Description</td>");
				out.newLine();

			}

			out.write("</tr>");
			out.newLine();
			if (!cu.equals("Marked route points")) {
				// Each line becomes a row: for Points a Point token ends the row early, and while
				// routeFormat is set the line's cells are skipped, giving an empty row.
				while (( line = reader.readLine()) != null) {
					outs = "<tr>";
					out.write(outs);
					out.newLine();

					StringTokenizer st = new StringTokenizer(line, "\u00AC");
					while (st.hasMoreElements()&& routeFormat==false) {
						String val = st.nextElement().toString();
						if (val.equals("Point")) {
							break;
						}
						out.write("<td>");
						out.newLine();
						out.write(TextUtils.htmlEncode(val));
						out.write("</td>");
						out.newLine();
					}
					out.write("</tr>");
					out.newLine();
					if(routeFormat == true){
						routeFormat = false;
					}

				}
			} else {
				// Only lines whose first token is Point become rows here; any other first token
				// breaks out before a row is opened.
				while (( line = reader.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line, "\u00AC");
					boolean writetr = false;
					while (st.hasMoreElements()&& routeFormat==false) {
						String val = st.nextElement().toString();
						if (val.equals("Point") || writetr == true) {
							if (writetr == false) {
								writetr = true;

								out.write("<tr>");
								out.newLine();

							}
						} else {
							break;
						}
						out.write("<td>");
						out.newLine();
						out.write(TextUtils.htmlEncode(val));
						out.write("</td>");
						out.newLine();
					}

					if (writetr == true) {

						out.write("</tr>");
						out.newLine();
						writetr = false;
					}
					if(routeFormat == true){
						routeFormat = false;
					}

				}
			}

			outs = "</table>";
			out.write(outs);
			out.newLine();
			outs = "</body></html>";
			out.write(outs);
			out.newLine();
			out.flush();
			out.close();
			savehtml();
			

		} catch (IOException e1) {
			Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG)
					.show();
		}

	}

	// generate meta data
	public String[] stats(File inFile) {
		// Unlike addmdata, it skips Point marker lines for every category and checks category, not
		// choice, for the closing polygon leg.
		String[] md = new String[3];
		boolean second = false;

		String line;
		float firstLa = 0;
		float firstLo = 0;
		float la = 0;
		float lo = 0;
		Double sum = 0.0;
		float[] results = { 0 };
		float f = 0;

		try (BufferedReader reader = new BufferedReader(new FileReader(inFile))) {
			while (( line = reader.readLine()) != null) {
				if (second) {
					StringTokenizer st = new StringTokenizer(line, "\u00AC");
					String[] tokens = new String[5];
					int j = 0;
					while (j < 5 && st.hasMoreElements()) {
						tokens[j] = st.nextElement().toString();
						j++;
					}
					if (tokens[0].equals("Point")) {
						continue;
					}
					// md[1] is only set from the second coordinate line on, so a file with a
					// single point leaves it null.
					if (f == 0) {
						md[0] = tokens[3];
						f++;
						lo = Float.parseFloat(tokens[0]);
						la = Float.parseFloat(tokens[1]);
						firstLa = la;
						firstLo = lo;

					} else {
						float nextLo = Float.parseFloat(tokens[0]);
						float nextLa = Float.parseFloat(tokens[1]);
						Location.distanceBetween(la, lo, nextLa, nextLo, results);
						sum += results[0];
						la = nextLa;
						lo = nextLo;
						md[1] = tokens[3];
					}

				} else {
					second = true;
				}
			}

		} catch (IOException e1) {
			Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG)
					.show();
		}
		if (category.equals("Polygons")) {
			// close the polygon from the last point back to the first one
			Location.distanceBetween(la, lo, firstLa, firstLo, results);
			sum += results[0];
		}
		md[2] = Double.toString(sum);
		return md;
	}

	public void savehtml() {

		File out;
		String x = "";
		// Prefix chosen from choice, e.g. Polygons and file area give Exports/Polygon-area.html.
		if (choice.equals("Routes")) {
			x = "Line";
		} else {
			if (choice.equals("Polygons")) {
				x = "Polygon";
			} else {
				if (choice.equals("Marked route points")) {
					x = "MarkedPoints";
				} else {
					if (choice.equals("Points")) {
						x = "Point";
					}
				}
			}

		}

		out = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "/LorviVia" + File.separator + "Exports"
				+ File.separator + "temp.html");
		File out2 = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "/LorviVia" + File.separator + "Exports"
				+ File.separator + x + "-" + inFile.getName() + ".html");
		out.renameTo(out2);
		// Counted for each file that reaches this point; export3 compares the total with cnt.
		succ++;

	}

}
