/*
 * Holds the connection values as shared static fields and turns them, plus a request type, into
 * the JSON body of a CPI request. JSONObject.put removes a key whose value is null, so unset
 * fields are left out of the body.
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The values that each CPI request carries.
 */
public class GiftData {

	public static boolean isOfferwallEnabled = false;

	public static String packageName;

	public static String cpiAppKey;

	public static String gid;

	public static String sale_cd;

	public static String company;

	public static JSONObject getJsonData(String type) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("package", packageName);
			json.put("app_key", cpiAppKey);
			json.put("gid", gid);
			json.put("sale_cd", sale_cd);
			json.put("company", company);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
