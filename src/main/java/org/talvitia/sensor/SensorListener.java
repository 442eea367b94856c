package org.talvitia.sensor;

import org.json.JSONObject;

/**
 * Receives every log of every sensor (see AbstractSensor.addListener).
 */
public interface SensorListener {

	void onLog(JSONObject jo);
}
