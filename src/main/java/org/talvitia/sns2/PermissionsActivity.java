/*
 * Walks the user through granting three permissions: accessibility service, notification listener
 * access and location. Each button opens the matching system settings screen. onResume re-checks
 * all three whenever the user comes back, updates the check images and enables Continue only once
 * all three are granted. Continue records that permissions were given and restarts the main
 * activity in a fresh task. restartIfSetupIncomplete lets other code send the user back here.
 */
package org.talvitia.sns2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class PermissionsActivity extends Activity {
	private static final String logTag = PermissionsActivity.class.getSimpleName();

	/**
	 * Being static, this lives only as long as the process. The persisted "Permissions given"
	 * preference, checked in restartIfSetupIncomplete, covers the case where the process has been
	 * restarted.
	 */
	private static boolean permissionsGiven;

	private ImageView accessibilityCheck;

	private ImageView notificationCheck;

	private ImageView locationCheck;

	private Button continueButton;

	private SharedPreferences prefs;

	private boolean accessibilityEnabled;

	private boolean notificationsEnabled;

	private boolean locationEnabled;
	
	private boolean allPermissionsGranted;

	/**
	 * Relaunches this screen if either "Setup Finished" or "Permissions given" is false. NEW_TASK
	 * is required when the context is not an activity, and CLEAR_TASK together with it makes this
	 * screen the root of a fresh task.
	 */
	public static void restartIfSetupIncomplete(Context context) {
		if (!Util.getBooleanPreference(context, "Setup Finished")
				|| !Util.getBooleanPreference(context, "Permissions given")) {
			Log.i(logTag, "restart()");
			Intent intent = new Intent(context, PermissionsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void onAccessibilityButtonClicked(View view) {
		Log.i(logTag, "onAccessibilityButtonClicked()");
		startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
	}

	public void onContinueButtonClicked(View view) {
		Log.i(logTag, "onContinueButtonClicked()");
		// Both the static flag and the stored preference are set, so the choice holds within this
		// process and after a restart.
		permissionsGiven = true;
		Util.putBooleanPreference(prefs, "Permissions given", true);
		Intent intent = new Intent(this, SmartNotifMainActivity.class);
		// Clearing the task means back from the main activity does not return to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish only schedules the close. onCreate keeps running, so the layout and view fields
		// below are still set up.
		if (permissionsGiven) {
			// If the permissions were already given, there is no need to stay here.
			finish();
		}
		setContentView(R.layout.activity_permissions);

		Log.i(logTag, "onCreate()");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		accessibilityCheck = (ImageView) findViewById(R.id.perm_acc_checkbox);
		notificationCheck = (ImageView) findViewById(R.id.perm_not_checkbox);
		locationCheck = (ImageView) findViewById(R.id.perm_loc_checkbox);
		
		continueButton = (Button) findViewById(R.id.perm_continue_button);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(logTag, "back button pressed");
			SmartNotifMainActivity.finishing = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onLocationsButtonClicked(View view) {
		Log.i(logTag, "onLocationsButtonClicked()");
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	public void onNotificationsButtonClicked(View view) {
		Log.i(logTag, "onNotificationsButtonClicked()");
		// The notification listener settings screen is opened by its action string.
		startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
	}

	/**
	 * Called every time when the user returns to this view to check the permissions. 
	 * Therefore do all checks and UI updates here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(logTag, "onResume()");

		// Check permissions:
		accessibilityEnabled = Util.isAccessibilityServiceEnabled(this);
		notificationsEnabled = Util.isNotificationAccessEnabled();
		locationEnabled = Util.isLocationPermissionGranted(this);
		// Continue needs all three permissions. Any one missing, for example location, keeps the
		// button disabled.
		allPermissionsGranted = accessibilityEnabled && notificationsEnabled && locationEnabled;
		
		String msg = "permissions: accessibility == " + accessibilityEnabled +
				", notifications == " + notificationsEnabled +
				", location == " + locationEnabled;
		Log.i(logTag, msg);

		// Check boxes depending on what is granted:
		accessibilityCheck.setImageResource(accessibilityEnabled ? 
				R.drawable.btn_check_on_holo : 
					R.drawable.btn_check_off_holo);
		notificationCheck.setImageResource(notificationsEnabled ? 
				R.drawable.btn_check_on_holo : 
					R.drawable.btn_check_off_holo);
		// The condition is written negated with the branches swapped, which gives the same on/off
		// mapping as the two lines above.
		locationCheck.setImageResource(!locationEnabled ? 
				R.drawable.btn_check_off_holo : 
					R.drawable.btn_check_on_holo);
		
		// This is the only place the button is enabled, so onContinueButtonClicked can only run
		// after all three checks pass.
		continueButton.setEnabled(allPermissionsGranted);
	}

}
