/*
 * A settings screen that keeps two string values in the default SharedPreferences: a field
 * delimiter edited in a text box and a "true"/"false" flag shown as a check box. onCreate seeds
 * any missing value and loads both into the widgets. save writes the widgets back and closes,
 * while cancel and the finish menu item close without writing.
 */
package com.lorvivia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Settings extends Activity {

	File file;
    String fdelemeter = "fdelemeter";
    String tdelemeter = "tdelemeter";
    String mdata = "mdata";
    EditText editTextcsv1;
    CheckBox checkBoxcsv;
    SharedPreferences prefs;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		editTextcsv1 = findViewById(R.id.editTextcsv1);
		checkBoxcsv = findViewById(R.id.checkBoxcsv);
		TextView textView222 = findViewById(R.id.textView222);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing delimiter key is stored as "," at once, so later reads and the text box agree.
		if (!prefs.contains(fdelemeter)) {
		    Editor edit = prefs.edit();
		    edit.putString(fdelemeter, ",");
		    edit.commit();
		    editTextcsv1.setText(",");
		}else{
			editTextcsv1.setText(prefs.getString(fdelemeter,","));			
		}
		if (!prefs.contains(mdata)) {
		    Editor edit = prefs.edit();
		    edit.putString(mdata, "true");
		    edit.commit();
		    checkBoxcsv.setChecked(true);
		}else{
			// Only the exact string "true" checks the box; any other stored text, such as "True",
			// leaves it unchecked.
			if(prefs.getString(mdata,"true").equals("true"))
			checkBoxcsv.setChecked(true);
			else
				checkBoxcsv.setChecked(false);
		}
		// Export folder on external storage
		file = new File(Environment.getExternalStorageDirectory() + File.separator + "/LorviVia/"+File.separator);
		textView222.setText(file.toString());

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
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
	
	public void save(View view){
		// One editor is reused, and each commit writes its pending changes, so the delimiter is
		// stored before the flag. An empty text box stores "" as the delimiter.
		Editor edit = prefs.edit();
		edit.putString(fdelemeter, editTextcsv1.getText().toString());
		edit.commit();
		// The flag is kept as the text "true" or "false" to match the equals test in onCreate.
		if(checkBoxcsv.isChecked()){
			edit.putString(mdata, "true");
			edit.commit();
		}else{
			edit.putString(mdata, "false");
			edit.commit();
		}
		finish();
		
	}
	
public void opendir(View view){
		
			try {
				 Uri uri = Uri.parse(file.toString());
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            // If no installed app handles this data and type, startActivity throws and the
		            // toast below is shown instead.
		            intent.setDataAndType(uri, "resource/folder");
		            startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), "It seems that there is no file browser installed in your system", Toast.LENGTH_LONG).show();
			}
		
	}

public void cancel(View view){
	// Closes without writing, so widget edits are lost.
	finish();
}
}
