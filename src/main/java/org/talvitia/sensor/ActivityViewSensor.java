package org.talvitia.sensor;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sns2.SensorLogger;

/**
 * Logs which screen of the app was opened.
 */
public final class ActivityViewSensor {

	final static String TAG = ActivityViewSensor.class.getSimpleName();

	public static void logViewOpened(Activity activity) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("SensId", "ViewOpened");
			jo.put("SensVal", activity.getClass().getSimpleName());
			SensorLogger.getInstance(activity).logSensorSnapshot(jo);
		} catch (JSONException e) {
			SensorLogger.logError(activity, TAG, "logViewOpened()", e);
		}
	}
}
