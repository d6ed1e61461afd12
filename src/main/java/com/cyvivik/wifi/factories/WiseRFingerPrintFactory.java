/*
 * Converts one community hotspot record into a WiseRFingerPrint. Every field is read with a
 * throwing get* accessor, so one missing or unreadable key aborts the whole record with
 * JSONException, and that exception passes to the caller. The numeric "wifi_level" is not stored
 * as a number but mapped to a community label.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WiseRFingerPrint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This factory class converts a community JSON object into a WiseRFingerPrint object.
 */
public class WiseRFingerPrintFactory implements WisePojoFactory<WiseRFingerPrint> {

    private static final String MAC_ADDRESS_KEY = "MAC_Address";
    private static final String SSID_KEY = "SSID";
    private static final String ENCRYPTION_KEY = "Encryption_Type";
    private static final String WIFI_LEVEL_KEY = "wifi_level";
    private static final String CELL_LAC_KEY = "Cell_LAC";
    private static final String WISE_RATING_KEY = "WISE_Rating";
    private static final String LATITUDE_KEY = "Latitude";
    private static final String LONGITUDE_KEY = "Longitude";
    private static final String MATCH_COUNT_KEY = "Match_Count";
    private static final String PASSWORD_KEY = "password";

    @Override
    public WiseRFingerPrint createFromJson(JSONObject jsonObject) throws JSONException {

        WiseRFingerPrint communityData = new WiseRFingerPrint();
        // The "MAC_Address" value is stored as the BSSID, and "Encryption_Type" is stored as the
        // security type.
        communityData.setBssid(jsonObject.getString(MAC_ADDRESS_KEY));
        communityData.setSsid(jsonObject.getString(SSID_KEY));
        communityData.setSecurityType(jsonObject.getString(ENCRYPTION_KEY));
        communityData.setLatitude(jsonObject.getDouble(LATITUDE_KEY));
        communityData.setLongitude(jsonObject.getDouble(LONGITUDE_KEY));
        // getInt accepts a numeric string too, so "4" is read as 4, while a non-numeric value
        // throws.
        communityData.setRating(jsonObject.getInt(WISE_RATING_KEY));
        communityData.setLac(jsonObject.getInt(CELL_LAC_KEY));
        communityData.setPassword(jsonObject.getString(PASSWORD_KEY));
        int commLevel = jsonObject.getInt(WIFI_LEVEL_KEY);
        communityData.setMatchCount(jsonObject.getInt(MATCH_COUNT_KEY));
        // Only levels 1, 2 and 3 map to "L1", "L2" and "L3". Any other level, such as 0 or 4,
        // leaves the community unset on the returned object.
        if(commLevel == 1) {
            communityData.setCommunity("L1");
        }else if (commLevel == 2){
            communityData.setCommunity("L2");
        }else if(commLevel == 3){
            communityData.setCommunity("L3");
        }
        return communityData;
    }
}
