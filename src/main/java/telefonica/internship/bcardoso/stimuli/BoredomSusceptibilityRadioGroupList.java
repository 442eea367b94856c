/*
 * Collects the ten boredom susceptibility radio groups of the BS questionnaire screen into one
 * list, so callers can walk the questions by index. Index i holds the group whose id ends in i+1,
 * e.g. index 9 holds boredom_susceptibility_10.
 */
package telefonica.internship.bcardoso.stimuli;

import android.widget.RadioGroup;

import java.util.ArrayList;

import org.talvitia.sns2.R;

final class BoredomSusceptibilityRadioGroupList extends ArrayList<RadioGroup>{
    private BSQuestionnaireActivity activity;

    /**
     * Expects the activity's layout to be inflated already; an id not found in it yields a null
     * element rather than an exception. The list holds ten items whatever capacity is passed.
     */
    BoredomSusceptibilityRadioGroupList(BSQuestionnaireActivity activity, int capacity) {
        super(capacity);
        this.activity = activity;
        add((RadioGroup)this.activity.findViewById(R.id.boredom_susceptibility_1));
        add((RadioGroup)this.activity.findViewById(R.id.boredom_susceptibility_2));
        add((RadioGroup)this.activity.findViewById(R.id.boredom_susceptibility_3));
        add((RadioGroup) this.activity.findViewById(R.id.boredom_susceptibility_4));
        add((RadioGroup) this.activity.findViewById(R.id.boredom_susceptibility_5));
        add((RadioGroup) this.activity.findViewById(R.id.boredom_susceptibility_6));
        add((RadioGroup)this.activity.findViewById(R.id.boredom_susceptibility_7));
        add((RadioGroup)this.activity.findViewById(R.id.boredom_susceptibility_8));
        add((RadioGroup)this.activity.findViewById(R.id.boredom_susceptibility_9));
        add((RadioGroup)this.activity.findViewById(R.id.boredom_susceptibility_10));

    }
}
