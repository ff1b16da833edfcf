// Stand-in for the Circle SDK's GCM service: it hands a received message, or an error, to the
// app's subclass and posts the notifications that the subclass asks for.
package com.rentevo.circle.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public abstract class GcmBaseIntentService extends IntentService {
	private static int notificationId;

	public GcmBaseIntentService() { super("GcmBaseIntentService"); }

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra("error"))
			onError(intent.getStringExtra("error"));
		else
			onMessage(this, intent);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(String errorId);

	protected boolean isRentevoPush(Intent intent) {
		return "rentevo".equals(intent.getStringExtra("sender"));
	}

	protected void generateNotification(Context context, Intent intent) {
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		manager.createNotificationChannel(
				new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
		String sound = intent.getStringExtra("soundUri");
		Notification notification = new Notification.Builder(context, "push")
				.setSmallIcon(intent.getIntExtra("iconId", 0))
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setSound("default".equals(sound) ? Settings.System.DEFAULT_NOTIFICATION_URI : Uri.parse(sound))
				.build();
		manager.notify(++notificationId, notification);
	}
}
