/*
 * Shows the participant's main screen. On start it walks the user through consent, permissions and
 * demographics, then marks setup finished and starts the background service. On each resume it
 * refreshes the view from a separate thread. updateInBackground counts last-week affect responses
 * into a 3x3 grid and measures pending sensor data. It hands these, with the active-day count, to
 * a MainViewUpdater run on the UI thread. Leaving the foreground triggers an upload attempt, and a
 * button can force one.
 */
package org.talvitia.sns2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Date;

import com.device.install.id.util.Installation;

import org.talvitia.sensor.NumberFormatter;
import org.talvitia.sns2.database.SubjectiveResponseHelper;
import org.talvitia.ui.AffectGrid;
import org.talvitia.util.DateUtil;

public class SmartNotifMainActivity extends Activity {
	static final String logTag = SmartNotifMainActivity.class.getSimpleName();
	
	/**
	 * One-shot flag checked in onStart: when true, the activity clears it and finishes at once,
	 * before any onboarding step is considered.
	 */
	public static boolean finishing;
	
	private SharedPreferences prefs;
	AffectGrid affectGrid;
	/**
	 * Response counts indexed [valence + 1][arousal + 1], with each axis clamped to -1..1, so cell
	 * [0][2] holds answers with valence -1 and arousal 1. Every call of updateInBackground shares
	 * this array and zeroes it first.
	 */
	int[][] responseGrid;

	public SmartNotifMainActivity() {
		super();
		affectGrid = null;
		responseGrid = new int[3][3];
	}
	
	/**
	 * Counts the recent affect responses and the pending data, then updates the views on the UI thread.
	 */
	final synchronized void updateInBackground() {
		// The method runs under the activity's lock, so two overlapping refreshes cannot
		// interleave their reset and counting of responseGrid.
		Log.i(logTag, "updateInBackground()");
		
		try {
			int activeDays = ExperienceSamplingNotifier.getNumActiveParticipationDays(this);
			// A participant counts as completed after 21 or more active participation days: 20
			// gives false, 21 gives true.
			boolean completed = activeDays >= 21;
			Log.i(logTag, "active participation days: " + activeDays + ", completed == " + completed);
			
			// reset the response counts
			for (int v = 0; v < 3; v++) {
				for (int a = 0; a < 3; a++) {
					responseGrid[v][a] = 0;
				}
			}
			
			long now = System.currentTimeMillis();
			SubjectiveResponseHelper dbHelper = new SubjectiveResponseHelper(this);
			Cursor cursor = dbHelper.readSubjectiveResponses();
			
			// On an empty cursor moveToFirst returns false, so the body never runs and all counts
			// stay zero.
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
				String dateString = cursor.getString(cursor.getColumnIndex("date"));
				
				try {
					// A date that fails to parse throws into the catch below and that row is
					// skipped; a null result is skipped by the date check.
					Date date = DateUtil.parseDate(dateString);
					
					// only consider responses of the last week
					if (date != null && now - date.getTime() < 604800000L) {
						int checkPassed = cursor.getInt(cursor.getColumnIndex("check_passed"));
						int valence = cursor.getInt(cursor.getColumnIndex("valence"));
						int tenseCalm = cursor.getInt(cursor.getColumnIndex("tense_calm"));
						int tiredAwake = cursor.getInt(cursor.getColumnIndex("tired_awake"));
						Log.v(logTag, "checkPassed: " + checkPassed + ", valence: " + valence + ", tenseCalm: " + tenseCalm + ", tiredAwake: " + tiredAwake);
						
						// A row counts only if its check was passed (non-zero) and none of the
						// three answers holds Integer.MIN_VALUE, which the code treats as missing.
						if (checkPassed != 0 && valence != Integer.MIN_VALUE && tenseCalm != Integer.MIN_VALUE && tiredAwake != Integer.MIN_VALUE) {
							// Arousal is the sum of the two scales, e.g. tenseCalm 1 and
							// tiredAwake 1 give 2, which the clamp below reduces to 1.
							int arousal = tenseCalm + tiredAwake;
							
							// clamp valence and arousal to [-1, 1]
							if (valence < -1) {
								valence = -1;
							}
							if (valence > 1) {
								valence = 1;
							}
							if (arousal < -1) {
								arousal = -1;
							}
							if (arousal > 1) {
								arousal = 1;
							}
							
							// After clamping, both indices are always 0..2. For example, valence
							// -3 and arousal 2 become -1 and 1 and increment responseGrid[0][2].
							responseGrid[valence + 1][arousal + 1]++;
							Log.d(logTag, "v: " + valence + ", a: " + arousal + ", resp: " + responseGrid[valence + 1][arousal + 1]);
						}
					}
				} catch (Exception e) {
					// A bad row is logged and skipped, so one corrupt entry does not stop the
					// count of the others.
					Log.e(logTag, "Exception in updateInBackground(), date string: " + dateString, e);
				}
			}
			
			cursor.close();
			dbHelper.close();
			
			// The pending data length is divided by 1024 before formatting, e.g. a length of 3072
			// gives 3.0.
			String dataPending = NumberFormatter.format(SensorLogger.getInstance(this).getDataBuffer().getPendingData().length() / 1024.0);
			Log.d(logTag, "data pending: " + dataPending);
			
			// Views may only be touched on the UI thread, so the computed values are posted there.
			// The updater receives the activity itself, not the grid.
			runOnUiThread(new MainViewUpdater(this, activeDays, completed, dataPending));
		} catch (Exception e) {
			// A failure before the post, e.g. while reading the database, is logged and the views
			// are left unchanged.
			Log.e(logTag, e + " in updateInBackground()", e);
		}
	}
	
	/**
	 * Refreshes the text elements.
	 */
	final void refreshInBackground() {
		// the update runs in a separate thread
		ActivityRefreshTask r = new ActivityRefreshTask(this);
		// A fresh thread is started on every call, keeping database and buffer work off the UI
		// thread.
		new Thread(r).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    Log.i(logTag, "onConfigurationChanged()");
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(logTag, "onCreate()");
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setTitle(R.string.main_title);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		affectGrid = (AffectGrid) findViewById(R.id.main_affect_grid);
		
		// set TextView for participant ID
		TextView pidText = (TextView) findViewById(R.id.psv_pid);
		// Shows the installation identifier as the participant ID.
		pidText.setText(Installation.id(this));
		
		// do not show settings button
		View settingsButton = findViewById(R.id.main_preferences_button);
		settingsButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "onDestroy()");
		
	}
	
	/**
	 * Triggered by button.
	 */
	public void onForceDataUpload(View view) {
		Log.i(logTag, "onForceDataUpload()");
		
		SensorLogger sensorLogger = SensorLogger.getInstance(this);
		sensorLogger.forceUploadData();
		
		// refresh in three seconds
		Handler handler = new Handler();
		// The Handler is created on the UI thread that delivers the button click, so
		// DataPendingUpdater runs there after 3000 ms.
		handler.postDelayed(new DataPendingUpdater(this), 3000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(logTag, "back button pressed");
			finish();
			handled = true;
		}
		
		// Back finishes the activity and reports the key as handled; any other key goes to the
		// default handling.
		return handled || super.onKeyDown(keyCode, event);
	}

	/**
	 * Triggered by button.
	 */
	public void onOpenPreferences(View view) {
		Log.i(logTag, "onOpenPreferences()");
		
		Intent prefsActivity = new Intent(this, MyPreferenceActivity.class);
		startActivity(prefsActivity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(logTag, "onPause()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(logTag, "onResume()");
		
		// Refreshes on every resume, including the first one after onCreate.
		refreshInBackground();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(logTag, "onStart()");
		
		// The branches are tried in order and at most one acts. The first unmet onboarding step
		// opens its activity, and the service starts only once all are met and
		// Util.isOnboardingComplete agrees.
		if (finishing) {
			Log.i(logTag, "finishing == " + finishing);
			finishing = false;
			finish();
		} else if (!Util.getBooleanPreference(this, "Consent given")) {
			// if the user did not yet give her consent, show intro
			Log.i(logTag, "Consent not yet given");
			startActivity(new Intent(this, InfoActivity.class));
		} else if (!Util.getBooleanPreference(this, "Permissions given")) {
			// if all permissions are not yet given
			Log.i(logTag, "Not all permissions granted");
			startActivity(new Intent(this, PermissionsActivity.class));
		} else if (!Util.getBooleanPreference(this, "Demographics entered")) {
			// if the user did not yet enter the demographics
			Log.i(logTag, "Demographics not yet entered");
			startActivity(new Intent(this, DemograpicsActivity.class));
		} else if (!Util.getBooleanPreference(this, "Setup Finished") && Util.isOnboardingComplete(this)) {
			// if the client onboarding has not yet been flagged as complete but all conditions are met
			Log.i(logTag, "setup finished");
			
			// from now on consider the app as set up
			Util.putBooleanPreference(prefs, "Setup Finished", true);
			
			// ensure the SmartNotifService is running
			SmartNotifService.startServiceIfNeeded(this);
			Log.i(logTag, "Starting SmartNotifService.");
		}
		
		// Runs on every start, also after finish() or after launching an onboarding screen.
		Util.markStudyCompleteIfReady(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(logTag, "onStop()");
		
		// try to upload pending data
		SensorLogger.getInstance(this).tryUploadData();
	}
}
