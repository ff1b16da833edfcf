// Stand-in for the Circle SDK's manager: it starts the game, keeps a layer over the content with
// plain news banners and a logo, and logs the lifecycle calls that it is handed.
package com.rentevo.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentevo.circle.profile.GvProfileData;
import com.rentevo.circle.utils.GvUtils;

import java.util.HashMap;
import java.util.Map;

public class CircleManager {
	private static final CircleManager shared = new CircleManager();
	private final Map<Integer, View> banners = new HashMap<>();
	private Activity activity;
	private CircleListener listener;
	private FrameLayout layer;

	public static CircleManager shared() { return shared; }

	public void initialize(Activity activity, CircleListener listener) {
		this.activity = activity;
		this.listener = listener;
		layer = null;
		banners.clear();
		GvProfileData.load(activity);
		activity.runOnUiThread(listener::onCircleGameStart);
	}

	public void addCircleViewToContentView() {
		if (layer == null) {
			layer = new FrameLayout(activity);
			activity.addContentView(layer, new ViewGroup.LayoutParams(-1, -1));
		}
	}

	public void showCircleNewsBanner(int id) {
		if (!banners.containsKey(id)) {
			View banner = label("News " + id, Color.rgb(200, 40, 40));
			banners.put(id, banner);
			layer.addView(banner);
		}
	}

	public void hideCircleNewsBanner(int id) { layer.removeView(banners.remove(id)); }

	public void hideAllCircleNewsBanner() {
		for (View banner : banners.values())
			layer.removeView(banner);
		banners.clear();
	}

	public void showRentevoLogo() {
		View logo = label("Rentevo", Color.rgb(20, 120, 40));
		layer.addView(logo);
		logo.postDelayed(() -> {
			layer.removeView(logo);
			GvUtils.log("onCircleLogoEnd");
			listener.onCircleLogoEnd();
		}, 1500);
	}

	private View label(String text, int color) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		return view;
	}

	public void destroy() { GvUtils.log("destroy"); }

	public void killProcess() { GvUtils.log("killProcess"); }

	public void pause() { GvUtils.log("pause"); }

	public void resume() { GvUtils.log("resume"); }

	public void start() { GvUtils.log("start"); }

	public void stop() { GvUtils.log("stop"); }

	public void activityResult(int requestCode, int resultCode, Intent data) {
		GvUtils.log("activityResult " + requestCode + " " + resultCode);
	}
}
