/*
 * Decides when to post the experience-sampling notification and keeps response counters, all
 * stored in the default SharedPreferences. tryPostNotification passes a chain of gates: consent,
 * setup, question screen shown, and an earlier notification still flagged as shown. Unless forced,
 * it then checks a one-hour lockout and makes a random draw. On posting it stores the post date,
 * sets notif_shown and pushes the lockout forward. cancelEsm clears that flag, cancels the
 * notification under the same id 10101 and reports the stored post date as ignored.
 * recordResponseToday writes per-day counters keyed num_responses_<year>_<week>_<day>, which the
 * counting methods find by scanning every preference key.
 */
package org.talvitia.sns2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.talvitia.logupload.DateFormatter;
import org.talvitia.sensor.NumberFormatter;
import org.talvitia.sns2.receivers.NotificationDismissedReceiver;

public class ExperienceSamplingNotifier {
	/*
	 * Countermeasures against False Negatives:
	 * - avoid posting a notification while the question Activity is already in the foreground
	 */
	public static final String TAG = ExperienceSamplingNotifier.class.getSimpleName();
	/**
	 * Only cancelEsm synchronizes on this lock; tryPostNotification reads and writes the same
	 * preferences without it.
	 */
	private static final Object LOCK = new Object();

	/**
	 * Raises the posting probability on the next random draw. tryPostNotification resets it only
	 * when a call reaches the draw, so calls that stop at an earlier gate leave it set.
	 */
	public static boolean recentlyUnlocked = false;


	/**
	 * Seeded from the current time and shared by every call, so successive draws come from one
	 * sequence.
	 */
	private static Random random = new Random( System.currentTimeMillis() );
	
	/**
	 * Week and day come from the default calendar, and the day is DAY_OF_WEEK minus one, so Sunday
	 * is 0 and Saturday 6. For example, a Monday in week 52 of 2014 gives
	 * "num_responses_2014_52_1", with no zero padding.
	 */
	private static String responseKeyForToday() {
		Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis( System.currentTimeMillis() );
    	int year = cal.get( Calendar.YEAR );
    	int week = cal.get( Calendar.WEEK_OF_YEAR );
    	int day = cal.get( Calendar.DAY_OF_WEEK ) - 1;
    	String keyForToday = "num_responses_" + year + "_" + week + "_" + day;
    	return keyForToday;
	}
	
	/**
	 * A day counts as active only if its counter is at least 2, so counters of 33, 1 and 2 give 2
	 * days. Keys are matched by prefix here.
	 */
	public static int getNumActiveParticipationDays( Context context ) {
		Log.d( TAG, "getNumActiveParticipationDays()" );
		int numDays = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
		for ( Map.Entry< String, ? > e : prefs.getAll().entrySet() ) {
			String key = e.getKey();
			if ( key.startsWith( "num_responses_" ) ) {
				int num_responses = prefs.getInt( key, 0 );
				if ( num_responses >= 2 ) {
					numDays += 1;
					Log.d( TAG, "\t" + key + ": " + num_responses + " responses" );
				} else { // num_responses < 2
					Log.v( TAG, "\t" + key );
				}
			}
		}
		Log.i( TAG, "==> " + numDays + " active participation days" );
		return numDays;
	}
	
	/**
	 * Unlike the active-days count, this matches the counter text anywhere in a key and sums the
	 * values without any minimum.
	 */
	public static int getNumResponsesTotal( Context context ) {
		int numResponses = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
		for ( Map.Entry< String, ? > e : prefs.getAll().entrySet() ) {
			String key = e.getKey();
			if ( key.indexOf( "num_responses_" ) >= 0 ) {
				int value = prefs.getInt( key, 0 );
				numResponses += value;
			}
		}
		Log.d( TAG, "getNumResponsesTotal() = " + numResponses );
		return numResponses;
	}
	
	/**
	 * increments the number of responses recorded for today
	 */
	public static void recordResponseToday( Context context ) {
		/*
		 * e.g.
		 * - num_responses_2014_52_1 : 33
		 * - num_responses_2014_52_2 : 48
		 * 
		 * how it works ( getNumActiveParticipationDays() )
		 * 1) iterate through all recorded data and pick the keys with prefix "num_responses_" 
		 * 2) ignore those that have less than two responses
		 */
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
		String keyForToday = responseKeyForToday();
		// A missing key reads as 0, so the first response of a day stores 1.
		int numResponses = prefs.getInt( keyForToday, 0 );
				
    	Log.d( TAG, "getNumResponsesToday() - keyForToday: '" + keyForToday + "' = " + numResponses );
		numResponses += 1;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( keyForToday, numResponses );
		// commit writes synchronously, so the week and participation counts in the log below
		// already include this response.
		editor.commit();
		
		String log = "responses today: " + numResponses + ", this week: " + getNumResponsesThisWeek( context ) + " | " + "weeks participated " + getNumWeeksParticipated( context );
		Log.i( TAG, log );
	}
	
	/**
	 * - do NOT post notification if consent was not yet given
	 * - do NOT post notification if the setup is not finished
	 * - do NOT post notification if Experience Sampling activity is already in the foreground
	 * - do NOT post notification if the previous notification is still shown
	 * - unless forceShow: do NOT post notification if there was one posted in the past hour
	 * - unless forceShow: post only if a random value is below a threshold
	 * @return TRUE if posting the notification was attempted
	 * @return FALSE if the notification was not posted (For detailed reason, see Logcat)
	 */
	public static boolean tryPostNotification( Context context, boolean forceShow ) {
		// Stays false on every early return; it becomes true once the forced or below-threshold
		// branch runs, even if posting then throws and is only logged.
		boolean ret = false;
		String s = 
				"tryPostEsmNotification( forceShow == " + forceShow + " ) -- recently unlocked == " + recentlyUnlocked;
		Log.i( TAG, s );
		
		// check if we can post a notification at all
		boolean minRequirements = true;
		// The gates are checked in this order and only the first failing one is logged; forceShow
		// bypasses none of them.
		if ( ! ( Util.getBooleanPreference( context, "Consent given" ) ) ) {
			Log.d( TAG, "notification aborted - still waiting for consent" );
			minRequirements = false;
		} else if ( ! ( Util.getBooleanPreference( context, "Setup Finished" ) ) ) {
			Log.d( TAG, "notification aborted - still in setup" );
			minRequirements = false;
		} else if ( isEsmViewShown( context ) ) {
			Log.d( TAG, "notification aborted - ExperienceSamplingActivity in foreground" );
			minRequirements = false;
		} else if ( isNotificationShown( context ) ) {
			Log.d( TAG, "notification aborted - still shows previous notification" );
			minRequirements = false;
		}
		if ( ! minRequirements ) {
			Log.i( TAG, "tryPostEsmNotification() - min requirements NOT satisfied" );
			return false;
		}
		
		// check if the user ignored or satisfied the extended requirements
		boolean extendedRequirements = true;
		// forceShow skips everything in this block, including the lockout, and also bypasses the
		// random draw below.
		if ( ! forceShow ) {
			
	    	// the following checks are only logged and do not prevent posting
	    	int weeksParticipated = getNumWeeksParticipated( context );
	    	// This check and the ones after it, up to the lockout, only write to the log; none of
	    	// them changes extendedRequirements.
	    	if ( weeksParticipated > 4 ) {
	    		Log.d( TAG, "ignored - notification aborted - already participated " + weeksParticipated + " weeks" );
	    	}
	    	
	    	int numResponses = getNumResponsesThisWeek( context );
	    	Log.d( TAG, "number of responses this week: " + numResponses );
	    	if ( ! ( numResponses < 14 ) ) {
	    		Log.d( TAG, "ignored - already responded to " + numResponses + " notifications this week" );
	    	}
	    	
	    	// check whether the screen is on
	    	PowerManager pm = ( PowerManager ) context.getSystemService( Context.POWER_SERVICE );
	    	boolean screenLit = pm.isScreenOn();
	    	if ( ! screenLit ) {
	    		Log.d( TAG, "ignored - screen on == " + screenLit );
	    	}
	    	
	    	if ( Util.getBooleanPreference( context, "StudyComplete" ) ) {
	    		Log.d( TAG, "ignored - notification aborted - study completed" );
	    	}
	    	
			if ( isEsmViewShown( context ) ) {
				Log.d( TAG, "ignored - ESM view is shown" );
			}
	
	
			long nextNotifAllowedTime = PreferenceManager.getDefaultSharedPreferences( context ).getLong( "next_notif_allowed_time", 0 );
			// A value of 0 means no notification has set a lockout yet, so nothing is blocked.
			if ( nextNotifAllowedTime == 0 ) {
				Log.d( TAG, "time when next notification is allows is not set - returning true" );
			} else {
				// The lockout must lie strictly in the past. For example, a post at 10:00 stores
				// 11:00, so a call at 10:30 or exactly at 11:00 is blocked and one at 11:01
				// passes.
				boolean nextAllowedInPast = ( new Date( nextNotifAllowedTime ).compareTo( new Date( System.currentTimeMillis() ) ) < 0 );
				if ( ! nextAllowedInPast ) {
					extendedRequirements = false;
					Log.d( TAG, "notification aborted - next allowed at: " + DateFormatter.formatDate( nextNotifAllowedTime ) );
				}
			}
		}
		
		if ( ! extendedRequirements ) {
			Log.i( TAG, "tryPostEsmNotification() - extended requirements NOT ignored or satisfied" );
			return ret;
		}
		
		Log.i( TAG, "tryPostEsmNotification() - extended requirements ignored or satisfied" );
	
		//
		// at this point, the notification is cleared to be posted
		//
		
		// generate random number
		double r = Math.abs( random.nextDouble() );
		
		// a higher probability applies if the phone was recently unlocked
		double fraction;
		if ( recentlyUnlocked ) {
			fraction = 0.28;
		} else {
			fraction = 0.225;
		}
		// For example, r = 0.25 posts only when the phone was recently unlocked (0.25 <= 0.28),
		// not otherwise (0.25 > 0.225).
		boolean belowThreshold = ( r <= fraction );
		recentlyUnlocked = false;
		if ( forceShow || belowThreshold ) {
			s = "tryPostEsmNotification() - random value (" + NumberFormatter.format( r ) + ") _BELOW_ threshold (" + fraction + ") -> post notification";
			Log.i( TAG, s );
			try {
				
				// if now (posting time) is between 22:00 and 08:00, consider it NIGHT
				boolean isNightTime = false;
				Calendar cal = Calendar.getInstance();
				cal.setTime( new Date( System.currentTimeMillis() ) );
				int now_hour = cal.get( Calendar.HOUR_OF_DAY );
				// Hours 22 to 7 inclusive count as night, so 07:59 is night and 08:00 is day.
				isNightTime = ( now_hour < 8 || now_hour >= 22 );
				Log.i( TAG, "preparing notification for " + ( isNightTime ? "night" : "day" ) + " time" );
				
				// build the notification
				Resources res = context.getResources();
				String title = res.getString( R.string.notif_title );
				String text = res.getString( R.string.notif_text );
				// Tapping the notification opens ExperienceSamplingActivity; with flags 0, a
				// matching PendingIntent that already exists is reused.
				PendingIntent contentIntent = PendingIntent.getActivity( 
						context, 
						70707, 
						new Intent( context, ExperienceSamplingActivity.class ), 0 );
			
				// The delete intent broadcasts to NotificationDismissedReceiver when the user
				// clears the notification, carrying 10101 under the TAG extra.
				Intent intent = new Intent( context, NotificationDismissedReceiver.class );
				intent.putExtra( TAG, 10101 );
				PendingIntent dismissIntent = PendingIntent.getBroadcast( 
						context.getApplicationContext(), 
						10101,
						intent, 
						0 );

				Uri soundUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );

				NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
				builder.setSmallIcon( R.drawable.mewell_notif_icon, 0 );
				builder.setContentTitle( title );
				builder.setTicker( text );
				builder.setContentText( text );
				builder.setCategory( NotificationCompat.CATEGORY_MESSAGE );
				builder.setPriority( NotificationCompat.PRIORITY_LOW );
				// At night there is no sound, vibration or light. By day the pattern waits 200 ms,
				// vibrates 100 ms and pauses 100 ms, and the blue light blinks 500 ms on and 2500
				// ms off.
				if ( isNightTime ) {
					builder.setVibrate( null );
					builder.setSound( null );
				} else {
					builder.setSound( soundUri );
					builder.setVibrate( new long[]{ 200L, 100L, 100L } );
					builder.setLights( 0xff0000ff, 500, 2500 );
				}
				builder.setAutoCancel( true );
				builder.setOngoing( false );
				builder.setContentIntent( contentIntent );
				builder.setDeleteIntent( dismissIntent );
				Notification notification = builder.build();
				Log.v( TAG, "notification: " + notification );
				
				// remove the notification once it is clicked
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				// The same string is logged as EsmPosted, stored as notif_posted_date, and
				// reported by cancelEsm if the notification is ignored.
				final String postDate = DateFormatter.currentDate();
				// Logged before notify, so the EsmPosted record exists even if notify throws.
				logNotificationPosted( context, postDate );
				
				NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
				// A fixed id means a new post replaces one still on screen, and cancelEsm can
				// remove it.
				notificationManager.notify( 10101, notification );
				// Saving the date and flag only after notify means a throw from notify leaves
				// notif_shown false and sets no lockout.
				setPostedDate( context, postDate );
				setNotificationShown( context, true );
					
				// no further notification within the next hour
				long lockout = 60 * 60 * 1000L; // one hour
				// For example, a post at 14:05 blocks further unforced posts until after 15:05.
				long nextAllowedTime = System.currentTimeMillis() + lockout;
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( context ).edit();
				editor.putLong( "next_notif_allowed_time", nextAllowedTime );
				editor.commit();

				Log.i( TAG, "successfully posted ESM notification" );
			} catch ( Exception e ) { 
				Log.e( TAG, "Exception in postNotification()", e );
			}
			ret = true;
		} else { // random value above threshold
			s = "tryPostEsmNotification() - random value (" + NumberFormatter.format( r ) + ") _ABOVE_ threshold (" + fraction + ") -> DO NOT post";
			Log.i( TAG, s );
		}
		
		return ret;
	}
	
	public static void cancelEsm( Context context ) {
		synchronized( LOCK ) {
			// The ignored event is reported only while the flag is still set, so a second cancel
			// reports nothing. The cancel and the flag reset below run either way.
			if ( isNotificationShown( context ) ) {
				Log.i( TAG, "cancelEsm() - notification was shown but not clicked" );
				setNotificationShown( context, false );
				// If no post date was ever stored, the current date is reported instead.
				String postDate = getPostedDate( context );
				SensorLogger logger = SensorLogger.getInstance( context );
				logger.onEsmNotificationIgnored( postDate );
			} else {
				Log.i( TAG, "cancelEsm() notification was already cancelled" );
			}
			NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
			notificationManager.cancel( 10101 );
			setNotificationShown( context, false );
		}
	}
	
	/**
	 * Stores the response timestamp under notif_responded_date and logs any failure instead of
	 * throwing.
	 */
	public static void setRespondedDate( Context context, String responseDate ) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString( "notif_responded_date", responseDate );
			editor.commit();
		} catch ( Exception e ) {
			Log.e( TAG, "Exception in setEsmLastRespondedDate()", e );
		}
	}
	
	/**
	 * While this flag is true, tryPostNotification returns false, so it must be cleared before
	 * another notification can be posted.
	 */
	public static void setNotificationShown( Context context, boolean show ) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean( "notif_shown", show );
			editor.commit();
		} catch ( Exception e ) {
			Log.e( TAG, "Exception in setNotificationShown()", e );
		}
	}
	
	/**
	 * Stores the timestamp that cancelEsm later reads back through getPostedDate.
	 */
	private static void setPostedDate( Context context, String postedDate ) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString( "notif_posted_date", postedDate );
			editor.commit();
		} catch ( Exception e ) {
			Log.e( TAG, "Exception in setEsmPostedDate()", e );
		}
	}
	
	/**
	 * While true, tryPostNotification refuses to post; callers set and clear it.
	 */
	public static void setEsmViewShown( Context context, boolean isShown ) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean( "esm_view_shown", isShown );
			editor.commit();
		} catch ( Exception e ) {
			Log.e( TAG, "Exception in setEsmViewShown()", e );
		}
	}
	
	/**
	 * Returns false when the key is absent or reading fails.
	 */
	private static boolean isEsmViewShown( Context context ) {
		boolean read = false;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
			read = prefs.getBoolean( "esm_view_shown", false );
		} catch ( Exception e ) {
			Log.e( TAG, "Exception in isEsmViewShown() -- returning false", e );
		}
		return read;
	}
	

	
	/**
	 * Returns false when the key is absent or reading fails, which lets posting proceed.
	 */
	public static boolean isNotificationShown( Context context ) {
		boolean read = false;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
			read = prefs.getBoolean( "notif_shown", false );
		} catch ( Exception e ) {
			Log.e( TAG, "Exception in isNotificationShown() -- returning false", e );
		}
		return read;
	}
	
	/**
	 * "ERROR" is returned only when reading throws; a missing key yields the current date instead.
	 */
	public static String getPostedDate( Context context ) {
		String read = "ERROR";
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
			read = prefs.getString( "notif_posted_date", DateFormatter.currentDate() );
		} catch ( Exception e ) {
			Log.e( TAG, "Exception in getEsmPostedDate() -- returning ERROR", e );
		}
		return read;
	}
	
	/**
	 * Sends a JSON snapshot with SensId "EsmPosted" and the post timestamp to SensorLogger;
	 * failures are logged and swallowed.
	 */
	private static void logNotificationPosted( Context context, String timestamp ) {
		Log.i( TAG, "logNotificationPosted()" );
		try {
			JSONObject json = new JSONObject();
			json.put( "SensId", "EsmPosted" );
			json.put( "SensVal", timestamp );
			SensorLogger logger = SensorLogger.getInstance( context );
			logger.logSensorSnapshot( json );
		} catch ( Exception e ) {
			Log.e( TAG, e + " in logNotificationPosted()", e );
		}
	}
	
	/**
	 * Dropping the last "_" segment (the day) leaves keys such as "num_responses_2014_52", so the
	 * map counts distinct year-week pairs whatever their values are. For example, keys 2014_52_1,
	 * 2014_52_2 and 2015_1_3 give 2.
	 */
	private static int getNumWeeksParticipated( Context context ) {
		int numWeeks = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
		HashMap< String, Integer > weeks = new HashMap< String, Integer >();
		for ( Map.Entry< String, ? > e : prefs.getAll().entrySet() ) {
			String key = e.getKey();
			if ( key.indexOf( "num_responses_" ) >= 0 ) {
				String weekKey = key.substring( 0, key.lastIndexOf( '_' ) );
				int value = prefs.getInt( key, 0 );
				weeks.put( weekKey, value );
				numWeeks = weeks.size();
			}
		}
		return numWeeks;
	}
	
	/**
	 * e.g. num_responses_2014_52_1 : 33
	 */
	private static int getNumResponsesThisWeek( Context context ) {
		int numResponsesThisWeek = 0;
		Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis( System.currentTimeMillis() );
    	int year = cal.get( Calendar.YEAR );
    	int week = cal.get( Calendar.WEEK_OF_YEAR );
		// Every counter key containing this text is summed; the trailing "_" keeps week 1 from
		// matching weeks 10 to 19.
		String keyForThisWeekBeginning = "num_responses_" + year + "_" + week + "_";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
		for ( Map.Entry< String, ? > e : prefs.getAll().entrySet() ) {
			String key = e.getKey();
			// For example, in week 52 of 2014, counters 2014_52_1 = 33 and 2014_52_2 = 48 sum to
			// 81, while 2014_51_6 is skipped.
			if ( key.indexOf( keyForThisWeekBeginning ) >= 0 ) {
				int value = prefs.getInt( key, 0 );
				numResponsesThisWeek += value;
			}
		}
		return numResponsesThisWeek;
	}
}
