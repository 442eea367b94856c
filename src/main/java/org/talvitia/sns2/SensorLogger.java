package org.talvitia.sns2;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.logupload.DateFormatter;
import org.talvitia.logupload.LogUploader;

import com.device.install.id.util.Installation;

/**
 * The per-process entry point of all logging. Every event becomes one JSON line, stamped with the
 * time, in the installation's log file, which its LogUploader sends to the log server.
 */
public class SensorLogger {

	private static final String TAG = SensorLogger.class.getSimpleName();

	private static SensorLogger instance;

	private final Context context;

	/** Names the log file; read once, since every logged event needs it. */
	private final String installationId;

	private final LogUploader uploader;

	private SensorLogger(Context context) {
		this.context = context;
		this.installationId = Installation.id(context);
		this.uploader = new LogUploader(context, context.getPackageName(), context.getString(R.string.log_server_url));
		this.uploader.start();
	}

	public static synchronized SensorLogger getInstance(Context context) {
		if (instance == null) {
			instance = new SensorLogger(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Adds the time under "Time" and queues the event for the log file.
	 */
	public void logSensorSnapshot(JSONObject event) {
		try {
			event.put("Time", DateFormatter.getTimestamp());
			uploader.enqueue(installationId, event);
		} catch (JSONException e) {
			Log.e(TAG, e + " in logSensorSnapshot()", e);
		}
	}

	/**
	 * Logs {"SensId": id, "SensVal": {fields}}; the fields come in name, value pairs.
	 */
	private void logEvent(String id, Object... fields) {
		try {
			JSONObject value = new JSONObject();
			for (int i = 0; i < fields.length; i += 2) {
				value.put((String) fields[i], fields[i + 1] != null ? fields[i + 1] : JSONObject.NULL);
			}
			JSONObject event = new JSONObject();
			event.put("SensId", id);
			event.put("SensVal", value);
			logSensorSnapshot(event);
		} catch (JSONException e) {
			Log.e(TAG, e + " in logEvent(" + id + ")", e);
		}
	}

	public void onSubjectiveFeedbackCollected(String postedId, String clickedId, String responseId, Integer valence,
			Integer arousal, Integer tiredness, Integer boredom, boolean checkPassed, boolean desiresDistraction) {
		logEvent("EsmResponse", "PostedId", postedId, "ClickedId", clickedId, "ResponseId", responseId,
				"Valence", valence, "Arousal", arousal, "Tiredness", tiredness, "Boredom", boredom,
				"CheckPassed", checkPassed, "DesiresDistraction", desiresDistraction);
	}

	public void onEsmQuestionnaireDismissed(String postedId, String clickedId) {
		logEvent("EsmDismissed", "PostedId", postedId, "ClickedId", clickedId);
	}

	public void onEsmNotificationIgnored(String postDate) {
		logEvent("EsmIgnored", "PostedId", postDate);
	}

	public void onDistractMeViewFinish(String sessionId, String stimulusName, long timeSpent, int pressCount) {
		logEvent("Stimulus", "SessionId", sessionId, "Stimulus", stimulusName, "TimeSpent", timeSpent,
				"PressCount", pressCount);
	}

	public static void logError(Context context, String tag, String method, Throwable e) {
		Log.e(tag, e + " in " + method, e);
		logProblem(context, "Error", tag, method, e);
	}

	public static void logWarning(Context context, String tag, String method, Throwable e) {
		Log.w(tag, e + " in " + method, e);
		logProblem(context, "Warning", tag, method, e);
	}

	/**
	 * Without a context (a sensor that was never started) the problem stays in logcat only.
	 */
	private static void logProblem(Context context, String id, String tag, String method, Throwable e) {
		if (context != null) {
			getInstance(context).logEvent(id, "Tag", tag, "Method", method, "Exception", String.valueOf(e));
		}
	}

	/**
	 * Starts an upload on Wi-Fi only.
	 */
	public void tryUploadData() {
		uploader.startUpload(false);
	}

	/**
	 * Starts an upload on any connection.
	 */
	public void forceUploadData() {
		uploader.startUpload(true);
	}

	public LogUploader getDataBuffer() {
		return uploader;
	}
}
