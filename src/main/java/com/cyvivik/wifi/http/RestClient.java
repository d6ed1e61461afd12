/*
 * Base for the REST clients. It holds a base URL, a relative path, a callback and a response
 * handler, and sends GET or POST requests to the joined URL through one AsyncHttpClient. Subclass
 * constructors call the protected constructor, then set the relative path and handler that every
 * request passes on. Replies go to that handler, not to the callback directly.
 */
package com.cyvivik.wifi.http;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.httphandler.AsyncHttpClient;
import com.cyvivik.wifi.httphandler.AsyncHttpResponseHandler;
import com.cyvivik.wifi.httphandler.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class RestClient {

	protected transient String mBaseURL;
	protected transient String mRelativePath;
	protected transient HttpResponseCallback mCallback;
	protected transient AsyncHttpResponseHandler mResponseHandler;
	private transient AsyncHttpClient client;

	protected RestClient(String baseURL, HttpResponseCallback callback) {
		mBaseURL = baseURL;
		mCallback = callback;
		client = new AsyncHttpClient();
	}

	private RestClient() {
	}

	public void get(RequestParams params) {

		// URLs under /WISE/RESTservices/ also get the fixed app, OS and version headers; other
		// URLs are sent without them.
		if(getAbsoluteUrl().contains("/WISE/RESTservices/")){
			client.get(null, getAbsoluteUrl(),
					getHeaders()	, params, mResponseHandler);


		}else {
			client.get(getAbsoluteUrl(), params, mResponseHandler);
		}
	}

	/**
	 * For the services path this reuses get(null) so the headers are still added; other URLs are
	 * requested without parameters.
	 */
	public void get() {
		if(getAbsoluteUrl().contains("/WISE/RESTservices/")){
			get(null);
		}else{

			client.get(getAbsoluteUrl(), mResponseHandler);
		}

	}

	/**
	 * The version header comes from the same string resource that InitialDataRestClient puts in
	 * its query.
	 */
	private Header[] getHeaders() {
		BasicHeader[] headers=new BasicHeader[]{
				new BasicHeader("attEDSApplication","aioSmartWifi"),
				new BasicHeader("clientOS", "android"),
				new BasicHeader("version", WiseApplicationClass.getAppContext().getString(R.string.wise_version_no))
		};
		return headers;
	}
	public void post(RequestParams params) {
		client.post(getAbsoluteUrl(), params, mResponseHandler);
	}

	/**
	 * Plain concatenation with no separator added, so the base URL must end with a slash. For
	 * example, a base ending in /WISE/RESTservices/ plus andsf/list/baseDetails.
	 */
	private String getAbsoluteUrl() {
		return mBaseURL + mRelativePath;
	}

	protected String getBaseURL() {
		return mBaseURL;
	}

	protected void setBaseURL(String baseURL) {
		this.mBaseURL = baseURL;
	}

	protected String getRelativePath() {
		return mRelativePath;
	}

	protected void setRelativePath(String relativePath) {
		this.mRelativePath = relativePath;
	}

	protected HttpResponseCallback getCallback() {
		return mCallback;
	}

	protected void setCallback(HttpResponseCallback callback) {
		this.mCallback = callback;
	}

	protected AsyncHttpResponseHandler getResponseHandler() {
		return mResponseHandler;
	}

	protected void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.mResponseHandler = responseHandler;
	}
}
