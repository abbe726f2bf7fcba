/*
 * Checks that Deletefiles removes checked files only after its confirm dialog is answered with OK,
 * and that it then redraws its table. Two Points files are listed, one is checked, and the dialog
 * is answered first with cancel and then with OK.
 */
package com.lorvivia.manage;

import static com.lorvivia.TestData.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lorvivia.R;
import com.lorvivia.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeletefilesTest {

	private CheckBox row(Deletefiles delete, int i) {
		// Each row of table101 holds its CheckBox as its first child, and the box's text is the
		// file name.
		return (CheckBox) ((TableRow) ((TableLayout) delete.findViewById(R.id.table101)).getChildAt(i)).getChildAt(0);
	}

	private void answer(Deletefiles delete, int button) {
		click(delete, R.id.delete);
		// The delete button opens the dialog; pressing one of its buttons and idling runs that
		// button's handler.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestData.idle();
	}

	@Test
	public void okDeletesTheCheckedFilesAndCancelNone() throws Exception {
		File well = TestData.write("Points/well", TestData.POINT);
		File gate = TestData.write("Points/gate", TestData.POINT);
		Deletefiles delete = TestData.open(Robolectric.setupActivity(Saved.class), R.id.delete, Deletefiles.class);
		TestData.select(delete, R.id.spinner1, 1);
		// Row order follows the listing, which the test does not assume, so the row for well is
		// found by its text.
		int i = row(delete, 0).getText().toString().equals("well") ? 0 : 1;
		row(delete, i).setChecked(true);

		answer(delete, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(well.exists() && gate.exists());

		answer(delete, AlertDialog.BUTTON_POSITIVE);
		assertFalse(well.exists());
		assertTrue(gate.exists());
		TableLayout table = (TableLayout) delete.findViewById(R.id.table101);
		// After OK, the table is rebuilt from the files that remain, leaving a single row.
		assertEquals(1, table.getChildCount());
		assertEquals("gate", row(delete, 0).getText().toString());
	}
}
