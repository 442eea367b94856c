/*
 * Short-form questionnaire screen: it builds one 7-point Likert scale per string in the items
 * array, tracks which scales are still unanswered, and on completion scores, logs and passes the
 * three scores to the results activity. Each scale is tagged with itself and uses this activity as
 * its click listener, so onClick can tell the complete button from an answer and find the scale an
 * answer belongs to. unansweredItems starts with the same scales in display order and shrinks as
 * answers arrive; the scores are computed only once it is empty.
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
import org.talvitia.sns2.R;
import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.SensorLogger;
import org.talvitia.ui.LikertScaleView;

/**
 * BPSSF questionnaire.
 */
public class BPSSFQuestionnaireActivity extends Activity implements View.OnClickListener, Stimulus {

    private static final String TAG = BPSSFQuestionnaireActivity.class.getSimpleName();

    private long startTime;

    private Button completeButton;

    /**
     * All scales in display order; unansweredItems holds the same objects, so removing a scale
     * from it works by identity.
     */
    ArrayList<LikertScaleView> itemViews;
    private ScrollView scrollView;

    // List of unanswered items for BPSSF questionnaire.
    private ArrayList<LikertScaleView> unansweredItems;

    // Scores for BPSSF questionnaire.
    private BpssfScores scores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpssf_questionnaire);

        startTime = System.currentTimeMillis();

        try {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.BPSSF_main_layout);
            completeButton = (Button) findViewById(R.id.buttonBPSSFComplete);
            completeButton.setOnClickListener(this);
            scrollView = (ScrollView) findViewById(R.id.BPSSF_scrollView);

            // Create a Likert scale for each item and listen to its answers.
            String[] items = getResources().getStringArray(R.array.bpssf_items);
            itemViews = new ArrayList<LikertScaleView>(items.length);
            unansweredItems = new ArrayList<LikertScaleView>(items.length);
            // Scale ids start at 1, so the first item gets id 1.
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                LikertScaleView v = new LikertScaleView(this, R.layout.likert_scale_7_point, i + 1,
                        item);
                v.setNegativeLabel(R.string.msbs8_item_negative);
                v.setPositiveLabel(R.string.msbs8_item_positive);
                v.setChildTags(v);
                v.setOnClickListener(this);
                // Inserting before the layout's last child keeps that child below every scale.
                linearLayout.addView(v, linearLayout.getChildCount() - 1);
                itemViews.add(v);
                unansweredItems.add(v);
            }

        } catch (Exception e) {
            Log.e(TAG, e + " in onCreate()", e);
        }
    }

    @Override
    public final String getStimulusName() {
        return null;
    }

    /***
     * Handles all clicks in this Activity (button
     * clicks, radio button clicks).
     *
     * @param v View that was clicked
     */
    @Override
    public void onClick(View v) {

        if (v.equals(completeButton))
        {
            // The first remaining entry is the topmost unanswered scale, because the list keeps
            // display order; posting delays the scroll until this click has been handled.
            if (!unansweredItems.isEmpty()) {
                // Scroll to the first unanswered item.
                new Handler().post(new ScrollToViewTask(this, scrollView, unansweredItems.get(0)));
            } else {
                // BpssfScores is built from this activity; its totalScore, internalScore and
                // externalScore feed both the log and the results screen.
                scores = new BpssfScores(this);

                try {
                    JSONObject sensVal = new JSONObject();
                    sensVal.put("Score", scores.totalScore);
                    sensVal.put("Internal", scores.internalScore);
                    sensVal.put("External", scores.externalScore);

                    Log.i(TAG, "BPS-SF traits for logging: " + sensVal);

                    JSONObject questionnaire = new JSONObject();
                    questionnaire.put("SensId", "BPS");
                    questionnaire.put("SensVal", sensVal);

                    // Logged as SensId BPS with the three scores, then reported as a LEARN_BPS
                    // session with zero next-presses.
                    SensorLogger.getInstance(this).logSensorSnapshot(questionnaire);
                    SensorLogger.getInstance(this).onDistractMeViewFinish(ExperienceSamplingNotifier.getPostedDate(this),
                            "LEARN_BPS", System.currentTimeMillis() - startTime, 0);

                } catch (Exception e) {
                    // A logging failure is only logged; the questionnaire is still marked answered
                    // and the results screen still opens.
                    Log.e(TAG, "Exception in logResultsToServer()", e);
                }

                // Indicate that the questionnaire has been answered.
                ChooseStimuliTypeActivity.markQuestionnaireAnswered(this);

                // Start result activity with info for progress bars.
                Intent results = new Intent(this, BPSSFQuestionnaireResultsActivity.class)
                        .putExtra("TotalScore", scores.totalScore)
                        .putExtra("Internal", scores.internalScore)
                        .putExtra("External", scores.externalScore);
                startActivity(results);
                finish();
            }
        } else  // An answer of a LikertScaleView was clicked.
        {
            // Each answer button is tagged with its scale by setChildTags in onCreate; a repeat
            // answer is harmless because removing an absent element from the list does nothing.
            LikertScaleView answered = ((LikertScaleView) v.getTag());

            // Clear the wrong-answer highlight.
            answered.clearHighlight();

            // Remove the item from the unanswered items.
            unansweredItems.remove(answered);
        }
    }
}
