package org.talvitia.sensor;

import java.util.TimerTask;

/**
 * Takes one sample of a timed sensor on each timer run.
 */
final class SamplingTask extends TimerTask {
	private AbstractTimedSensor sensor;

	SamplingTask(AbstractTimedSensor sensor) {
		this.sensor = sensor;
	}

	@Override
	public void run() {
		sensor.sampleAverage();
	}
}
