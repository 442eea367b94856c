package com.device.install.id.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * The installation id: a random UUID written once to a file in the app's files dir. It names the
 * log file and is the participant id shown on the main screen.
 */
public class Installation {

	private static final String FILE_NAME = "INSTALLATION";

	/**
	 * Creates the id file on the first call of a fresh install; later calls leave it as it is.
	 */
	public static synchronized void init(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (file.exists()) return;
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(UUID.randomUUID().toString().getBytes());
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized String id(Context context) {
		init(context);
		try {
			RandomAccessFile in = new RandomAccessFile(new File(context.getFilesDir(), FILE_NAME), "r");
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			in.close();
			return new String(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
