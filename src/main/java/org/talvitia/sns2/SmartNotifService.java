package org.talvitia.sns2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Timer;

import org.talvitia.monitor.StateMonitor;
import org.talvitia.sensor.SensorCollector;

/**
 * Sticky background service. It owns the sensor collector, the state monitor and the periodic
 * timer, and stops all three in onDestroy.
 */
public class SmartNotifService extends Service {
	static final String logTag = SmartNotifService.class.getSimpleName();
	
	private Timer timer;
	
	SharedPreferences prefs;
	
	SensorCollector sensorCollector;
	private StateMonitor monitor;
	
	/**
	 * Checks whether all required permissions are granted and resets the
	 * "Permissions given" flag otherwise.
	 */
	void checkPermissions(Context context) {
		boolean accessibility = Util.isAccessibilityServiceEnabled(context);
		boolean notifications = Util.isNotificationAccessEnabled();
		boolean location = Util.isLocationPermissionGranted(context);
		
		Log.i(logTag, "permissions: accessibility == " + accessibility + ", notifications == " + notifications + ", location == " + location
				+ ", permissions given == " + Util.getBooleanPreference(context, "Permissions given"));
		
		if (!accessibility || !notifications || !location) {
			Log.e(logTag, "not all permissions granted!");
			Util.putBooleanPreference(prefs, "Permissions given", false);
		}
	}
	
	/**
	 * Counts the stored progress entries per component and stores the counts in the preferences.
	 */
	static void checkProgress(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		int notificationCount = 0;
		int accessibilityCount = 0;
		int serviceCount = 0;
		
		// Keys match by substring anywhere in the key. The first matching branch wins, so a key
		// holding two markers is counted once.
		for (String key : prefs.getAll().keySet()) {
			if (key.indexOf("serv_prog_at_") >= 0) {
				serviceCount++;
			} else if (key.indexOf("acc_prog_at_") >= 0) {
				accessibilityCount++;
			} else if (key.indexOf("notif_prog_at_") >= 0) {
				notificationCount++;
			}
		}
		
		Log.i(logTag, "checkProgress() | service: " + serviceCount + ", accessibility: " + accessibilityCount + ", notification: " + notificationCount);
		
		// Stores counts of entries, not booleans.
		Util.putIntPreference(prefs, "service_running", serviceCount);
		Util.putIntPreference(prefs, "accessibility_enabled", accessibilityCount);
		Util.putIntPreference(prefs, "notification_access", notificationCount);
		
		Util.markStudyCompleteIfReady(context);
	}
	
	/**
	 * Starts the SmartNotifService if it is not already running and the
	 * setup has been finished.
	 * 
	 * @param context Any context, e.g. an Activity.
	 * @return True if the service was started, false otherwise.
	 */
	public static boolean startServiceIfNeeded(Context context) {
		boolean isRunning = isServiceRunning(context, SmartNotifService.class);
		// The service is never started before "Setup Finished" is true, so that flag must be
		// written before this call.
		boolean needToStart = !isRunning && Util.getBooleanPreference(context, "Setup Finished");
		
		if (needToStart) {
			Log.i(logTag, "starting SmartNotifService");
			context.startService(new Intent(context, SmartNotifService.class));
		}
		
		return needToStart;
	}
	
    /**
     * Checks if a service is currently running.
     * 
     * @param context Any context.
     * @param serviceClass The service to check.
     * @return True if the service is running, false otherwise.
     */
	private static boolean isServiceRunning(Context context, Class serviceClass) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    
	    // Integer.MAX_VALUE puts no limit on the list. The match is by class name only.
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * If the service is running and the settings indicate as much,
	 * kills the service (using {@link Context#stopService(Intent)}).
	 * 
	 * @param context Any context, e.g. an Activity, or possibly an application.
	 * @return True if the service was killed, false if it was already dead or the settings disallow this.
	 */
	public static boolean stopServiceIfRunning(Context context) {
		boolean isRunning = isServiceRunning(context, SmartNotifService.class);
		// Refuses to stop the service while setup is unfinished, even if it is running.
		boolean doKill = isRunning && Util.getBooleanPreference(context, "Setup Finished");
		
		if (doKill) {
			Log.i(logTag, "stopping SmartNotifService");
			context.stopService(new Intent(context, SmartNotifService.class));
		}
		
		return doKill;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(logTag, "onBind( .. )");
		// Binding is not supported. The service is only started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(logTag, "onCreate()");
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// reset the flags
		ExperienceSamplingNotifier.setNotificationShown(this, false);
		ExperienceSamplingNotifier.setEsmViewShown(this, false);
		
		sensorCollector = new SensorCollector(this);
		sensorCollector.start();
		sensorCollector.addListener(new SensorEventHandler(this));
		
		monitor = new StateMonitor();
		monitor.start(this);
		
		// start the timer after 10 seconds, repeating every two hours
		timer = new Timer();
		// The first run comes after 10,000 ms and then repeats every 1000 × 60 × 120 = 7,200,000
		// ms, which is two hours.
		timer.schedule(new ServiceTimerTask(this), 10000, 1000 * 60 *120);
	}
	
	@Override
	public void onDestroy() {
		Log.i(logTag, "onDestroy()");
		
		// cancel stops future runs, and purge then drops the cancelled tasks from the queue.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		sensorCollector.stop();
		monitor.stop();
		
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(logTag, "onStartCommand( .. )");
		
		// The system recreates a killed sticky service and may pass a null intent, which is not
		// read here.
		return START_STICKY;
	}
}
