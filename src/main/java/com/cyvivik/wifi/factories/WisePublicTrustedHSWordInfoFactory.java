/*
 * Parses one public trusted hotspot word entry. The required "Trusted_word" string is wrapped in a
 * WisePublicTrustedHSWordInfo, and a missing key throws JSONException.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WisePublicTrustedHSWordInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WisePublicTrustedHSWordInfoFactory implements WisePojoFactory<WisePublicTrustedHSWordInfo> {
    @Override
    public WisePublicTrustedHSWordInfo createFromJson(JSONObject jsonObject) throws JSONException {


        WisePublicTrustedHSWordInfo trustedWord = new WisePublicTrustedHSWordInfo();
        // The key is the same one the non-public trusted-word factory reads, so the table name
        // alone decides which type is produced.
        trustedWord.setTrustedWord(jsonObject.getString("Trusted_word"));

        return trustedWord;
    }
}
