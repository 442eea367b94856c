/*
 * Relays accessibility events to listeners held in a static, lock-guarded list shared by all
 * callers. onServiceConnected asks the system for every event type. onAccessibilityEvent then
 * keeps only window-state changes, view clicks, announcements and notification-state changes, and
 * passes each to the listeners that report themselves running. If the "Permissions given" flag is
 * still false on connect, control goes back to PermissionsActivity.
 */
package org.talvitia.sns2;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

public class SnsAccessibilityService extends AccessibilityService {
	private static final String logTag = SnsAccessibilityService.class.getSimpleName();
    private static final Object lock = new Object();
    /**
     * Every access holds lock, so registration, removal and event delivery never overlap.
     */
    private static List<AccessibilityListener> listeners = new ArrayList<AccessibilityListener>();

    public static void addListener(AccessibilityListener listener) {
        synchronized (lock) {
            // Adding the same listener twice is ignored, so it never receives one event twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(AccessibilityListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
			
        int evType = event.getEventType();

		if (evType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
				|| evType == AccessibilityEvent.TYPE_VIEW_CLICKED
				|| evType == AccessibilityEvent.TYPE_ANNOUNCEMENT
				|| evType ==  AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			// catching the interesting types
		} else {
			// ignore all other event types
			return;
		}

        synchronized (lock) {
            for (AccessibilityListener l : listeners) {
                if (l.isRunning()) {
                    // Listeners are called while lock is held, so add or remove calls wait until
                    // delivery to every listener ends.
                    l.onAccessibilityEvent(event);
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
        Log.i(logTag, "onInterrupt()");
    }

    @Override
    protected void onServiceConnected() {
        Log.i(logTag, "onServiceConnected()");

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Requests all event types; the narrower filter is applied in onAccessibilityEvent.
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // Events of the same type are delivered at most once per 100 ms.
        info.notificationTimeout = 100;
        setServiceInfo(info);
        
        // if set up was not finished yet, restart the PermissionsActivity
        if (!Util.getBooleanPreference(this, "Permissions given")) {
        	Log.i(logTag, "not finished setup - restarting PermissionsActivity");
        	PermissionsActivity.restartIfSetupIncomplete(this);
        }
    }
}
