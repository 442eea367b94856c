package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;

import java.util.ArrayList;

import com.github.mikephil.charting.data.Entry;

/**
 * The user's five trait values as radar chart entries, indexed 0 to 4 in the axis order
 * neuroticism, openness, conscientiousness, extraversion, agreeableness.
 */
class UserRadarData extends ArrayList<Entry> {

    UserRadarData(Activity activity, int neuroticism, int openness, int conscientiousness, int extraversion, int agreeableness) {
        super(5);
        add(new Entry(neuroticism, 0));
        add(new Entry(openness, 1));
        add(new Entry(conscientiousness, 2));
        add(new Entry(extraversion, 3));
        add(new Entry(agreeableness, 4));
    }
}
