package telefonica.internship.bcardoso.ui;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * One option of a RadioButtonTableLayout: its label and its radio button, tagged with the
 * option's index (0 for the first option) as an Integer, which getSelectedTag returns.
 */
final class RadioOption {

    final TextView label;
    final RadioButton button;

    RadioOption(RadioButtonTableLayout table, Context context, String label, int index) {
        this.label = new TextView(context);
        this.label.setText(label);
        this.button = new RadioButton(context);
        this.button.setTag(Integer.valueOf(index));
    }
}
