package telefonica.internship.bcardoso.stimuli;

import android.widget.LinearLayout;

/**
 * Scrolls the SAM questionnaire to an unanswered scale and marks it with markUnanswered.
 */
final class ScrollToLayoutTask implements Runnable {

	private final SAMQuestionnaireActivity activity;
	private final LinearLayout layout;

	ScrollToLayoutTask(SAMQuestionnaireActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void run() {
		activity.scrollView.smoothScrollTo(0, layout.getTop());
		SAMQuestionnaireActivity.markUnanswered(activity, layout);
	}
}
