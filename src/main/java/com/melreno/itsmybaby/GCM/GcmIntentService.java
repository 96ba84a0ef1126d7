/*
 * Turns each incoming push message into a system notification that opens HomeActivity.
 * onHandleIntent runs on the IntentService worker thread, hands the extras to
 * initiateNotification, then releases the wake lock. initiateNotification parses MessageType and
 * Id, stores Id in the static NOTIFICATION_ID and picks one of five builders. Each builder wraps
 * the push fields in a one-shot PendingIntent and passes it to finalizeNotification, which posts
 * the notification under NOTIFICATION_ID and raises the badge count by one.
 */
package com.melreno.itsmybaby.GCM;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.BadgeHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService
{
	/* Generate notification ID for notification */
	public static int NOTIFICATION_ID = 1;

	public GcmIntentService()
	{
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging.getInstance(this);

		initiateNotification(extras);

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void initiateNotification(Bundle extras)
	{
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// MessageType 1 to 5 picks the handler; any other value, including a missing one read as
		// 0, posts nothing and leaves the badge count as it is.
		int messageType = getIntFromString(extras.getString("MessageType"));
		// Must be stored before the switch, because the builders and finalizeNotification read
		// this static field rather than a parameter.
		NOTIFICATION_ID = getIntFromString(extras.getString("Id"));

		switch (messageType) {
		case 1:
			sendCommentNotification(mNotificationManager, extras);
			break;
		case 2:
			sendFriendRequestNotification(mNotificationManager, extras);
			break;
		case 3:
			sendFriendAcceptedNotification(mNotificationManager, extras);
			break;
		case 4:
			sendNewFBFriendNotification(mNotificationManager, extras);
			break;
		case 5:
			sendGeneralNotification(mNotificationManager, extras);
			break;
		}
	}

	/**
	 * Maps null, or the exact text "null", to 0 and sends anything else to Integer.parseInt. So
	 * "42" gives 42, while "" or "4x" throws NumberFormatException, which nothing in this class
	 * catches.
	 */
	private int getIntFromString(String str) {
		return str == null || str.matches("null") ? 0 : Integer.parseInt(str);
	}
	
	private void sendCommentNotification(NotificationManager notificationManager, Bundle extras)
	{		
		// The message's ID as request code keeps each PendingIntent, with its extras, apart from
		// the other pending ones. FLAG_ONE_SHOT makes the tap usable only once.
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, 
				new Intent(ImbaApplication.getInstance(), HomeActivity.class)
					.putExtra("ispush", true)
					.putExtra("type", getIntFromString(extras.getString("MessageType")))
					.putExtra("postid", getIntFromString(extras.getString("MessageId"))),
						PendingIntent.FLAG_ONE_SHOT);
		finalizeNotification(notificationManager, contentIntent, extras);
	}

	/**
	 * Friend-request pushes send MessageId as "userid", where comment pushes send "postid". Types
	 * 2, 3 and 4 build identical intents, so HomeActivity can tell them apart only by "type".
	 */
	private void sendFriendRequestNotification(NotificationManager notificationManager, Bundle extras) {
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
				new Intent(ImbaApplication.getInstance(), HomeActivity.class).putExtra("ispush", true)
				.putExtra("userid", getIntFromString(extras.getString("MessageId")))
				.putExtra("type", getIntFromString(extras.getString("MessageType"))),
				PendingIntent.FLAG_ONE_SHOT);
		finalizeNotification(notificationManager, contentIntent, extras);
	}

	private void sendFriendAcceptedNotification(NotificationManager notificationManager, Bundle extras) {
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
				new Intent(ImbaApplication.getInstance(), HomeActivity.class).putExtra("ispush", true)
				.putExtra("userid", getIntFromString(extras.getString("MessageId")))
						.putExtra("type", getIntFromString(extras.getString("MessageType"))),
				PendingIntent.FLAG_ONE_SHOT);
		finalizeNotification(notificationManager, contentIntent, extras);
	}

	private void sendNewFBFriendNotification(NotificationManager notificationManager, Bundle extras) {
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
				new Intent(ImbaApplication.getInstance(), HomeActivity.class).putExtra("ispush", true)
				.putExtra("userid", getIntFromString(extras.getString("MessageId")))
				.putExtra("type", getIntFromString(extras.getString("MessageType"))),
				PendingIntent.FLAG_ONE_SHOT);
		finalizeNotification(notificationManager, contentIntent, extras);
	}

	/**
	 * General pushes carry no MessageId; Title and Message are passed as "title" and "message",
	 * the same text the notification shows.
	 */
	private void sendGeneralNotification(NotificationManager notificationManager, Bundle extras) {
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
				new Intent(ImbaApplication.getInstance(), HomeActivity.class)
				.putExtra("title", extras.getString("Title"))
				.putExtra("message", extras.getString("Message"))
				.putExtra("ispush", true)
				.putExtra("type", getIntFromString(extras.getString("MessageType"))),
				PendingIntent.FLAG_ONE_SHOT);
		finalizeNotification(notificationManager, contentIntent, extras);
	}
	
	/**
	 * A missing Title or Message comes back from getString as null and is handed to the builder as
	 * it is.
	 */
	private void finalizeNotification(NotificationManager mNotificationManager, PendingIntent contentIntent, Bundle extras)
	{
		NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(extras.getString("Title"));
	    mBuilder.setContentText(extras.getString("Message"));
	    // BigTextStyle shows the whole Message when the notification is expanded; the content text
	    // above is what shows when it is collapsed.
	    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("Message")));
	    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	    // Auto-cancel removes the notification from the tray once the user taps it.
	    mBuilder.setAutoCancel(true);
	    Notification mNotification = mBuilder.build();
	    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	    mBuilder.setDefaults(16);
	    mBuilder.setContentIntent(contentIntent);
	    mBuilder.setSmallIcon(R.drawable.ic_launcher);
	    
	    Notification noti = mBuilder.build();
	    // Calling notify with an ID that is already showing replaces that notification rather than
	    // adding a second one.
	    mNotificationManager.notify(NOTIFICATION_ID, noti);

	    // Read-modify-write of the badge count, e.g. 3 becomes 4. IntentService handles one intent
	    // at a time, so pushes through this service do not interleave here.
	    int count = BadgeHelper.getBadgeCount();
	    BadgeHelper.setBadgeCount(++count);
	}
}
