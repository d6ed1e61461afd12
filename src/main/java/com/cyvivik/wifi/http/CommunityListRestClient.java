/*
 * Fetches the hotspot access-point list from accessPoint/list/hotspots, turns each entry of the
 * reply's TABLE_AP array into a fingerprint object, and hands the list to the callback. Parsing
 * failures of any kind are logged and passed to onError.
 */
package com.cyvivik.wifi.http;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.WiseRFingerPrint;
import com.cyvivik.wifi.factories.WiseRFingerPrintFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityListRestClient extends RestClient{
	private static final String ARRAY_KEY = "TABLE_AP";
	private static String RELATIVE_PATH =  "accessPoint/list/hotspots";
	public static final String CELL_LAC = "cellLac";

	public CommunityListRestClient(String baseURL, HttpResponseCallback callback) {
		super(baseURL, callback);
		super.setRelativePath(RELATIVE_PATH);
		super.setResponseHandler(new CommunityListHandler(callback));
	}

	@SuppressWarnings("unchecked")
	private class CommunityListHandler extends WiseJsonHttpResponseHandler {

		public CommunityListHandler(HttpResponseCallback callback) {
			super(callback);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			final WiseRFingerPrintFactory factory = new WiseRFingerPrintFactory();
			// The list holds WiseRFingerPrint. The callback's List<? extends WisePojo> parameter
			// accepts it only because that type extends WisePojo.
			final List<WiseRFingerPrint> returnList = new ArrayList<WiseRFingerPrint>();
			SmartWiFiLog.d("CommunityListHandler-onsuccess", response.toString());
			try {
				final JSONArray list = response.getJSONArray(ARRAY_KEY);
				for (int i = 0; i < list.length(); i++) {
					returnList.add(factory.createFromJson(list.getJSONObject(i)));
				}
			} catch (Exception e) {
				// Tell the callback
				SmartWiFiLog.e("CommunityListHandler", "parsing error");
				// Because Exception is caught, failures inside the factory end here too, not only
				// JSON errors. The message passed on may be null for exceptions created without
				// one.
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
