package org.talvitia.sns2;

import android.view.accessibility.AccessibilityEvent;

/**
 * Receives the events SnsAccessibilityService forwards, but only while isRunning() is true.
 */
public interface AccessibilityListener {

	boolean isRunning();

	void onAccessibilityEvent(AccessibilityEvent event);
}
