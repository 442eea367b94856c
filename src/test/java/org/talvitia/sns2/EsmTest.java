/*
 * Exercises the experience-sampling flow under Robolectric: posting the prompt notification, the
 * rules that refuse a post, and the questionnaire activity that checks answers, stores a row per
 * submission and then closes or opens a stimulus screen. Before each test, setUp replaces the
 * logger singleton, clears the notifier's static unlock flag, and keeps the app context, default
 * preferences and shadow notification manager in fields the tests share. Log assertions go through
 * TestSupport.logged, which polls the log file because events may be written later.
 */
package org.talvitia.sns2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.talvitia.sns2.database.SubjectiveResponseHelper;
import org.talvitia.sns2.receivers.NotificationDismissedReceiver;

import telefonica.internship.bcardoso.stimuli.ChooseStimuliTypeActivity;
import telefonica.internship.bcardoso.ui.QuestionItem;

@RunWith(RobolectricTestRunner.class)
public class EsmTest {
	Context c;
	SharedPreferences p;
	ShadowNotificationManager nm;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshLogger();
		// recentlyUnlocked is static and statics survive between tests here, so it is reset to
		// keep an earlier test's value from changing whether a post is allowed.
		ExperienceSamplingNotifier.recentlyUnlocked = false;
		c = RuntimeEnvironment.getApplication();
		p = PreferenceManager.getDefaultSharedPreferences(c);
		nm = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Consent and finished setup are preconditions for any post; postRefusals shows a forced post
	 * is refused without them. commit() writes synchronously, so the next call already sees both
	 * flags.
	 */
	void setUpDone() {
		p.edit().putBoolean("Consent given", true).putBoolean("Setup Finished", true).commit();
	}

	@Test
	public void forcedPostOpensQuestionnaireAndSwipeLogsIgnored() throws Exception {
		setUpDone();
		// The true argument forces the post. The notification is then looked up under id 10101,
		// which the test expects the notifier to use.
		assertTrue(ExperienceSamplingNotifier.tryPostNotification(c, true));
		Notification n = nm.getNotification(10101);
		assertEquals(ExperienceSamplingActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(NotificationDismissedReceiver.class.getName(),
				shadowOf(n.deleteIntent).getSavedIntent().getComponent().getClassName());
		// Delivers the delete intent by hand, as a swipe-away would. The receiver must cancel the
		// notification and log exactly one EsmIgnored event.
		new NotificationDismissedReceiver().onReceive(c, shadowOf(n.deleteIntent).getSavedIntent());
		assertNull(nm.getNotification(10101));
		assertEquals(1, TestSupport.logged(c, "EsmIgnored").size());
	}

	@Test
	public void postRefusals() throws Exception {
		// Swaps the notifier's private static random for one whose nextDouble always returns 0, so
		// any random gate inside tryPostNotification behaves the same on every run. The old
		// instance is restored in finally because the static would otherwise leak into later
		// tests.
		Field f = ExperienceSamplingNotifier.class.getDeclaredField("random");
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, new Random() {
			@Override
			public double nextDouble() {
				return 0;
			}
		});
		try {
			assertFalse(ExperienceSamplingNotifier.tryPostNotification(c, true));
			assertEquals(0, nm.size());
			setUpDone();
			assertTrue(ExperienceSamplingNotifier.tryPostNotification(c, true));
			// A second forced post is refused while the first one is still recorded as shown.
			assertFalse(ExperienceSamplingNotifier.tryPostNotification(c, true));
			p.edit().putBoolean("notif_shown", false).commit();
			// With notif_shown cleared, an unforced post is still refused while a forced one goes
			// through. After next_notif_allowed_time is set to 1, the unforced post also succeeds,
			// so that preference gates only unforced posts.
			assertFalse(ExperienceSamplingNotifier.tryPostNotification(c, false));
			assertTrue(ExperienceSamplingNotifier.tryPostNotification(c, true));
			p.edit().putBoolean("notif_shown", false).putLong("next_notif_allowed_time", 1).commit();
			assertTrue(ExperienceSamplingNotifier.tryPostNotification(c, false));
		} finally {
			f.set(null, old);
		}
	}

	@Test
	public void questionnaire() throws Exception {
		// es_items holds the scales block, the boredom block and an attention-check item whose
		// radio group has three options. rows counts only the QuestionItem children of a block.
		ActivityController<ExperienceSamplingActivity> ac = Robolectric.buildActivity(ExperienceSamplingActivity.class).setup();
		ExperienceSamplingActivity a = ac.get();
		ViewGroup items = a.findViewById(R.id.es_items);
		ViewGroup scales = (ViewGroup) items.getChildAt(0), bored = (ViewGroup) items.getChildAt(1);
		RadioGroup check = items.getChildAt(2).findViewById(R.id.likert_scale_radio_group);
		assertEquals(3, rows(scales));
		assertEquals(1, rows(bored));
		assertEquals(3, check.getChildCount());
		// red is the highlight that marks an unanswered item after Done is pressed.
		int red = c.getResources().getColor(R.color.formItemWrongBackgroundHighlight);

		// Answers child rows 3 to 5 of the scales block with tags 2, 1 and 0. This leaves the
		// boredom row and the check open, so the first Done must mark both of them red.
		answer(scales, 3, 2);
		answer(scales, 4, 1);
		answer(scales, 5, 0);
		View done = ((ViewGroup) a.findViewById(R.id.es_control_panel_with_stimuli)).getChildAt(3);
		done.performClick();
		assertEquals(red, ((ColorDrawable) bored.getChildAt(3).getBackground()).getColor());
		assertEquals(red, ((ColorDrawable) items.getChildAt(2).getBackground()).getColor());
		answer(bored, 3, 1);
		// With only the check still open, Done saves nothing and the activity stays open.
		done.performClick();
		assertEquals(0, responses().getCount());
		assertFalse(a.isFinishing());

		// checkIndex is the option that passes the attention check. Choosing it completes the
		// form, so this Done stores the first row.
		int ci = checkIndex(a);
		check.getChildAt(ci).performClick();
		done.performClick();
		Cursor r = responses();
		assertTrue(r.moveToFirst());
		// Reads columns 1 to 5 of the stored row. Column 5 is 1 here because the check passed; the
		// later loop sums that same column.
		assertArrayEquals(new int[] { 1, 2, -1, 0, 1 },
				new int[] { r.getInt(1), r.getInt(2), r.getInt(3), r.getInt(4), r.getInt(5) });
		assertEquals(1, ExperienceSamplingNotifier.getNumResponsesTotal(c));
		JSONObject v = TestSupport.logged(c, "EsmResponse").get(0).getJSONObject("SensVal");
		assertTrue(v.getBoolean("CheckPassed"));
		assertTrue(a.isFinishing());
		ac.pause().stop();

		// In this round only the boredom row and the check are answered before the distract button
		// is pressed. (checkIndex + 1) % 3 always picks one of the other two options, so the check
		// fails.
		ac = Robolectric.buildActivity(ExperienceSamplingActivity.class).setup();
		a = ac.get();
		items = a.findViewById(R.id.es_items);
		answer((ViewGroup) items.getChildAt(1), 3, 0);
		check = items.getChildAt(2).findViewById(R.id.likert_scale_radio_group);
		check.getChildAt((checkIndex(a) + 1) % 3).performClick();
		View distract = ((ViewGroup) a.findViewById(R.id.es_control_panel_with_stimuli)).getChildAt(4);
		assertTrue(distract.isShown());
		distract.performClick();
		r = responses();
		int passed = 0;
		while (r.moveToNext()) passed += r.getInt(5);
		assertEquals(2, r.getCount());
		assertEquals(1, passed);
		// The failed-check row is stored, so there are now 2 rows, but the response total stays at
		// 1.
		assertEquals(1, ExperienceSamplingNotifier.getNumResponsesTotal(c));
		assertEquals(ChooseStimuliTypeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// In this round the check passes and the first stimulus button is used. Its listener's
		// private stimulus field is a Pair whose second element is the activity class that must be
		// started.
		a = Robolectric.buildActivity(ExperienceSamplingActivity.class).setup().get();
		items = a.findViewById(R.id.es_items);
		answer((ViewGroup) items.getChildAt(1), 3, 1);
		((RadioGroup) items.getChildAt(2).findViewById(R.id.likert_scale_radio_group)).getChildAt(checkIndex(a)).performClick();
		View b = a.findViewById(R.id.es_button_stimulus_1);
		Object l = shadowOf(b).getOnClickListener();
		Field s = l.getClass().getDeclaredField("stimulus");
		s.setAccessible(true);
		b.performClick();
		assertEquals(3, responses().getCount());
		assertEquals(((Class) ((Pair) s.get(l)).second).getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Leaving a fresh questionnaire without answering finishes it and logs one EsmDismissed
		// event.
		ac = Robolectric.buildActivity(ExperienceSamplingActivity.class).setup();
		ac.pause().stop();
		assertTrue(ac.get().isFinishing());
		assertEquals(1, TestSupport.logged(c, "EsmDismissed").size());
	}

	/**
	 * Counts only QuestionItem children, since a block can also hold other views.
	 */
	static int rows(ViewGroup g) {
		int n = 0;
		for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i) instanceof QuestionItem) n++;
		return n;
	}

	/**
	 * findViewWithTag matches the boxed Integer tag by equals. A row with no such tag gives null
	 * and the click throws.
	 */
	static void answer(ViewGroup table, int row, int value) {
		((ViewGroup) table.getChildAt(row)).findViewWithTag(value).performClick();
	}

	/**
	 * Reads the activity's private checkIndex field by reflection, because the passing option is
	 * chosen inside the activity.
	 */
	static int checkIndex(ExperienceSamplingActivity a) throws Exception {
		Field f = ExperienceSamplingActivity.class.getDeclaredField("checkIndex");
		f.setAccessible(true);
		return f.getInt(a);
	}

	/**
	 * Opens a new helper and cursor on each call, so every read reflects the rows written so far.
	 */
	Cursor responses() {
		return new SubjectiveResponseHelper(c).readSubjectiveResponses();
	}
}
