/*
 * Lays out one question as a four-column table, with a title row above a label row and a button
 * row; each of the four options adds one label and one button. Every button gets its own
 * RadioOptionClickListener, and the static selectOption keeps the current choice in
 * selectedButton. getSelectedTag reads that choice, and classes in the same package can read the
 * field directly. highlightError and clearHighlight recolor the title, the labels and the
 * background.
 */
package telefonica.internship.bcardoso.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.talvitia.sns2.R;

public final class RadioButtonTableLayout extends TableLayout {

    private TextView title;
    private TableRow titleRow;
    private TableRow labelRow;
    private TableRow buttonRow;
    /**
     * Expected to be ItemStyle.LABELS_ABOVE or ItemStyle.LABELS_BELOW. Any other value leaves both
     * rows empty, though the options are still created.
     */
    private int labelPosition = ItemStyle.LABELS_ABOVE;
    private ArrayList<RadioOption> options;
    /**
     * Package-private so selectOption and other classes in the package can read and replace the
     * current choice; it stays null until a selection is made.
     */
    RadioButton selectedButton = null;
    /**
     * Holds the listener given to setOnClickListener; that call sets no click listener on the
     * table view itself.
     */
    OnClickListener clickListener = null;

    /**
     * options needs at least four strings, or options[i] throws ArrayIndexOutOfBoundsException;
     * strings past the fourth are ignored.
     */
    public RadioButtonTableLayout(Context context, String title, int labelPosition, String... options) {
        super(context);
        this.title = new TextView(getContext());
        this.titleRow = new TableRow(getContext());
        this.labelRow = new TableRow(getContext());
        this.buttonRow = new TableRow(getContext());
        this.labelPosition = labelPosition;
        this.options = new ArrayList<RadioOption>(4);
        
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setStretchAllColumns(true);
        
        // The rows are added empty and filled below; their order of title, label row, button row
        // fixes the vertical layout.
        this.addView(this.titleRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        this.addView(this.labelRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        this.addView(this.buttonRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // 3dp is converted to pixels and rounded, e.g. 9 px at a density of 3.0.
        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        this.title.setText(title);
        this.title.setBackgroundColor(getResources().getColor(R.color.formSubtitleBackground));
        this.title.setPadding(padding, padding, padding, padding);
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Spanning four columns lets the title cover every option column.
        tableRowParams.span = 4;
        this.titleRow.addView(this.title, tableRowParams);

        for (int i = 0; i < 4; i++) {
            String label = options[i];
            RadioOption newOption = new RadioOption(this, context, label, i);
            tableRowParams = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT);
            tableRowParams.gravity = Gravity.CENTER_HORIZONTAL;
            if (this.labelPosition == ItemStyle.LABELS_ABOVE) {
                newOption.label.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // Width 0 with weight 1 gives each of the four labels an equal share of the row.
                this.labelRow.addView(newOption.label, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
                this.buttonRow.addView(newOption.button, tableRowParams);
            } else if (this.labelPosition == ItemStyle.LABELS_BELOW) {
                newOption.label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                this.labelRow.addView(newOption.button, tableRowParams);
                this.buttonRow.addView(newOption.label, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            }
            newOption.button.setOnClickListener(new RadioOptionClickListener(this));
            this.options.add(newOption);
        }

    }

    // Keeps a single button checked: unchecks the previous selection when another button is clicked
    static void selectOption(RadioButtonTableLayout layout, View view) {
        // Clicking the button that is already selected changes nothing, and a first click has no
        // previous button to uncheck. A RadioButton checks itself when clicked, so only the old
        // button needs unchecking.
        if (layout.selectedButton != view) {
            if (layout.selectedButton != null) {
                layout.selectedButton.setChecked(false);
            }
            layout.selectedButton = (RadioButton) view;
        }
    }

    /**
     * Colors the title and all four labels red and tints the background; clearHighlight reverses
     * all three.
     */
    public final void highlightError() {
        int color = getResources().getColor(android.R.color.holo_red_dark);
        this.title.setTextColor(color);
        Iterator<RadioOption> iterator = this.options.iterator();
        while (iterator.hasNext()) {
            iterator.next().label.setTextColor(color);
        }

        this.setBackgroundColor(getResources().getColor(R.color.formItemWrongBackgroundHighlight));
    }

    public final void clearHighlight() {
        int color = getResources().getColor(android.R.color.black);
        this.title.setTextColor(color);
        Iterator<RadioOption> iterator = this.options.iterator();

        while(iterator.hasNext()) {
            iterator.next().label.setTextColor(color);
        }

        this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Returns null while nothing is selected; the cast throws ClassCastException if the button's
     * tag is not an Integer.
     */
    public final Integer getSelectedTag() {
        return this.selectedButton != null ? (Integer)this.selectedButton.getTag() : null;
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
