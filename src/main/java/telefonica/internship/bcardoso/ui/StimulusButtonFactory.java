/*
 * Turns chooser entries into buttons, in list order; a click on a button starts an activity of its
 * entry's class, with the given activity as the context.
 */
package telefonica.internship.bcardoso.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Makes one button per StimuliTypeListEntry, labelled with the entry, that opens the entry's
 * activity.
 */
public final class StimulusButtonFactory {

    public static ArrayList<Button> createButtons(final Activity activity, ArrayList<? extends StimuliTypeListEntry> entries) {
        ArrayList<Button> buttons = new ArrayList<Button>(entries.size());
        for (final StimuliTypeListEntry entry : entries) {
            Button button = new Button(activity);
            button.setText(entry.getLabel());
            // Each button gets its own listener capturing that iteration's entry, so a click opens
            // the entry the button was built for.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, entry.getActivityClass()));
                }
            });
            buttons.add(button);
        }
        return buttons;
    }
}
