/*
 * Checks the main screen after onboarding is complete. It must show the install id, the count of
 * active days, the study-not-complete text, an affect grid filled from the last week's checked
 * answers, and a pending-data size that a forced upload clears and later refills. The test marks
 * every setup step done in preferences and inserts four responses straight into the database
 * before building the activity.
 */
package org.talvitia.sns2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talvitia.logupload.DateFormatter;
import org.talvitia.sns2.database.SubjectiveResponseHelper;
import org.talvitia.ui.AffectGrid;

import com.device.install.id.util.Installation;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshLogger();
		// finishing is static and would stay set from an earlier test, making the activity close
		// itself.
		SmartNotifMainActivity.finishing = false;
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 s), running queued main-looper work each time
	 * until the view has text. These fields are filled asynchronously.
	 */
	private static void await(TextView v) throws InterruptedException {
		for (int i = 0; i < 500 && v.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void mainScreenShowsIdDaysAndLastWeeksCheckedAnswers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Consent given", true)
				.putBoolean("Permissions given", true).putBoolean("Demographics entered", true)
				.putBoolean("Setup Finished", true).putInt("num_responses_a", 2).putInt("num_responses_b", 1).commit();
		SubjectiveResponseHelper db = new SubjectiveResponseHelper(app);
		long now = System.currentTimeMillis();
		// Of the four rows, only the two checked ones inside the last week reach the grid, one in
		// a top corner cell and one in the opposite bottom corner. The unchecked row and the row
		// from 8 days ago are left out, and the active-day count comes out as 1.
		db.insertSubjectiveResponse(DateFormatter.formatDate(now), 0, 1, 1, 1, true);
		db.insertSubjectiveResponse(DateFormatter.formatDate(now - 3600000), 0, -1, -1, 0, true);
		db.insertSubjectiveResponse(DateFormatter.formatDate(now), 0, -1, -1, 0, false);
		db.insertSubjectiveResponse(DateFormatter.formatDate(now - 8 * 86400000L), 0, -1, -1, 0, true);
		db.close();
		SmartNotifMainActivity a = Robolectric.buildActivity(SmartNotifMainActivity.class).setup().get();
		assertEquals(Installation.id(app), ((TextView) a.findViewById(R.id.psv_pid)).getText().toString());
		TextView days = a.findViewById(R.id.main_active_days);
		await(days);
		assertEquals(a.getString(R.string.main_active_days, 1), days.getText().toString());
		assertEquals(a.getString(R.string.main_study_not_complete),
				((TextView) a.findViewById(R.id.main_study_complete)).getText().toString());
		Field f = AffectGrid.class.getDeclaredField("responseGrid");
		f.setAccessible(true);
		assertArrayEquals(new int[][] {{1, 0, 0}, {0, 0, 0}, {0, 0, 1}}, (int[][]) f.get(a.affectGrid));

		TextView pending = a.findViewById(R.id.main_data_pending);
		assertTrue(pending.getText().toString().contains("kB"));
		pending.setText("");
		a.findViewById(R.id.main_force_upload_button).performClick();
		// The text is still empty 2900 ms after the click and is refilled only once 3000 ms have
		// passed. The pending size is therefore recomputed about 3 s after the upload request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals("", pending.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(pending);
		assertTrue(pending.getText().toString().contains("kB"));
	}
}
