package com.cyvivik.wifi.httphandler;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of an AsyncHttpClient request. The callbacks run on the main looper.
 * A 2xx response goes to onSuccess(int, byte[]); any other status, or an IOException (status 0,
 * body null), goes to onFailure(int, byte[], Throwable).
 */
public class AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
	}

	public void onSuccess(int statusCode, byte[] responseBody) {
	}

	public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
	}

	/**
	 * Called on the main looper with the response of a request.
	 */
	void handleResponse(int statusCode, byte[] responseBody, Throwable error) {
		if (error == null) {
			onSuccess(statusCode, responseBody);
		} else {
			onFailure(statusCode, responseBody, error);
		}
	}

	/**
	 * Called on the request thread: posts the response to the main looper.
	 */
	final void sendResponse(final int statusCode, final byte[] responseBody, final Throwable error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handleResponse(statusCode, responseBody, error);
			}
		});
	}
}
