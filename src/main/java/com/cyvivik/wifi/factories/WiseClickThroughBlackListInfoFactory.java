/*
 * Creates a WiseClickThroughBlackListInfo whose blacklist word is the ssid string of one JSON
 * object, the same key the plain blacklist factory reads; a missing ssid throws JSONException.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WiseClickThroughBlackListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseClickThroughBlackListInfoFactory implements WisePojoFactory<WiseClickThroughBlackListInfo> {

	@Override
	public WiseClickThroughBlackListInfo createFromJson(JSONObject jsonObject)
			throws JSONException {
		WiseClickThroughBlackListInfo blackList = new WiseClickThroughBlackListInfo();
		blackList.setBlacklist_word(jsonObject.getString("ssid"));
		return blackList;
	}

}
