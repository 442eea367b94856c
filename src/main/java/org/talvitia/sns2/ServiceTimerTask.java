package org.talvitia.sns2;

import java.util.TimerTask;

/**
 * The service's periodic run: checks the permissions and the stored progress, and gives the
 * collector's sensors their log pulse.
 */
final class ServiceTimerTask extends TimerTask {
	private SmartNotifService service;

	ServiceTimerTask(SmartNotifService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkPermissions(service);
		SmartNotifService.checkProgress(service);
		service.sensorCollector.logPulse();
	}
}
