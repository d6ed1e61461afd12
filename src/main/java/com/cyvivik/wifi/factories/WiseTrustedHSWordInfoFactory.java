/*
 * Parses one trusted hotspot word entry by reading the required "Trusted_word" string into a
 * WiseTrustedHSWordInfo. A missing key throws JSONException.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WiseTrustedHSWordInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseTrustedHSWordInfoFactory implements WisePojoFactory<WiseTrustedHSWordInfo>  {
    @Override
    public WiseTrustedHSWordInfo createFromJson(JSONObject jsonObject) throws JSONException {

        WiseTrustedHSWordInfo trustedWord = new WiseTrustedHSWordInfo();
        trustedWord.setTrustedWord(jsonObject.getString("Trusted_word"));

        return trustedWord;
    }
}
