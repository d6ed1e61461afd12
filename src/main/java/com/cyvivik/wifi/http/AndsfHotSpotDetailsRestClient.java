/*
 * Requests full hotspot details from andsf/list/fullDetails and turns the JSON reply into model
 * objects built by AndsfHotSpotDetailsFactory. The constructor fixes the relative path and
 * installs the handler that RestClient's requests report to. A reply carrying an error message
 * goes to onError. Otherwise each entry of its hotSpots array becomes one object, and the whole
 * list goes to onSuccess.
 */
package com.cyvivik.wifi.http;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.factories.AndsfHotSpotDetailsFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndsfHotSpotDetailsRestClient extends RestClient {
	private static final String TAG = AndsfHotSpotDetailsRestClient.class.getSimpleName();

    private static final String ARRAY_KEY = "hotSpots";
    private static final String ERROR_KEY = "errorMessage";

    private static final String RELATIVE_PATH = "andsf/list/fullDetails";
    public static final String CELL_LAC = "cellLac";

    public AndsfHotSpotDetailsRestClient(String baseURL, HttpResponseCallback callback) {
        super(baseURL, callback);
        super.setRelativePath(RELATIVE_PATH);
        super.setResponseHandler(new AndsfHandler(callback));
    }


    private class AndsfHandler extends WiseJsonHttpResponseHandler {

        public AndsfHandler(HttpResponseCallback callback) {
            super(callback);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
                      
            
            final AndsfHotSpotDetailsFactory factory = new AndsfHotSpotDetailsFactory();
            final List<WisePojo> returnList = new ArrayList<WisePojo>();
                
            SmartWiFiLog.d(TAG, response.toString());
            
            try {
                // The error key is checked before any parsing, so an error reply is reported once
                // through onError with the server's text and is never parsed.
                if(!response.has(ERROR_KEY)) {
                    JSONArray list = response.getJSONArray(ARRAY_KEY);
                    for (int i = 0; i < list.length(); i++) {
                        returnList.add(factory.createFromJson(list.getJSONObject(i)));
                    }
                } else {
                	getCallback().onError(response.getString(ERROR_KEY));
                	return;
                }
            } catch (JSONException e) {
                // Tell the callback
                getCallback().onError(e.getMessage());
                return;
            }

            // Reached only when every entry parsed; an empty array gives an empty list rather than
            // null.
            getCallback().onSuccess(returnList);                
        }

        @Override
        public void onSuccess(int statusCode, byte[] responseBody) {
            super.onSuccess(statusCode, responseBody);
            SmartWiFiLog.d(TAG, "[" + new String(responseBody) + "]");
            // A raw-byte reply is logged and reported with a null list, so callbacks must accept
            // null.
            getCallback().onSuccess(null);
        }
    }
}
