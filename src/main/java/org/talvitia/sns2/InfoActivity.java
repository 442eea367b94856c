/*
 * Shows information pages in a ViewPager backed by InfoPagerAdapter, followed by a consent choice.
 * Giving consent stores the "Consent given" preference and closes the screen. Denying consent, or
 * pressing back, instead sets the static SmartNotifMainActivity.finishing flag and closes the
 * screen.
 */
package org.talvitia.sns2;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class InfoActivity extends FragmentActivity {
	private static final String logTag = InfoActivity.class.getSimpleName();

	private SharedPreferences prefs;

	private FragmentPagerAdapter pagerAdapter;

	private ViewPager viewPager;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(logTag, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		Log.i(logTag, "onCreate()");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The adapter is given the support fragment manager because this class extends the support
		// FragmentActivity.
		pagerAdapter = new InfoPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
	}

	public void onDenyConsent(View view) {
		Log.i(logTag, "onDenyConsent()");
		// The flag is set before finish so that it is already in place when other setup screens
		// start again.
		SmartNotifMainActivity.finishing = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "onDestroy()");
	}

	public void onGiveConsent(View view) {
		Log.i(logTag, "onGiveConsent()");
		Util.putBooleanPreference(prefs, "Consent given", true);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like onDenyConsent: the flag is set and the screen closes without
		// recording consent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(logTag, "back button pressed");
			SmartNotifMainActivity.finishing = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
