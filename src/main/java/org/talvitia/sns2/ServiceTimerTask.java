package org.talvitia.sns2;

import android.content.Context;

import java.util.TimerTask;

/**
 * The service's periodic run: checks the permissions and the stored progress, and gives the
 * collector's sensors their log pulse.
 */
final class ServiceTimerTask extends TimerTask {
	private SmartNotifService service;
	private Context context;

	ServiceTimerTask(SmartNotifService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void run() {
		service.checkPermissions(context);
		SmartNotifService.checkProgress(context);
		service.sensorManager.logPulse();
	}
}
