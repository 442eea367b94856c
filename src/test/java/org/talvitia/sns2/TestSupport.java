package org.talvitia.sns2;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.device.install.id.util.Installation;

/**
 * Shared by the tests: a fresh SensorLogger for each test's app, and the events it logged.
 */
public final class TestSupport {

	/**
	 * The logger is a per-process singleton; Robolectric keeps statics between tests, so each test
	 * starts with a new one that writes into its own app's files.
	 */
	public static void freshLogger() throws Exception {
		Field instance = SensorLogger.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * The logged events with this SensId, waiting up to 5 s for at least one to reach the log file.
	 */
	public static List<JSONObject> logged(Context context, String sensId) throws Exception {
		File file = new File(Util.getAppDirectory(context, "logs"), Installation.id(context));
		List<JSONObject> events = new ArrayList<JSONObject>();
		for (int i = 0; i < 50 && events.isEmpty(); i++) {
			if (file.exists()) {
				for (String line : Files.readAllLines(file.toPath())) {
					JSONObject event = new JSONObject(line);
					if (sensId.equals(event.optString("SensId"))) events.add(event);
				}
			}
			if (events.isEmpty()) Thread.sleep(100);
		}
		return events;
	}
}
