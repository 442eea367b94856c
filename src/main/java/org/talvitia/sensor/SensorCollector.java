package org.talvitia.sensor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.talvitia.sensor.impl.BatterySensor;
import org.talvitia.sensor.impl.ForegroundAppSensor;
import org.talvitia.sensor.impl.NotifSensor;

/**
 * Runs the service's continuous sensors (battery, foreground app, notifications) and the
 * repeating sensor alarm that samples the base sensors.
 */
public class SensorCollector {

	final static String TAG = SensorCollector.class.getSimpleName();

	private Context context;

	private List<AbstractSensor> sensors = new ArrayList<AbstractSensor>();

	private List<SensorListener> listeners = new ArrayList<SensorListener>();

	public SensorCollector(Context context) {
		this.context = context;
		sensors.add(new BatterySensor());
		sensors.add(new ForegroundAppSensor());
		sensors.add(NotifSensor.getInstance());
	}

	public void start() {
		android.util.Log.i(TAG, "start()");
		for (AbstractSensor sensor : sensors) {
			sensor.startSensor(context);
		}
		new SensorAlarm().activateAlarm(context);
	}

	/**
	 * Also removes the listeners added here, so a restarted service does not log twice.
	 */
	public void stop() {
		android.util.Log.i(TAG, "stop()");
		for (AbstractSensor sensor : sensors) {
			sensor.stopSensor(context);
		}
		SensorAlarm.cancelAlarm(context);
		for (SensorListener l : listeners) {
			AbstractSensor.removeListener(l);
		}
		listeners.clear();
	}

	/** Lets each sensor log what it gathered since the last pulse (the battery's average). */
	public void logPulse() {
		for (AbstractSensor sensor : sensors) {
			sensor.logPulse(context);
		}
	}

	public void addListener(SensorListener l) {
		listeners.add(l);
		AbstractSensor.addListener(l);
	}
}
