package org.talvitia.sns2;

import org.json.JSONObject;
import org.talvitia.sensor.SensorListener;

/**
 * Writes each sensor log of the service's sensors to the SensorLogger.
 */
final class SensorEventHandler implements SensorListener {
	private SmartNotifService service;

	SensorEventHandler(SmartNotifService service) {
		this.service = service;
	}

	@Override
	public void onLog(JSONObject jo) {
		SensorLogger.getInstance(service).logSensorSnapshot(jo);
	}
}
