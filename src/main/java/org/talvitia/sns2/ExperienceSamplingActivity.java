package org.talvitia.sns2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.Random;

import org.json.JSONObject;
import org.talvitia.logupload.DateFormatter;
import org.talvitia.sensor.ActivityViewSensor;
import org.talvitia.sns2.database.SubjectiveResponseHelper;
import org.talvitia.ui.LikertScaleView;

import com.app.study.settings.scale.AnswerScale;

import telefonica.internship.bcardoso.stimuli.ChooseStimuliTypeActivity;
import telefonica.internship.bcardoso.stimuli.StimulusType;
import telefonica.internship.bcardoso.ui.ExpandableTableLayout;
import telefonica.internship.bcardoso.ui.QuestionItem;

/** 
 * This Activity is shown if the user clicked the ESM notification. It
 * allows to enter a subjective response and short term boredom rating.
 * Also, it allows to choose a stimulus, or to dismiss
 * the view again by pressing the back button.
 *
 */
public class ExperienceSamplingActivity extends Activity implements View.OnClickListener {

	static final String logTag = ExperienceSamplingActivity.class.getSimpleName();

	private LikertScaleView checkItem;
	private int checkIndex;

	private boolean responseSent;

	private ExpandableTableLayout scaleView;

	private ExpandableTableLayout boredItem;

	private String postedId;

	private String clickedId;

	/** Returns true if the response recording completed successfully. */
	final boolean submit(boolean desiresDistraction) {
		try {
			// Set error indicators if items are not completed:
			if (!boredItem.isComplete())
				boredItem.showError();
			else
				boredItem.clearError();
			if (checkItem.getSelectedIndex() < 0)
				checkItem.highlightAsWrong();
			else
				checkItem.clearHighlight();

			boolean isCompleted = true; // set to false if we find that at least one item is not completed.

			if (boredItem.getValue(0) == null) {
				Log.w(logTag, "no response for bored item");
				isCompleted = false;
			} else if (checkItem.getSelectedIndex() < 0) {
				Log.w(logTag, "no response for check item");
				isCompleted = false;
			}

			// The else-if chain above only picks which warning is logged. This line decides
			// completeness and also requires boredItem.isComplete().
			isCompleted = isCompleted && boredItem.isComplete() && checkItem.getSelectedIndex() >= 0;

			Integer boredom = boredItem.getValue(0);
			Integer valence = scaleView.getValue(0);
			Integer arousal = scaleView.getValue(1);
			Integer tiredness = scaleView.getValue(2);
			
			// The sign of the second scale item is flipped, so 2 is stored as -2. A missing value
			// stays null.
			if (arousal != null) {
				arousal = -arousal;
			}
			
			// The check passes only if the user picked the option at the randomly chosen
			// checkIndex.
			boolean isCheckPassed = checkItem.getSelectedIndex() == checkIndex;
			// summary of the values for the log:
			String valuesStr = "onSubmit()" + 
					" boredom=" + boredom +
					", valence=" + valence +
					", tense-calm=" + arousal +
					", tired-awake=" + tiredness +
					", check passed=" + isCheckPassed +
					", desires distraction=" + desiresDistraction;

			if (isCompleted) {
				Log.i(logTag, "SUBMITTING: " + valuesStr);
				// The same timestamp id ties the database row to the logger event.
				String responseId = DateFormatter.getTimestamp();
				// Only responses that pass the check count as today's response.
				if (isCheckPassed)
					ExperienceSamplingNotifier.recordResponseToday(this);
				
				// Insert to local database:
				SubjectiveResponseHelper subjResponseHelper = new SubjectiveResponseHelper(this);
				// Missing scale values are stored as Integer.MIN_VALUE, while the logger below
				// receives them as null. Boredom is non-null here, because isCompleted required
				// getValue(0).
				subjResponseHelper.insertSubjectiveResponse(responseId, boredom, 
						valence != null ? valence : Integer.MIN_VALUE, 
								arousal != null ? arousal : Integer.MIN_VALUE,
										tiredness != null ? tiredness : Integer.MIN_VALUE, 
												isCheckPassed);
				subjResponseHelper.close();

				// Pass the response to the sensor logger:
				SensorLogger.getInstance(this).onSubjectiveFeedbackCollected(postedId, clickedId, responseId, valence, arousal, tiredness, boredom, isCheckPassed, desiresDistraction);

				// Keeps onStop from also logging this visit as a dismissal.
				responseSent = true;

				if (Util.markStudyCompleteIfReady(this))
					Log.i(logTag, "this response just completed the study");

				return true;
			} else {
				Log.w(logTag, "INCOMPLETE: " + valuesStr);
			}

		} catch (Exception e) {
			SensorLogger.logError(this, "ExperienceSamplingActivity", "submit()", e);
		}
		return false;
	}

	/**
	 * The posted id comes from the notifier and the clicked id is the current time. This runs from
	 * onCreate and from onNewIntent, so a reused instance gets fresh ids.
	 */
	private void postQuestionnaire() {
		postedId = ExperienceSamplingNotifier.getPostedDate(this);
		clickedId = DateFormatter.getTimestamp();
		ExperienceSamplingNotifier.setRespondedDate(this, postedId);
		Log.i(logTag, "posted: " + postedId + ", clicked: " + clickedId);
	}

	@Override
	public void onClick(View view) {
		// Radio buttons of the check item carry the item as their tag (see setChildTags), so
		// picking an answer clears its highlight.
		if (view instanceof RadioButton) {
			((LikertScaleView)view.getTag()).clearHighlight();
		} else if (view instanceof QuestionItem) {
			QuestionItem layout = (QuestionItem)view;
			layout.setBackgroundColor(layout.getResources().getColor(android.R.color.transparent));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(logTag, "onCreate(..)");
		setContentView(R.layout.experience_sampling_activity);

		ExperienceSamplingNotifier.setNotificationShown(this, false);

		// Check if this is the first time we present the ESM so we can expand items 
		// so the user sees what they all mean:
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean hasSeenExplanations = prefs.getBoolean("user_has_seen_explanations", false);

		// Add the tabular questions:
		LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.es_items);
		// A count of 5 gives options -2..2. Any other count gives -1..1.
		final int noAnswers = AnswerScale.getNumberOfAnswers(this);
		int[] options;
		if (noAnswers == 5)
			options = new int[]{-2, -1, 0, 1, 2};
		else
			options = new int[]{-1, 0, 1};
		
		scaleView = new ExpandableTableLayout(this, 
				getString(R.string.sds_text), 
				getString(R.string.sds_explanation), 
				options)
				.addItem(getString(R.string.sds_scale1_left), getString(R.string.sds_scale1_right))
				.addItem(getString(R.string.sds_scale2_left), getString(R.string.sds_scale2_right))
				.addItem(getString(R.string.sds_scale3_left), getString(R.string.sds_scale3_right));
		itemsLayout.addView(scaleView);

		// Add the boredom item:
		boredItem = new ExpandableTableLayout(this, 
				getString(R.string.es_bored_statement),
				getString(R.string.es_bored_explanation),
				new int[]{0, 1})
				.addItem(getString(R.string.es_bored_neg_label), getString(R.string.es_bored_pos_label));
		itemsLayout.addView(boredItem);

		// Add the statement with which we check whether the user read the question:
		checkItem = new LikertScaleView(this, 0, R.string.empty_string);
		checkItem.setNegativeLabel(R.string.empty_string);
		checkItem.setPositiveLabel(R.string.empty_string);
		checkItem.setOnClickListener(this);
		checkItem.setChildTags(checkItem);
		itemsLayout.addView(checkItem);

		Random randomGenerator = new Random(System.currentTimeMillis());

		// Pick a check question at random:
		String[] checkQuestions = getResources().getStringArray(R.array.es_check_array);
		// nextInt() % length lies in (-length, length), so abs gives a valid index. Example: -7 %
		// 3 = -1, giving index 1. An empty array makes the % throw ArithmeticException.
		checkIndex = Math.abs(randomGenerator.nextInt() % checkQuestions.length);
		String checkQuestion = checkQuestions[checkIndex];
		checkItem.setStatement(checkQuestion);

		if (!hasSeenExplanations) {
			// First expand the two sub-questions so the user can read what they mean:
			boredItem.expand();
			scaleView.expand();
			checkItem.showExplanation();
			// Remember that the user has seen the explanations, so we don't do it again in the future:
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("user_has_seen_explanations", true);
			editor.commit();
		}

		// Show the stimuli items:
		findViewById(R.id.es_control_panel_with_stimuli).setVisibility(View.VISIBLE);
		findViewById(R.id.es_control_panel_without_stimuli).setVisibility(View.GONE);

		Pair<String, Class<?>> mentallyDemandingStimulus = ChooseStimuliTypeActivity.pickStimulus(this, StimulusType.QUESTIONNAIRE);
		Pair<String, Class<?>> entertainingStimulus = ChooseStimuliTypeActivity.pickStimulus(this, StimulusType.STIMULI_LIST);

		// Order of the two buttons is randomized:
		int randomNumber = Math.abs(randomGenerator.nextInt());
		// Only the parity matters: even makes button 1 the first button, odd makes it button 2.
		// Math.abs(Integer.MIN_VALUE) stays negative, but it is even and picks button 1.
		Button firstStimulusButton = (Button) (randomNumber % 2 == 0 ? 
				findViewById(R.id.es_button_stimulus_1) : 
					findViewById(R.id.es_button_stimulus_2));
		Button secondStimulusButton = (Button) (randomNumber % 2 == 0 ? 
				findViewById(R.id.es_button_stimulus_2) : 
					findViewById(R.id.es_button_stimulus_1));

		// The mentally demanding stimulus always goes to the first button. What is randomized is
		// the button position, not the pairing.
		firstStimulusButton.setText(mentallyDemandingStimulus.first);
		firstStimulusButton.setOnClickListener(new MentallyDemandingClickListener(this, mentallyDemandingStimulus));

		secondStimulusButton.setText(entertainingStimulus.first);
		secondStimulusButton.setOnClickListener(new EntertainmentClickListener(this, entertainingStimulus));

		itemsLayout.invalidate();

		postQuestionnaire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "onDestroy(..)");
	}

	public void onDistractMeButtonClicked(View view) {
		Log.i(logTag, "onDistractMeButtonClicked()");
		// The response is stored first. The stimulus chooser opens only if that succeeds.
		if (submit(true)) {
			Intent intent = new Intent(this, ChooseStimuliTypeActivity.class);
			startActivity(intent);
			Log.i(logTag, "onDistractMeButtonClicked() calling finish()");
			finish();
		}
	}

	public void onDoneButtonClicked(View view) {
		Log.i(logTag, "onDoneButtonClicked()");
		if (submit(false)) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(logTag, "back button pressed");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		postQuestionnaire();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onRadioButtonPressed(View view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reset for each visible session so that onStop can tell whether this visit submitted.
		responseSent = false;
		ActivityViewSensor.logViewOpened(this);
		Log.i(logTag, "logEsmViewOpened()");
		try {
			JSONObject viewOpenedEvent = new JSONObject();
			viewOpenedEvent.put("SensId", "EsmOpened");
			// On the first start, onCreate has already set postedId.
			viewOpenedEvent.put("SensVal", postedId);
			SensorLogger.getInstance(this).logSensorSnapshot(viewOpenedEvent);
		} catch (Exception e) {
			SensorLogger.logError(this, "ExperienceSamplingActivity", "logEsmViewOpened()", e);
		}
		// This flag is true from onStart until onStop.
		ExperienceSamplingNotifier.setEsmViewShown(this, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving without a successful submit is logged as a dismissal with the same posted and
		// clicked ids.
		if (!responseSent) {
			Log.i(logTag, "onQuestionnaireDismissed()");
			SensorLogger.getInstance(this).onEsmQuestionnaireDismissed(postedId, clickedId);
		}
		ExperienceSamplingNotifier.setEsmViewShown(this, false);
		// Any stop closes the activity, so returning later builds a fresh questionnaire.
		if (!this.isFinishing()) {
			finish();
		}
	}

}
