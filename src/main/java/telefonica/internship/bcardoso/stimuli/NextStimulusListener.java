package telefonica.internship.bcardoso.stimuli;

import android.view.View;

/**
 * The Next button of a web stimulus: counts the press and shows the next stimulus.
 */
final class NextStimulusListener implements View.OnClickListener {
    private AbstractWebBasedStimulusActivity activity;

    NextStimulusListener(AbstractWebBasedStimulusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AbstractWebBasedStimulusActivity.showNextStimulus(activity);
    }
}
