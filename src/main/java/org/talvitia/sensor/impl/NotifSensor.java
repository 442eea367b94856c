package org.talvitia.sensor.impl;

import android.service.notification.StatusBarNotification;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sensor.AbstractSensor;

/**
 * The one sensor SnsNotificationListener reports to. While running it logs each posted or removed
 * notification with its package and the number of notifications then shown.
 */
public class NotifSensor extends AbstractSensor {

	private static final NotifSensor instance = new NotifSensor();

	private String event;

	private String packageName;

	private int count;

	public static NotifSensor getInstance() {
		return instance;
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onStop() {
	}

	@Override
	public String getName() {
		return "Notification";
	}

	public void onNotificationPosted(StatusBarNotification sbn, int count) {
		onNotificationEvent("posted", sbn, count);
	}

	public void onNotificationRemoved(StatusBarNotification sbn, int count) {
		onNotificationEvent("removed", sbn, count);
	}

	private void onNotificationEvent(String event, StatusBarNotification sbn, int count) {
		if (isRunning()) {
			this.event = event;
			this.packageName = sbn.getPackageName();
			this.count = count;
			log();
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject value = new JSONObject();
		value.put("Event", this.event);
		value.put("Package", this.packageName);
		value.put("Count", this.count);

		JSONObject jo = new JSONObject();
		jo.put("SensId", this.getName());
		jo.put("SensVal", value);
		return jo;
	}
}
