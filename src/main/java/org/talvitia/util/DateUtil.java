package org.talvitia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.talvitia.logupload.DateFormatter;

/**
 * Reads the dates that DateFormatter writes.
 */
public class DateUtil {

	/**
	 * Returns null for a null or unreadable date.
	 */
	public static Date parseDate(String date) {
		if (date == null) return null;
		try {
			return new SimpleDateFormat(DateFormatter.PATTERN, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
