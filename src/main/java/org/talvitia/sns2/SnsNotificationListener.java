/*
 * Watches the status bar for clearable, non-ongoing notifications. It forwards each post or
 * removal to the NotifSensor singleton, together with the current count of such notifications. The
 * bound instance is kept in a static field so getPendingNotificationCount can count from outside;
 * that method returns 0 before the first bind or on error. Logging records only metadata and text
 * lengths.
 */
package org.talvitia.sns2;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.Date;

import org.talvitia.sensor.impl.NotifSensor;

public class SnsNotificationListener extends NotificationListenerService {
	private static final String logTag = SnsNotificationListener.class.getSimpleName();
	
	
	/**
	 * Set true in onBind and false in onUnbind.
	 */
	public static boolean connected = false;
    /**
     * Assigned in onBind and read by the static count; it stays null until the system first binds.
     */
    private static SnsNotificationListener instance = null;


    public static int getPendingNotificationCount() {
        int count = 0;

        try {
            // Without a bound instance, the count stays 0.
            if (instance != null) {
                count = countClearable(instance);
            }
        } catch (Exception e) {
            // in that case return 0
            Log.e(logTag, "Exception in getPendingNotificationCount()", e);
        }

        return count;
    }

    private static int countClearable(NotificationListenerService ls) {
        int count = 0;

        // Uses the same filter as the two callbacks: clearable and not ongoing.
        for (StatusBarNotification sbn : ls.getActiveNotifications()) {
            if (sbn.isClearable() && !sbn.isOngoing()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Logs only the lengths of ticker, title and text, never their content. header is just a label
     * for the log header.
     */
    private void logNotification(StatusBarNotification sbn, String header) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        CharSequence tickerText = notification.tickerText;

        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        
        Log.d(logTag, "--- Notification " + header + " -----------");
        Log.v(logTag, "ID: " + sbn.getId());
        Log.d(logTag, "package: " + sbn.getPackageName());
        
        if (tickerText != null) {
            Log.d(logTag, "ticker length: " + tickerText.length());
        }

        if (title != null) {
            Log.d(logTag, "title length: " + title.length());
        }

        if (text != null) {
            Log.d(logTag, "text length: " + text.length());
        }

        Log.v(logTag, "post time: " + new Date(sbn.getPostTime()));
        Log.v(logTag, "number: " + notification.number);
        Log.v(logTag, "priority: " + notification.priority);
        Log.v(logTag, "clearable: " + sbn.isClearable());
        Log.v(logTag, "ongoing: " + sbn.isOngoing());
        Log.v(logTag, "sound: " + (notification.sound != null));
        Log.v(logTag, "vibration: " + (notification.vibrate != null));
        // Unlike countClearable, this totals all active notifications, ongoing ones included.
        Log.v(logTag, "active notifications: " + getActiveNotifications().length);
        Log.d(logTag, "-----------------------------------");
    }

    private static void pauseBriefly() {
        try {
            // An interrupt cuts the 10 ms pause short and is swallowed, so counting goes ahead
            // anyway.
            Thread.sleep(10);
        } catch (InterruptedException e) {}
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "onBind( .. )");
        
        // The binder from the superclass is returned unchanged; this class only records the
        // binding around it.
        IBinder superBinder = super.onBind(intent);
        
        connected = true;
        instance = this;
        
        // if set up was not finished yet, restart the PermissionsActivity
        if (!Util.getBooleanPreference(this, "Permissions given")) {
        	Log.i(logTag, "not finished setup - restarting PermissionsActivity");
        	PermissionsActivity.restartIfSetupIncomplete(this);
        }
        
        return superBinder;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // ignore ongoing and non-clearable notifications
        if (!(sbn.isOngoing() || !sbn.isClearable())) {
        	// The condition equals clearable and not ongoing, the same test countClearable uses.
        	logNotification(sbn, "POSTED");
        	
        	// wait briefly before counting the active notifications
        	pauseBriefly();
        	
        	// The count is taken after the pause, so it reflects the notification list at that
        	// moment.
        	int count = countClearable(this);
        	
        	NotifSensor.getInstance().onNotificationPosted(sbn, count);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // ignore ongoing and non-clearable notifications
        if (!(sbn.isOngoing() || !sbn.isClearable())) {
        	logNotification(sbn, "REMOVED");
        	
        	// wait briefly before counting the active notifications
        	pauseBriefly();
        	
        	int count = countClearable(this);
        	
        	// Same flow as for a post: the removed notification plus the count taken after the
        	// pause.
        	NotifSensor.getInstance().onNotificationRemoved(sbn, count);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(logTag, "onUnbind( .. )");
        
    	// Its return value is passed back unchanged, leaving the rebind choice to the superclass.
    	boolean needRebind = super.onUnbind(intent);
    	
    	connected = false;
    	
    	return needRebind;
    }
    
    
}
