// Stand-in for the Circle SDK's Unity plug-in: Unity's scripts call sendCommand, which hands the
// command to the handler that the activity set.
package com.rentevo.circle.unityplugin;

import android.os.Handler;

public class CircleUnityPlugin {
	private static final CircleUnityPlugin shared = new CircleUnityPlugin();
	private Handler handler;

	public static CircleUnityPlugin shared() { return shared; }

	public void setHandler(Handler handler) { this.handler = handler; }

	public void sendCommand(int what, int arg1) {
		handler.sendMessage(handler.obtainMessage(what, arg1, 0));
	}
}
