package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

import org.talvitia.ui.LikertScaleView;

/**
 * Scrolls a questionnaire to an unanswered Likert item and marks it. The item must be a direct
 * child of the scroll view's content, since its top is used as the scroll position.
 */
final class ScrollToViewTask implements Runnable {

	private final ScrollView scrollView;
	private final View view;

	ScrollToViewTask(Activity activity, ScrollView scrollView, View view) {
		this.scrollView = scrollView;
		this.view = view;
	}

	@Override
	public void run() {
		scrollView.smoothScrollTo(0, view.getTop());
		((LikertScaleView) view).highlightAsWrong();
	}
}
