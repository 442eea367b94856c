package org.talvitia.sensor;

import org.talvitia.sns2.AccessibilityListener;
import org.talvitia.sns2.SnsAccessibilityService;

/**
 * Registers with the accessibility service on start and unregisters on stop. onStarted runs after
 * registering and onStopped after removal.
 */
public abstract class AccessibilitySensor extends AbstractSensor implements AccessibilityListener {

	final static String TAG = AccessibilitySensor.class.getSimpleName();
	
	@Override
	protected final void onStart() {
		SnsAccessibilityService.addListener(this);
		onStarted();
	}


	@Override
	protected final void onStop() {
		SnsAccessibilityService.removeListener(this);
		onStopped();
	}
	
	
	protected void onStopped() {
		
	}
	
	
	protected void onStarted() {
		
	}
}
