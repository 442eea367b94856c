package org.talvitia.sensor;

import java.util.ArrayList;
import java.util.List;

import org.talvitia.sensor.impl.LightSensor;

/**
 * The sensors sampled on each sensor alarm.
 */
final class SensorList {

	static List<AlarmableSensor> getBaseSensors() {
		List<AlarmableSensor> sensors = new ArrayList<AlarmableSensor>();
		sensors.add(new LightSensor());
		return sensors;
	}
}
