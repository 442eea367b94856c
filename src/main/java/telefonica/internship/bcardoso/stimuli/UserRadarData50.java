/*
 * Narrows the user's radar entries to the 50-item results screen; the parent ignores the activity
 * and indexes traits in argument order.
 */
package telefonica.internship.bcardoso.stimuli;

/**
 * UserRadarData for the 50-item results screen.
 */
final class UserRadarData50 extends UserRadarData {

    UserRadarData50(BigFive50QuestionnaireResultsActivity activity, int neuroticism, int openness, int conscientiousness, int extraversion, int agreeableness) {
        super(activity, neuroticism, openness, conscientiousness, extraversion, agreeableness);
    }
}
