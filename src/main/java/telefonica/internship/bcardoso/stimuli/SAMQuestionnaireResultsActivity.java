/*
 * Compares the SAM answer just given with the user's stored history and shows both as bars, plus a
 * sentence for each dimension. onCreate averages every stored valence and inverted tense_calm
 * response read through SubjectiveResponseHelper, skipping Integer.MIN_VALUE entries. normalize
 * maps those averages from the symmetric answer range to 0..100, and maps the new 1..5 answers
 * from the intent onto the same range. The sign and size of the difference between the new answer
 * and the average select one of five texts for each dimension.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.study.settings.scale.AnswerScale;

import org.talvitia.sns2.R;
import org.talvitia.sns2.database.SubjectiveResponseHelper;

public class SAMQuestionnaireResultsActivity extends Activity {

	private static final String TAG = SAMQuestionnaireResultsActivity.class.getSimpleName();
	private TextView valenceText;
	private TextView arousalText;
	private ProgressBar stateValenceBar;
	private ProgressBar averageValenceBar;
	private ProgressBar stateArousalBar;
	private ProgressBar averageArousalBar;

	/**
	 * Maps value linearly from [min, max] onto [newMin, newMax]; for example, normalize(1, 5, 0,
	 * 100, 4) gives 100 * 3 / 4 = 75.
	 */
	private static float normalize(float min, float max, float newMin, float newMax, float value) {
		return (newMax - newMin) * (value - min) / (max - min) + newMin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sam_questionnaire_results);
		valenceText = ((TextView) findViewById(R.id.textViewSAMNegativeVsPositive));
		arousalText = ((TextView) findViewById(R.id.textViewSAMCalmVsActive));
		stateValenceBar = ((ProgressBar) findViewById(R.id.progressBarSAMStateValence));
		averageValenceBar = ((ProgressBar) findViewById(R.id.progressBarAverageValence));
		stateArousalBar = ((ProgressBar) findViewById(R.id.progressBarSAMStateArousal));
		averageArousalBar = ((ProgressBar) findViewById(R.id.progressBarAverageArousal));

		// number of valence options
		final int figOptions = AnswerScale.getNumberOfAnswers(this);
		// Integer division yields a range symmetric around 0: 5 options give -2..2 and 7 give
		// -3..3, while with 4 options -(3)/2 truncates to -1, giving -1..1.
		final int valenceNewMin = -(figOptions - 1) / 2;
		final int valenceNewMax = (figOptions - 1) / 2;

		// get all SAM responses from database
		float responseTotalVal = 0;
		float responseTotalArou = 0;
		int responseCountVal = 0;
		int responseCountArou = 0;

		SubjectiveResponseHelper subjectiveResponseHelper = new SubjectiveResponseHelper(this);
		Cursor responsesCursor = subjectiveResponseHelper.readSubjectiveResponses();
		Log.i(TAG, "responses: " + responsesCursor.getCount());

		// Visits each row once; an empty cursor skips the loop and leaves both counts at 0.
		for (boolean hasNext = responsesCursor.moveToFirst(); hasNext; hasNext = responsesCursor.moveToNext()) {

			// Integer.MIN_VALUE marks an unanswered scale. The conversion to float keeps it exact, so
			// the comparisons below still match it.
			float valence = responsesCursor.getInt(responsesCursor.getColumnIndex("valence"));
			float tenseCalm = responsesCursor.getInt(responsesCursor.getColumnIndex("tense_calm"));
			float arousal = -tenseCalm; // inverting arousal
			// if valence value answered by user
			if (valence != Integer.MIN_VALUE) {

				responseTotalVal += valence;
				responseCountVal++;

			}
			// if arousal value answered by user
			if (tenseCalm != Integer.MIN_VALUE) {
				responseTotalArou += arousal;
				responseCountArou++;

			}
			Log.d(TAG, "\r response (valence): " + responseCountVal + ", response (arousal): " + responseCountArou + ", valence : " + valence + ", arousal : " + arousal);
		}

		// close database
		responsesCursor.close();
		// Both are closed before any result is computed, and no cursor data is read after this
		// point.
		subjectiveResponseHelper.close();

		// The texts are chosen by difference: above 25 is "more", over 0 up to 25 is "slightly
		// more", exactly 0 is "as usual", and the negative side mirrors this. For example, a state
		// of 4 (75) against an average of 75 gives 0, which is "as usual".
		float stateValence;
		float averageValence;
		// calculate valence in average
		if (responseCountVal == 0) {
			// With no stored answers the average sits at mid-scale 50, so the new answer alone
			// decides the text.
			averageValence = 50;
		}
		else {
			// With 5 options and a stored average of 1, normalize(-2, 2, 0, 100, 1) = 100 * 3 / 4
			// = 75.
			averageValence = normalize(valenceNewMin, valenceNewMax, 0, 100, responseTotalVal / responseCountVal);
		}

		// calculate arousal in average
		float averageArousal;
		// Arousal averages are mapped with the same range as valence, so both use one answer
		// scale. The state values use a fixed 1 to 5 range, and a missing extra defaults to 1,
		// which maps to 0.
		if (responseCountArou == 0) {
			averageArousal = 50;
		}
		else {
			averageArousal = normalize(valenceNewMin, valenceNewMax, 0, 100, responseTotalArou / responseCountArou);
		}

		// convert valence value from SAMActivity to percentage value
		stateValence = normalize(1, 5, 0, 100, getIntent().getIntExtra("SAM_VALENCE", 1));

		// convert arousal value from SAMActivity to percentage value
		float stateArousal = normalize(1, 5, 0, 100, getIntent().getIntExtra("SAM_AROUSAL", 1));

		// calculate difference between state and average value of the valence
		float valenceDiff = stateValence - averageValence;

		// set text
		if (valenceDiff > 25)
			valenceText.setText(getString(R.string.sam_more_positive_than_usual));
		else if (valenceDiff <= 25 && valenceDiff > 0)
			valenceText.setText(getString(R.string.sam_slightly_more_positive_than_usual));
		else if (valenceDiff == 0)
			valenceText.setText(getString(R.string.sam_as_usual));
		else if (valenceDiff < 0 && valenceDiff >= -25)
			valenceText.setText(getString(R.string.sam_slightly_more_negative_than_usual));
		else
			valenceText.setText(getString(R.string.sam_more_negative_than_usual));
		
		// calculate difference between state and average value of the arousal
		float arousalDiff = stateArousal - averageArousal;

		// set text
		if (arousalDiff > 25)
			arousalText.setText(getString(R.string.sam_more_active_than_usual));
		else if (arousalDiff <= 25 && arousalDiff > 0)
			arousalText.setText(getString(R.string.sam_slightly_more_active_than_usual));
		else if (arousalDiff == 0)
			arousalText.setText(getString(R.string.sam_as_usual));
		else if (arousalDiff < 0 && arousalDiff >= -25)
			arousalText.setText(getString(R.string.sam_slightly_more_calm_than_usual));
		else
			arousalText.setText(getString(R.string.sam_more_calm_than_usual));

		// set values in bars
		stateValenceBar.setProgress(Math.round(stateValence));
		// Progress is rounded to the nearest integer; for example, 62.5 becomes 63.
		averageValenceBar.setProgress(Math.round(averageValence));
		stateArousalBar.setProgress(Math.round(stateArousal));
		averageArousalBar.setProgress(Math.round(averageArousal));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing once hidden means the results are shown only once.
		finish();
	}
}
