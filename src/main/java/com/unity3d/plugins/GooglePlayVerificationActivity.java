package com.unity3d.plugins;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.unity3d.player.UnityPlayerActivity;

public class GooglePlayVerificationActivity extends UnityPlayerActivity
{

	private static GooglePlayVerificationActivity _instance = null;

	// Placeholder salt; replace with the application's own random bytes.
	private final static byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private String mBase64_Key;


	public static GooglePlayVerificationActivity instance()
	{	
		Log.i("App Verify", "Instance");

		// Creates the object on the first call only; later calls return the same one.
		if (_instance == null)
			_instance = new GooglePlayVerificationActivity();

		return _instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.i("App Verify", "On Create");

		super.onCreate(savedInstanceState);

		mLicenseCheckerCallback = new GooglePlayResponse();
		String deviceId =Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		// The key is read here, so setPublicKey must run before onCreate for this checker to use
		// it.
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
				new AESObfuscator(SALT,getPackageName(), deviceId)), mBase64_Key);

		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	public void setPublicKey(String base64_key)
	{
		mBase64_Key = base64_key;
		Log.i("JAMSESSION",base64_key);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the checker's resources after the activity's own teardown.
		mChecker.onDestroy();
	}

	private class GooglePlayResponse implements LicenseCheckerCallback
	{
		public void allow(int reason)
		{
			if (isFinishing())
			{
				// Don't update UI if Activity is finishing.
				return;
			}

			Log.i("App Verify:", "ALLOW");

		}

		public void dontAllow(int reason)
		{
			if (isFinishing())
			{
				// Don't update UI if Activity is finishing.
				return;
			}


			// RETRY asks for a later retry; any other reason is logged as unlicensed.
			if (reason == Policy.RETRY)
			{

				Log.i("App Verify:", "Retry");


			} else
			{

				Log.i("App Verify:", "NOT LICENSE");

			}
		}

		public void applicationError(int errorCode)
		{
			Log.i("App Verify:", "Failed");
		}

	}
}
