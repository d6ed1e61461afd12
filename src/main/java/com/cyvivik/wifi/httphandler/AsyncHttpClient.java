/*
 * Sends GET and POST requests without blocking the caller. Each public method builds an HttpGet or
 * HttpPost, and sendRequest runs it on a shared daemon thread pool with a new httpclient. The
 * status, body and any error then go to the handler's sendResponse, which moves delivery to the
 * main looper. An instance holds no state of its own, so one client can be shared or many created.
 */
package com.cyvivik.wifi.httphandler;

import android.content.Context;

import com.cyvivik.wifi.SmartWiFiLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Runs HTTP requests with Apache httpclient on a background thread and hands the result to an
 * AsyncHttpResponseHandler on the main looper.
 */
public class AsyncHttpClient {

	private static final String TAG = "AsyncHttpClient";
	/**
	 * In milliseconds, used as both the connect timeout and the socket read timeout, so each can
	 * wait up to 10 seconds.
	 */
	private static final int TIMEOUT = 10000;

	/** Shared by all clients; its threads are daemons so they never keep the process alive. */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	public AsyncHttpClient() {
	}

	/**
	 * GET with extra headers. The context is not used.
	 */
	public void get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		HttpGet request = new HttpGet(getUrlWithQueryString(url, params));
		if (headers != null) {
			request.setHeaders(headers);
		}
		sendRequest(request, responseHandler);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(new HttpGet(getUrlWithQueryString(url, params)), responseHandler);
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest(new HttpGet(url), responseHandler);
	}

	/**
	 * POST with the params as a URL-encoded form body.
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		HttpPost request = new HttpPost(url);
		// With null params the POST is sent with no body.
		if (params != null) {
			request.setEntity(new UrlEncodedFormEntity(params.getParamsList(), Consts.UTF_8));
		}
		sendRequest(request, responseHandler);
	}

	private static String getUrlWithQueryString(String url, RequestParams params) {
		if (params == null) {
			return url;
		}
		// Keys and values are percent-encoded as UTF-8 and joined with '&'.
		String query = URLEncodedUtils.format(params.getParamsList(), "UTF-8");
		// An empty params object returns the url as given, so no bare '?' is appended.
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/**
	 * A new client and connection manager are built for every request and closed when it ends, so
	 * no connection is reused between requests.
	 */
	private void sendRequest(final HttpUriRequest request, final AsyncHttpResponseHandler responseHandler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
				// Plain http only: android-all's own org.apache.http.conn.ssl classes take the place of
				// httpclient's under Robolectric, so the builder's default (SSL) socket factories fail there.
				Registry<ConnectionSocketFactory> socketFactories = RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
				// These stay 0 and null when execute throws before any response arrives, and that
				// is what the handler receives for a connection failure.
				int statusCode = 0;
				byte[] responseBody = null;
				Throwable error = null;

				try {
					CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(config)
							.setConnectionManager(new BasicHttpClientConnectionManager(socketFactories)).build();
					try {
						CloseableHttpResponse response = httpClient.execute(request);
						try {
							statusCode = response.getStatusLine().getStatusCode();
							HttpEntity entity = response.getEntity();
							// A response with no entity yields an empty array instead of null, so
							// a 2xx handler never gets a null body.
							responseBody = (entity == null) ? new byte[0] : EntityUtils.toByteArray(entity);
							// A non-2xx response keeps its body and also gets an
							// HttpResponseException; for example, a 404 reaches onFailure with
							// status 404 and the bytes of the error page.
							if (statusCode < 200 || statusCode >= 300) {
								error = new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
							}
						} finally {
							response.close();
						}
					} finally {
						httpClient.close();
					}
				} catch (IOException e) {
					SmartWiFiLog.e(TAG, request.getMethod() + " " + request.getURI() + ": " + e.getMessage(), e);
					error = e;
				}

				// Reached after a response or after an IOException, so the handler is called once
				// for either outcome.
				responseHandler.sendResponse(statusCode, responseBody, error);
			}
		});
	}
}
