/*
 * Hosts the Unity player, but creates it lazily once Circle calls onCircleGameStart after being
 * initialized in onCreate. Lifecycle, key and activity-result events are forwarded to the Unity
 * player when it exists, to CircleManager, and to the active Facebook session. The Circle Unity
 * plugin sends commands as Messages to customHandler, which maps them to banner and gift calls.
 * Gift outcomes return through RentevoGiftListener and are passed to the Unity object named by
 * androidToUnity.
 */
package com.rentevo.pocketgun;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.Session;
import com.facebook.unity.FB;
import com.rentevo.circle.CircleListener;
import com.rentevo.circle.CircleManager;
import com.rentevo.circle.profile.GvProfileData;
import com.rentevo.circle.unityplugin.CircleUnityPlugin;
import com.rentevo.circle.utils.GvUtils;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.RentevoGiftListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UnityPlayerNativeActivity
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UnityPlayerNativeActivity extends Activity implements CircleListener, RentevoGiftListener
{
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
	
	/**
	 * The Unity GameObject that receives the onGetGift and onGetGiftFailed messages.
	 */
	private String androidToUnity = "AndroidToUnity"; // androidToUnity name
	// Handles commands sent from the Circle Unity plugin
	private Handler customHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 9 to 12 drive Circle banners and the logo, with arg1 as the banner id for 9
			// and 10; codes 1, 5, 6 and 8 drive gifts; any other code is ignored. The handler is
			// built on the main thread, so these calls run there.
			switch(msg.what) {
				case 9 :  {
					CircleManager.shared().showCircleNewsBanner(msg.arg1);
					break;
				}
				case 10 :  {
					CircleManager.shared().hideCircleNewsBanner(msg.arg1);
					break;
				}
				case 11 :  {
					CircleManager.shared().hideAllCircleNewsBanner();
					break;
				}
				case 12 :  {
					CircleManager.shared().showRentevoLogo();
					break;
				}
				
				case 1 : {
					RentevoGift.requestRentevoGift();
					break;
				}
				case 5 : {
					RentevoGift.showOfferButton();
					break;
				}
				case 6 : {
					RentevoGift.hideOfferButton();
					break;
				}
				case 8 : {
					RentevoGift.requestOffer();
					break;
				}
			}
		}
	};
	
	
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// The window feature is requested before any content view is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The activity acts as both context and listener; the Unity player is built later, in
		// onCircleGameStart.
		CircleManager.shared().initialize(this, this);
	}
	
	// Quit Unity
	@Override protected void onDestroy ()
	{
		// Circle is torn down first, then Unity and the activity, and killProcess is called last.
		CircleManager.shared().destroy();
		
		if ( mUnityPlayer != null )
			mUnityPlayer.quit();
		super.onDestroy();
		
		CircleManager.shared().killProcess();
		
	}
	
	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		// mUnityPlayer stays null until onCircleGameStart, so lifecycle calls before that point
		// skip Unity.
		if ( mUnityPlayer != null )
			mUnityPlayer.pause();
		
		CircleManager.shared().pause();
	}
	
	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		if ( mUnityPlayer != null )
			mUnityPlayer.resume();
		
		CircleManager.shared().resume();
	}
	
	// Notify Unity of the configuration change.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if ( mUnityPlayer != null )
			mUnityPlayer.configurationChanged(newConfig);
	}
	
	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if ( mUnityPlayer != null )
			mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	// Force event injection by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE events go straight to Unity; all others take the default path.
		if ( event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null )
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override public void onBackPressed()
	{
		System.out.println("Back button called from Activity");
		// super is not called, so the activity does not finish on back; the Unity object
		// MasterObject decides what happens.
		UnityPlayer.UnitySendMessage("MasterObject", "OnBackPressed", "");
		 
	}
	
	
	
	
	/********************************************************************************************************
	 *  CircleListener Override Methods                               
	 ********************************************************************************************************/
		
	/**
	 * called when a view is created or make true was created.<br>
	 * always called in main UI thread.
	 */
	@Override
	public void onCircleGameStart()
	{
		// The guard builds the player and connects CPI only once, while the Circle view below is
		// re-added on every call.
		if ( mUnityPlayer == null)
		{
			getWindow().takeSurface(null);
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
			getWindow().setFormat(PixelFormat.RGB_565);
	
			mUnityPlayer = new UnityPlayer(this);
			// The hide_status_bar setting defaults to true, which makes the window fullscreen.
			if ( mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true) )
				getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
								   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
			// gles_mode defaults to 1, and 32-bit colour is off to match the RGB_565 format set
			// above.
			int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
			boolean trueColor8888 = false;
			mUnityPlayer.init(glesMode, trueColor8888);
	
			View playerView = mUnityPlayer.getView();
			setContentView(playerView);
			playerView.requestFocus();
			
			/**
			 * Setting Circle Plugin handler
			 */
			CircleUnityPlugin.shared().setHandler(customHandler);

			/**
			 * CPI Initialize code
			 */
			 String _cpiAppKey = GvProfileData.getCpiAppKey();
			 String _gid = GvProfileData.getGid();
			 String _sale_cd = GvProfileData.getSale_cd();
			 String _company = GvProfileData.getCompany();
	
			 // The listener is set after connect, so gift results arrive in onGetGift and
			 // onGetGiftFailed.
			 RentevoGift.connect(this,_cpiAppKey,_gid,_sale_cd,_company);
			 RentevoGift.setGiftListener(this);
		 }
		 CircleManager.shared().addCircleViewToContentView();
	}
	
	@Override
	public void onCircleGameResume() {
		
	}
	
	/**
	 * called when a view is end show logo.<br>
	 * always called in main UI thread.
	 */
	@Override
	public void onCircleLogoEnd() {
		
	}
	
	/**
	 * called when player click on CircleNewsBanner
	 * 
	 * @param newsId
	 * id of the clicked news.
	 * */
	@Override
	public void onCircleNewsClickEvent(String newsId) {
		
	}
	
	
	

	/********************************************************************************************************
	 *  UnityActivity Override                               
	 ********************************************************************************************************/
	@Override
	protected void onStart() {
		super.onStart();
		CircleManager.shared().start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CircleManager.shared().stop();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The result goes to Circle, and also to the Facebook session when one is active.
	    CircleManager.shared().activityResult(requestCode, resultCode, data);
	    if (Session.getActiveSession() != null) {  
			Session.getActiveSession().onActivityResult(UnityPlayerNativeActivity.this, requestCode, resultCode, data);
	    }
	}

	//CPI Rentevo Gift Listener implementation
	
	/**
	 * When a gift is received, it is forwarded to Unity.
	 */
	@Override
	public void onGetGift(JSONObject rtnjson) {
		Log.v("Unity","JAM -------- Received Gift from CPI Server");
		// A null gift is dropped without sending a failure to Unity.
		if(rtnjson != null)
		{
			Log.v("Unity","JAM -------- Received Gift NOT NULL");
			try {
				// toString(4) can throw JSONException; if it does, the catch below skips sending
				// the gift to Unity.
				Log.v("Unity",rtnjson.toString(4));
				GvUtils.log("| onGetGift: " + rtnjson.toString(5));
				Log.v("Unity","JAM -------- Sending Gift to Unity " + androidToUnity);

				// Unity receives the compact JSON text.
				UnityPlayer.UnitySendMessage(androidToUnity, "onGetGift", rtnjson.toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	
	/**
	 * When receiving a gift fails, the failure message is forwarded to Unity.
	 */
	@Override
	public void onGetGiftFailed(String message) {
		
		// From GiftNet, the message is "ERROR", "JSONException" or "CONFIRM_ERROR :
		// JSONException".
		UnityPlayer.UnitySendMessage(androidToUnity, "onGetGiftFailed", message);
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Passes the new intent on to the Facebook Unity plugin.
		FB.SetIntent(intent);
	}
}
