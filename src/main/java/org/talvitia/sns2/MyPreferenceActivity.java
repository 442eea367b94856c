/*
 * Shows SettingsFragment as the entire content of this screen, using the framework fragment
 * manager rather than the support one.
 */
package org.talvitia.sns2;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

public class MyPreferenceActivity extends PreferenceActivity {

	private static final String logTag = MyPreferenceActivity.class.getSimpleName();

	@Override    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(logTag, "onCreate()");
    	
    	// The fragment replaces android.R.id.content, so no layout file is needed.
    	getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new SettingsFragment()).commit();
	}
	
}
