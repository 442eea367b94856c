/*
 * Holds the choosable stimulus types as pairs of a localized label and the Activity class to
 * launch. There are five entries in a fixed order: animation, video, sound, no-brainer videogame
 * and funny facts.
 */
package telefonica.internship.bcardoso.stimuli;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;

import org.talvitia.sns2.R;

final class StimuliTypeList extends ArrayList<Pair<String, Class<?>>> {

	private Context context;

	StimuliTypeList(Context context) {
		this.context = context;

		// Labels are resolved once at construction, so they follow the locale in effect at that
		// moment.
		add(new Pair<String, Class<?>>(context.getString(R.string.choose_stimuli_animation), AnimationActivity.class));
		add(new Pair<String, Class<?>>(context.getString(R.string.choose_stimuli_video), VideoActivity.class));
		add(new Pair<String, Class<?>>(context.getString(R.string.choose_stimuli_sound), SoundActivity.class));
		add(new Pair<String, Class<?>>(context.getString(R.string.choose_stimuli_no_brainer_videogame), NoBrainerVideogameActivity.class));
		add(new Pair<String, Class<?>>(context.getString(R.string.choose_stimuli_funny_facts), FunnyFactsActivity.class));
	}

}
