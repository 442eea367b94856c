package telefonica.internship.bcardoso.stimuli;

import java.util.HashMap;

/**
 * Maps the class name of the last answered questionnaire to the class name of the one offered next.
 */
final class NextQuestionnaireMap extends HashMap<String, String> {

    NextQuestionnaireMap addTransition(String from, String to) {
        put(from, to);
        return this;
    }
}
