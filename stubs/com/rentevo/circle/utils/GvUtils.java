// Stand-in for the Circle SDK's utilities: its log.
package com.rentevo.circle.utils;

import android.util.Log;

public class GvUtils {
	public static void log(String line) { Log.d("Circle", line); }
}
