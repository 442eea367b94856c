package org.talvitia.sns2;

import android.widget.TextView;

/**
 * Shows the figures counted by updateInBackground(); runs on the UI thread.
 */
final class MainViewUpdater implements Runnable {
	private SmartNotifMainActivity activity;
	private int activeDays;
	private boolean completed;
	private String dataPending;

	MainViewUpdater(SmartNotifMainActivity activity, int activeDays, boolean completed, String dataPending) {
		this.activity = activity;
		this.activeDays = activeDays;
		this.completed = completed;
		this.dataPending = dataPending;
	}

	@Override
	public void run() {
		activity.affectGrid.setResponseGrid(activity.responseGrid);

		TextView activeDaysText = (TextView) activity.findViewById(R.id.main_active_days);
		activeDaysText.setText(activity.getString(R.string.main_active_days, activeDays));

		TextView completedText = (TextView) activity.findViewById(R.id.main_study_complete);
		completedText.setText(completed ? R.string.main_study_complete : R.string.main_study_not_complete);

		TextView dataPendingText = (TextView) activity.findViewById(R.id.main_data_pending);
		dataPendingText.setText(activity.getString(R.string.main_data_pending, dataPending));
	}
}
