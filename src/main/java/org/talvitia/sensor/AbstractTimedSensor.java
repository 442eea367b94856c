package org.talvitia.sensor;

/**
 * A sensor that samples on a timer: starting the sensor starts the timer, stopping it stops the
 * timer.
 */
public abstract class AbstractTimedSensor extends AbstractSensor {

	@Override
	protected final void onStart() {
		startTimer();
	}

	@Override
	protected final void onStop() {
		stopTimer();
	}

	protected abstract void startTimer();

	protected abstract void stopTimer();

	protected abstract void sampleAverage();
}
