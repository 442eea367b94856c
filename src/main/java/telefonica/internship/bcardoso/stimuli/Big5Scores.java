package telefonica.internship.bcardoso.stimuli;

/**
 * The five trait scores of a Big Five questionnaire. The constructor takes them in the order of
 * the 20-item screen's groups.
 */
class Big5Scores {

	final int openness;
	final int conscientiousness;
	final int extraversion;
	final int agreeableness;
	final int neuroticism;

	Big5Scores(int extraversion, int agreeableness, int conscientiousness, int neuroticism, int openness) {
		this.extraversion = extraversion;
		this.agreeableness = agreeableness;
		this.conscientiousness = conscientiousness;
		this.neuroticism = neuroticism;
		this.openness = openness;
	}

	@Override
	public String toString() {
		return "openness=" + openness + ", conscientiousness=" + conscientiousness + ", extraversion=" + extraversion
				+ ", agreeableness=" + agreeableness + ", neuroticism=" + neuroticism;
	}
}
