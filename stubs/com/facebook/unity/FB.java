// Stand-in for Facebook's Unity bridge: it logs the intent that it is handed.
package com.facebook.unity;

import android.content.Intent;
import android.util.Log;

public class FB {
	public static void SetIntent(Intent intent) { Log.i("Facebook", "SetIntent " + intent); }
}
