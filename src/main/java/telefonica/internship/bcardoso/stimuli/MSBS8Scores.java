package telefonica.internship.bcardoso.stimuli;

/**
 * Scores of the MSBS-8 questionnaire: the sums of the answers (0 to 6) of its eight items.
 * Items 1 to 3 form disengagement, 4 to 6 inattention, 7 and 8 time perception (see msbs8_items).
 */
final class MSBS8Scores {

	final int totalScore;
	final int disengagement;
	final int inattention;
	final int timePerception;

	MSBS8Scores(MSBS8QuestionnaireActivity activity) {
		disengagement = new ItemGroupBuilder(activity.scales, 7).addItems(1, 2, 3).getScore();
		inattention = new ItemGroupBuilder(activity.scales, 7).addItems(4, 5, 6).getScore();
		timePerception = new ItemGroupBuilder(activity.scales, 7).addItems(7, 8).getScore();
		totalScore = disengagement + inattention + timePerception;
	}
}
