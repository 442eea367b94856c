package org.talvitia.sns2;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Posts plain notifications, such as the warning that the log data is piling up.
 */
public class NotificationPoster {

	private static final int NOTIFICATION_ID = 20202;

	public static void postNotification(Context context, int titleRes, int textRes) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.mewell_notif_icon);
		builder.setContentTitle(context.getString(titleRes));
		builder.setContentText(context.getString(textRes));
		builder.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
