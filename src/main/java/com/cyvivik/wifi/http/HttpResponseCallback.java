/*
 * Receives a client's parsed list on success, or an error message.
 */
package com.cyvivik.wifi.http;

import com.cyvivik.wifi.common.WisePojo;

import java.util.List;

public interface HttpResponseCallback {
	void onSuccess(List<? extends WisePojo> list);
	void onError(String msg);
}
