package org.talvitia.sensor.impl;

import android.view.accessibility.AccessibilityEvent;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sensor.AccessibilitySensor;

/**
 * Logs the package of the app in the foreground on every window state change.
 */
public class ForegroundAppSensor extends AccessibilitySensor {

	private String packageName;

	@Override
	public String getName() {
		return "ForegroundApp";
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			this.packageName = String.valueOf(event.getPackageName());
			log();
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("SensId", this.getName());
		jo.put("SensVal", this.packageName);
		return jo;
	}
}
