package com.cyvivik.wifi.http;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.httphandler.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This concrete class extends JsonHttpResponseHandler and adds an 
 * HttpResponseCallback member to handle responses with proper callbacks to clients.
 * @see JsonHttpResponseHandler
 */
public class WiseJsonHttpResponseHandler extends JsonHttpResponseHandler {

    /**
     * Set at construction or through setCallback. Every failure override below calls it, so it
     * must be non-null before any response arrives. Being transient, it is left out of Java
     * serialization.
     */
    private transient HttpResponseCallback mLocalCallback;

    /**
     * Constructor for the WiseJsonHttpResponseHandler with a preset callback.
     * @param callback 
     */
    public WiseJsonHttpResponseHandler( HttpResponseCallback callback ) {
        this.mLocalCallback = callback;
    }

    @Override
    public void onFailure(int statusCode, JSONObject errorResponse, Throwable e) {
        // The parent's handling runs first, then the status is logged, then the client is
        // notified.
        super.onFailure(statusCode, errorResponse, e);
        SmartWiFiLog.d("wisejsonhandler-onFailure", String.valueOf(statusCode));
        // The client gets only the Throwable's message, which may be null. e itself must be
        // non-null here.
        this.mLocalCallback.onError( e.getMessage() );
    }

    @Override
    public void onFailure(int statusCode, JSONArray errorResponse, Throwable e) {
        super.onFailure(statusCode, errorResponse, e);
        SmartWiFiLog.d("wisejsonhandler-onFailure", String.valueOf(statusCode));
        this.mLocalCallback.onError( e.getMessage() );
    }

    /**
     * Override for onFailure which expects a byte[] response.
     * @param statusCode the return http status code
     * @param responseBody the response body.
     * @param error the details of the error
     */
    @Override
    public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
        // Unlike the JSON overloads, this does not call super. The raw body, decoded with the
        // platform default charset, becomes the error text, so responseBody must be non-null.
        SmartWiFiLog.d("wisejsonhandler-onFailure", String.valueOf(statusCode));
        this.mLocalCallback.onError( new String(responseBody) );
    }

    /**
     * Gets the callback for this handler.
     * @return
     */
    protected HttpResponseCallback getCallback() {
        return mLocalCallback;
    }

    /**
     * Protected setter, for callback.
     * @param callback
     */
    protected void setCallback( HttpResponseCallback callback ) {
        // Replacing the callback redirects every later success and failure call, including those
        // made by subclasses through getCallback.
        this.mLocalCallback = callback;
    }

}
