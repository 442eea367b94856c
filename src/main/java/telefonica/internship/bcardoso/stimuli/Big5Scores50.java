package telefonica.internship.bcardoso.stimuli;

/**
 * Big5Scores taking the scores in the order of the 50-item screen's groups.
 */
final class Big5Scores50 extends Big5Scores {

	Big5Scores50(int openness, int conscientiousness, int extraversion, int agreeableness, int neuroticism) {
		super(extraversion, agreeableness, conscientiousness, neuroticism, openness);
	}
}
