/*
 * Tests the sensor layer under Robolectric, with a listener that collects every reading the
 * sensors log. One test fires the alarm twice with an added light sensor and checks the
 * notification it posts, the EsmIgnored event logged for it, and the readings of two sampling
 * windows. The other test uses a scripted averaging sensor to check the start and stop rules and
 * the values it logs. The expected numbers come from the test's own assertions.
 */
package org.talvitia.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.talvitia.sensor.impl.LightSensor;
import org.talvitia.sns2.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SensorsTest {

	Application c;
	List<JSONObject> logs = new ArrayList<JSONObject>();
	SensorListener l = logs::add;

	@Before
	public void setUp() throws Exception {
		c = RuntimeEnvironment.getApplication();
		TestSupport.freshLogger();
		AbstractSensor.addListener(l);
	}

	@After
	public void tearDown() {
		AbstractSensor.removeListener(l);
	}

	/**
	 * Picks the looper whose thread name is all digits and greatest in string order, then advances
	 * its clock 30 seconds so that work scheduled on it within that time runs.
	 */
	static void endWindow() {
		Looper s = null;
		for (Looper lp : ShadowLooper.getAllLoopers()) {
			String n = lp.getThread().getName();
			if (n.matches("\\d+") && (s == null || n.compareTo(s.getThread().getName()) > 0)) s = lp;
		}
		shadowOf(s).idleFor(Duration.ofSeconds(30));
	}

	@Test
	public void alarmSamplesLightAndHandlesEsm() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("Consent given", true)
				.putBoolean("Setup Finished", true).commit();
		ShadowSensorManager sm = shadowOf(c.getSystemService(SensorManager.class));
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		sm.addSensor(light);
		NotificationManager nm = c.getSystemService(NotificationManager.class);
		SensorAlarm a = new SensorAlarm();
		a.onReceive(c, new Intent(c, SensorAlarm.class));
		assertEquals(1, shadowOf(nm).size());
		// The readings 2, 4 and 6 average to 4.0, the first value the listener is expected to get.
		for (float v : new float[] {2, 4, 6}) sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {v}).build());
		endWindow();
		// The test expects this second alarm to remove the first notification and log it as one
		// EsmIgnored event.
		a.onReceive(c, new Intent(c, SensorAlarm.class));
		assertEquals(0, shadowOf(nm).size());
		assertEquals(1, TestSupport.logged(c, "EsmIgnored").size());
		endWindow();
		assertEquals(2, logs.size());
		assertEquals(4.0, logs.get(0).getDouble("SensVal"), 0);
		// The second window received no readings and is expected to log -1.0.
		assertEquals(-1.0, logs.get(1).getDouble("SensVal"), 0);
	}

	/**
	 * readValue returns 10, NaN, 12 and 7 in turn, then throws once the array is used up; starts
	 * counts the timer starts.
	 */
	static class S extends AbstractTimedAveragingSensor {
		int starts, i;
		double[] v = {10, Double.NaN, 12, 7};
		public String getName() { return "T"; }
		protected void onTimerStarted() { starts++; }
		protected void onTimerStopped() {}
		protected double readValue() { return v[i++]; }
		protected long getDelay() { return 1000000; }
	}

	@Test
	public void startStopRulesAndSmoothedAverage() throws Exception {
		LightSensor ls = new LightSensor();
		ls.startSensor(c);
		// No light sensor was added in this test, and the light sensor is expected to stay
		// stopped.
		assertFalse(ls.isRunning());
		S s = new S();
		s.startSensor(c);
		// A second start must not start the timer again, so starts stays 1.
		s.startSensor(c);
		assertTrue(s.isRunning());
		assertEquals(1, s.starts);
		// Runs the samples directly instead of waiting on the timer; these three take 10, NaN and
		// 12.
		for (int k = 0; k < 3; k++) new SamplingTask(s).run();
		s.logPulse(c);
		s.logPulse(c);
		// This sample reads 7, which is expected as the second logged value once the sensor is
		// stopped.
		new SamplingTask(s).run();
		s.stopSensor(c);
		assertFalse(s.isRunning());
		assertEquals(2, logs.size());
		assertEquals(10.5, logs.get(0).getDouble("SensVal"), 0);
		assertEquals(7.0, logs.get(1).getDouble("SensVal"), 0);
	}
}
