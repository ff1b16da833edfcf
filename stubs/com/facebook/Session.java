// Stand-in for Facebook's session: none is active until sign-in sets one.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Session {
	private static Session active;

	public static Session getActiveSession() { return active; }

	public static void setActiveSession(Session session) { active = session; }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
	}
}
