/*
 * Results screen that reads the total, internal and external scores from the launching intent and
 * shows each one in its own progress bar.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.talvitia.sns2.R;

/**
 * Shows the results of the BPSSF questionnaire.
 */
public class BPSSFQuestionnaireResultsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpssf_questionnaire_results);

        // Get scores and show values in progress bars accordingly.
        Intent intent = getIntent();
        // Missing extras default to 0, leaving the bar empty; setProgress clamps each value to the
        // range of its bar.
        int totalScore = intent.getIntExtra("TotalScore", 0);
        int internalScore = intent.getIntExtra("Internal", 0);
        int externalScore = intent.getIntExtra("External", 0);

        ProgressBar progressTotal = (ProgressBar) findViewById(R.id.progressBarBPSSFTotal);
        progressTotal.setProgress(totalScore);

        ProgressBar progressInternal = (ProgressBar) findViewById(R.id.progressBarBPSSFInternal);
        progressInternal.setProgress(internalScore);

        ProgressBar progressExternal = (ProgressBar) findViewById(R.id.progressBarBPSSFExternal);
        progressExternal.setProgress(externalScore);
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
