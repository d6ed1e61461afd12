/*
 * Builds a WiseClickThroughParsingWords from one JSON object, taking its parsing words from the
 * string under the ssid key; createFromJson throws JSONException if ssid is missing.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.model.WiseClickThroughParsingWords;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseClickThroughParsingWordsFactory implements WisePojoFactory<WiseClickThroughParsingWords> {

	@Override
	public WiseClickThroughParsingWords createFromJson(JSONObject jsonObject) throws JSONException {
		WiseClickThroughParsingWords parsingWords = new WiseClickThroughParsingWords();
		parsingWords.setParsingWords(jsonObject.getString("ssid"));
		return parsingWords;
	}

}
