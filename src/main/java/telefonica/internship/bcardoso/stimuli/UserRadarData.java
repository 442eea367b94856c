package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The user's five trait values as radar chart entries, indexed 0 to 4 in the axis order
 * neuroticism, openness, conscientiousness, extraversion, agreeableness.
 */
class UserRadarData extends ArrayList<com.a.a.a.d.e> {

    UserRadarData(Activity activity, int neuroticism, int openness, int conscientiousness, int extraversion, int agreeableness) {
        super(5);
        add(new com.a.a.a.d.e(neuroticism, 0));
        add(new com.a.a.a.d.e(openness, 1));
        add(new com.a.a.a.d.e(conscientiousness, 2));
        add(new com.a.a.a.d.e(extraversion, 3));
        add(new com.a.a.a.d.e(agreeableness, 4));
    }
}
