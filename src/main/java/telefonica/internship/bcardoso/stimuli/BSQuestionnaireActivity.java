/*
 * Two-option boredom-susceptibility questionnaire: BoredomSusceptibilityRadioGroupList supplies
 * ten radio groups, and each group stays in unansweredGroups until one of its buttons is clicked.
 * Pressing complete either highlights the first unanswered group or counts the matching answers,
 * logs the count under SensId ZBS and opens the results screen with it. Answer clicks also grey
 * out the option that was not chosen, so each group shows its current choice in black.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import org.talvitia.sns2.R;
import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.SensorLogger;

/**
 * Boredom Susceptibility questionnaire.
 */
public class BSQuestionnaireActivity extends Activity implements View.OnClickListener, Stimulus {

    private long startTime;

    private Button completeButton;

    ScrollView scrollView;

    /**
     * Groups in question order; computeScore reads them by position, 0 to 9.
     */
    private ArrayList<RadioGroup> itemGroups;

    // List of unanswered groups for BS questionnaire.
    private ArrayList<RadioGroup> unansweredGroups;

    // Score for BS questionnaire.
    private int score = -1;

    /**
     * Counts answers that match the key. With a Spanish default locale an item counts when its
     * first option is chosen; otherwise each item has its own expected option. Example: choosing
     * the first option everywhere scores 10 in Spanish and 5 otherwise, from items 2, 4, 6, 9 and
     * 10.
     */
    private int computeScore() {

        int resultScore = 0; // Local accumulator of counted answers.
        String language = Locale.getDefault().getLanguage();
        // Any language code that contains es selects the Spanish key.
        boolean isEs = language.contains("es");

        if (isEs) {

            for (RadioGroup itemGroup : itemGroups) {
                // The checked id is looked up across the whole activity, and the view found is
                // then located in its own group to get its position.
                View selectedRadioButton = findViewById(itemGroup.getCheckedRadioButtonId());
                int selectedRadioButtonIndex = itemGroup.indexOfChild(selectedRadioButton);
                if (selectedRadioButtonIndex == 0) resultScore++;
            }
        } else {

            // Each item counts when the answer at the expected index was chosen.
            if (itemGroups.get(0).indexOfChild(findViewById(itemGroups.get(0).getCheckedRadioButtonId())) == 1) resultScore++;
            if (itemGroups.get(1).indexOfChild(findViewById(itemGroups.get(1).getCheckedRadioButtonId())) == 0) resultScore++;
            if (itemGroups.get(2).indexOfChild(findViewById(itemGroups.get(2).getCheckedRadioButtonId())) == 1) resultScore++;
            if (itemGroups.get(3).indexOfChild(findViewById(itemGroups.get(3).getCheckedRadioButtonId())) == 0) resultScore++;
            if (itemGroups.get(4).indexOfChild(findViewById(itemGroups.get(4).getCheckedRadioButtonId())) == 1) resultScore++;
            if (itemGroups.get(5).indexOfChild(findViewById(itemGroups.get(5).getCheckedRadioButtonId())) == 0) resultScore++;
            if (itemGroups.get(6).indexOfChild(findViewById(itemGroups.get(6).getCheckedRadioButtonId())) == 1) resultScore++;
            if (itemGroups.get(7).indexOfChild(findViewById(itemGroups.get(7).getCheckedRadioButtonId())) == 1) resultScore++;
            if (itemGroups.get(8).indexOfChild(findViewById(itemGroups.get(8).getCheckedRadioButtonId())) == 0) resultScore++;
            if (itemGroups.get(9).indexOfChild(findViewById(itemGroups.get(9).getCheckedRadioButtonId())) == 0) resultScore++;
        }

        return resultScore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_questionnaire);

        startTime = System.currentTimeMillis();

        completeButton = (Button) findViewById(R.id.buttonBoredomSusceptibilityComplete);
        scrollView = (ScrollView) findViewById(R.id.boredom_susceptibility_scroll_view);
        // Ten groups are requested; the non-Spanish key reads indices 0 to 9, so the list must
        // hold at least ten groups.
        itemGroups = new BoredomSusceptibilityRadioGroupList(this, 10);
        unansweredGroups = new ArrayList<RadioGroup>(10);
        // Every group starts unanswered, in question order, so the first entry is the earliest
        // question still open.
        for (RadioGroup itemGroup : itemGroups) unansweredGroups.add(itemGroup);
    }

    @Override
    public final String getStimulusName() {
        return "Boredom Susceptibility";
    }

    /***
     * Handles all clicks in this Activity (button
     * clicks, radio button clicks).
     *
     * @param v View that was clicked
     */
    @Override
    public void onClick(View v) {

        if (v.equals(completeButton)) {

            if (!unansweredGroups.isEmpty()) {
                // Only the first open group is highlighted; posting runs the highlight after this
                // click returns.
                View view = unansweredGroups.get(0);
                new Handler().post(new HighlightWrongAnswerRunnable(this, view));
            } else {
                // Reached only once every group is answered, so each group has a checked button
                // when the score is counted.
                score = computeScore();
                try {
                    JSONObject sensVal = new JSONObject();
                    sensVal.put("Score", score);

                    Log.i("BSQuestionnaireActivity", "Boredom Susceptibility traits for logging: " + sensVal);

                    JSONObject questionnaire = new JSONObject();
                    questionnaire.put("SensId", "ZBS");
                    questionnaire.put("SensVal", sensVal);

                    SensorLogger.getInstance(this).logSensorSnapshot(questionnaire);
                    SensorLogger.getInstance(this).onDistractMeViewFinish(ExperienceSamplingNotifier.getPostedDate(this),
                            "LEARN_ZBS", System.currentTimeMillis() - startTime, 0);

                } catch (Exception e) {
                    // A logging failure does not stop the answered flag or the results screen.
                    Log.e("BSQuestionnaireActivity", "Exception in logResultsToServer()", e);
                }

                // Indicate that the questionnaire has been answered.
                ChooseStimuliTypeActivity.markQuestionnaireAnswered(this);

                // Start result activity with info for progress bars.
                Intent results = new Intent(this, BSQuestionnaireResultsActivity.class)
                        .putExtra("BOREDOM_SUSCEPTIBILITY", score);
                startActivity(results);
                finish();
            }
        } else if (v instanceof RadioButton) {  // The user clicked in a radio group.

            // Find RadioButton parent
            RadioGroup parentGroup = (RadioGroup) v.getParent();

            // Remove the current group from the unanswered groups.
            unansweredGroups.remove(parentGroup);

            // Reset the group's highlight (if there was a mistake earlier).
            int textColor = getResources().getColor(android.R.color.black);
            // Only the first two children are read, treating every group as a two-option question.
            RadioButton firstButton = (RadioButton) parentGroup.getChildAt(0);
            RadioButton secondButton = (RadioButton) parentGroup.getChildAt(1);
            firstButton.setTextColor(textColor);
            secondButton.setTextColor(textColor);
            parentGroup.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            // The chosen option stays black and the other takes the unhighlighted color; clicking
            // the second button, for example, greys out the first.
            if (!parentGroup.getChildAt(0).equals(v)) {
                ((RadioButton) parentGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.unhighlightedText));
                ((RadioButton) parentGroup.getChildAt(1)).setTextColor(getResources().getColor(android.R.color.black));
            } else {
                ((RadioButton) parentGroup.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.black));
                ((RadioButton) parentGroup.getChildAt(1)).setTextColor(getResources().getColor(R.color.unhighlightedText));
            }
        }
    }

    /**
     * When the activity is no longer visible, dismiss it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
