/*
 * Creates a WiseBusinessWordListInfo whose business word is the string under the word key of the
 * given JSON object; a missing key throws JSONException.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WiseBusinessWordListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseBusinessWordInfoFactory implements WisePojoFactory<WiseBusinessWordListInfo> {

	@Override
	public WiseBusinessWordListInfo createFromJson(JSONObject jsonObject)
			throws JSONException {
		WiseBusinessWordListInfo businessList = new WiseBusinessWordListInfo();
		businessList.setBusiness_word(jsonObject.getString("word"));
		return businessList;
	}

}
