package org.talvitia.sns2;

/**
 * Posted a few seconds after a forced upload to refresh the figures of the main screen.
 */
final class DataPendingUpdater implements Runnable {
	private SmartNotifMainActivity activity;

	DataPendingUpdater(SmartNotifMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshInBackground();
	}
}
