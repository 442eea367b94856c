package telefonica.internship.bcardoso.stimuli;

/**
 * Scores of the BPSSF questionnaire: the sums of the answers (0 to 6) of its eight items. Items 1
 * to 4 form the internal subscale, items 5 to 8 the external one (see bpssf_items).
 */
final class BpssfScores {

    final int totalScore;
    final int internalScore;
    final int externalScore;

    BpssfScores(BPSSFQuestionnaireActivity activity) {
        internalScore = new ItemGroupBuilder(activity.itemViews, 7).addItems(1, 2, 3, 4).getScore();
        externalScore = new ItemGroupBuilder(activity.itemViews, 7).addItems(5, 6, 7, 8).getScore();
        totalScore = internalScore + externalScore;
    }
}
