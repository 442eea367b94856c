package telefonica.internship.bcardoso.stimuli;

/**
 * ItemGroupBuilder for the items of the 50-item Big Five screen.
 */
final class ItemGroupBuilder50 extends ItemGroupBuilder {

	ItemGroupBuilder50(BigFive50QuestionnaireActivity activity, int scaleSize) {
		super(activity.items, scaleSize);
	}
}
