package org.talvitia.sensor;

import android.content.Context;
import android.os.Looper;

import org.talvitia.sns2.SensorLogger;

/**
 * Sampling is driven by alarms through onAlarm and onAlarmEnded. The start and stop hooks do
 * nothing.
 */
public abstract class AlarmableSensor extends AbstractSensor {
	
	final static String TAG = AlarmableSensor.class.getSimpleName();

	public String simpleName = getClass().getSimpleName();
	protected boolean sampling = true;


	@Override
	protected final void onStart() {
	}


	@Override
	protected final void onStop() {
	}


	protected abstract void startSampling(Context appContext, Looper looper);


	protected abstract void finishSampling();


	@Override
	public boolean isAvailable(Context context) {
		return true;
	}


	@Override
	public abstract String getName();


	/**
	 * Does nothing for an unavailable sensor. sampling is cleared before finishSampling, so late
	 * sensor events are rejected. log then reports the result.
	 */
	public void onAlarmEnded(Context appContext) {
		if (!this.isAvailable(appContext)) {
			return;
		}

		try {

			this.sampling = false;
			this.context = appContext;
			finishSampling();
			log();

		} catch (Exception e) {
			SensorLogger.logError(appContext, "AbstractAlarmableSensor", "onAlarmEnded(..) - "
					+ getName(), e);
		}
	}


	/**
	 * If startSampling throws, sampling is reset to false and the error is logged instead of
	 * rethrown.
	 */
	public final void onAlarm(Context appContext, Looper looper) {
		
		if (!this.isAvailable(appContext)) {
			return;
		}

		try {
			this.sampling = true;
			
			this.context = appContext;
			
			startSampling(appContext, looper);                             // <-- core functionality

		} catch (Exception e) {
			SensorLogger.logError(appContext, "AbstractAlarmableSensor", "onAlarm(..) - " + getName(), e);
			sampling = false;
		}
	}
}
