/*
 * Robolectric tests for the stimulus chooser and the stimulus activities it opens. The open helper
 * clicks each chooser button and reads the activity that click started. The chooser test then sets
 * LAST_ANSWERED_QUESTIONNAIRE in the default shared preferences to step through the questionnaire
 * chain. The other tests drive the Wikipedia, web-based and funny-facts activities: they check the
 * pages shown, the wrap-around of "next", error pages, and the single "Stimulus" event that
 * TestSupport.logged returns after pause.
 */
package telefonica.internship.bcardoso.stimuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.talvitia.sns2.R;
import org.talvitia.sns2.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StimuliTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.freshLogger();
	}

	/**
	 * Builds a HashSet, so assertions compare contents while ignoring order and duplicates.
	 */
	private static Set<Object> set(Object... o) {
		return new HashSet<Object>(Arrays.asList(o));
	}

	/** Clicks each chooser button; returns the labels and the classes they open. */
	private List<Object> open(Set<Object> labels) {
		// Each call builds a fresh chooser, so it reads the current preferences and network state.
		// The labels argument is filled as a side effect, and the returned list follows the order
		// of the buttons.
		Activity a = Robolectric.buildActivity(ChooseStimuliTypeActivity.class).setup().get();
		ViewGroup area = (ViewGroup) a.findViewById(R.id.button_area);
		List<Object> r = new ArrayList<Object>();
		for (int i = 0; i < area.getChildCount(); i++) {
			Button b = (Button) area.getChildAt(i);
			labels.add(b.getText().toString());
			b.performClick();
			// getNextStartedActivity takes the intent from the queue, so reading it right after
			// each click pairs it with that button.
			r.add(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		return r;
	}

	@Test
	public void chooserOffersOneOfEachAndFollowsQuestionnaireChain() throws Exception {
		Set<Object> e = set(AnimationActivity.class.getName(), VideoActivity.class.getName(),
				SoundActivity.class.getName(), NoBrainerVideogameActivity.class.getName(), FunnyFactsActivity.class.getName());
		Set<Object> l = set(BigFiveQuestionnaireActivity.class.getName(), WikipediaActivity.class.getName(),
				TrendingGamesActivity.class.getName(), SmartVideogameActivity.class.getName());
		List<Object> on = open(new HashSet<Object>());
		assertEquals(2, on.size());
		// Because != acts as exclusive-or on the two results, exactly one of the two opened
		// classes is an entertainment stimulus. The next line checks in the same way that exactly
		// one is a learning stimulus.
		assertTrue(e.contains(on.get(0)) != e.contains(on.get(1)));
		assertTrue(l.contains(on.get(0)) != l.contains(on.get(1)));

		// With no active network, the test expects the second button to be the next questionnaire
		// rather than a learning stimulus.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Each pass stores the previously expected class as the last answered one and expects c
		// next. The traced chain is none → BigFive → BPSSF → PHQ8 → MSBS8 → SAM → MSBS8.
		String last = "NO_QUESTIONNAIRE_ANSWERED";
		for (Class c : new Class[] { BigFiveQuestionnaireActivity.class, BPSSFQuestionnaireActivity.class,
				PHQ8QuestionnaireActivity.class, MSBS8QuestionnaireActivity.class, SAMQuestionnaireActivity.class,
				MSBS8QuestionnaireActivity.class }) {
			// commit() writes synchronously, so the chooser built in open already sees the new
			// value.
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("LAST_ANSWERED_QUESTIONNAIRE", last).commit();
			Set<Object> labels = new HashSet<Object>();
			assertEquals(set(FunnyFactsActivity.class.getName(), c.getName()), new HashSet<Object>(open(labels)));
			assertEquals(set(ctx.getString(R.string.choose_stimuli_funny_facts),
					ctx.getString(R.string.choose_stimuli_learn_about_myself)), labels);
			last = c.getName();
		}
		Set<Object> q = new HashSet<Object>(), s = new HashSet<Object>();
		// The test relies on 300 calls per type to make every option the picker can return show up
		// in the sets.
		for (int i = 0; i < 300; i++) {
			q.add(ChooseStimuliTypeActivity.pickStimulus(ctx, StimulusType.QUESTIONNAIRE).second.getName());
			s.add(ChooseStimuliTypeActivity.pickStimulus(ctx, StimulusType.STIMULI_LIST).second.getName());
		}
		// After the loop the stored preference is SAM, because the last pass wrote the previous
		// class. The questionnaire pick after SAM is MSBS8, so BigFive is swapped for MSBS8 in the
		// expected set.
		l.remove(BigFiveQuestionnaireActivity.class.getName());
		l.add(MSBS8QuestionnaireActivity.class.getName());
		assertEquals(l, q);
		assertEquals(e, s);
	}

	@Test
	public void wikipediaShowsDatedPagesNextWrapsErrorPageAndLeavingLogs() throws Exception {
		ActivityController<WikipediaActivity> ac = Robolectric.buildActivity(WikipediaActivity.class).setup();
		WikipediaActivity a = ac.get();
		Set<Object> want = new HashSet<Object>(), got = new HashSet<Object>();
		Calendar c = Calendar.getInstance();
		// Expects one link per day for 15 days, today and the 14 days before it, each date
		// formatted into the wikipedia_link template.
		for (int i = 0; i < 15; i++, c.add(Calendar.DATE, -1))
			want.add(String.format(a.getString(R.string.wikipedia_link), new SimpleDateFormat("MMMM d, yyyy").format(c.getTime())));
		ShadowWebView w = shadowOf(a.webView);
		Button next = (Button) a.findViewById(R.id.button);
		// The loop checks 16 pages against index i % 15, so the 16th click must wrap back to
		// stimuli[0]. Only 15 distinct URLs end up in got.
		for (int i = 0; i < 16; i++) {
			assertEquals(a.stimuli.get(i % 15).second, w.getLastLoadedUrl());
			got.add(w.getLastLoadedUrl());
			next.performClick();
		}
		assertEquals(want, got);
		// An error code reported to the WebViewClient must replace the page with the error page
		// loaded as data.
		w.getWebViewClient().onReceivedError(a.webView, -2, "x", "http://localhost:9/");
		assertTrue(w.getLastLoadData().data.contains(a.getString(R.string.page_not_reachable_title)));

		// Pausing finishes the activity and logs one event, whose PressCount equals the 16 clicks
		// above.
		ac.pause();
		assertTrue(a.isFinishing());
		List<JSONObject> ev = TestSupport.logged(ctx, "Stimulus");
		assertEquals(1, ev.size());
		JSONObject v = ev.get(0).getJSONObject("SensVal");
		assertEquals("WIKIPEDIA ARTICLE", v.getString("Stimulus"));
		assertEquals(16, v.getInt("PressCount"));
		assertTrue(v.getLong("TimeSpent") >= 0);
	}

	@Test
	public void apiRepliesBecomePagesAndFailedFetchShowsErrorPage() throws Exception {
		// Runs AsyncTasks inline on the calling thread, so the fetches started in setup complete
		// before the assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AnimationActivity an = Robolectric.buildActivity(AnimationActivity.class).setup().get();
		VideoActivity vi = Robolectric.buildActivity(VideoActivity.class).setup().get();
		SoundActivity so = Robolectric.buildActivity(SoundActivity.class).setup().get();
		// After setup each activity shows the error page and has no stimuli.
		for (AbstractWebBasedStimulusActivity a : new AbstractWebBasedStimulusActivity[] { an, vi, so }) {
			assertTrue(shadowOf(a.webView).getLastLoadData().data.contains(a.getString(R.string.page_not_reachable_message)));
			assertEquals(0, a.stimuli.size());
		}

		// The "&" in the first GIF URL must come out as "&amp;" in the animation page, as the
		// expected value below shows.
		an.parseStimuli("{\"data\":[{\"images\":{\"fixed_width\":{\"url\":\"http://g/1.gif?a=1&b=2\"}}},"
				+ "{\"images\":{\"fixed_width\":{\"url\":\"http://g/2.gif\"}}}]}");
		// v2 carries the ytAgeRestricted rating and is dropped. v3 has no contentDetails and is
		// kept, so two embed URLs with autoplay=1 remain.
		vi.parseStimuli("{\"items\":[{\"id\":\"v1\",\"contentDetails\":{\"duration\":\"PT1M\"}},"
				+ "{\"id\":\"v2\",\"contentDetails\":{\"contentRating\":{\"ytRating\":\"ytAgeRestricted\"}}},{\"id\":\"v3\"}]}");
		Set<Object> g = new HashSet<Object>(), v = new HashSet<Object>();
		for (Pair<LoadType, String> p : an.stimuli) g.add(p.second);
		for (Pair<LoadType, String> p : vi.stimuli) v.add(p.second);
		String page = an.getString(R.string.animation_page), yt = vi.getString(R.string.youtube_page);
		assertEquals(set(page.replace("{ANIMATION_URL}", "http://g/1.gif?a=1&amp;b=2"),
				page.replace("{ANIMATION_URL}", "http://g/2.gif")), g);
		assertEquals(set(yt.replace("{VIDEO_URL}", "http://www.youtube.com/embed/v1?autoplay=1"),
				yt.replace("{VIDEO_URL}", "http://www.youtube.com/embed/v3?autoplay=1")), v);
		// After parsing, the first stimulus is the one on screen.
		assertEquals(an.stimuli.get(0).second, shadowOf(an.webView).getLastLoadData().data);
		assertEquals(vi.stimuli.get(0).second, shadowOf(vi.webView).getLastLoadData().data);
		// an error reply, or an entry without images, shows the error page
		for (String reply : new String[] { "{\"message\":\"Unauthorized\"}", "{\"data\":[{\"id\":\"x\"}]}" }) {
			// Moving to a parsed page first means the error-page check after each bad reply cannot
			// pass on a page left from before.
			AbstractWebBasedStimulusActivity.showNextStimulus(an);
			assertTrue(g.contains(shadowOf(an.webView).getLastLoadData().data));
			an.parseStimuli(reply);
			assertTrue(shadowOf(an.webView).getLastLoadData().data.contains(an.getString(R.string.page_not_reachable_message)));
		}

		// The bare number 7 is skipped, which leaves two tracks. The track at index 0 is loaded as
		// a URL.
		so.parseStimuli("[{\"playback_count\":5,\"permalink_url\":\"u5\"},7,{\"playback_count\":50,\"permalink_url\":\"u50\"}]");
		assertEquals(2, so.stimuli.size());
		assertEquals(set("u5", "u50"), set(so.stimuli.get(0).second, so.stimuli.get(1).second));
		assertEquals(so.stimuli.get(0).second, shadowOf(so.webView).getLastLoadedUrl());
		JSONObject t5 = new JSONObject("{\"playback_count\":5}"), t9 = new JSONObject("{\"playback_count\":9}");
		List<JSONObject> ts = new ArrayList<JSONObject>(Arrays.asList(t5, null, t9));
		// The comparator sorts by playback_count from high to low with null last: [t5, null, t9]
		// becomes [t9, t5, null].
		ts.sort(new TrackComparator(so));
		assertEquals(Arrays.asList(t9, t5, null), ts);

		TrendingGamesActivity tg = Robolectric.buildActivity(TrendingGamesActivity.class).setup().get();
		// The trending-games screen has no next button.
		assertNull(tg.findViewById(R.id.button));
		NoBrainerVideogameActivity nb = Robolectric.buildActivity(NoBrainerVideogameActivity.class).setup().get();
		Set<Object> games = new HashSet<Object>();
		// The elements of stimuli are read through a raw Pair cast.
		for (Object p : nb.stimuli) games.add(((Pair) p).second);
		assertEquals(set((Object[]) nb.getResources().getStringArray(R.array.no_brainer_videogames)), games);
	}

	@Test
	public void funnyFactsNextWrapsAndLeavingLogs() throws Exception {
		ActivityController<FunnyFactsActivity> ac = Robolectric.buildActivity(FunnyFactsActivity.class).setup();
		FunnyFactsActivity a = ac.get();
		String[] f = ctx.getResources().getStringArray(R.array.no_brainer_database);
		TextView t = (TextView) a.findViewById(R.id.funnyFactsTextView);
		List<Object> seen = new ArrayList<Object>();
		// The loop runs f.length + 1 times, recording the text before each click, so the last
		// recorded text comes after one full cycle.
		for (int i = 0; i <= f.length; i++) {
			seen.add(t.getText().toString());
			a.findViewById(R.id.funnyFactsButtonNext).performClick();
		}
		assertEquals(set((Object[]) f), new HashSet<Object>(seen.subList(0, f.length)));
		// After f.length clicks the text wraps back to the first fact, and the extra click shows
		// the second one.
		assertEquals(seen.get(0), seen.get(f.length));
		assertEquals(seen.get(1), t.getText().toString());
		ac.pause();
		JSONObject v = TestSupport.logged(ctx, "Stimulus").get(0).getJSONObject("SensVal");
		assertEquals("FUNNY FACTS", v.getString("Stimulus"));
		// PressCount counts all f.length + 1 clicks.
		assertEquals(f.length + 1, v.getInt("PressCount"));
		assertTrue(v.getLong("TimeSpent") >= 0);
	}
}
