package org.talvitia.sns2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of ESM answers, one row per submitted questionnaire. A missing scale value is
 * stored as Integer.MIN_VALUE.
 */
public class SubjectiveResponseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "subjective_responses.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "subjective_responses";

	public SubjectiveResponseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (date TEXT, boredom INTEGER, valence INTEGER, "
				+ "tense_calm INTEGER, tired_awake INTEGER, check_passed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * id is the response's DateFormatter timestamp, stored in the date column.
	 */
	public void insertSubjectiveResponse(String id, int boredom, int valence, int tenseCalm, int tiredAwake,
			boolean checkPassed) {
		ContentValues values = new ContentValues();
		values.put("date", id);
		values.put("boredom", boredom);
		values.put("valence", valence);
		values.put("tense_calm", tenseCalm);
		values.put("tired_awake", tiredAwake);
		values.put("check_passed", checkPassed ? 1 : 0);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public Cursor readSubjectiveResponses() {
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "date");
	}
}
