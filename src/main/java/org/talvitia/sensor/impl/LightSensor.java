package org.talvitia.sensor.impl;

import android.hardware.Sensor;

import org.talvitia.sensor.AlarmableHardwareSensor;

/**
 * Ambient light in lux, averaged over each alarm window.
 */
public class LightSensor extends AlarmableHardwareSensor {

	@Override
	protected int getSensorType() {
		return Sensor.TYPE_LIGHT;
	}

	@Override
	public String getName() {
		return "Light";
	}
}
