/*
 * Runs one of three exchanges with a remote gift service on a background thread, chosen by the
 * first parameter: fetching the offerwall switch and a duration, requesting a gift, or confirming
 * a gift. excutePost AES-encrypts a JSON payload, sends it in a GET query together with the IV and
 * key, and returns the trimmed reply or null. excuteGift decrypts a three-part pipe-separated
 * reply. onPostExecute then routes the result to the listener: the "CONFIRM_ERROR" and null
 * results are reported as failures, "END" is ignored, and any other text is parsed as JSON and
 * reported as a gift. The connect exchange writes the static GiftData.isOfferwallEnabled and saves
 * its values through RentevoGift.
 */
package com.rentevo.nexus2.cpi;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftNet extends AsyncTask<String, String, String> {

	/**
	 * Each of these URLs ends in "?put=", so excutePost can append the hex ciphertext as the value
	 * of that parameter.
	 */
	private static final String CPI_CONNECT_URL = "https://cpi-service.example/gv_connect?put=";

	public static final String CPI_GIFT_REQUEST_URL = "https://cpi-service.example/gv_request_gift?put=";

	public static final String CPI_GIFT_RESULT_URL = "https://cpi-service.example/gv_confirm?put=";

	public static final String CPI_OFFER_REQUEST_URL = "https://cpi-service.example/gv_offerwall?put=";

	/**
	 * Stays null with the no-argument constructor, in which case onPostExecute reports nothing.
	 */
	private RentevoGiftListener giftListener;

	public GiftNet() {
	}

	public GiftNet(RentevoGiftListener _giftListener) {
		giftListener = _giftListener;
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] selects the exchange; an unknown value matches no branch and returns "END",
		// which onPostExecute ignores.
		if (params[0].equals("CPI_CONNECT_INFO")) {
			String result = excutePost(CPI_CONNECT_URL,
					GiftData.getJsonData("CPI_CONNECT_INFO"));
			// "FAILE" does not end in "END", so onPostExecute tries to parse it as JSON and
			// reports "JSONException" to the listener.
			if (result == null)
				return "FAILE";
			String isEnable;
			String duration;
			try {
				// The first character is the enable flag, and the text from index 2 on is the
				// duration, so the character at index 1 is skipped. A one-character reply throws
				// here; a two-character reply leaves an empty duration, which fails parseInt and
				// saves 0.
				isEnable = result.substring(0, 1);
				duration = result.substring(2, result.length());
			} catch (Exception e) {
				return "FAILE";
			}

			if (isEnable.equals("1")) {
				GiftData.isOfferwallEnabled = true;
			} else {
				GiftData.isOfferwallEnabled = false;
			}

			try {
				RentevoGift.saveEnableAndDuration(
						GiftData.isOfferwallEnabled,
						Integer.parseInt(duration));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				RentevoGift.saveEnableAndDuration(
						GiftData.isOfferwallEnabled, 0);
			}

		} else if (params[0].equals("CPI_REQUEST_GIFT")) {
			// This is the decrypted JSON text, or null, which onPostExecute reports as "ERROR".
			return excuteGift();

		} else if (params[0].equals("CPI_RESULT_GIFT")) {
			try {
				// params[1] must hold JSON text. The server reply is discarded, and "END" is
				// returned even when the confirm type is not 0.
				if (RentevoGift.getConfirmType() == 0)
					excutePost(CPI_GIFT_RESULT_URL, new JSONObject(params[1]));
			} catch (JSONException e) {
				e.printStackTrace();
				return "CONFIRM_ERROR";
			}

		}

		return "END";
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			if (giftListener != null) {
				// endsWith matches the exact markers that doInBackground returns.
				if (result.endsWith("CONFIRM_ERROR")) {
					giftListener
							.onGetGiftFailed("CONFIRM_ERROR : JSONException");
				} else if (!result.endsWith("END")) {
					try {
						giftListener.onGetGift(new JSONObject(result));
					} catch (JSONException e) {
						giftListener.onGetGiftFailed("JSONException");
						e.printStackTrace();
					}
				}

			}
		} else {
			if (giftListener != null)
				giftListener.onGetGiftFailed("ERROR");
		}
	}

	/**
	 * Encrypts the JSON data, sends it to the given URL and returns the
	 * response body.
	 * 
	 * @param targetURL
	 *            URL prefix the encrypted data is appended to.
	 * @param jsonObj
	 *            data to send.
	 * @return the response body, or null on failure.
	 */
	public static String excutePost(String targetURL, JSONObject jsonObj) {

		{
			HttpsURLConnection urlConnection = null;
			InputStream in = null;
			StringBuffer strBuffer = new StringBuffer();

			try {
				String pram = URLEncoder.encode(jsonObj.toString(), "UTF-8");
				String iv = String.valueOf(System.currentTimeMillis());
				// One digest instance serves both hashes, because digest() resets it after each
				// call.
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// The IV is the hex MD5 of the current time in milliseconds, so it changes with
				// every request.
				iv = AES.bytesToHex(md5.digest(iv.getBytes("UTF-8")));
				String sKey = AES.bytesToHex(md5.digest(GiftData.packageName
						.getBytes("UTF-8")));
				AES aes = new AES(iv, sKey);
				pram = AES.bytesToHex(aes.encrypt(pram));

				strBuffer.delete(0, strBuffer.length());
				strBuffer.append(targetURL);
				strBuffer.append(pram);
				strBuffer.append("&k=");
				// The k parameter carries the IV and the key as "iv|key" after the encrypted
				// payload.
				strBuffer.append(iv).append("|").append(sKey);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
				return null;
			}

			try {
				URL url = new URL(strBuffer.toString());
				urlConnection = (HttpsURLConnection) url.openConnection();

				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				urlConnection.setRequestMethod("GET");

				urlConnection.connect();
				// The status code is not checked here; getInputStream throws for error statuses,
				// and the catch below turns that into null.
				urlConnection.getResponseCode();

				in = new BufferedInputStream(urlConnection.getInputStream());
				byte[] bText = new byte[3 * 1024];
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Reads in 3 KB chunks until the stream returns -1.
				for (int length; (length = in.read(bText)) != -1;)
					body.write(bText, 0, length);

				// Decodes the bytes with the platform default charset before trimming.
				String result = body.toString().trim();
				in.close();
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (urlConnection != null)
					urlConnection.disconnect();
			}
			return null;

		}
	}

	public static String excuteGift() {
		String rtn;
		String jstr = excutePost(CPI_GIFT_REQUEST_URL,
				GiftData.getJsonData("CPI_REQUEST_GIFT"));

		if (jstr == null) {
			rtn = null;
		} else {
			try {
				// response format: encryptedData|iv|key
				String[] strData = new String[3];
				// The reply must be "data|iv|key"; fewer than three tokens throws
				// NoSuchElementException, which the catch turns into null.
				StringTokenizer tokens = new StringTokenizer(jstr, "|");
				strData[0] = tokens.nextToken();
				strData[1] = tokens.nextToken();
				strData[2] = tokens.nextToken();

				AES aes = new AES(strData[1], strData[2]);

				rtn = new String(aes.decrypt(strData[0])).trim();
			} catch (JSONException e) {
				e.printStackTrace();
				rtn = null;
			} catch (Exception ex) {
				ex.printStackTrace();
				rtn = null;
			}
		}
		return rtn;
	}

}
