package org.talvitia.sensor.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.talvitia.sensor.AbstractTimedAveragingSensor;

/**
 * Battery level in percent, read from the sticky battery broadcast on each timer sample.
 */
public class BatterySensor extends AbstractTimedAveragingSensor {

	@Override
	public String getName() {
		return "Battery";
	}

	@Override
	protected void onTimerStarted() {
	}

	@Override
	protected void onTimerStopped() {
	}

	/**
	 * NaN when no battery broadcast has been sent yet, so no sample is taken.
	 */
	@Override
	protected double readValue() {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return Double.NaN;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return level * 100.0 / scale;
	}
}
