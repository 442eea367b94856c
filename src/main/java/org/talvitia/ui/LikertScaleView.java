/*
 * A Likert-scale row: it inflates a layout holding a statement, a radio group of answer buttons,
 * two end labels and a collapsible explanation, and reports the chosen answer as a zero-based
 * index. Both constructors store their settings in fields before initViews runs, because initViews
 * reads them to pick the layout and the statement text. Click listeners and tags are passed down
 * to the radio buttons, so a shared listener can reach the scale through the clicked button's tag.
 * highlightAsWrong and clearHighlight recolor the row to flag it and to reset it.
 */
package org.talvitia.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.talvitia.sns2.R;

public class LikertScaleView extends FrameLayout {
    @SuppressWarnings("unused")
    private static final String TAG = LikertScaleView.class.getSimpleName();
    private Button explanationButton;
    private TextView explanationView;
    private RadioGroup radioGroup;
    private TextView statementView;
    private TextView positiveLabel;
    private TextView negativeLabel;
    /**
     * Default for the resource-id constructor; the other constructor overwrites it before
     * inflating.
     */
    private int layoutRes = R.layout.likert_scale_3_point;
    /**
     * Returned by getId in place of the framework's view id; -1 until a constructor sets it.
     */
    private int scaleId = -1;
    private int statementResId;
    /**
     * When non-null it takes priority over statementResId in initViews; only the string
     * constructor sets it.
     */
    private String statementText;

    public LikertScaleView(Context context, int itemId, int statementResId) {
        super(context);

        scaleId = itemId;
        this.statementResId = statementResId;

        initViews(context);
    }

    public LikertScaleView(Context context, int layoutRes, int scaleId, String statementText) {
        super(context);

        this.layoutRes = layoutRes;
        this.scaleId = scaleId;
        this.statementText = statementText;

        initViews(context);
    }

    private void initViews(Context context) {
        // The inflated layout becomes a child of this frame, so the findViewById calls below
        // search inside it.
        addView(inflate(context, layoutRes, null));

        explanationButton = (Button) findViewById(R.id.likert_scale_explanation_button);
        explanationView = (TextView) findViewById(R.id.likert_scale_explanation);
        radioGroup = (RadioGroup) findViewById(R.id.likert_scale_radio_group);
        statementView = (TextView) findViewById(R.id.likert_scale_statement);
        positiveLabel = (TextView) findViewById(R.id.likert_positive_extrem_label);
        negativeLabel = (TextView) findViewById(R.id.likert_negative_extrem_label);
        if (statementText != null)
            statementView.setText(statementText);
        else
            statementView.setText(statementResId);

        // The explanation button is only shown when there is an explanation text.
        explanationView.setText(R.string.empty_string);
        // The button is hidden when the explanation text is empty and shown otherwise; the panel
        // itself is collapsed either way by the call after the branch.
        if (explanationView.getText().length() == 0) {
            hideExplanation();
            explanationButton.setVisibility(View.INVISIBLE);
        } else
            explanationButton.setVisibility(View.VISIBLE);
        hideExplanation();

        explanationButton.setOnClickListener(new ExplanationButtonListener(this));
    }

    private void hideExplanation() {
        explanationButton.setText("+");
        explanationView.setVisibility(GONE);
    }

    /**
     * Looks up the checked button by id and returns its position among the group's children, so
     * the first button gives 0.
     */
    public final int getSelectedIndex() {
        int selectedId = radioGroup.getCheckedRadioButtonId();
        View rb = radioGroup.findViewById(selectedId);
        return radioGroup.indexOfChild(rb);
    }

    public final void setNegativeLabel(int resId) {
        ((TextView) findViewById(R.id.likert_negative_extrem_label)).setText(resId);
    }

    /**
     * Puts the same tag on every radio button; callers pass the scale itself so a click handler
     * can get it back with getTag.
     */
    public final void setChildTags(Object tag) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            child.setTag(tag);
        }
    }

    public final void setStatement(String stmt) {
        statementView.setText(stmt);
    }

    /**
     * Paints the statement and both end labels red and sets the wrong-item background;
     * clearHighlight reverses each of these.
     */
    public final void highlightAsWrong() {
        int redColor = getResources().getColor(android.R.color.holo_red_dark);
        statementView.setTextColor(redColor);
        negativeLabel.setTextColor(redColor);
        positiveLabel.setTextColor(redColor);
        setBackgroundColor(getResources().getColor(R
                .color.formItemWrongBackgroundHighlight));
    }

    public final void setPositiveLabel(int resId) {
        ((TextView) findViewById(R.id.likert_positive_extrem_label)).setText(resId);
    }

    /**
     * Resets to black text and a transparent background, not to whatever colors the layout first
     * defined.
     */
    public final void clearHighlight() {
        int blackColor = getResources().getColor(android.R.color.black);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        statementView.setTextColor(blackColor);
        negativeLabel.setTextColor(blackColor);
        positiveLabel.setTextColor(blackColor);

    }

    /**
     * Collapses an open explanation, and opens a closed one only when it has text, so an empty
     * explanation never expands.
     */
    public final void toggleExplanation() {
        if (explanationView.getVisibility() == View.VISIBLE) {
            hideExplanation();
        } else if (explanationView.getText().length() > 0)
            showExplanation();
    }

    public final void showExplanation() {
        explanationButton.setText("-");
        explanationView.setVisibility(VISIBLE);
    }

    /**
     * Returns scaleId instead of the framework id; setId below does not call super, so the
     * framework's own stored id stays unchanged.
     */
    @Override
    public int getId() {
        return scaleId;
    }

    @Override
    public void setId(int id) {
        scaleId = id;
    }

    /**
     * The listener goes to each radio button rather than to this frame, so the View passed to
     * onClick is the clicked button.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            child.setOnClickListener(listener);
        }
    }

    /**
     * Formats the selected index, a colon and the statement; index 2 gives "2: " followed by the
     * statement text.
     */
    @Override
    public String toString() {
        return "" + this.getSelectedIndex() + ": " + statementView.getText();
    }

}
