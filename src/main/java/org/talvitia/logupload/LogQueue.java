package org.talvitia.logupload;

import java.util.LinkedList;

/**
 * Thread-safe FIFO between the loggers and the LogUploader worker. peek waits a bounded time for
 * an entry, so the worker neither spins on an empty queue nor hangs after it is told to stop.
 */
final class LogQueue {

	private static final long PEEK_WAIT_MS = 500;

	private final LinkedList<LogEntry> entries = new LinkedList<LogEntry>();

	synchronized void add(LogEntry entry) {
		entries.addLast(entry);
		notifyAll();
	}

	/**
	 * Returns the head without removing it, or null if none arrived within the wait.
	 */
	synchronized LogEntry peek() throws InterruptedException {
		if (entries.isEmpty()) {
			wait(PEEK_WAIT_MS);
		}
		return entries.peekFirst();
	}

	synchronized void removeHead() {
		entries.pollFirst();
	}
}
