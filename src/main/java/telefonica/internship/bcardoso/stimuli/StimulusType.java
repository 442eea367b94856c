package telefonica.internship.bcardoso.stimuli;

/**
 * The two kinds of stimulus that ChooseStimuliTypeActivity.pickStimulus can pick from: the "learn
 * about" list (with the next questionnaire of the chain) and the entertainment list.
 */
public final class StimulusType {
	public static final int QUESTIONNAIRE = 0;
	public static final int STIMULI_LIST = 1;
}
