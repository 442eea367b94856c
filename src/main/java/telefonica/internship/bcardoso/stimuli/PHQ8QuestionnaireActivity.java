/*
 * Presents the PHQ-8 items as four-option radio button rows. Once every row has an answer, it sums
 * the selected tags into one score, logs it and opens the results screen. onCreate builds a
 * RadioButtonTableLayout per string in phq8_items and tracks both all rows and the
 * still-unanswered ones. onClick removes rows from the unanswered list as they are clicked. On the
 * complete button it either scrolls to the first unanswered row or finishes.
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
import telefonica.internship.bcardoso.ui.ItemStyle;
import telefonica.internship.bcardoso.ui.RadioButtonTableLayout;

public class PHQ8QuestionnaireActivity extends Activity implements View.OnClickListener, Stimulus {

	private static final String TAG = PHQ8QuestionnaireActivity.class.getSimpleName();

	private ScrollView scrollView;
	private Button completeButton;
	private ArrayList<RadioButtonTableLayout> items;
	private ArrayList<RadioButtonTableLayout> unansweredItems;
	/**
	 * Start time in milliseconds, used for the elapsed time sent on completion.
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phq8_questionnaire);

		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.PHQ8_main_layout);

		startTime = System.currentTimeMillis();
		
		completeButton = (Button) findViewById(R.id.buttonPHQ8Complete);
		completeButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.PHQ8_scrollView);

		final String[] phq8Items = getResources().getStringArray(R.array.phq8_items);

		items = new ArrayList<RadioButtonTableLayout>(phq8Items.length);
		unansweredItems = new ArrayList<RadioButtonTableLayout>(phq8Items.length);

		for (final String itemText : phq8Items) {
			RadioButtonTableLayout item = new RadioButtonTableLayout(this, itemText, ItemStyle.FOUR_OPTIONS,
					getResources().getString(R.string.phq8_position1_label), getResources().getString(R.string.phq8_position2_label),
					getResources().getString(R.string.phq8_position3_label), getResources().getString(R.string.phq8_position4_label));

			item.setOnClickListener(this);

			// Inserting before the last child keeps that child at the bottom and the rows in array
			// order.
			mainLayout.addView(item, mainLayout.getChildCount() - 1);
			items.add(item);
			unansweredItems.add(item);
		}
	}

	@Override
	public void onClick(View view) {
		// Reset on every click; only the complete-button path uses it.
		int scoreSum = 0;

		if (view.equals(completeButton)) {
			// check if all items are answered
			if (unansweredItems.isEmpty() == false) {
				(new Handler()).post(new PHQ8ScrollTask(this, scrollView, unansweredItems.get(0)));
				// Returns here so that no partial score is logged or shown.
				return;
			}

			// The score is the plain sum of each row's selected tag; for example, selected tags of
			// 1, 0, 2 and 3 give 6.
			for (RadioButtonTableLayout item : items)
				scoreSum += item.getSelectedTag();

			// log and do complete stuff
			try {
				Log.i(TAG, "PHQ-8 Score for logging: " + scoreSum);			

				JSONObject scoreLog = new JSONObject();
				scoreLog.put("SensId", "PHQ8");
				scoreLog.put("SensVal", scoreSum);
				
				SensorLogger logger = SensorLogger.getInstance(this);
				logger.logSensorSnapshot(scoreLog);
				logger.onDistractMeViewFinish(ExperienceSamplingNotifier.getPostedDate(this), "LEARN_PHQ8", (System.currentTimeMillis()-startTime), 0);
				
				
			} catch (Exception e) {
				Log.e(TAG, "Exception in onClick() when logging PHQ-8 Score to server", e);
			}

			// Reached even if logging threw, so the questionnaire still counts as answered.
			ChooseStimuliTypeActivity.markQuestionnaireAnswered(this);

			// open results activity
			Intent intent = new Intent(this, PHQ8QuestionnaireResultsActivity.class).putExtra("PHQ8_SCORE", scoreSum);
			// The extra key must match the one read by PHQ8QuestionnaireResultsActivity.
			startActivity(intent);

			finish();
		}
		else if (view instanceof RadioButtonTableLayout) {
			// ArrayList.remove leaves the list unchanged for a row that was already removed, so
			// repeated clicks on one row are harmless.
			unansweredItems.remove(view);
			((RadioButtonTableLayout) view).clearHighlight();
		}
	}

	@Override
	public final String getStimulusName() {
		return "PHQ-8";
	}
}
