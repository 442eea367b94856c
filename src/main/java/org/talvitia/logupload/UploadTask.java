package org.talvitia.logupload;

/**
 * Uploads the log folder on its own thread, then lets the next upload start.
 */
final class UploadTask implements Runnable {

	private final LogUploader uploader;

	UploadTask(LogUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void run() {
		try {
			uploader.flush();
		} finally {
			uploader.uploading = false;
		}
	}
}
