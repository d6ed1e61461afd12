/*
 * Fetches access-point fingerprint records from accessPoint/list/hotspotFingerPrints/ and converts
 * each entry of the reply's TABLE_AP_FP array with CellSiteDetailsFactory. The handler either
 * delivers the whole list through onSuccess or reports a JSON failure through onError, never both.
 * A raw-byte reply gives onSuccess a null list.
 */
package com.cyvivik.wifi.http;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.factories.CellSiteDetailsFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListDetailsRestClient extends RestClient{
	

	
	private static final String ARRAY_KEY = "TABLE_AP_FP";
	private static final String RELATIVE_PATH = "accessPoint/list/hotspotFingerPrints/";
	public static final String CELL_LAC = "cellLac";

	public CommunityListDetailsRestClient(String baseURL, HttpResponseCallback callback) {
		super(baseURL, callback);
		// Assigns the field directly, which has the same effect as setRelativePath. The trailing
		// slash is kept, so the request URL ends with it.
		mRelativePath =(RELATIVE_PATH);
		super.setResponseHandler(new CommunityListDetailsHandler(callback));
	}
	private class CommunityListDetailsHandler extends WiseJsonHttpResponseHandler {

		public CommunityListDetailsHandler(HttpResponseCallback callback) {
			super(callback);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			final CellSiteDetailsFactory factory = new CellSiteDetailsFactory();
			final List<WisePojo> returnList = new ArrayList<WisePojo>();
			SmartWiFiLog.d("ap_fp_success", response.toString());
			try {

				// A missing or non-array TABLE_AP_FP throws and the partial list is dropped; an
				// empty array yields an empty list.
				JSONArray list = response.getJSONArray(ARRAY_KEY);
				for (int i = 0; i < list.length(); i++) {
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
			SmartWiFiLog.d("RestClient", "[" + new String(responseBody) + "]");
			getCallback().onSuccess(null);
		}
	}
}
