package com.cyvivik.wifi.httphandler;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives a JSON response. On a 2xx status a JSON object body goes to onSuccess(JSONObject), a
 * JSON array body is dropped, a body that is not JSON at all goes to
 * onFailure(int, JSONObject null, Throwable) and malformed JSON goes to
 * onFailure(int, byte[], Throwable). Any other status, or an IOException, goes to
 * onFailure(int, JSONObject or JSONArray, Throwable) with the body parsed when it is JSON.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public JsonHttpResponseHandler() {
	}

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(int statusCode, JSONObject errorResponse, Throwable e) {
	}

	public void onFailure(int statusCode, JSONArray errorResponse, Throwable e) {
	}

	@Override
	void handleResponse(int statusCode, byte[] responseBody, Throwable error) {
		if (error == null) {
			Object response;
			try {
				response = parseResponse(responseBody);
			} catch (JSONException e) {
				onFailure(statusCode, responseBody, e);
				return;
			}
			if (response instanceof JSONObject) {
				onSuccess((JSONObject) response);
			} else if (!(response instanceof JSONArray)) {
				onFailure(statusCode, (JSONObject) null, new JSONException("Response is not a JSON object: " + response));
			}
		} else {
			Object response = null;
			try {
				response = parseResponse(responseBody);
			} catch (JSONException e) {
				// The error body is not JSON; the failure is reported without it.
			}
			if (response instanceof JSONArray) {
				onFailure(statusCode, (JSONArray) response, error);
			} else if (response instanceof JSONObject) {
				onFailure(statusCode, (JSONObject) response, error);
			} else {
				onFailure(statusCode, (JSONObject) null, error);
			}
		}
	}

	private Object parseResponse(byte[] responseBody) throws JSONException {
		if (responseBody == null) {
			return null;
		}
		return new JSONTokener(new String(responseBody, StandardCharsets.UTF_8).trim()).nextValue();
	}
}
