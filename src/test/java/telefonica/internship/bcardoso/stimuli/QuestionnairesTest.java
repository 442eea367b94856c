/*
 * Drives each questionnaire screen and its results screen. It answers every Likert or radio item
 * except two, checks that Done marks and scrolls to the first open item only, then answers those
 * two and checks the logged scores, the extras passed on, the progress bars and the chart. Answers
 * come from ans(), which derives a choice from each item's view id, so the expected sums are
 * fixed. done() is the shared Done check every questionnaire test goes through, and results()
 * opens the screen the finished questionnaire started.
 */
package telefonica.internship.bcardoso.stimuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talvitia.sns2.R;
import org.talvitia.sns2.TestSupport;
import org.talvitia.sns2.database.SubjectiveResponseHelper;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import telefonica.internship.bcardoso.ui.RadioButtonTableLayout;

@RunWith(RobolectricTestRunner.class)
public class QuestionnairesTest {

	/**
	 * Trait names in the order used for log keys, intent extras and bar ids.
	 */
	private static final String[] T = {"Extraversion", "Agreeableness", "Conscientiousness", "Neuroticism", "Openness"};

	@Before
	public void setUp() throws Exception {
		TestSupport.freshLogger();
	}

	/** The answer index given to Likert item n. */
	private static int ans(int n) {
		// Maps an item id to an answer index from 0 to 6. For example, id 2 gives 7 % 7 = 0 and id
		// 5 gives 13 % 7 = 6.
		return (2 * n + 3) % 7;
	}

	private static void pick(View item, int k) {
		((ViewGroup) item.findViewById(R.id.likert_scale_radio_group)).getChildAt(k).performClick();
	}

	/**
	 * 0 stands for "no background", which is how an unmarked item reads.
	 */
	private static int bg(View v) {
		return v.getBackground() == null ? 0 : ((ColorDrawable) v.getBackground()).getColor();
	}

	/**
	 * Looks up the bar by its id name at runtime, so names can be built from a prefix plus a
	 * trait.
	 */
	private static int bar(Activity a, String id) {
		return ((ProgressBar) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getProgress();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Done with items first and last open marks (and scrolls to) first only; then answers them, Done again. */
	private static Intent done(Activity a, View done, View first, View last, Runnable answer) {
		// Only the first open item may be marked, and the scroll view two levels above it must
		// have scrolled. No results screen opens until every item is answered.
		done.performClick();
		idle();
		assertEquals(a.getColor(R.color.formItemWrongBackgroundHighlight), bg(first));
		assertEquals(0, bg(last));
		assertTrue(((View) first.getParent().getParent()).getScrollY() > 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		answer.run();
		assertEquals(0, bg(first));
		done.performClick();
		assertTrue(a.isFinishing());
		// A completed questionnaire stores its own class name under LAST_ANSWERED_QUESTIONNAIRE.
		assertEquals(a.getClass().getName(),
				PreferenceManager.getDefaultSharedPreferences(a).getString("LAST_ANSWERED_QUESTIONNAIRE", null));
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * s picks the item to leave open as "first", and the last item is always the other open one.
	 * All the rest are answered before Done is pressed.
	 */
	private static Intent likert(Activity a, List<?> items, int doneId, int s) {
		View f = (View) items.get(s), l = (View) items.get(items.size() - 1);
		for (Object o : items) if (o != f && o != l) pick((View) o, ans(((View) o).getId()));
		return done(a, a.findViewById(doneId), f, l, () -> {
			pick(f, ans(f.getId()));
			pick(l, ans(l.getId()));
		});
	}

	private static <A extends Activity> A results(Intent in, Class<A> c) {
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	private static JSONObject sensVal(Activity a, String id) throws Exception {
		return TestSupport.logged(a, id).get(0).getJSONObject("SensVal");
	}

	/** Scores in T's order: logged, passed on, shown on the bars (scaled) and the chart. */
	private static void bigFive(Activity a, Intent in, Class<? extends Activity> c, String bars, int scale, int... s) throws Exception {
		JSONObject v = sensVal(a, "Big5");
		Activity r = results(in, c);
		for (int k = 0; k < 5; k++) {
			assertEquals(T[k], s[k], v.getInt(T[k]));
			assertEquals(T[k], s[k], in.getIntExtra("Big5" + T[k], -1));
			// The bars show score * 100 / scale with integer division. For example, Extraversion
			// 18 on scale 24 gives 75.
			assertEquals(T[k], s[k] * 100 / scale, bar(r, bars + T[k]));
		}
		RadarChart chart = (RadarChart) r.findViewById(R.id.radar_chart);
		Field f = RadarChart.class.getDeclaredField("data");
		f.setAccessible(true);
		List<RadarDataSet> sets = ((RadarData) f.get(chart)).getDataSets();
		// The first data set must hold 65 at its fifth point.
		assertEquals(65, sets.get(0).getYVals().get(4).getVal(), 0);
		// The radar axes are ordered differently from T: axis k shows trait T[axes[k]], so axis 0
		// is Neuroticism and axis 3 is Extraversion.
		int[] axes = {3, 4, 2, 0, 1};
		for (int k = 0; k < 5; k++) assertEquals(s[axes[k]] * 100 / scale, sets.get(1).getYVals().get(k).getVal(), 0);
		// Measures, lays out and draws the chart at 400 x 400 so drawing runs without throwing.
		int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		chart.measure(spec, spec);
		chart.layout(0, 0, 400, 400);
		chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void bigFive20KeysItemsAndShowsPercentages() throws Exception {
		BigFiveQuestionnaireActivity a = Robolectric.buildActivity(BigFiveQuestionnaireActivity.class).setup().get();
		Intent in = likert(a, a.items, R.id.buttonBigFiveImDone, 10);
		bigFive(a, in, BigFiveQuestionnaireResultsActivity.class, "progressBarBigFive", 24, 18, 8, 11, 9, 20);
	}

	@Test
	public void bigFive50KeysItemsAndOpensItsOwnResults() throws Exception {
		BigFive50QuestionnaireActivity a = Robolectric.buildActivity(BigFive50QuestionnaireActivity.class).setup().get();
		Intent in = likert(a, a.items, R.id.buttonBigFiveImDone, 30);
		// With a scale of 100 the bars show the raw scores unchanged.
		bigFive(a, in, BigFive50QuestionnaireResultsActivity.class, "progressBarBigFive50", 100, 29, 24, 25, 32, 46);
	}

	@Test
	public void bpssfSumsSubscales() throws Exception {
		BPSSFQuestionnaireActivity a = Robolectric.buildActivity(BPSSFQuestionnaireActivity.class).setup().get();
		Intent in = likert(a, a.itemViews, R.id.buttonBPSSFComplete, 4);
		JSONObject v = sensVal(a, "BPS");
		// The total is the sum of the subscales: 11 + 15 = 26.
		assertEquals(26, v.getInt("Score"));
		assertEquals(11, v.getInt("Internal"));
		assertEquals(15, v.getInt("External"));
		Activity r = results(in, BPSSFQuestionnaireResultsActivity.class);
		assertEquals(26, bar(r, "progressBarBPSSFTotal"));
		assertEquals(11, bar(r, "progressBarBPSSFInternal"));
		assertEquals(15, bar(r, "progressBarBPSSFExternal"));
	}

	@Test
	public void msbs8SumsSubscales() throws Exception {
		MSBS8QuestionnaireActivity a = Robolectric.buildActivity(MSBS8QuestionnaireActivity.class).setup().get();
		Intent in = likert(a, a.scales, R.id.buttonMSBS8Complete, 4);
		JSONObject v = sensVal(a, "MSBS8");
		// The total again equals the subscale sum: 7 + 11 + 8 = 26.
		assertEquals(26, v.getInt("Score"));
		assertEquals(7, v.getInt("Disengagement"));
		assertEquals(11, v.getInt("Inattention"));
		assertEquals(8, v.getInt("TimePerception"));
		Activity r = results(in, MSBS8QuestionnaireResultsActivity.class);
		assertEquals(26, bar(r, "progressBarMSBS8FTotal"));
		assertEquals(7, bar(r, "progressBarMSBS8Disengagement"));
		assertEquals(11, bar(r, "progressBarMSBS8inattention"));
		assertEquals(8, bar(r, "progressBarMSBS8TimePerception"));
	}

	/**
	 * Child 2 of a row holds its options.
	 */
	private static View opt(View row, int k) {
		return ((ViewGroup) ((ViewGroup) row).getChildAt(2)).getChildAt(k);
	}

	@Test
	public void phq8SumsOneCheckedOptionPerRow() throws Exception {
		PHQ8QuestionnaireActivity a = Robolectric.buildActivity(PHQ8QuestionnaireActivity.class).setup().get();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.PHQ8_main_layout);
		List<View> rows = new ArrayList<>();
		for (int k = 0; k < list.getChildCount(); k++)
			if (list.getChildAt(k) instanceof RadioButtonTableLayout) rows.add(list.getChildAt(k));
		// Row 0 gets option 3 first, then option 0 in the loop, which must uncheck option 3. This
		// shows only one option per row stays checked.
		opt(rows.get(0), 3).performClick();
		// Rows 0 to 6, skipping 5, get options 0, 1, 2, 3, 0 and 2, and done() adds 1 for row 5
		// and 3 for row 7. The option indexes add up to 12, the logged score.
		for (int k = 0; k < 7; k++) if (k != 5) opt(rows.get(k), k % 4).performClick();
		assertFalse(((RadioButton) opt(rows.get(0), 3)).isChecked());
		Intent in = done(a, a.findViewById(R.id.buttonPHQ8Complete), rows.get(5), rows.get(7), () -> {
			opt(rows.get(5), 1).performClick();
			opt(rows.get(7), 3).performClick();
		});
		assertEquals(12, TestSupport.logged(a, "PHQ8").get(0).getInt("SensVal"));
		assertEquals("12", ((TextView) results(in, PHQ8QuestionnaireResultsActivity.class)
				.findViewById(R.id.textViewPHQ8Score)).getText().toString());
	}

	@Test
	public void bsCountsKeyedAnswers() throws Exception {
		BSQuestionnaireActivity a = Robolectric.buildActivity(BSQuestionnaireActivity.class).setup().get();
		List<RadioGroup> g = new BoredomSusceptibilityRadioGroupList(a, 10);
		// Groups 0 to 8, except 4, get option (k + 1) % 2. Groups 4 and 9 are answered inside
		// done().
		for (int k = 0; k < 9; k++) if (k != 4) g.get(k).getChildAt((k + 1) % 2).performClick();
		Intent in = done(a, a.findViewById(R.id.buttonBoredomSusceptibilityComplete), g.get(4), g.get(9), () -> {
			g.get(4).getChildAt(1).performClick();
			g.get(9).getChildAt(0).performClick();
		});
		assertEquals(8, sensVal(a, "ZBS").getInt("Score"));
		assertEquals(8, bar(results(in, BSQuestionnaireResultsActivity.class), "progressBarBS"));
	}

	/** On a Spanish phone the screen is Spanish, keyed on the first option: the easily-bored answers score 10. */
	@Test
	@Config(qualifiers = "es")
	public void bsScoresSpanishAnswersWithSpanishKey() throws Exception {
		BSQuestionnaireActivity a = Robolectric.buildActivity(BSQuestionnaireActivity.class).setup().get();
		List<RadioGroup> g = new BoredomSusceptibilityRadioGroupList(a, 10);
		// Checks the Spanish text of the first option before scoring, so the Spanish key is the
		// one in use.
		assertEquals("pronto me inquieto con ellas.", ((RadioButton) g.get(0).getChildAt(0)).getText().toString());
		for (RadioGroup r : g) r.getChildAt(0).performClick();
		a.findViewById(R.id.buttonBoredomSusceptibilityComplete).performClick();
		assertEquals(10, sensVal(a, "ZBS").getInt("Score"));
	}

	@Test
	public void samMarksValenceThenArousal() throws Exception {
		SAMQuestionnaireActivity a = Robolectric.buildActivity(SAMQuestionnaireActivity.class).setup().get();
		View done = a.findViewById(R.id.buttonSAMComplete), val = a.findViewById(R.id.sam_valence_LinearLayout),
				aro = a.findViewById(R.id.sam_arousal_LinearLayout);
		done.performClick();
		idle();
		// The first Done marks only valence with the red border. After a valence image is chosen
		// its border is cleared and the next Done marks arousal.
		assertEquals(R.drawable.border_red, shadowOf(val.getBackground()).getCreatedFromResId());
		assertNull(aro.getBackground());
		a.findViewById(R.id.imageViewValence4).performClick();
		assertNull(val.getBackground());
		done.performClick();
		idle();
		assertEquals(R.drawable.border_red, shadowOf(aro.getBackground()).getCreatedFromResId());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.imageViewArousal2).performClick();
		done.performClick();
		assertEquals(SAMQuestionnaireActivity.class.getName(), PreferenceManager.getDefaultSharedPreferences(a)
				.getString("LAST_ANSWERED_QUESTIONNAIRE", null));
		Intent in = shadowOf(a).getNextStartedActivity();
		JSONObject v = sensVal(a, "SAM");
		assertEquals(4, v.getInt("SamValence"));
		assertEquals(2, v.getInt("SamArousal"));
		// Finishing SAM also logs a Stimulus event with the value LEARN_SAM.
		assertEquals("LEARN_SAM", sensVal(a, "Stimulus").getString("Stimulus"));
		Activity r = results(in, SAMQuestionnaireResultsActivity.class);
		// Valence 4 gives 75 and arousal 2 gives 25, consistent with (value − 1) × 25.
		assertEquals(75, bar(r, "progressBarSAMStateValence"));
		assertEquals(25, bar(r, "progressBarSAMStateArousal"));
	}

	@Test
	public void samResultsCompareWithStoredEsmAnswers() {
		// Each case holds valence, arousal, the expected average-arousal bar, and the expected
		// valence and arousal texts.
		int[][] cases = {
				{3, 1, 50, R.string.sam_as_usual, R.string.sam_more_calm_than_usual},
				{5, 5, 25, R.string.sam_more_positive_than_usual, R.string.sam_more_active_than_usual},
				{4, 3, 25, R.string.sam_slightly_more_positive_than_usual, R.string.sam_slightly_more_active_than_usual},
				{3, 2, 25, R.string.sam_as_usual, R.string.sam_as_usual},
				{2, 1, 25, R.string.sam_slightly_more_negative_than_usual, R.string.sam_slightly_more_calm_than_usual},
				{1, 2, 25, R.string.sam_more_negative_than_usual, R.string.sam_as_usual}};
		for (int[] c : cases) {
			// The first case runs before any stored answers exist. The three rows are inserted
			// before the second case, and the third row is unchecked.
			if (c == cases[1]) {
				SubjectiveResponseHelper h = new SubjectiveResponseHelper(RuntimeEnvironment.getApplication());
				h.insertSubjectiveResponse("1", 0, 1, 1, 0, true);
				h.insertSubjectiveResponse("2", 0, -1, 1, 0, true);
				h.insertSubjectiveResponse("3", 0, Integer.MIN_VALUE, Integer.MIN_VALUE, 0, false);
				h.close();
			}
			Activity r = Robolectric.buildActivity(SAMQuestionnaireResultsActivity.class,
					new Intent().putExtra("SAM_VALENCE", c[0]).putExtra("SAM_AROUSAL", c[1])).setup().get();
			assertEquals(50, bar(r, "progressBarAverageValence"));
			assertEquals(c[2], bar(r, "progressBarAverageArousal"));
			assertEquals(r.getString(c[3]), ((TextView) r.findViewById(R.id.textViewSAMNegativeVsPositive)).getText().toString());
			assertEquals(r.getString(c[4]), ((TextView) r.findViewById(R.id.textViewSAMCalmVsActive)).getText().toString());
		}
	}
}
