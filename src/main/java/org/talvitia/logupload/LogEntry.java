package org.talvitia.logupload;

/**
 * One queued log line and the uuid of the file it goes to.
 */
final class LogEntry {

	final String uuid;

	final String message;

	LogEntry(String uuid, String message) {
		this.uuid = uuid;
		this.message = message;
	}
}
