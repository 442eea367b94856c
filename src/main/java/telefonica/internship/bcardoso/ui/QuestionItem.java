package telefonica.internship.bcardoso.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import org.talvitia.sns2.R;

/**
 * One row of an ExpandableTableLayout: the left label, one radio button per answer value (its tag
 * is the value), the right label. Picking an answer clears the row's error highlight.
 */
public final class QuestionItem extends TableRow implements View.OnClickListener {

    RadioButton selectedButton = null;

    public QuestionItem(ExpandableTableLayout table, Context context, int[] values, String leftLabel, String rightLabel) {
        super(context);
        TextView left = new TextView(context);
        left.setText(leftLabel);
        this.addView(left);
        for (int value : values) {
            RadioButton button = new RadioButton(context);
            button.setTag(Integer.valueOf(value));
            button.setOnClickListener(this);
            TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            this.addView(button, params);
        }
        TextView right = new TextView(context);
        right.setText(rightLabel);
        right.setGravity(Gravity.RIGHT);
        this.addView(right);
    }

    public final void highlightError() {
        this.setBackgroundColor(getResources().getColor(R.color.formItemWrongBackgroundHighlight));
    }

    public final void clearHighlight() {
        this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public final void onClick(View view) {
        // There is no RadioGroup here, so the previous selection is unchecked by hand.
        if (this.selectedButton != view) {
            if (this.selectedButton != null) {
                this.selectedButton.setChecked(false);
            }
            this.selectedButton = (RadioButton) view;
        }
        clearHighlight();
    }
}
