/*
 * Shows the PHQ-8 score from the starting intent as text, reading 0 when the extra is absent, and
 * finishes itself once it is no longer visible.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.talvitia.sns2.R;

public class PHQ8QuestionnaireResultsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phq8_questionnaire_results);

		final int phq8Score = getIntent().getIntExtra("PHQ8_SCORE", 0);
		((TextView) findViewById(R.id.textViewPHQ8Score)).setText(Integer.toString(phq8Score));
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
