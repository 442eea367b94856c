/*
 * Collects a SAM self-assessment: the user taps one image on a valence row and one on an arousal
 * row, then both values are logged and the results screen opens. The two image lists come from
 * ValenceImageViewList and ArousalImageViewList. A tap stores the tapped index plus one, so 0
 * means not yet answered. The complete button scrolls to whichever row is still empty, valence
 * first. Otherwise it logs, marks the questionnaire answered and passes both values to
 * SAMQuestionnaireResultsActivity. highlightSelection and markUnanswered change tint and borders
 * to show the chosen and the missing answers.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.R;
import org.talvitia.sns2.SensorLogger;

public class SAMQuestionnaireActivity extends Activity implements View.OnClickListener, Stimulus {

	private ArrayList<ImageView> valenceViews;
	private ArrayList<ImageView> arousalViews;

	/**
	 * Stays 0 until the user taps a valence image, then holds that image's 1-based position.
	 */
	private int valence;
	private int arousal;
	private Button completeButton;
	ScrollView scrollView;
	private LinearLayout valenceLayout;
	private LinearLayout arousalLayout;
	/**
	 * Start time in milliseconds, used for the elapsed time reported on completion.
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sam_questionnaire);

		startTime = System.currentTimeMillis();

		valenceViews = new ValenceImageViewList(this, 5);
		arousalViews = new ArousalImageViewList(this, 5);
		completeButton = (Button) findViewById(R.id.buttonSAMComplete);
		scrollView = (ScrollView) findViewById(R.id.sam_scrollView);
		valenceLayout = (LinearLayout) findViewById(R.id.sam_valence_LinearLayout);
		arousalLayout = (LinearLayout) findViewById(R.id.sam_arousal_LinearLayout);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(completeButton)) {
			// Both values must be positive; each field stays 0 until its row is tapped.
			boolean samAnswered = arousal > 0 && valence > 0;

			if (!samAnswered) {
				// When both values are missing, the valence row is shown first.
				if (valence == 0) {
					scrollToLayout(valenceLayout);
				}
				else {
					scrollToLayout(arousalLayout);
				}
			}
			else {
				try {
					JSONObject samAssessment = new JSONObject();
					samAssessment.put("SamValence", valence);
					samAssessment.put("SamArousal", arousal);

					Log.i("SAMQuestionnaireActivit", "SAM assessment: " + samAssessment);
					
					JSONObject scoreLog = new JSONObject();
					scoreLog.put("SensId", "SAM");
					scoreLog.put("SensVal", samAssessment);
					
					SensorLogger logger = SensorLogger.getInstance(this);
					logger.logSensorSnapshot(scoreLog);
					logger.onDistractMeViewFinish(ExperienceSamplingNotifier.getPostedDate(this), "LEARN_SAM", (System.currentTimeMillis()-startTime), 0);
					
				} catch (Exception e) {
					try {
						Log.e("SAMQuestionnaireActivit", "Exception in logResultsToServer()", e);
					} catch (Exception e1) {
						Log.e("SAMQuestionnaireActivit", "Exception in onClick() when logging SAM Score to server", e1);
					}
				}

				// Runs even if logging threw, so the questionnaire still counts as answered.
				ChooseStimuliTypeActivity.markQuestionnaireAnswered(this);

				// open results activity
				Intent intent = new Intent(this, SAMQuestionnaireResultsActivity.class).putExtra("SAM_VALENCE", valence).putExtra("SAM_AROUSAL", arousal);
				// The extra keys must match those SAMQuestionnaireResultsActivity reads; that
				// screen maps the range 1 to 5 onto 0 to 100.
				startActivity(intent);

				finish();
			}
		}
		else {
			if (valenceViews.contains(view)) {
				// Tapping the third valence image gives index 2 and a valence of 3.
				int index = valenceViews.indexOf(view);
				valence = index + 1;
				highlightSelection(valenceViews, index);
			}
			else {
				int index = arousalViews.indexOf(view);
				arousal = index + 1;

				arousalViews.get(index).setColorFilter(0);
				highlightSelection(arousalViews, index);
			}

			// Clears the parent's background, which undoes a red border that markUnanswered may
			// have set when the parent is that row's layout.
			LinearLayout parent = (LinearLayout) view.getParent();

			// setBackground exists only from API 16; older versions clear the background with
			// resource id 0.
			if (Build.VERSION.SDK_INT >= 16)
				parent.setBackground(null);
			else
				parent.setBackgroundResource(0);
		}
	}

	/**
	 * Gives every image in the list the same dimming filter and no background, then gives only the
	 * image at index a border and removes its filter, so exactly one image looks selected.
	 */
	private void highlightSelection(ArrayList<ImageView> imageViews, int index) {

		if (Build.VERSION.SDK_INT >= 16) {
			for (ImageView imageView : imageViews) {
				imageView.setColorFilter(0x77000000);
				imageView.setBackground(null);
			}

			imageViews.get(index).setBackground(getResources().getDrawable(R.drawable.image_view_border));
		}
		else {
			for (ImageView imageView : imageViews) {
				imageView.setColorFilter(0x77000000);
				imageView.setBackgroundResource(0);
			}

			imageViews.get(index).setBackgroundDrawable(getResources().getDrawable(R.drawable.image_view_border));
		}

		imageViews.get(index).setColorFilter(0);
	}

	// marks a scale that has not been answered with a red border and tint
	static void markUnanswered(SAMQuestionnaireActivity activity, LinearLayout layout) {
		// Chooses the background call by API level, in the same way as highlightSelection.
		if (Build.VERSION.SDK_INT >= 16)
			layout.setBackground(activity.getResources().getDrawable(R.drawable.border_red));
		else
			layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.border_red));

		// Casts each child to ImageView, so the layout must hold only images.
		for (int i = 0; i < layout.getChildCount(); i++)
			((ImageView) layout.getChildAt(i)).setColorFilter(0x77FF0000);
	}

	/**
	 * Posts the scroll through a Handler so that it runs after the current click has been handled
	 * rather than inside it.
	 */
	private void scrollToLayout(LinearLayout layoutToScrollTo) {
		(new Handler()).post(new ScrollToLayoutTask(this, layoutToScrollTo));
	}

	@Override
	public final String getStimulusName() {
		return "SAM";
	}
}
