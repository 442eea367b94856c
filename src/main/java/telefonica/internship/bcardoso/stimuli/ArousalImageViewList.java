/*
 * Gathers the five arousal image views of the SAM questionnaire screen into one list, in order, so
 * index 0 holds imageViewArousal1 and index 4 holds imageViewArousal5.
 */
package telefonica.internship.bcardoso.stimuli;

import android.widget.ImageView;

import java.util.ArrayList;

import org.talvitia.sns2.R;

final class ArousalImageViewList extends ArrayList<ImageView> {

    private SAMQuestionnaireActivity activity;

    /**
     * Needs the activity's layout already inflated, since findViewById returns null for views it
     * cannot find; capacity only presizes storage, and the list always ends with five entries.
     */
    ArousalImageViewList(SAMQuestionnaireActivity activity, int capacity) {
        super(capacity);
        this.activity = activity;
        add((ImageView) this.activity.findViewById(R.id.imageViewArousal1));
        add((ImageView) this.activity.findViewById(R.id.imageViewArousal2));
        add((ImageView) this.activity.findViewById(R.id.imageViewArousal3));
        add((ImageView) this.activity.findViewById(R.id.imageViewArousal4));
        add((ImageView) this.activity.findViewById(R.id.imageViewArousal5));
    }
}
