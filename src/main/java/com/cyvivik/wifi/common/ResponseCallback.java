/*
 * Callback whose success and error handlers do nothing, for callers to override.
 */
package com.cyvivik.wifi.common;

import java.util.List;

public class ResponseCallback{

    public void onSuccess(List response){}

    public void onError(String errorMessage){}
}
