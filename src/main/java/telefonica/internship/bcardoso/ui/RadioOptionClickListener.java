package telefonica.internship.bcardoso.ui;

import android.view.View;

/**
 * Listens to the radio buttons of a RadioButtonTableLayout: keeps the clicked button the only
 * checked one, then reports the table itself to the table's click listener, if one is set.
 */
final class RadioOptionClickListener implements View.OnClickListener {

    private final RadioButtonTableLayout table;

    RadioOptionClickListener(RadioButtonTableLayout table) {
        this.table = table;
    }

    @Override
    public void onClick(View view) {
        RadioButtonTableLayout.selectOption(table, view);
        if (table.clickListener != null) {
            table.clickListener.onClick(table);
        }
    }
}
