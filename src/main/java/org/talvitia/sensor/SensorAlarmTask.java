package org.talvitia.sensor;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;

import java.util.List;

import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.SensorLogger;

/**
 * Runs when a sensor alarm's sampling window ends: ends and logs every sensor's sampling, tries a
 * regular ESM post, then quits the sampling thread and releases the wake lock.
 */
final class SensorAlarmTask implements Runnable {

	final static String TAG = SensorAlarmTask.class.getSimpleName();

	private List<AlarmableSensor> sensors;
	private Context context;
	private HandlerThread thread;
	private PowerManager.WakeLock wakeLock;

	SensorAlarmTask(SensorAlarm alarm, List<AlarmableSensor> sensors, Context context, Looper looper,
			SensorLogger logger, HandlerThread thread, PowerManager.WakeLock wakeLock) {
		this.sensors = sensors;
		this.context = context;
		this.thread = thread;
		this.wakeLock = wakeLock;
	}

	@Override
	public void run() {
		android.util.Log.d(TAG, "sampling window ended");

		for (AlarmableSensor sensor : sensors) {
			sensor.onAlarmEnded(context);
		}

		ExperienceSamplingNotifier.tryPostNotification(context, false);

		thread.quit();

		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
