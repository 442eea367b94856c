package org.talvitia.ui;

import android.view.View;

/**
 * Shows or hides the explanation of a LikertScaleView when its +/- button is clicked.
 */
final class ExplanationButtonListener implements View.OnClickListener {
    private LikertScaleView view;

    ExplanationButtonListener(LikertScaleView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View button) {
        view.toggleExplanation();
    }
}
