package org.talvitia.sensor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Short decimal numbers for logs and screens: at most two decimals.
 */
public class NumberFormatter {

	/**
	 * For example 3.14159 gives "3.14" and 2.0 gives "2".
	 */
	public static String format(double value) {
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	public static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
