package org.talvitia.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sns2.SensorLogger;

/**
 * Averages the first value of every sensor event received during one alarm window.
 */
public abstract class AlarmableHardwareSensor extends AlarmableSensor 
implements SensorEventListener {

	private boolean initialized = false;
	
	private SensorManager sensorManager;
	
	private Sensor sensor;

	private double sum, result, average;
	
	private int count;

	protected abstract int getSensorType();


	/**
	 * Resets the totals on every alarm. result stays -1 when no event arrives.
	 */
	@Override
	protected final void startSampling(Context context, Looper looper) {
		
		Log.i(simpleName, this.getName() + ": start()");

		this.sum = 0;
		this.count = 0;
		this.result = -1;

		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.sensor = this.sensorManager.getDefaultSensor(getSensorType());

		Handler sensorHandler = new Handler(looper);
		// Events are delivered on the given looper's thread at SENSOR_DELAY_GAME rate.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, sensorHandler);
	}

	
	
	/*
	 * checks if this sensor is available on the device, therefore loads all
	 * available sensors from the sensor manager
	 */
	@Override
	public boolean isAvailable(Context context) {

		// Also sets sensorManager as a side effect. It is true only if some listed sensor has
		// getSensorType().
		boolean satisfied = false;
		
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = this.sensorManager.getSensorList(Sensor.TYPE_ALL);

		for (int i = 0; i < sensors.size(); i++) {
			if (sensors.get(i).getType() == this.getSensorType()) {
				satisfied = true;
				break;
			}
		}

		return satisfied;
	}
	
	
	@Override
	protected final void finishSampling() {
		
		// With no events, result keeps -1 instead of a stale average.
		if (count > 0) this.result = NumberFormatter.round(this.average);
		
		Log.i(simpleName, this.getName() + ": " + this.result);

		sensorManager.unregisterListener(this);
	}

	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		
		if (this.sampling) {
			
			// Only values[0] is used. For example, readings 2, 4 and 6 give an average of 4.
			this.sum += sensorEvent.values[0];
			this.count++;
			
			this.average = this.sum / this.count;
		} else {
			Log.e(simpleName, "onSensorChanged() called while not running!!");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	@Override
    public final JSONObject toJson() {
		
        JSONObject jo = new JSONObject();
        try {
          jo.put("SensId", this.getName());
          jo.put("SensVal", this.result);
        } catch (JSONException e) {
          SensorLogger.logError(context, "AbstractSensorAlarmableSensor", "jsonify() - " + this.getName(), e);
        }
        return jo;
    }
	
}
