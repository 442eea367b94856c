package telefonica.internship.bcardoso.stimuli;

/**
 * A screen offered as a stimulus; its name goes into the log when the screen is left.
 */
public interface Stimulus {

    String getStimulusName();
}
