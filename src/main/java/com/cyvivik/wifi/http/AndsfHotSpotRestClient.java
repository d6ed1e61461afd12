/*
 * Requests base hotspot details from andsf/list/baseDetails and builds one model object per entry
 * of the reply's hotSpots array with AndsfHotSpotFactory. No error key is checked here, unlike the
 * full-details client. A reply without the array fails in getJSONArray and is reported through
 * onError with the exception message.
 */
package com.cyvivik.wifi.http;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.factories.AndsfHotSpotFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndsfHotSpotRestClient extends RestClient {
	private static final String TAG = AndsfHotSpotRestClient.class.getSimpleName();

	private static final String ARRAY_KEY = "hotSpots";

	private static final String RELATIVE_PATH = "andsf/list/baseDetails";
	public static final String CELL_LAC = "cellLac";

	public AndsfHotSpotRestClient(String baseURL, HttpResponseCallback callback) {
		super(baseURL, callback);
		super.setRelativePath(RELATIVE_PATH);
		super.setResponseHandler(new AndsfHotSpotHandler(callback));
	}

	private class AndsfHotSpotHandler extends WiseJsonHttpResponseHandler {

		public AndsfHotSpotHandler(HttpResponseCallback callback) {
			super(callback);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			final AndsfHotSpotFactory factory = new AndsfHotSpotFactory();
			final List<WisePojo> returnList = new ArrayList<WisePojo>();
			SmartWiFiLog.d(TAG, response.toString());
			try {

				JSONArray list = response.getJSONArray(ARRAY_KEY);
				for (int i = 0; i < list.length(); i++) {
					// Entries are converted in array order. A JSONException from any entry
					// discards all earlier ones, so the callback sees either the full list or an
					// error.
					returnList.add(factory.createFromJson(list.getJSONObject(i)));
				}

			} catch (JSONException e) {
				// Tell the callback
				getCallback().onError(e.getMessage());
				return;
			}

			// Now tell the callback the network request succeeded
			getCallback().onSuccess(returnList);
		}

		@Override
		public void onSuccess(int statusCode, byte[] responseBody) {
			super.onSuccess(statusCode, responseBody);
			SmartWiFiLog.d(TAG, "[" + new String(responseBody) + "]");
			// Raw-byte replies carry no parsed data, so success is reported with a null list.
			getCallback().onSuccess(null);
		}
	}
}
