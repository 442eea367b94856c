/*
 * Builds the fixed menu of five stimulus choices without a learn-about entry. Each item pairs a
 * localized label from string resources with the activity class to open, in the order animation,
 * video, sound, no-brainer videogame, funny facts.
 */
package telefonica.internship.bcardoso.stimuli;

import java.util.ArrayList;

import org.talvitia.sns2.R;

import telefonica.internship.bcardoso.ui.ActivityItem;

final class StimuliTypeWithoutLearnAboutList extends ArrayList<ActivityItem> {

    private ChooseStimuliTypeActivity activity;

    StimuliTypeWithoutLearnAboutList(final ChooseStimuliTypeActivity activity){
        super();
        this.activity = activity;
        // Labels are read once here, so a later locale change shows up only when the list is built
        // again.
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_animation), AnimationActivity.class));
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_video), VideoActivity.class));
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_sound), SoundActivity.class));
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_no_brainer_videogame), NoBrainerVideogameActivity.class));
        add(new ActivityItem(this.activity.getString(R.string.choose_stimuli_funny_facts), FunnyFactsActivity.class));
    }

}
