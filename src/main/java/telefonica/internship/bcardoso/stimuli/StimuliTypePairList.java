/*
 * Builds the stimulus menu as pairs of a localized label and the activity class to open. The first
 * pair's class is loaded by name at run time; the other three are fixed.
 */
package telefonica.internship.bcardoso.stimuli;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;

import org.talvitia.sns2.R;

final class StimuliTypePairList extends ArrayList<Pair<String, Class<?>>> {

    private Context context;
    private String className;

    StimuliTypePairList(final Context context, final String className) throws ClassNotFoundException {
        super();
        this.context = context;
        this.className = className;
        // className must be a fully qualified class name; if Class.forName cannot find it, the
        // ClassNotFoundException reaches the caller and no list is returned.
        add(new Pair<String, Class<?>>(this.context.getString(R.string.choose_stimuli_learn_about_myself),Class.forName(className)));
        add(new Pair<String, Class<?>>(this.context.getString(R.string.choose_stimuli_wikipedia), WikipediaActivity.class));
        add(new Pair<String, Class<?>>(this.context.getString(R.string.choose_stimuli_google_play), TrendingGamesActivity.class));
        add(new Pair<String, Class<?>>(this.context.getString(R.string.choose_stimuli_smart_videogame), SmartVideogameActivity.class));
    }

}
