/*
 * Builds an AndsfHotSpot from a JSON object holding the string keys macAddress and ssid; if either
 * key is absent, createFromJson throws JSONException instead of returning an object.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.AndsfHotSpot;

import org.json.JSONException;
import org.json.JSONObject;

public class AndsfHotSpotFactory implements WisePojoFactory<AndsfHotSpot> {
	
	private static final String MAC_ADDRESS = "macAddress";
	private static final String SSID = "ssid";

	@Override
	public AndsfHotSpot createFromJson(JSONObject jsonObject)
			throws JSONException {
		AndsfHotSpot data = new AndsfHotSpot();
		data.setMacAddress(jsonObject.getString(MAC_ADDRESS));
		data.setSsid(jsonObject.getString(SSID));
		return data;
	}

}
