// Stand-in for the Unity engine's player: its view is a plain solid-colour placeholder, and what
// the activity hands it, UnitySendMessage among it, is logged under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(30, 60, 120));
	}

	public static void UnitySendMessage(String object, String method, String arg) {
		log("UnitySendMessage " + object + " " + method + " " + arg);
	}

	public Bundle getSettings() { return settings; }

	public void init(int glesMode, boolean trueColor8888) { log("init " + glesMode); }

	public View getView() { return this; }

	public void quit() { log("quit"); }

	public void pause() { log("pause"); }

	public void resume() { log("resume"); }

	public void configurationChanged(Configuration config) { log("configurationChanged " + config); }

	public void windowFocusChanged(boolean hasFocus) { log("windowFocusChanged " + hasFocus); }

	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		log("onKeyMultiple " + keyCode + " " + count);
		return true;
	}

	private static void log(String line) { Log.i("Unity", line); }
}
