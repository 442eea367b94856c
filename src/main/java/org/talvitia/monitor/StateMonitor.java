package org.talvitia.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.SensorLogger;

/**
 * Logs screen on, screen off and unlock as sensor events. An unlock raises the chance of the next
 * ESM post.
 */
public class StateMonitor extends BroadcastReceiver {

	final static String TAG = StateMonitor.class.getSimpleName();

	private Context context;

	public void start(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(this, filter);
	}

	public void stop() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String state;
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			state = "on";
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			state = "off";
		} else {
			state = "unlocked";
			ExperienceSamplingNotifier.recentlyUnlocked = true;
		}
		android.util.Log.i(TAG, "screen " + state);

		try {
			JSONObject jo = new JSONObject();
			jo.put("SensId", "Screen");
			jo.put("SensVal", state);
			SensorLogger.getInstance(context).logSensorSnapshot(jo);
		} catch (JSONException e) {
			SensorLogger.logError(context, TAG, "onReceive()", e);
		}
	}
}
