/*
 * Handles incoming push messages through the base GCM service, adding an icon resource id and a
 * "default" sound extra to those that isRentevoPush accepts before generating a notification;
 * other messages and errors are ignored.
 */
package com.rentevo.pocketgun;

import android.content.Context;
import android.content.Intent;

import com.rentevo.circle.gcm.GcmBaseIntentService;

public class CircleGcmIntentService extends GcmBaseIntentService {
	
	private final int ICON_RES_ID = com.unity3d.plugins.googleplayverification.R.drawable.ic_launcher;
	private final String NOTI_SOUND_URI = "default";
	
	
	@Override
	protected void onMessage(Context _context, Intent _intent) {
		if (isRentevoPush(_intent)) {
			_intent.putExtra("iconId", ICON_RES_ID);
			_intent.putExtra("soundUri", NOTI_SOUND_URI);
			generateNotification(_context, _intent);
		}
	}
	
	@Override
	protected void onError(String errorId) {
	}
}
