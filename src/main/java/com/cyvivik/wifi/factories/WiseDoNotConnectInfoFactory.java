/*
 * Fills a WiseDoNotConnectInfo from the upper-case SSID and MAC_Address keys of one JSON object,
 * both read as strings; if either is missing, createFromJson throws JSONException and returns
 * nothing.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WiseDoNotConnectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseDoNotConnectInfoFactory implements WisePojoFactory<WiseDoNotConnectInfo> {

	@Override
	public WiseDoNotConnectInfo createFromJson(JSONObject jsonObject)
			throws JSONException {
		WiseDoNotConnectInfo doNotConnectData = new WiseDoNotConnectInfo();
		
		doNotConnectData.setSSID(jsonObject.getString("SSID"));
		doNotConnectData.setMacAddress(jsonObject.getString("MAC_Address"));
		
		return doNotConnectData;
	}

}
