/*
 * Covers onboarding. The main activity opens the first unmet step in a fixed order (consent,
 * permissions, demographics), and once all three flags hold it sets Setup Finished and starts the
 * service. Further tests cover how each step's screen records its result or closes the app, and
 * how the answer-scale setting changes the ESM questionnaire. setUp resets the logger and three
 * static flags, because statics survive between tests and would otherwise skip or close screens.
 */
package org.talvitia.sns2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import com.app.study.settings.scale.AnswerScale;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshLogger();
		app = RuntimeEnvironment.getApplication();
		SmartNotifMainActivity.finishing = false;
		SnsNotificationListener.connected = false;
		// permissionsGiven is a private static of PermissionsActivity, so it is cleared by
		// reflection.
		Field f = PermissionsActivity.class.getDeclaredField("permissionsGiven");
		f.setAccessible(true);
		f.set(null, false);
	}

	/**
	 * Builds the main activity and returns the class it launched, or null if it launched nothing.
	 */
	private String startMain() {
		Intent i = shadowOf(Robolectric.buildActivity(SmartNotifMainActivity.class).setup().get()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private void set(String key) {
		Util.putBooleanPreference(PreferenceManager.getDefaultSharedPreferences(app), key, true);
	}

	private boolean pref(String key) {
		return Util.getBooleanPreference(app, key);
	}

	@Test
	public void launcherShowsFirstMissingStepThenFinishesSetup() {
		// Each flag set moves the launcher one step forward: consent, then permissions, then
		// demographics.
		assertEquals(InfoActivity.class.getName(), startMain());
		set("Consent given");
		assertEquals(PermissionsActivity.class.getName(), startMain());
		set("Permissions given");
		assertEquals(DemograpicsActivity.class.getName(), startMain());
		assertFalse(pref("Setup Finished"));
		// No service is started while setup is still incomplete.
		assertNull(shadowOf(app).getNextStartedService());
		set("Demographics entered");
		// With all three flags set the main activity launches no other screen and instead marks
		// setup finished and starts SmartNotifService.
		assertNull(startMain());
		assertTrue(pref("Setup Finished"));
		assertEquals(SmartNotifService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void consentDenyAndBackCloseTheAppGiveSavesIt() {
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// Denying consent finishes the screen and sets the static finishing flag. The next main
		// activity then finishes without opening anything and clears the flag.
		a.findViewById(R.id.inf_deny_consent_button).performClick();
		assertTrue(a.isFinishing() && SmartNotifMainActivity.finishing);
		SmartNotifMainActivity m = Robolectric.buildActivity(SmartNotifMainActivity.class).setup().get();
		assertTrue(m.isFinishing());
		assertNull(shadowOf(m).getNextStartedActivity());
		assertFalse(SmartNotifMainActivity.finishing);
		a = Robolectric.buildActivity(InfoActivity.class).setup().get();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing() && SmartNotifMainActivity.finishing);
		// The back key leaves finishing set, so it is cleared by hand before the consent-given
		// case.
		SmartNotifMainActivity.finishing = false;
		a = Robolectric.buildActivity(InfoActivity.class).setup().get();
		a.findViewById(R.id.inf_give_consent_button).performClick();
		assertTrue(a.isFinishing() && pref("Consent given"));
		assertFalse(SmartNotifMainActivity.finishing);
	}

	@Test
	public void permissionsContinueOnlyWhenAllThreeHold() {
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The network provider starts disabled, so the location check begins off.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<PermissionsActivity> c = Robolectric.buildActivity(PermissionsActivity.class).setup();
		PermissionsActivity a = c.get();
		checks(a, false, false, false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				new ComponentName(app, SnsAccessibilityService.class).flattenToString());
		// Each pause/resume cycle makes the activity re-read the three conditions; the checkboxes
		// change only after one.
		c.pause().resume();
		checks(a, true, false, false);
		SnsNotificationListener.connected = true;
		c.pause().resume();
		checks(a, true, true, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		c.pause().resume();
		checks(a, true, true, true);
		int[] b = {R.id.perm_acc_button, R.id.perm_not_button, R.id.perm_loc_button};
		// Each button must open the settings screen whose action is at the same index.
		String[] s = {Settings.ACTION_ACCESSIBILITY_SETTINGS, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				Settings.ACTION_LOCATION_SOURCE_SETTINGS};
		for (int i = 0; i < 3; i++) {
			a.findViewById(b[i]).performClick();
			assertEquals(s[i], shadowOf(a).getNextStartedActivity().getAction());
		}
		a.findViewById(R.id.perm_continue_button).performClick();
		assertTrue(pref("Permissions given"));
		assertEquals(SmartNotifMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Once permissions are recorded, a new PermissionsActivity finishes at once.
		assertTrue(Robolectric.buildActivity(PermissionsActivity.class).setup().get().isFinishing());
	}

	/**
	 * Compares the resource id each checkbox drawable came from. Continue must be enabled only
	 * when all three are on.
	 */
	private static void checks(PermissionsActivity a, boolean... on) {
		int[] ids = {R.id.perm_acc_checkbox, R.id.perm_not_checkbox, R.id.perm_loc_checkbox};
		for (int i = 0; i < 3; i++) {
			assertEquals(on[i] ? R.drawable.btn_check_on_holo : R.drawable.btn_check_off_holo,
					shadowOf(((ImageView) a.findViewById(ids[i])).getDrawable()).getCreatedFromResId());
		}
		assertEquals(on[0] && on[1] && on[2], a.findViewById(R.id.perm_continue_button).isEnabled());
	}

	@Test
	public void demographicsFirstFailingCheckToastsValidDataCloses() {
		DemograpicsActivity a = Robolectric.buildActivity(DemograpicsActivity.class).setup().get();
		// Validation runs in a fixed order and stops at the first failure. Gender is reported
		// before the bad email and phone, age 17 before the bad email, the email "x.y" before the
		// phone, and "+1" is refused while "0123" passes.
		done(a, "30", "x", "+1", R.string.em_warn_gender);
		a.findViewById(R.id.em_gender_female).performClick();
		done(a, "17", "x", "+1", R.string.em_warn_age);
		done(a, "30", "x.y", "+1", R.string.em_warn_email);
		done(a, "30", "a@b.c", "+1", R.string.em_warn_phone);
		done(a, "30", "a@b.c", "0123", 0);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("0123 a@b.c 30 true", p.getString("phone_number", "") + " " + p.getString("Email", "") + " "
				+ p.getInt("age", 0) + " " + p.getBoolean("gender_is_female", false));
	}

	/**
	 * toast 0 means success is expected: no toast, a finishing activity and the Demographics
	 * entered flag set. Any other value is the warning string that must appear while the screen
	 * stays open.
	 */
	private void done(DemograpicsActivity a, String age, String email, String phone, int toast) {
		((EditText) a.findViewById(R.id.em_age)).setText(age);
		((EditText) a.findViewById(R.id.em_user_email)).setText(email);
		((EditText) a.findViewById(R.id.em_phone_number)).setText(phone);
		ShadowToast.reset();
		a.findViewById(R.id.em_done_button).performClick();
		// The toast record is reset just before the click, so a null here means this click showed
		// no toast.
		assertEquals(toast == 0 ? null : app.getString(toast), ShadowToast.getTextOfLatestToast());
		assertEquals(toast == 0, a.isFinishing());
		assertEquals(toast == 0, pref("Demographics entered"));
	}

	@Test
	public void settingsAnswerScaleSetsEsmOptions() {
		// Without a stored setting the scale has 5 answers.
		assertEquals(5, AnswerScale.getNumberOfAnswers(app));
		assertEquals(5, esmOptions());
		MyPreferenceActivity a = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		ListPreference p = (ListPreference) ((SettingsFragment) a.getFragmentManager()
				.findFragmentById(android.R.id.content)).findPreference("esm_answer_scale");
		p.setValue("3");
		assertEquals(3, AnswerScale.getNumberOfAnswers(app));
		assertEquals(3, esmOptions());
	}

	/**
	 * Takes child 3 of the first ESM block and subtracts 2 from its child count to get the option
	 * count. This gives 5 by default and 3 after the setting is changed.
	 */
	private static int esmOptions() {
		ExperienceSamplingActivity e = Robolectric.buildActivity(ExperienceSamplingActivity.class).setup().get();
		ViewGroup scale = (ViewGroup) ((ViewGroup) e.findViewById(R.id.es_items)).getChildAt(0);
		return ((ViewGroup) scale.getChildAt(3)).getChildCount() - 2;
	}
}
