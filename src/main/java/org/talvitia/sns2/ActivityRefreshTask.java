package org.talvitia.sns2;

/**
 * Runs the main screen's update off the UI thread.
 */
final class ActivityRefreshTask implements Runnable {
	private SmartNotifMainActivity activity;

	ActivityRefreshTask(SmartNotifMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateInBackground();
	}
}
