// Stand-in for the Circle SDK's profile: the values come from the app's manifest meta-data.
package com.rentevo.circle.profile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GvProfileData {
	private static Bundle data = new Bundle();

	public static void load(Context context) {
		try {
			data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getCpiAppKey() { return data.getString("cpi_app_key"); }

	public static String getGid() { return data.getString("gid"); }

	public static String getSale_cd() { return data.getString("sale_cd"); }

	public static String getCompany() { return data.getString("company"); }
}
