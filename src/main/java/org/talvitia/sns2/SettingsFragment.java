package org.talvitia.sns2;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The app's settings, shown by MyPreferenceActivity.
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
