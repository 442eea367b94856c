package org.talvitia.sensor;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Random;

import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.SensorLogger;

/**
 * Receives the repeating alarm. Each alarm samples all base sensors for 30 s on a fresh
 * HandlerThread.
 */
public class SensorAlarm extends BroadcastReceiver {

	final static String TAG = SensorAlarm.class.getSimpleName();

	static Random random = new Random(System.currentTimeMillis());


	/**
	 * The PendingIntent must match the one built in activateAlarm (same component, request code 0,
	 * flags 0) for cancel to find it.
	 */
	public static void cancelAlarm(Context context) {
		android.util.Log.i(TAG, "cancelRecurrentSensorAlarm(..)");
		
		Intent intent = new Intent(context, SensorAlarm.class);
		
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);

		sender.cancel();
	}

	
	/**
	 * Schedules nothing without the WAKE_LOCK permission. The period is 10 min, i.e. 600,000 ms,
	 * and the first alarm fires immediately.
	 */
	public final void activateAlarm(Context context) {
		
		boolean hasWakeLockPermission = context
				.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;

		if (hasWakeLockPermission) {
				
			final double period_min = 10;
			
			android.util.Log.i(TAG, "activateRecurrentSensorAlarm(..) - period: " + NumberFormatter.format(period_min) + " min");

			// Cancelling first keeps a single repeating alarm when this is called again.
			cancelAlarm(context);
			
			final long duration = (long)(1000l*60*period_min);
			
			Intent alarmIntent = new Intent(context, SensorAlarm.class);
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					duration, sender);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			android.util.Log.d(TAG, "sensor alarm ------------------------>");

			Context appContext = context.getApplicationContext();
			
			SensorLogger sensorLogger = SensorLogger.getInstance(appContext);
			
			ExperienceSamplingNotifier.cancelEsm(appContext);
			
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
			final String KEY = "first_sensor_alarm";
			// The flag is cleared before posting, so only the very first alarm posts the
			// notification with isFirst true.
			final boolean isFirst = settings.getBoolean(KEY, true);

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(KEY, false);
			editor.commit();
			
			if (isFirst) {
				ExperienceSamplingNotifier.tryPostNotification(appContext, isFirst);				
			}

			PowerManager pm = (PowerManager) appContext.getSystemService(
					Context.POWER_SERVICE);
			final PowerManager.WakeLock wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "Alarm");
			// The wake lock, the thread and its looper are passed to SensorAlarmTask, which runs
			// once the sampling window ends.
			wakeLock.acquire();

			// sample sequentially
			String threadName = String.valueOf(System.currentTimeMillis());
			final HandlerThread sensorThread = new HandlerThread(threadName);
			sensorThread.start();

			Looper sensorLooper = sensorThread.getLooper();
			Handler sensorHandler = new Handler(sensorLooper);

			List<AlarmableSensor> sensors = SensorList.getBaseSensors();

			// start sensors sequentially in the sensor looper thread
			for (AlarmableSensor sensor : sensors) {
				sensor.onAlarm(appContext, sensorLooper);
			}

			// hand over to the follow-up task once the sampling duration is over
			final int SENSOR_SAMPLING_DURATION_MS = 30 * 1000;
			sensorHandler.postDelayed(
					new SensorAlarmTask(this, sensors, appContext,
							sensorLooper, sensorLogger, sensorThread,
							wakeLock), SENSOR_SAMPLING_DURATION_MS);
		}
		
		catch (Exception e)
		
		{
			
			SensorLogger.logError(context, TAG, "onReceive()", e); 
			
		}
		
	}
}
