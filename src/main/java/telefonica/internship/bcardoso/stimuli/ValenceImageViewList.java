/*
 * Gathers the five valence image views of the SAM questionnaire screen into one list, in order,
 * from imageViewValence1 at index 0 to imageViewValence5 at index 4.
 */
package telefonica.internship.bcardoso.stimuli;

import android.widget.ImageView;

import java.util.ArrayList;

import org.talvitia.sns2.R;

final class ValenceImageViewList extends ArrayList<ImageView>{
    private SAMQuestionnaireActivity activity;

    /**
     * Needs the layout already inflated; capacity only presizes storage, and the list always holds
     * five entries.
     */
    ValenceImageViewList(final SAMQuestionnaireActivity activity, int capacity){
        super(capacity);
        this.activity = activity;
        add((ImageView) this.activity.findViewById(R.id.imageViewValence1));
        add((ImageView) this.activity.findViewById(R.id.imageViewValence2));
        add((ImageView) this.activity.findViewById(R.id.imageViewValence3));
        add((ImageView) this.activity.findViewById(R.id.imageViewValence4));
        add((ImageView) this.activity.findViewById(R.id.imageViewValence5));
    }
}
