package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.talvitia.sns2.R;

/**
 * Shows the result of the BS questionnaire.
 */
public class BSQuestionnaireResultsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_questionnaire_results);

        // Get score and show value in progress bar.
        Intent intent = getIntent();
        // A missing extra shows as 0, and ProgressBar clamps the value to its range.
        int score = intent.getIntExtra("BOREDOM_SUSCEPTIBILITY", 0);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarBS);
        progressBar.setProgress(score);
    }

    /**
     * When the activity is no longer visible, dismiss it.
     */
    @Override
    protected void onStop() {
        // Finishing on stop shows the result only once.
        super.onStop();
        finish();
    }
}
