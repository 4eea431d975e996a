/*
 * Screen for setting or changing the number stored under the "default_number" preference. initView
 * checks whether a number is stored and shows one of two layouts. With no stored number, the set
 * layout saves input of at least 4 characters. Otherwise the change layout needs the old number to
 * match and the new number to be typed twice. Each path finishes the activity only after a
 * successful save.
 */
package home.solo.plugin.locker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import home.solo.plugin.locker.util.SettingsHelper;

public class NumberChangeActivity extends Activity {

	private EditText old_number_input;
	private EditText new_number_input;
	private EditText retype;
	private EditText set_new_number_input;
	private LinearLayout set_number;
	private LinearLayout change_number;
	private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_change_view);
		initView();
	}

	private void initView() {
		String currentNumber = SettingsHelper.getStringPref(this,
				"default_number", null);
		set_number = (LinearLayout) findViewById(R.id.set_number);
		change_number = (LinearLayout) findViewById(R.id.new_number);
		set_new_number_input = (EditText) findViewById(R.id.set_new_number_input);
		old_number_input = (EditText) findViewById(R.id.old_number_input);
		new_number_input = (EditText) findViewById(R.id.new_number_input);
		retype = (EditText) findViewById(R.id.retype_number_input);
		ok = (Button) findViewById(R.id.ok);
		// null is the default passed to getStringPref, so it means no number has been saved yet.
		if(currentNumber == null) {
			set_number.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The empty case is tested first so it gets its own message. Example: "" gives
					// no_password, "12" gives number_short, and "1234" is saved and closes the
					// screen.
					if(set_new_number_input.getText().toString().equals("")) {
						Toast.makeText(NumberChangeActivity.this, R.string.no_password, Toast.LENGTH_SHORT).show();
					} else if(set_new_number_input.getText().toString().length() < 4) {
						Toast.makeText(NumberChangeActivity.this, R.string.number_short, Toast.LENGTH_SHORT).show();
					} else {
						SettingsHelper.setStringPref(NumberChangeActivity.this, "default_number", set_new_number_input.getText().toString());
						Toast.makeText(NumberChangeActivity.this, R.string.set_password_success, Toast.LENGTH_SHORT).show();
						NumberChangeActivity.this.finish();
					}
				}
			});
		} else {
			change_number.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the stored number again on each tap rather than using the value read
					// in initView.
					String currentNumber = SettingsHelper.getStringPref(NumberChangeActivity.this, "default_number", null);
					String oldNumber = old_number_input.getText().toString();
					String newNumber = new_number_input.getText().toString();
					String retypeNumber = retype.getText().toString();
					// Length is checked before anything else. Example: new number "123" shows only
					// number_short, whatever was typed in the other fields.
					if(newNumber.length() < 4) {
						Toast.makeText(NumberChangeActivity.this, R.string.number_short, Toast.LENGTH_SHORT).show();
					}else {
						// The two mismatch checks run independently, so a wrong old number and a
						// mismatched retype show two toasts. The save below runs only when both
						// checks pass.
						if (!currentNumber.equals(oldNumber)) {
							Toast.makeText(NumberChangeActivity.this, R.string.old_number_wrong, Toast.LENGTH_SHORT).show();
						}
						if (!newNumber.equals(retypeNumber)) {
							Toast.makeText(NumberChangeActivity.this, R.string.different_number, Toast.LENGTH_SHORT).show();
						}
						if (currentNumber.equals(oldNumber)
								&& newNumber.equals(retypeNumber)) {
							SettingsHelper.setStringPref(NumberChangeActivity.this,
									"default_number", newNumber);
							finish();
						}
					}
					
				}
			});
			 
		}
	}
}
