/*
 * Contract shared by every per-item JSON parser: convert one JSONObject into one WisePojo subtype.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WisePojo;

import org.json.JSONException;
import org.json.JSONObject;

public interface WisePojoFactory <T extends WisePojo> {
    T createFromJson(JSONObject jsonObject) throws JSONException;
}
