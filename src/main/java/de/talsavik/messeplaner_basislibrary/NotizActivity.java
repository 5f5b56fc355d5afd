/*
 * Lets the user edit a free-text note for one exhibitor, who is identified by the "AUSSTELLERID"
 * intent extra. onCreate pre-fills the editor from the app data store. The save action either
 * stores the text or deletes the note if the field is empty, then closes the screen. Cancel closes
 * without storing anything.
 */
package de.talsavik.messeplaner_basislibrary;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

public class NotizActivity extends BaseActivity {
    private final static String TAG = NotizActivity.class.getName();
    private int AusstellerID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A missing extra yields 0. The ID is kept in a field because the save handler needs it
        // later.
        AusstellerID = getIntent().getIntExtra("AUSSTELLERID", 0);
        // The empty-string default lets the check below treat an exhibitor with no stored note the
        // same as an empty note.
        String vorhandenerNote = MesseApplication.getAppData().getNotizZumAussteller(AusstellerID, "");
		if (!vorhandenerNote.isEmpty()) {
			EditText editTextNotiz = (EditText)findViewById(R.id.editNotiz);
			editTextNotiz.setText(vorhandenerNote);
			// Places the cursor after the last character, so typing continues the existing note.
			editTextNotiz.setSelection(editTextNotiz.getText().length());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notiz_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			String sNotiz = ((EditText)findViewById(R.id.editNotiz)).getText().toString() ;
			// An emptied field removes the stored entry instead of saving an empty note.
			if (sNotiz.isEmpty()) {
                MesseApplication.getAppData().loescheNotizEintrag(AusstellerID);
			} else {
                MesseApplication.getAppData().schreibeNotizZuAussteller(AusstellerID, sNotiz);
			}

			// show info toast
			Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.notiz_wurde_gespeichert), Toast.LENGTH_SHORT);
			toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast1.show();

            // Save closes the screen just as cancel does, right after the toast is queued.
            finish();
			return true;
		} else if (id == R.id.action_cancel) { 
            finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected int getLayoutForViewStub() {
        return R.layout.content_notiz;
    }
}
