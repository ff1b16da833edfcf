/*
 * Static entry points that tie the game's Activity to CPI requests. connect stores the activity,
 * fills GiftData and starts the connect request through GiftNet. Later gift, preference and
 * offerwall calls read those same static values, so connect has to run first. The offer button is
 * created once per connect and then only shown or hidden according to GiftData.isOfferwallEnabled.
 * A click fetches the offerwall address on a worker thread and opens it from the UI thread.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Entry point of the CPI gift SDK.
 */
public class RentevoGift {

	private static Activity activity;

	private static RentevoGiftListener giftListener;

	private static Button offerButton;

	// 0: the game's gift is confirmed to the CPI server
	private static int confirmType = 0;

	public static void connect(Activity _activity, String cpiAppKey, String gid,
			String sale_cd, String company) {
		activity = _activity;
		// Clearing the old button makes showOfferButton add a new one to the activity given now,
		// instead of reusing a view that belongs to an earlier activity.
		offerButton = null;
		GiftData.packageName = _activity.getPackageName();
		GiftData.cpiAppKey = cpiAppKey;
		GiftData.gid = gid;
		GiftData.sale_cd = sale_cd;
		GiftData.company = company;
		new GiftNet().execute("CPI_CONNECT_INFO");
	}

	public static void setGiftListener(RentevoGiftListener listener) {
		giftListener = listener;
	}

	public static void requestRentevoGift() {
		new GiftNet(giftListener).execute("CPI_REQUEST_GIFT");
	}

	/**
	 * Writes to the private preferences file RentevoGift and needs connect to have set activity
	 * first, else it throws NullPointerException.
	 */
	public static void saveEnableAndDuration(boolean isEnable, int duration) {
		activity.getSharedPreferences("RentevoGift", Context.MODE_PRIVATE).edit()
				.putBoolean("isEnable", isEnable).putInt("duration", duration)
				.apply();
	}

	public static int getConfirmType() {
		return confirmType;
	}

	public static void showOfferButton() {
		if (offerButton == null) {
			offerButton = new Button(activity);
			offerButton.setText("Offer");
			offerButton.setOnClickListener(v -> requestOffer());
			// The button is added on top of the content at the top end corner. Later calls skip
			// this block and only change its visibility.
			activity.addContentView(offerButton, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
		offerButton.setVisibility(GiftData.isOfferwallEnabled ? View.VISIBLE : View.GONE);
	}

	public static void hideOfferButton() {
		if (offerButton != null)
			offerButton.setVisibility(View.GONE);
	}

	public static void requestOffer() {
		// The network request runs off the main thread. A null answer from excutePost only logs a
		// warning, and the Activity is used again only inside runOnUiThread.
		new Thread(() -> {
			String url = GiftNet.excutePost(GiftNet.CPI_OFFER_REQUEST_URL,
					GiftData.getJsonData("CPI_OFFER_REQUEST"));
			activity.runOnUiThread(() -> {
				if (url == null)
					Log.w("RentevoGift", "no offerwall address");
				else
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			});
		}).start();
	}
}
