/*
 * Collects the user's phone number, email, age and gender, and saves them to the default shared
 * preferences each time Done is pressed, valid or not. The input is then checked in a fixed order:
 * age, gender, email, phone. The first rule that fails shows a warning toast. Only when every rule
 * passes is the "Demographics entered" flag stored and the screen closed. The back key and onStart
 * share the static SmartNotifMainActivity.finishing flag, which makes this screen close itself.
 */
package org.talvitia.sns2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class DemograpicsActivity extends Activity {
	private static final String logTag = DemograpicsActivity.class.getSimpleName();

	private SharedPreferences prefs;

	private EditText phoneField;
	
	private EditText emailField;

	private EditText ageField;

	private RadioButton femaleButton;

	private RadioButton maleButton;

	/**
	 * Any parse failure (empty field, letters, a number beyond int range) is logged and gives 0.
	 * For example "abc" becomes 0, which then fails the under-18 rule in onDonePressed.
	 */
	private int getAge() {
		String ageStr = ageField.getText().toString();
		int age;
		try {
			age = Integer.parseInt(ageStr);
		} catch (Exception e) {
			SensorLogger.logError(this, "DemographicsActivity", "getAge() - " + ageStr, e);
			age = 0;
		}
		return age;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demographics);

		Log.i(logTag, "onCreate()");
		// onDonePressed needs prefs and the view fields below, so they must be set here before any
		// click can arrive.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		phoneField = (EditText) findViewById(R.id.em_phone_number);
		emailField = (EditText) findViewById(R.id.em_user_email);
		ageField = (EditText) findViewById(R.id.em_age);
		femaleButton = (RadioButton) findViewById(R.id.em_gender_female);
		maleButton = (RadioButton) findViewById(R.id.em_gender_male);
	}

	public void onDonePressed(View view) {
		Log.i(logTag, "onDonePressed()");
		boolean isValid = true;

		String phoneNumber = phoneField.getText().toString();
		String email = emailField.getText().toString();
		int age = getAge();
		boolean isFemale = femaleButton.isChecked();

		// Save the values entered by the user anyway:
		SharedPreferences.Editor editor = prefs.edit();
		// The values are stored before validation so that partial input survives a failed check.
		// The key "Email" is capitalised while the others are lower case, and readers must use
		// these exact keys.
		editor.putString("phone_number", phoneNumber);
		editor.putString("Email", email);
		editor.putInt("age", age);
		editor.putBoolean("gender_is_female", isFemale);
		editor.commit();

		// Because of the else-if chain, only the first failing rule gets a toast. For example, age
		// 17 with an empty email shows only the age warning.
		if (age < 18) {
			Toast.makeText(this, R.string.em_warn_age, Toast.LENGTH_LONG).show();
			isValid = false;
		} else if (!femaleButton.isChecked() && !maleButton.isChecked()) {
			Toast.makeText(this, R.string.em_warn_gender, Toast.LENGTH_LONG).show();
			isValid = false;
		} else if (!isValidEmailAddress(email)) {
			Toast.makeText(this, R.string.em_warn_email, Toast.LENGTH_LONG).show();
			isValid = false;
		} else if (!isValidPhoneNumber(phoneNumber)) {
			Toast.makeText(this, R.string.em_warn_phone, Toast.LENGTH_LONG).show();
			isValid = false;
		}
		
		if (isValid) {
			editor = prefs.edit();
			editor.putBoolean("Demographics entered", true);
			editor.commit();
			finish();
		}
	}

	/**
	 * Only checks that the string is non-empty and contains both '@' and '.', in any order. So
	 * "a.b@c" passes.
	 */
	private static boolean isValidEmailAddress(String email) {
		if (email == null || email.length() == 0 || email.indexOf('@') < 0 || email.indexOf('.') < 0)
			return false;
		return true;
	}

	/**
	 * Checks whether a given string represents a valid phone number. A valid phone number is a non-empty sequence of digits.
	 * @param phoneNumber Any string
	 * @return True, if the string represents a valid phone number.
	 */
	private static boolean isValidPhoneNumber(String phoneNumber) {
		// "+49 123" fails on the '+' and on the space.
		if (phoneNumber == null || phoneNumber.length() == 0)
			return false;
		boolean isValid = true;
		for (char c : phoneNumber.toCharArray()) {
			if (!Character.isDigit(c)) {
				isValid = false;
				break;
			}
		}
		return isValid;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The static flag set here is the one onStart checks. super still gets the key, so the
		// default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(logTag, "back button pressed");
			SmartNotifMainActivity.finishing = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onRadioButtonClicked(View view) {
		Log.i(logTag, "onRadioButtonClicked()");
		boolean isFemale = femaleButton.isChecked();
		Log.i(logTag, "User is " + (isFemale ? "female" : "male"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(logTag, "onStart()");
		Log.i(logTag, "SmartNotifMainActivity.finishing == " + SmartNotifMainActivity.finishing);

		// Closes this screen when back was pressed on a setup screen, or when setup is already
		// finished.
		if (SmartNotifMainActivity.finishing || Util.getBooleanPreference(this, "Setup Finished")) {
			finish();
		}
	}

}
