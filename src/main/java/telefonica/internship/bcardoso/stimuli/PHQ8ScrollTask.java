package telefonica.internship.bcardoso.stimuli;

import android.view.View;
import android.widget.ScrollView;

import telefonica.internship.bcardoso.ui.RadioButtonTableLayout;

/**
 * Scrolls the PHQ-8 questionnaire to an unanswered item and marks it. The item must be a direct
 * child of the scroll view's content, since its top is used as the scroll position.
 */
final class PHQ8ScrollTask implements Runnable {

	private final ScrollView scrollView;
	private final View view;

	PHQ8ScrollTask(PHQ8QuestionnaireActivity activity, ScrollView scrollView, View view) {
		this.scrollView = scrollView;
		this.view = view;
	}

	@Override
	public void run() {
		scrollView.smoothScrollTo(0, view.getTop());
		((RadioButtonTableLayout) view).highlightError();
	}
}
