/*
 * Shows the MSBS-8 items as seven-point Likert scales and, once every scale has an answer, logs
 * the scores and opens the results screen. onCreate builds one LikertScaleView per string in the
 * msbs8_items array and keeps two lists: all scales, and the scales still unanswered. onClick
 * handles both the complete button and scale clicks. A scale click shrinks the unanswered list.
 * The complete button either scrolls to the first unanswered scale, or computes MSBS8Scores, logs
 * them, marks the questionnaire answered and hands the four scores to
 * MSBS8QuestionnaireResultsActivity.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.R;
import org.talvitia.sns2.SensorLogger;
import org.talvitia.ui.LikertScaleView;

public class MSBS8QuestionnaireActivity extends Activity implements View.OnClickListener, Stimulus {

	private ScrollView scrollView;
	private Button completeButton;
	ArrayList<LikertScaleView> scales;
	/**
	 * Scales still waiting for an answer, in the order they were added; the complete button
	 * scrolls to element 0.
	 */
	private ArrayList<LikertScaleView> unansweredScales;
	private MSBS8Scores result;
	/**
	 * Wall-clock start in milliseconds, used to report how long the questionnaire took.
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msbs8_questionnaire);

		startTime = System.currentTimeMillis();
		
		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.MSBS8_main_layout);
		completeButton = (Button) findViewById(R.id.buttonMSBS8Complete);
		completeButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.MSBS8_scrollView);

		String[] msbsItems = getResources().getStringArray(R.array.msbs8_items);

		scales = new ArrayList<LikertScaleView>(msbsItems.length);
		unansweredScales = new ArrayList<LikertScaleView>(msbsItems.length);

		int questionNumber = 1;

		for (String itemText : msbsItems) {
			// Question numbers run from 1 upward in array order.
			LikertScaleView scale = new LikertScaleView(this, R.layout.likert_scale_7_point, questionNumber++, itemText);
			scale.setNegativeLabel(R.string.msbs8_item_negative); // negative response
			scale.setPositiveLabel(R.string.msbs8_item_positive); // positive response
			scale.setChildTags(scale);
			scale.setOnClickListener(this);

			// Inserts before the layout's current last child, so that child stays at the bottom
			// and the scales appear above it in array order.
			mainLayout.addView(scale, mainLayout.getChildCount() - 1);

			scales.add(scale);
			unansweredScales.add(scale);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(completeButton)) {
			if (unansweredScales.isEmpty() == false)
				(new Handler()).post(new ScrollToViewTask(this, scrollView, unansweredScales.get(0)));
			else {
				// Built only once the unanswered list is empty.
				this.result = new MSBS8Scores(this);

				// log results to server
				try {
					JSONObject msbs8Scores = new JSONObject();
					msbs8Scores.put("Score", result.totalScore);
					msbs8Scores.put("Disengagement", result.disengagement);
					msbs8Scores.put("Inattention", result.inattention);
					msbs8Scores.put("TimePerception", result.timePerception);

					Log.i("MSBS8Questionnaire", "MSBS-8 traits for logging: " + msbs8Scores);
					
					JSONObject scoreLog = new JSONObject();
					scoreLog.put("SensId", "MSBS8");
					scoreLog.put("SensVal", msbs8Scores);
					
					SensorLogger logger = SensorLogger.getInstance(this);
					logger.logSensorSnapshot(scoreLog);		
					// The duration argument is the milliseconds elapsed since onCreate.
					logger.onDistractMeViewFinish(ExperienceSamplingNotifier.getPostedDate(this), "LEARN_MSBS8", (System.currentTimeMillis()-startTime), 0);
					
				} catch (Exception e) {
					Log.e("MSBS8Questionnaire", "Exception in logResultsToServer()", e);
				}
				// Runs even when logging threw, so a logging failure still counts as an answered
				// questionnaire.
				ChooseStimuliTypeActivity.markQuestionnaireAnswered(this);

				// open results activity
				Intent intent = new Intent(this, MSBS8QuestionnaireResultsActivity.class).putExtra("TotalScore", result.totalScore)
						.putExtra("Disengagement", result.disengagement).putExtra("inattention", result.inattention).putExtra("TimePerception", result.timePerception);
				// The extra keys must match the ones MSBS8QuestionnaireResultsActivity reads,
				// including the lowercase "inattention".
				startActivity(intent);

				// Finishing takes the questionnaire off the back stack, so returning from the
				// results does not show it again.
				finish();
			}
		}
		else {
			// Relies on the clicked view's tag being its LikertScaleView; onCreate passes each
			// scale to its own setChildTags for this. Removing an already answered scale again
			// leaves the list unchanged.
			final LikertScaleView itemView = (LikertScaleView) view.getTag();
			itemView.clearHighlight();
			unansweredScales.remove(itemView);
		}
	}

	@Override
	public final String getStimulusName() {
		return "MSBS-8";
	}
}
