/*
 * Builds a collapsible questionnaire section as a table: a thin divider row, a title row with a
 * +/- toggle button, a hidden detail row, then one question row per addItem call. Every question
 * row gets the same values array. Callers add items, then read answers with isComplete and
 * getValue and mark the section with showError or clearError. The toggle button's clicks come back
 * to this view's onClick, which shows or hides the detail.
 */
package telefonica.internship.bcardoso.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.talvitia.sns2.R;

public final class ExpandableTableLayout extends TableLayout implements View.OnClickListener {
    private TextView title;
    private TextView detail;
    private Button toggleButton;
    /**
     * Question rows in the order they were added; getValue indexes this list, so index 0 is the
     * first addItem call.
     */
    private ArrayList<QuestionItem> items;
    /**
     * Passed unchanged to each QuestionItem; this class never reads the values itself.
     */
    private int[] values;

    public ExpandableTableLayout(Context context, String title, String detail, int[] values) {
        super(context);
        this.items = new ArrayList<QuestionItem>();
        this.values = values;
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty row with 1dp of top padding and a dark gray background shows as a 1dp divider
        // line above the title.
        View line = new TableRow(this.getContext());
        line.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics()), 0, 0);
        line.setBackgroundColor(this.getResources().getColor(android.R.color.darker_gray));
        this.addView(line);
        this.title = new TextView(context);
        this.title.setText(title);
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TableRow.LayoutParams titleParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title spans two columns, leaving the third for the button frame.
        titleParams.span = 2;
        this.toggleButton = new Button(context);
        this.toggleButton.setText("+");
        this.toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        //noinspection ResourceType
        this.toggleButton.setPadding(0, 0, 0, 10);
        this.toggleButton.setGravity(Gravity.CENTER);
        this.toggleButton.setOnClickListener(this);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 30sp is converted to pixels with the display metrics, e.g. 90 px at a scaled density of
        // 3.0, giving a square button.
        buttonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, this.getResources().getDisplayMetrics());
        buttonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, this.getResources().getDisplayMetrics());
        buttonParams.gravity = Gravity.RIGHT;
        FrameLayout buttonFrame = new FrameLayout(context);
        buttonFrame.addView(this.toggleButton, buttonParams);
        TableRow firstRow = new TableRow(this.getContext());
        // The top padding is 50 divided by scaledDensity, so it shrinks on denser screens, e.g. 25
        // px at 2.0 and about 16 px at 3.0.
        firstRow.setPadding(0, (int) (50.0F / this.getResources().getDisplayMetrics().scaledDensity), 0, 0);
        firstRow.addView(this.title, titleParams);
        firstRow.addView(buttonFrame);
        this.addView(firstRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.detail = new TextView(context);
        this.detail.setText(detail);
        // The detail starts collapsed; onClick or expand makes it visible.
        this.detail.setVisibility(View.GONE);
        this.detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.detail.setBackgroundColor(this.getResources().getColor(R.color.lightGrayBackground));
        TableRow.LayoutParams detailParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Spanning three columns gives the detail text the full table width.
        detailParams.span = 3;
        TableRow secondRow = new TableRow(this.getContext());
        secondRow.addView(this.detail, detailParams);
        this.addView(secondRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setStretchAllColumns(true);
    }

    /**
     * Returns the Integer tag of the selected button in the question at index, or null when
     * nothing is chosen there. An index outside 0 to size-1 throws IndexOutOfBoundsException, and
     * a tag that is not an Integer throws ClassCastException.
     */
    public final Integer getValue(int index) {
        return this.items.get(index) != null && (this.items.get(index)).selectedButton != null ? (Integer) (this.items.get(index)).selectedButton.getTag() : null;
    }

    /**
     * Returns this so calls can be chained, e.g. section.addItem(a, x).addItem(b, y). Rows appear
     * below the detail row in call order.
     */
    public final ExpandableTableLayout addItem(String label, String description) {
        QuestionItem item = new QuestionItem(this, this.getContext(), this.values, label, description);
        this.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.items.add(item);
        return this;
    }

    /**
     * Only opens the detail: unlike onClick it never collapses it, and a second call changes
     * nothing.
     */
    public final void expand() {
        this.detail.setVisibility(View.VISIBLE);
        this.toggleButton.setText("-");
    }

    /**
     * Marks the whole section red but highlights only the questions that still have no answer;
     * answered ones keep their look.
     */
    public final void showError() {
        this.title.setTextColor(this.getResources().getColor(android.R.color.holo_red_dark));
        this.setBackgroundColor(this.getResources().getColor(R.color.formItemWrongBackgroundHighlight));

        Iterator<QuestionItem> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            QuestionItem item = iterator.next();
            if(item.selectedButton == null) {
                item.highlightError();
            }
        }

    }

    /**
     * Resets the section colors but clears the highlight only on answered questions, so questions
     * still unanswered stay marked.
     */
    public final void clearError() {
        this.title.setTextColor(this.getResources().getColor(android.R.color.black));
        this.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));

        Iterator<QuestionItem> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            QuestionItem item = iterator.next();
            if(item.selectedButton != null) {
                item.clearHighlight();
            }
        }

    }

    /**
     * Stops at the first question without a selected button and returns false. It returns true
     * when every question is answered, and also when the section has no items.
     */
    public final boolean isComplete() {
        Iterator<QuestionItem> iterator = this.items.iterator();

        QuestionItem item;
        do {
            if(!iterator.hasNext()) {
                return true;
            }

            item = iterator.next();
        } while(item.selectedButton != null);

        return false;
    }

    @Override
    public final void onClick(View view) {
        // Clicks from any other view are ignored. Each toggle click flips the detail between GONE
        // and VISIBLE and the button label between + and -.
        if(view == this.toggleButton) {
            if(this.detail.getVisibility() == View.GONE) {
                this.detail.setVisibility(View.VISIBLE);
                this.toggleButton.setText("-");
            } else {
                this.detail.setVisibility(View.GONE);
                this.toggleButton.setText("+");
            }
        }

    }
}
