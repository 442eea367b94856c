/*
 * Builds the stimulus menu items offered with a learn-about entry: a first item whose activity
 * class is resolved from a name at run time, then Wikipedia, trending games and smart videogame
 * items.
 */
package telefonica.internship.bcardoso.stimuli;

import java.util.ArrayList;

import org.talvitia.sns2.R;

import telefonica.internship.bcardoso.ui.ActivityItem;

final class StimuliTypeWithLearnAboutList extends ArrayList<ActivityItem> {

    private ChooseStimuliTypeActivity activity;
    private String className;

    StimuliTypeWithLearnAboutList(final ChooseStimuliTypeActivity activity, final String className){
        super();
        this.activity = activity;
        this.className = className;
        // A failure to resolve className is only printed, so the list then has three items and
        // every later index shifts down by one, e.g. Wikipedia moves from index 1 to 0.
        try {
            add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_learn_about_myself),Class.forName(className)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_wikipedia), WikipediaActivity.class));
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_google_play), TrendingGamesActivity.class));
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_smart_videogame), SmartVideogameActivity.class));
    }

}
