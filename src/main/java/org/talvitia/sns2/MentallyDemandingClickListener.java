package org.talvitia.sns2;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.view.View;

/**
 * Starts the activity class in stimulus.second and finishes the question screen, but only when
 * activity.submit(true) returns true.
 */
final class MentallyDemandingClickListener implements View.OnClickListener {
	private ExperienceSamplingActivity activity;
	private Pair<String, Class<?>> stimulus;
	
	MentallyDemandingClickListener( ExperienceSamplingActivity activity, Pair<String, Class<?>> stimulus ) {
		this.activity = activity;
		this.stimulus = stimulus;
	}

	@Override
	public final void onClick( View view ) {
		Log.i( ExperienceSamplingActivity.logTag, "User chose mentally demanding stimulus" );
		if ( activity.submit( true ) ) {
			// start the chosen stimulus activity
			Intent intent = new Intent( activity, stimulus.second );
			activity.startActivity( intent );
			Log.i( ExperienceSamplingActivity.logTag, "Calling finish()" );
			activity.finish();
		}
	}
}
