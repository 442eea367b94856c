package org.talvitia.sns2.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.talvitia.sns2.ExperienceSamplingNotifier;

/**
 * Receives the delete intent of the ESM notification: a notification swiped away unanswered is
 * cancelled through ExperienceSamplingNotifier.cancelEsm, which logs it as ignored.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

	static final String TAG = NotificationDismissedReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "ESM notification dismissed");
		ExperienceSamplingNotifier.cancelEsm(context);
	}
}
