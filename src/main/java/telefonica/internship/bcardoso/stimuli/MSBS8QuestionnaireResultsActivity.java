/*
 * Shows the four MSBS-8 scores passed in the starting intent as progress bars, and closes itself
 * as soon as it leaves the foreground.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.talvitia.sns2.R;

public class MSBS8QuestionnaireResultsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msbs8_questionnaire_results);
		
		// A missing extra reads as 0, so its bar shows empty. The keys must match those set by
		// MSBS8QuestionnaireActivity.
		final int totalScore = getIntent().getIntExtra("TotalScore", 0);
		final int disengagementScore = getIntent().getIntExtra("Disengagement", 0);
		final int inattentionScore = getIntent().getIntExtra("inattention", 0);
		final int timePerceptionScore = getIntent().getIntExtra("TimePerception", 0);
		
		final ProgressBar totalProgress = (ProgressBar) findViewById(R.id.progressBarMSBS8FTotal);
		final ProgressBar disengagementProgress = (ProgressBar) findViewById(R.id.progressBarMSBS8Disengagement);
		final ProgressBar inattentionProgress = (ProgressBar) findViewById(R.id.progressBarMSBS8inattention);
		final ProgressBar timePerceptionProgress = (ProgressBar) findViewById(R.id.progressBarMSBS8TimePerception);
		
		// ProgressBar clamps progress to its range, so a score above the bar's max fills the bar.
		totalProgress.setProgress(totalScore);
		disengagementProgress.setProgress(disengagementScore);
		inattentionProgress.setProgress(inattentionScore);
		timePerceptionProgress.setProgress(timePerceptionScore);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the screen is shown once and is not restored from the back
		// stack.
		finish();
	}
}
