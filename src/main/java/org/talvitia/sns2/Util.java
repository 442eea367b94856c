package org.talvitia.sns2;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.File;

/**
 * Preference, folder and permission helpers shared by the screens and the service.
 */
public class Util {

	public static boolean getBooleanPreference(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static void putBooleanPreference(SharedPreferences prefs, String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void putIntPreference(SharedPreferences prefs, String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * A folder under the app's files dir, created if missing.
	 */
	public static File getAppDirectory(Context context, String name) {
		File dir = new File(context.getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * True when SnsAccessibilityService is among the enabled accessibility services in the
	 * system settings.
	 */
	public static boolean isAccessibilityServiceEnabled(Context context) {
		String enabled = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (enabled == null) return false;
		ComponentName ours = new ComponentName(context, SnsAccessibilityService.class);
		for (String service : enabled.split(":")) {
			if (ours.equals(ComponentName.unflattenFromString(service))) return true;
		}
		return false;
	}

	/**
	 * True while the system has SnsNotificationListener bound.
	 */
	public static boolean isNotificationAccessEnabled() {
		return SnsNotificationListener.connected;
	}

	/**
	 * True when network location is on, the setting that the permissions screen opens.
	 */
	public static boolean isLocationPermissionGranted(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isOnboardingComplete(Context context) {
		return getBooleanPreference(context, "Consent given")
				&& getBooleanPreference(context, "Permissions given")
				&& getBooleanPreference(context, "Demographics entered");
	}

	/**
	 * Sets "StudyComplete" once 21 active participation days are reached, the rule the main screen
	 * shows. Returns true only on the call that sets it.
	 */
	public static boolean markStudyCompleteIfReady(Context context) {
		if (getBooleanPreference(context, "StudyComplete")
				|| ExperienceSamplingNotifier.getNumActiveParticipationDays(context) < 21) {
			return false;
		}
		putBooleanPreference(PreferenceManager.getDefaultSharedPreferences(context), "StudyComplete", true);
		return true;
	}
}
