package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

/**
 * Receives the result of a gift request.
 */
public interface RentevoGiftListener {

	void onGetGift(JSONObject rtnjson);

	void onGetGiftFailed(String message);
}
