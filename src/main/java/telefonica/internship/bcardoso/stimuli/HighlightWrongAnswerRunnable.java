/*
 * Marks one unanswered radio group as wrong: it scrolls the activity's scroll view to the group's
 * top edge, turns the text of its first two buttons red and tints its background.
 */
package telefonica.internship.bcardoso.stimuli;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.talvitia.sns2.R;

final class HighlightWrongAnswerRunnable implements Runnable {
    private View view;
    private BSQuestionnaireActivity activity;

    HighlightWrongAnswerRunnable(BSQuestionnaireActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Touches views, so it has to run on the UI thread. view must be a RadioGroup with at
        // least two RadioButton children, or the casts or calls below fail.
        this.activity.scrollView.smoothScrollTo(0, view.getTop());
        RadioGroup group = (RadioGroup) view;
        int color = this.activity.getResources().getColor(android.R.color.holo_red_dark);
        ((RadioButton) group.getChildAt(0)).setTextColor(color);
        ((RadioButton) group.getChildAt(1)).setTextColor(color);
        group.setBackgroundColor(this.activity.getResources().getColor(R.color.formItemWrongBackgroundHighlight));
    }
}
