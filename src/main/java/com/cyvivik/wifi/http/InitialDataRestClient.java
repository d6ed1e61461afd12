/*
 * Downloads the app's initial data for this app version and parses the whole reply object into
 * model objects. It caches the raw JSON, then passes the list to the callback. The constructor
 * sets a relative path whose query names the app and ends with the version string resource, and
 * installs the handler.
 */
package com.cyvivik.wifi.http;

import android.content.Context;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.factories.WiseInitialDataFactory;
import com.cyvivik.wifi.utils.InitialDataCache;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitialDataRestClient extends RestClient{
	@SuppressWarnings("unused")
	private static final String TAG = "InitialDataRestClient";
	private static final String RELATIVE_PATH = "content/list/initialData/?appName=aioSmartWifi&version=";
	public static final String CELL_LAC = "cellLac";
	
	public InitialDataRestClient(String baseURL, HttpResponseCallback callback) {
		super(baseURL, callback);
		// Sets the field directly instead of through setRelativePath. The version is read from
		// resources once, when the client is created.
		mRelativePath = (RELATIVE_PATH + WiseApplicationClass.getAppContext().getString(R.string.wise_version_no));
		super.setResponseHandler(new InitialDataRestClientHandler(callback));
	}

	private class InitialDataRestClientHandler extends WiseJsonHttpResponseHandler {

		public InitialDataRestClientHandler(HttpResponseCallback callback) {
			super(callback);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			final WiseInitialDataFactory wiseInitialDataFactory = new WiseInitialDataFactory();
			List<WisePojo> returnList; 
			
			try {
				// The factory reads the whole object, not one array. If it throws, the reply is
				// neither cached nor delivered.
				returnList = wiseInitialDataFactory.createFromJson(response);
				//let's save response String
				String json = response.toString();
				final Context applicationContext = WiseApplicationClass.getAppContext();
				// This handler stores a reply only after the factory has parsed it.
				InitialDataCache.from(applicationContext).storeResponse(json);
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
			SmartWiFiLog.d("InitialDataRestClient", "[" + new String(responseBody) + "]");
			// A raw-byte reply is reported as success with a null list.
			getCallback().onSuccess(null);
		}
	}
}
