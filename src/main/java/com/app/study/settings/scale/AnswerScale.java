package com.app.study.settings.scale;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the ESM answer scale setting (3 or 5 options) of the settings screen.
 */
public final class AnswerScale {
	/** Key of the ListPreference in res/xml/preferences.xml. */
	private static final String KEY = "esm_answer_scale";

	/**
	 * @return the number of answer options of the ESM scales, 5 until the user picks another.
	 */
	public static int getNumberOfAnswers(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "5"));
	}
}
