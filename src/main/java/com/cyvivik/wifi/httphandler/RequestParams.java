package com.cyvivik.wifi.httphandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters: the query string of a GET or the form body of a POST. Values are kept as
 * text; AsyncHttpClient URL-encodes them.
 */
public class RequestParams {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/**
	 * One parameter; the value is sent as String.valueOf(value).
	 */
	public RequestParams(String key, Object value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	List<NameValuePair> getParamsList() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			paramsList.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return paramsList;
	}
}
