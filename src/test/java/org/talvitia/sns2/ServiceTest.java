/*
 * Tests the background service and the two system listeners. Creating the service schedules a
 * repeating sensor alarm, registers a screen receiver, reads battery level and starts a timer, and
 * destroying it undoes each of these. The accessibility and notification listeners send their
 * events into the sensor log and open the permissions screen when they connect. setUp marks setup
 * finished and clears the static listener flag, and every log check reads the app's log file
 * through TestSupport.logged.
 */
package org.talvitia.sns2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.talvitia.sensor.SensorAlarm;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	Application c;
	SharedPreferences p;

	@Before
	public void setUp() throws Exception {
		c = RuntimeEnvironment.getApplication();
		p = PreferenceManager.getDefaultSharedPreferences(c);
		TestSupport.freshLogger();
		SnsNotificationListener.connected = false;
		Util.putBooleanPreference(p, "Setup Finished", true);
	}

	@Test
	public void serviceRunsCollectorMonitorTimerUntilDestroyed() throws Exception {
		// The wake lock permission is granted before the service is created.
		shadowOf(c).grantPermissions(Manifest.permission.WAKE_LOCK);
		// A sticky battery broadcast of level 40 on scale 80 is later logged as 50.0 percent.
		c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
		ServiceController<SmartNotifService> sc = Robolectric.buildService(SmartNotifService.class).create();
		SmartNotifService s = sc.get();
		ShadowAlarmManager am = shadowOf(c.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm a = am.peekNextScheduledAlarm();
		assertEquals(SensorAlarm.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
		// The sensor alarm repeats every 600000 ms, that is 10 minutes.
		assertEquals(600000, a.interval);
		assertEquals(Service.START_STICKY, s.onStartCommand(null, 0, 1));
		c.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// The receiver runs on the main looper, so it is idled before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("on", TestSupport.logged(c, "Screen").get(0).getString("SensVal"));
		Util.putBooleanPreference(p, "Permissions given", true);
		Thread.sleep(2500); // the battery sensor's first timed sample
		// One run of the timer task is enough to reset the Permissions given flag that was set
		// just before.
		new ServiceTimerTask(s).run();
		assertFalse(Util.getBooleanPreference(c, "Permissions given"));
		assertEquals(50.0, TestSupport.logged(c, "Battery").get(0).getDouble("SensVal"), 0);
		// The private timer is kept before destroy so the test can prove it was cancelled.
		Field f = SmartNotifService.class.getDeclaredField("timer");
		f.setAccessible(true);
		Timer t = (Timer) f.get(s);
		// After destroy no alarm is pending and no receiver remains for screen-on.
		sc.destroy();
		assertNull(am.peekNextScheduledAlarm());
		assertFalse(shadowOf(c).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
		try {
			// Scheduling on a cancelled Timer throws IllegalStateException, so reaching fail()
			// would mean the timer is still live.
			t.schedule(new TimerTask() { public void run() {} }, 1);
			fail();
		} catch (IllegalStateException e) {}
	}

	/**
	 * Builds a notification from package com.y whose flags value also serves as its id.
	 */
	static StatusBarNotification sbn(int flags) {
		Notification n = new Notification();
		n.flags = flags;
		return new StatusBarNotification("com.y", "com.y", flags, null, 0, 0, n, Process.myUserHandle(), null, 0);
	}

	String opened() {
		return shadowOf(c).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listenersReachSensorsAndReopenPermissions() throws Exception {
		ServiceController<SmartNotifService> sc = Robolectric.buildService(SmartNotifService.class).create();
		SnsAccessibilityService acc = Robolectric.setupService(SnsAccessibilityService.class);
		// Connecting the accessibility service opens PermissionsActivity, and binding the
		// notification listener does the same.
		acc.onServiceConnected();
		assertEquals(PermissionsActivity.class.getName(), opened());
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		e.setPackageName("com.x");
		acc.onAccessibilityEvent(e);
		// A window-state change is logged as the foreground app under its package name.
		assertEquals("com.x", TestSupport.logged(c, "ForegroundApp").get(0).getString("SensVal"));
		SnsNotificationListener n = Robolectric.buildService(SnsNotificationListener.class).create().bind().get();
		assertEquals(PermissionsActivity.class.getName(), opened());
		StatusBarNotification on = sbn(Notification.FLAG_ONGOING_EVENT), cl = sbn(0);
		shadowOf(n).addActiveNotification(on);
		shadowOf(n).addActiveNotification(cl);
		// Both notifications are posted and active, but only one Notification event is logged. It
		// is posted by com.y with Count 1, so the ongoing notification is not logged.
		n.onNotificationPosted(on);
		n.onNotificationPosted(cl);
		List<JSONObject> l = TestSupport.logged(c, "Notification");
		assertEquals(1, l.size());
		JSONObject v = l.get(0).getJSONObject("SensVal");
		assertEquals("posted", v.getString("Event"));
		assertEquals("com.y", v.getString("Package"));
		assertEquals(1, v.getInt("Count"));
		sc.destroy();
	}
}
