package org.talvitia.logupload;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The one timestamp format of the logs, the response ids and the notification dates, e.g.
 * 2014-12-22T14:05:00.000+0100. DateUtil.parseDate reads it back.
 */
public class DateFormatter {

	public static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private static SimpleDateFormat format;

	public static synchronized void init() {
		if (format == null) format = new SimpleDateFormat(PATTERN, Locale.US);
	}

	public static synchronized String formatDate(long millis) {
		init();
		return format.format(millis);
	}

	public static String currentDate() {
		return formatDate(System.currentTimeMillis());
	}

	public static String getTimestamp() {
		return currentDate();
	}
}
