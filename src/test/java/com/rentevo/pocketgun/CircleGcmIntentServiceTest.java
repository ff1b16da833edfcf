/*
 * Checks with Robolectric that the push service posts a notification for a message whose sender is
 * rentevo and none for any other sender. Both intents go through onStartCommand. IntentService
 * handles them on its own worker thread, so the test polls the shadow NotificationManager for up
 * to 250 × 20 ms = 5 s. It then checks the single posted notification's icon, default sound and
 * text.
 */
package com.rentevo.pocketgun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CircleGcmIntentServiceTest {

	@Test
	public void onlyRentevoPushPostsNotification() throws Exception {
		CircleGcmIntentService service = Robolectric.setupService(CircleGcmIntentService.class);
		ShadowNotificationManager notifications = shadowOf(service.getSystemService(NotificationManager.class));
		service.onStartCommand(new Intent().putExtra("sender", "other").putExtra("message", "other"), 0, 1);
		service.onStartCommand(new Intent().putExtra("sender", "rentevo").putExtra("message", "gift"), 0, 2);
		for (int i = 0; i < 250 && notifications.size() == 0; i++)
			Thread.sleep(20);
		// Exactly one notification proves that the message from sender "other" posted nothing.
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals(0x7f020000, notification.getSmallIcon().getResId());
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
		assertEquals("gift", notification.extras.getString(Notification.EXTRA_TEXT));
	}
}
