/*
 * Lets the user pick a kind of saved data, lists the files of that kind from a folder on external
 * storage as checkboxes, and turns each checked file into a KML file in the Exports folder. A
 * spinner selection sets choice and category, show() fills the table and intar in matching order,
 * and export() collects the checked files by row index and passes them to exportlocation() or
 * export2() according to choice. Each source file is read line by line, split on "¬" into up to
 * five fields, and written out as Placemark elements. A success toast and finish() follow only
 * when every selected file was written; otherwise an error toast leaves the screen open.
 */
package com.lorvivia.manage;

import android.app.Activity;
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

import com.lorvivia.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Lists the files under LorviVia/<folder> as checkboxes and writes one KML file per checked file
 * into LorviVia/Exports.
 */
public class ExportPoints extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Created by export() before any KML is written; exportlocation() and export2() build the same
	 * path again to name their output files and the folder shown in the success toast.
	 */
	File exportdir = new File(Environment.getExternalStorageDirectory() + File.separator + "/LorviVia" + File.separator + "Exports");


	/**
	 * Folder name under LorviVia that show() lists; it stays null until a real spinner entry is
	 * chosen.
	 */
	String category;
	/**
	 * Number of checkbox rows currently in the table, and so the length of intar; export() loops
	 * over exactly this many rows.
	 */
	int cnt;
	TableLayout table;
	/**
	 * Listed files in the same order as the table rows, so row i's checkbox belongs to intar[i].
	 */
	File[] intar;
	String successMessage= "Files exported successfully ";
	String error = "One or more files failed to get exported.";
	/**
	 * Spinner label of the current selection; it must match the strings compared in export() and
	 * export2() character for character.
	 */
	String choice;
	int pointnumber;
	/**
	 * True only while export2() runs for "Marked route points", where it flips which kind of line
	 * is written.
	 */
	boolean marked = false;
	float firstLa,firstLo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_line);



		
		//Create spinner
		Spinner spinner= findViewById(R.id.spinner61);
		// Position 0 of this adapter is the prompt entry, which onItemSelected() ignores.
		spinner.setAdapter(adapt());

		table = findViewById(R.id.table6101);
		//create listener
		
		spinner.setOnItemSelectedListener(this);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.export_line, menu);
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Closes the screen without exporting anything.
		case R.id.finish:

			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
	{
		// The label is kept in choice because export() and export2() branch on it again later. Route
		// points and marked route points both read the Routes folder. The prompt entry changes
		// nothing, so choice and category keep the previous choice and its listed files.
		if (pos == 0) {
			return;
		}
		choice = (String)parent.getItemAtPosition(pos);
		if(choice.equals("Location points")){category="Points";}
		else if(choice.equals("Route points")){category="Routes";}
		else if(choice.equals("Marked route points")){category="Routes";}
		else if(choice.equals("Polygon nodes")){category="Polygons";}
		show();
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	/**
	 * Rebuilds the checkbox list for the current category, keeping only plain files and skipping
	 * subfolders.
	 */
	public void show(){
		ArrayList<File> data = new ArrayList<File>();
		File[] files ;
		cnt=0;
		intar = null;
		// Clearing the old rows first keeps the table's child count equal to cnt, which export()
		// relies on when it casts each child to a TableRow.
		table.removeAllViews();
		// listFiles() returns null for a folder that is missing or can't be listed.
		files = new File(Environment.getExternalStorageDirectory()+ File.separator + "/LorviVia" + File.separator + category).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					data.add(files[i]);
				}
			}
		}
		// When the folder is empty or missing, cnt stays 0 and intar stays null, so a later
		// export() finds nothing to collect.
		cnt = data.size();
		if(cnt>0){
			intar = new File[cnt];
			data.toArray(intar);
			int i;

			for (i = 0; i<cnt ; i++){
				// Rows are added in intar order, so the row index is the only link between a
				// checkbox and its file.
				TableRow row = new TableRow(this);
				CheckBox cb = new CheckBox(this);
				cb.setText(intar[i].getName());
				cb.setTextSize(17);

				row.addView(cb);
				table.addView(row);
			}
		}


	}
	// ArrayAdapter for the spinner
	public ArrayAdapter<String> adapt(){
		// The four labels after the prompt are the values choice can take; onItemSelected() maps
		// them to folders, and export2() maps them to output prefixes.
		String [] items={"Choose what to export....","Location points","Route points","Marked route points","Polygon nodes"};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);

		return adapter;
	}

	// Escapes user text for use inside KML elements
	private static String escapeXml(String s) {
		// Example: "A & B" becomes "A &amp; B", so user text cannot open or close KML elements; a
		// null input comes back as null.
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	// Exports the checked files
	public void export(View view) {
		ArrayList<File> data = new ArrayList<File>();
		// Before any selection cnt is 0, so this loop does nothing and choice is never read.
		for (int i = 0; i < cnt; i++) {

			TableRow row = (TableRow) table.getChildAt(i);
			CheckBox cb = (CheckBox) row.getChildAt(0);
			if (cb.isChecked()) {
				data.add(intar[i]);
			}
		}
		// With no box checked, nothing is written and no toast appears.
		if (data.size() > 0) {
			if (!exportdir.exists()) {
				exportdir.mkdirs();
			}
			if (choice.equals("Location points")) {
				exportlocation(data);
			} else {
				export2(data);
			}
		}
	}
	/**
	 * Writes one KML per selected file, each holding a single Placemark named after its output
	 * file.
	 */
	public void exportlocation(ArrayList<File> path) {
		int cnt = path.size();
		int i, active = 0;
		// The array is shared by every file in the loop, so a slot a line does not reach keeps the
		// value from an earlier line or file.
		String[] fields = new String[5];


		for (i = 0; i < cnt; i++) {
			File source = path.get(i);
			String name = "Point-";
			name += source.getName();
			// Example: source "home.txt" gives output "Point-home.txt.kml" in the Exports folder.
			File aggregatedFile = new File(Environment.getExternalStorageDirectory()+ File.separator + "/LorviVia"+ File.separator + "Exports"+ File.separator + name + ".kml");
			//Overwriting output file
			// FileWriter truncates, so exporting the same source again replaces the earlier
			// KML.
			try (BufferedWriter wcon = new BufferedWriter(new FileWriter(aggregatedFile))) {
				wcon.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
				wcon.newLine();
				wcon.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\"> ");	wcon.newLine();
				wcon.append("<!-- Created by Map This Way application --> ");
				wcon.newLine();
				wcon.append("<Document>");
				wcon.newLine();
				wcon.append("	<name>"+escapeXml(name)+".kml</name>");
				wcon.newLine();
				wcon.append("	<Style></Style>");
				wcon.newLine();
				wcon.append("	<Placemark>");
				wcon.newLine();

				BufferedReader reader = new BufferedReader(new FileReader(source));
				String line = "";
				int j;
				// Every line overwrites the same slots, so the Placemark below holds the values
				// from the last line of the file.
				while ((line = reader.readLine()) != null) {
					// StringTokenizer drops empty tokens, so two adjacent "¬" separators shift the
					// later values into lower slots.
					StringTokenizer st = new StringTokenizer(line, "¬");
					j = 0;
					while (j < 5) {
						if (st.hasMoreElements()) {
							fields[j] = st.nextElement().toString();
						}
						j++;
					}
				}
				reader.close();   //closing the input file that was aggregated
				wcon.append("		<name>"+escapeXml(name)+"</name>");
				wcon.newLine();
				wcon.append("		<ExtendedData>");
				wcon.newLine();
				wcon.append("			<Data name=\"Description\">");
				wcon.newLine();
				// Field layout for a location file: 0 and 1 are the coordinate pair, 2 is
				// accuracy, 3 is date, 4 is description. The description is escaped.
				wcon.append("			<value>"+escapeXml(fields[4])+"</value>");
				wcon.newLine();
				wcon.append("			</Data>");
				wcon.newLine();
				wcon.append("			<Data name=\"Date\">");
				wcon.newLine();
				wcon.append("			<value>"+fields[3]+"</value>");
				wcon.newLine();
				wcon.append("			</Data>");
				wcon.newLine();
				wcon.append("			<Data name=\"Accuracy\">");
				wcon.newLine();
				wcon.append("			<value>"+fields[2]+"</value>");
				wcon.newLine();
				wcon.append("			</Data>");
				wcon.newLine();
				wcon.append("		</ExtendedData>");
				wcon.newLine();
				wcon.append("		<Point>");
				wcon.newLine();
				wcon.append("			<gx:drawOrder>1</gx:drawOrder>");
				wcon.newLine();
				wcon.append("			<coordinates>");
				wcon.newLine();
				// The coordinate pair is written exactly as stored, in slot order 0 then 1, with
				// no parsing or reformatting.
				wcon.append("			"+fields[0]+","+fields[1]);
					wcon.newLine();
				wcon.append("			</coordinates>");
				wcon.newLine();
				wcon.append("		</Point>");
				wcon.newLine();
				wcon.append("	</Placemark>");
				wcon.newLine();
				wcon.append("</Document>");
				wcon.newLine();
				wcon.append("</kml>");
				wcon.newLine();
				wcon.flush();
				wcon.close();
				active += 1;

			} catch (IOException e) {
				// A failed file is reported and skipped; active does not grow, so the summary
				// below shows the error toast.
				Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_LONG).show();
			}
		}
		// The success toast and finish() run only when the count of written files equals the
		// number selected.
		if (cnt == active) {
			File folder = new File(Environment.getExternalStorageDirectory()+ File.separator + "/LorviVia"+ File.separator + "Exports"+ File.separator);
			Toast.makeText(getApplicationContext(), successMessage+"at:  "+ folder.toString(),Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(getApplicationContext(), error,Toast.LENGTH_LONG).show();

		}

	}
	/**
	 * Writes one KML per selected file with a Folder of Placemarks, one per data line that matches
	 * the chosen kind.
	 */
	public void export2(ArrayList<File> path) {
		int cnt = path.size();

		int i, active;
		active = 0;


		String prefix = " ";
		// marked is set anew each time, as an export that failed leaves the screen open.
		marked = false;
		if (choice.equals("Route points")) {
			prefix = "RoutePoints-";
		} else if (choice.equals("Marked route points")) {
			prefix = "MarkedPoints-";
			marked = true;
		} else if (choice.equals("Polygon nodes")) {
			prefix = "PolygonPoints-";
		}
		for (i = 0; i < cnt; i++) {
			File source = path.get(i);						//File handling
			// Example: "Route points" with source "walk.txt" gives "RoutePoints-walk.txt.kml".
			String name = prefix + source.getName();
			File aggregatedFile = new File(Environment.getExternalStorageDirectory()+ File.separator + "/LorviVia"+ File.separator + "Exports"+ File.separator + name + ".kml");
			//Overwriting output file
			try (BufferedWriter wcon = new BufferedWriter(new FileWriter(aggregatedFile))) {
				wcon.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
				wcon.newLine();
				wcon.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\"> ");
				wcon.newLine();
				wcon.append("<!-- Created by Map This Way application --> ");
				wcon.newLine();
				wcon.append("<Document>");
				wcon.newLine();
				wcon.append("	<name>"+escapeXml(name)+".kml</name>");
				wcon.newLine();
				wcon.append("	<Style></Style>");
				wcon.newLine();
				wcon.append("	<Folder>");
				wcon.newLine();
				// The Folder is named after the spinner label, such as "Polygon nodes".
				wcon.append("	<name>"+choice+"</name>");
				wcon.newLine();
							
				String line = "";
				// count marks whether the first line has been passed; pointnumber counts every
				// data line, markedpointnumber counts only marked ones.
				int j, count = 0, pointnumber = 0, markedpointnumber=0;
				String[] fields;
				fields = new String[5];
				BufferedReader reader = new BufferedReader(new FileReader(source));
				while ((line = reader.readLine()) != null) {				//Reading from one single file and writing in the output file
					// the first line is skipped
					if (count == 0) {
						count = 1;
						continue;
					}
					// Resetting the description slot lets a line without a fifth token be spotted
					// below, instead of reusing the previous line's description.
					fields[4] = " ";
					pointnumber = pointnumber + 1;
					StringTokenizer st = new StringTokenizer(line, "¬");
					j = 0;
					while (j < 5) {
						if (st.hasMoreElements()) {
							fields[j] = st.nextElement().toString();
						}
						j++;
					}

					// Marked lines use a different layout: 0 is the word Point, 1 and 2 are the
					// coordinate pair, 3 is accuracy and 4 is description, with no date.
					if (fields[0].equals("Point")) {							//Marked point lines
						if (marked == true) {							//Only exporting points - Marked points
							markedpointnumber=markedpointnumber+1;
							wcon.append("	<Placemark>");
							wcon.newLine();
							// Marked points are numbered among themselves, so the first marked
							// line in a file is always Point #1.
							wcon.append("		<name>Point #" + Integer.toString(markedpointnumber)+ "</name>");
							wcon.newLine();
							wcon.append("		<ExtendedData>");
							wcon.newLine();
							wcon.append("			<Data name=\"Description\">");
							wcon.newLine();
							wcon.append("			<value>"+escapeXml(fields[4])+"</value>");
							wcon.newLine();
							wcon.append("			</Data>");
							wcon.newLine();
							wcon.append("			<Data name=\"Accuracy\">");
							wcon.newLine();
							wcon.append("			<value>"+fields[3]+"</value>");
							wcon.newLine();
							wcon.append("			</Data>");
							wcon.newLine();
							wcon.append("		</ExtendedData>");
							wcon.append("		<Point>");
							wcon.newLine();
							wcon.append("			<gx:drawOrder>1</gx:drawOrder>");
							wcon.newLine();
							wcon.append("			<coordinates>");
							wcon.newLine();
							wcon.append("			"+fields[1]+","+fields[2]);
							wcon.newLine();
							wcon.append("			</coordinates>");
							wcon.newLine();
							wcon.append("		</Point>");
							wcon.newLine();
							wcon.append("	</Placemark>");
							wcon.newLine();
						}

					} else {
						if (!marked) {									//Only exporting points - Route/polygon points
							wcon.append("	<Placemark>");
							wcon.newLine();
							// pointnumber also counts marked lines, so for data lines route,
							// marked, route the route Placemarks are named Point #1 and Point #3.
							wcon.append("		<name>Point #" + Integer.toString(pointnumber)+ "</name>");
							wcon.newLine();
							wcon.append("		<ExtendedData>");
							wcon.newLine();
							
							// The Description entry is left out when the slot still holds the
							// reset value " ".
							if(!fields[4].equals(" ")){
							wcon.append("			<Data name=\"Description\">");
							wcon.newLine();
							wcon.append("			<value>"+escapeXml(fields[4])+"</value>");
							wcon.newLine();
							wcon.append("			</Data>");
							wcon.newLine();}
							
							wcon.append("			<Data name=\"Date\">");
							wcon.newLine();
							wcon.append("			<value>"+fields[3]+"</value>");
							wcon.newLine();
							wcon.append("			</Data>");
							wcon.newLine();
							wcon.append("			<Data name=\"Accuracy\">");
							wcon.newLine();
							wcon.append("			<value>"+fields[2]+"</value>");
							wcon.newLine();
							wcon.append("			</Data>");
							wcon.newLine();
							wcon.append("		</ExtendedData>");
							wcon.newLine();
							wcon.append("		<Point>");
							wcon.newLine();
							wcon.append("			<gx:drawOrder>1</gx:drawOrder>");
							wcon.newLine();
							wcon.append("			<coordinates>");
							wcon.newLine();
							wcon.append("			"+fields[0]+","+fields[1]);
							wcon.newLine();
							wcon.append("			</coordinates>");
							wcon.newLine();
							wcon.append("		</Point>");
							wcon.newLine();
							wcon.append("	</Placemark>");
							wcon.newLine();

						}
					}
				}
				reader.close();      //closing the input file that was aggregated
			
				wcon.append("	</Folder>");
				wcon.newLine();
				wcon.append("</Document>");
				wcon.newLine();
				wcon.append("</kml>");
				wcon.newLine();
				wcon.flush();
				wcon.close();
				// This count goes up only after a file is written whole.
				active = active + 1;

			} catch (IOException e) {
				// Same handling as in exportlocation(): report the failure, keep going with the
				// next file, and leave active unchanged.
				Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_LONG).show();
			}
		}
		// Example: 3 files selected, 1 failing gives active 2, so the error toast shows and the
		// screen stays open for another try.
		if (cnt == active) {
			File folder = new File(Environment.getExternalStorageDirectory()+ File.separator + "/LorviVia"+ File.separator + "Exports"+ File.separator);
			Toast.makeText(getApplicationContext(), successMessage+"at:  "+ folder.toString(),Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(getApplicationContext(), error,Toast.LENGTH_LONG).show();
		}


	}

	/* Cancel */
	public void cancel(View view) {
		// Leaves the screen without writing anything; any KML files from earlier exports stay in
		// place.
		finish();
	}
}
