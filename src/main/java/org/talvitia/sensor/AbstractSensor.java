package org.talvitia.sensor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sns2.SensorLogger;

public abstract class AbstractSensor {

	  private static String TAG = AbstractSensor.class.getSimpleName();

	  /**
	   * Guarded by its own monitor. log holds it while calling listeners, so onLog must not add
	   * or remove listeners.
	   */
	  private static final List<SensorListener> listeners = new ArrayList<SensorListener>();

	  public static void addListener(SensorListener l) {
	    synchronized (listeners) { listeners.add(l); }
	  }

	  public static void removeListener(SensorListener l) {
	    synchronized (listeners) { listeners.remove(l); }
	  }

	  protected abstract void onStart();

	  protected abstract void onStop();

	  public String name = this.getClass().getSimpleName();

	  protected boolean running = false;

	  protected boolean resumed = false;

	  public Context context;

	  public abstract String getName();

	  public boolean isAvailable(Context context) {
	    return true;
	  }

	  /**
	   * Unavailable sensors are never started. running is set only after onStart returns, so a
	   * throwing onStart can be retried.
	   */
	  public final void startSensor(Context context) {
	    try {
	      this.context = context;

	      if (!this.isAvailable(context)) {
	        android.util.Log.d(TAG, "* " + this.getName() + " not available");
	      } else if (!running) {
	        onStart();
	        this.running = true;
	      }

	    } catch (Throwable e) {
	      SensorLogger.logError(context, "AbstractSensor", "startSensor() - " + this.getName(), e);
	    }
	  }

	  /**
	   * Calls onLogPulse only when the sensor is available. Failures are logged as warnings.
	   */
	  public final void logPulse(Context appContext) {
	    try {
	      this.context = appContext;
	      if (!this.isAvailable(appContext)) {
	        android.util.Log.d(TAG, "* " + this.getName() + " not available");
	      } else {
	        onLogPulse();
	      }
	    } catch (Throwable e) {
	      SensorLogger.logWarning(appContext, "AbstractSensor", "logPulse() - " + this.getName(), e);
	    }
	  }

	  protected void onLogPulse() {
	  }

	  /**
	   * Only sets the resumed flag; the sensor itself is not touched.
	   */
	  public final void resumeSensor() {
	    try {
	      this.resumed = true;
	    } catch (Throwable e) {
	      SensorLogger.logWarning(this.context, "AbstractSensor", "resumeSensor() - " + this.getName(), e);
	    }
	  }

	  /**
	   * running is cleared before onStop, so the sensor counts as stopped even if onStop throws.
	   * IllegalArgumentException is only logged locally.
	   */
	  public final void stopSensor(Context appContext) {
	    try {
	      if (running) {
	        running = false;
	        onStop();
	      }
	    } catch (IllegalArgumentException e) {
	      android.util.Log.w(name, e + " in stopSensor()- " + this.getName());
	    } catch (Throwable e) {
	      SensorLogger.logError(appContext, "AbstractSensor", "stopSensor() - " + this.getName(), e);
	    }
	  }

	  public final void pauseSensor() {
	    try {
	      this.resumed = false;
	    } catch (Throwable e) {
	      SensorLogger.logWarning(this.context, "AbstractSensor", "pauseSensor() - " + this.getName(), e);
	    }
	  }

	  public final boolean isRunning() {
	    return this.running;
	  }

	  public abstract JSONObject toJson() throws JSONException;

	  /**
	   * Listener errors and toJson errors are caught and logged as warnings.
	   */
	  public final void log() {
	    try {
	      JSONObject jo = toJson();
	      synchronized (listeners) {
	        for (SensorListener l : listeners) l.onLog(jo);
	      }
	    } catch (Throwable e) {
	      SensorLogger.logWarning(context, "AbstractSensor", "log() - " + this.getName(), e);
	    }
	  }
	}
