/*
 * Wraps the ssid string of one JSON object as the blacklist word of a new WiseBlackListInfo,
 * throwing JSONException when ssid is absent.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WiseBlackListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseBlackListInfoFactory implements WisePojoFactory<WiseBlackListInfo> {

	@Override
	public WiseBlackListInfo createFromJson(JSONObject jsonObject)
			throws JSONException {
		WiseBlackListInfo blackList = new WiseBlackListInfo();
		blackList.setBlacklist_word(jsonObject.getString("ssid"));
		return blackList;
	}

}
