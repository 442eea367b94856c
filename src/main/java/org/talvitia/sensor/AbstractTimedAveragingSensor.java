package org.talvitia.sensor;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sns2.RunningStatistics;
import org.talvitia.sns2.SensorLogger;

/**
 * Samples readValue() on a Timer and logs a smoothed average on each log pulse and when the timer
 * stops.
 */
public abstract class AbstractTimedAveragingSensor extends AbstractTimedSensor
{
  final static String TAG = AbstractTimedAveragingSensor.class.getSimpleName();

  private RunningStatistics averager;

  private double averageValue;

  private Timer timer;

  public AbstractTimedAveragingSensor() {
    super();
    this.averager = new RunningStatistics();
    this.averager.smoothingFactor = 0.25;
  }

  protected abstract void onTimerStarted();

  protected abstract void onTimerStopped();

  /**
   * Logs only if samples exist. Resetting after reading means each log covers only the samples
   * since the last one.
   */
  protected final void logAverage() {
    if (this.averager.sampleCount > 0) {
      this.averageValue = NumberFormatter.round(this.averager.getSmoothedValue());
      this.averager.reset();
      log();
    }
  }

  @Override
  protected final void onLogPulse() {
    android.util.Log.i(name, "onLogPulse()");
    logAverage();
  }

  protected long getDelay() {
    return 2000;
  }

  protected long getPeriod() {
    return 30 * 1000;
  }

  @Override
  public final JSONObject toJson() {
    JSONObject jo = new JSONObject();
    try {
      jo.put("SensId", this.getName());
      jo.put("SensVal", this.averageValue);
      } catch (JSONException e) {
      SensorLogger.logError(context, "AbstractTimedAveragingSensor", "jsonify() - " + this.name, e);
      }
    return jo;
  }

  @Override
  protected final void startTimer() {
    this.timer = new Timer();
    // The first sample comes after 2 s, then one every 30 s, unless getDelay and getPeriod are
    // overridden.
    this.timer.scheduleAtFixedRate(new SamplingTask(this), getDelay(), getPeriod());
    onTimerStarted();
  }

  @Override
  protected final void stopTimer() {
    // The pending average is logged before the timer is cancelled, so the last samples are not
    // lost.
    logAverage();
    onTimerStopped();
    this.timer.cancel();
  }

  @Override
  protected final void sampleAverage() {
    double newValue = readValue();
    
    // protect from sampling problems
    if (!Double.isNaN(newValue)) {
    	this.averager.addSample(newValue);
    }
  }

  protected abstract double readValue();
}
