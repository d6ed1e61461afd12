package com.cyvivik.wifi.http;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.factories.WisePlaceSearchFactory;
import com.cyvivik.wifi.httphandler.RequestParams;
import com.cyvivik.wifi.model.Results;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request expects a json response and builds a list from it.
 *  @see RestClient
 */
public class WisePlaceSearchRestClient extends RestClient {

	private static final String TAG = "WisePlaceSearchRestClient";
	
	private static final String RELATIVE_PATH = "maps/api/place/nearbysearch/json";
	
	public WisePlaceSearchRestClient( String baseURL, HttpResponseCallback callback ) {
		super(baseURL, callback);
		// The place-search handler gets the same callback and turns the JSON reply into Results
		// before invoking it.
		super.setResponseHandler( new WisePlaceSearchRestClientHandler( callback ) );
		super.mRelativePath = RELATIVE_PATH;
	}
	
	/**
	 * Call to nearby search API.
	 * @param lat
	 * @param lng
	 */
	public void get( double lat, double lng ) {
		RequestParams params = new RequestParams();
		// Uses Java's default double formatting, e.g. lat 30.25 and lng -97.75 give
		// "30.25,-97.75".
		params.put("location", lat+","+lng );
		params.put("radius", "200" );
		params.put("sensor", "true");
		params.put("types", "establishment");
		params.put("key", "");
		
		super.get( params );
		
	}
	
	/**
	 * private handler class, responsible for building the Result[s] and calling back to the services.
	 *
	 */
	private class WisePlaceSearchRestClientHandler extends WiseJsonHttpResponseHandler { 

		/**
		 * Constructor, to construct a handler with the service callback.
		 * @param callback
		 */
		public WisePlaceSearchRestClientHandler(HttpResponseCallback callback) {
			super(callback);
		}
		
		@Override
		public void onSuccess( JSONObject response ) {
			super.onSuccess(response);

			JSONArray list = null;
			// If "results" is missing or is not an array, list stays null and the callback
			// receives an empty list.
			try {
				list = response.getJSONArray("results");
			} catch( JSONException e ) {
				SmartWiFiLog.e( TAG, "WisePlaceSearchRestClientHandler.onSuccess: "+e.getMessage(), e );
			}
			WisePlaceSearchFactory factory = new WisePlaceSearchFactory();
			List<Results> results = new ArrayList<Results>();
			for ( int i=0; list != null && i < list.length(); i++ ) {
				// A bad entry is logged and skipped, and the rest are still added in array order.
				try {
					JSONObject obj = list.getJSONObject(i);
					Results result = factory.createFromJson( obj );
					results.add(result);
				} catch (JSONException e) {
					SmartWiFiLog.e( TAG, "WisePlaceSearchRestClientHandler.onSuccess: "+e.getMessage(), e );
				}
			}
			// Always called once per success, even when nothing was parsed.
			this.getCallback().onSuccess( results );
		}
		
		@Override
		public void onSuccess(int statusCode, byte[] responseBody) {
			super.onSuccess(statusCode, responseBody);
			// A success without a JSON body reports null instead of a list, so callbacks must
			// accept null.
			this.getCallback().onSuccess( null );
		}
	}
}
