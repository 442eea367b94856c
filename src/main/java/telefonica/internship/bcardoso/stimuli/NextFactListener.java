package telefonica.internship.bcardoso.stimuli;

import android.view.View;

/**
 * The Next button of the funny facts: shows the next fact of the shuffled order, starting over
 * after the last, and counts the press.
 */
final class NextFactListener implements View.OnClickListener {
	private FunnyFactsActivity activity;

	NextFactListener(FunnyFactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.position >= activity.shuffledOrder.size()) {
			activity.position = 0;
		}
		activity.factText.setText(activity.facts[activity.shuffledOrder.get(activity.position++)]);
		activity.pressCount++;
	}
}
