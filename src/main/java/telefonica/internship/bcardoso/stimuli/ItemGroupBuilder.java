package telefonica.internship.bcardoso.stimuli;

import java.util.ArrayList;

import org.talvitia.ui.LikertScaleView;

/**
 * Scores a group of Likert items, named by their 1-based item numbers (LikertScaleView.getId()).
 * Each item adds its chosen index, 0 to scaleSize - 1; a reverse-keyed item adds scaleSize - 1
 * minus it. Every item of the group must be answered before getScore is called.
 */
class ItemGroupBuilder {

	private final ArrayList<LikertScaleView> items;
	private final int highestIndex;
	private final ArrayList<LikertScaleView> forwardItems = new ArrayList<LikertScaleView>();
	private final ArrayList<LikertScaleView> reverseItems = new ArrayList<LikertScaleView>();

	ItemGroupBuilder(BigFiveQuestionnaireActivity activity, int scaleSize) {
		this(activity.items, scaleSize);
	}

	ItemGroupBuilder(ArrayList<LikertScaleView> items, int scaleSize) {
		this.items = items;
		this.highestIndex = scaleSize - 1;
	}

	ItemGroupBuilder addItems(int... itemNumbers) {
		for (int itemNumber : itemNumbers) {
			forwardItems.add(findItem(itemNumber));
		}
		return this;
	}

	ItemGroupBuilder addReverseItems(int... itemNumbers) {
		for (int itemNumber : itemNumbers) {
			reverseItems.add(findItem(itemNumber));
		}
		return this;
	}

	int getScore() {
		int score = 0;
		for (LikertScaleView item : forwardItems) {
			score += item.getSelectedIndex();
		}
		for (LikertScaleView item : reverseItems) {
			score += highestIndex - item.getSelectedIndex();
		}
		return score;
	}

	// The item with this number, or null if none was added to the screen
	private LikertScaleView findItem(int itemNumber) {
		for (LikertScaleView item : items) {
			if (item.getId() == itemNumber) {
				return item;
			}
		}
		return null;
	}
}
