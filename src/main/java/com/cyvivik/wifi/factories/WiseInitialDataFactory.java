/*
 * Flattens the server's initial-data response into one mixed list of WisePojo items.
 * createFromJson walks the "initialData" array, works out which kind of table each element carries
 * from its key, and passes that table to the matching per-item factory through
 * parseInitialDataWiseGeneric. The nine factories are built once per call and reused across the
 * loop. The results from every table are appended in array order, so each caller gets back one
 * list holding several concrete WisePojo subtypes.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.WisePojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiseInitialDataFactory{

    private static final String TAG = "WiseInitialDataFactory";
    private static final String ARRAY_KEY = "initialData";
    private static final String PARAM_LIST_KEY = "paramListTable";
    private static final String NO_CONNECT_KEY = "doNotConnectList";
    private static final String TRUSTED_WORD_KEY = "trustedHSWordList";
    private static final String APPS_LIST_KEY = "appListTable";
    private static final String BLACK_LIST_KEY = "ssidBlackList";
    private static final String BUSINESS_LIST_KEY = "businessWords";
    private static final String CLICKTHROUGH_BLACK_LIST_KEY = "clickThroughBlackList";
    private static final String CLICKTHROUGH_PARSING_WORDS_KEY = "clickThroughParsingWords";
    private static final String PUBLIC_TRUSTED_WORD_KEY = "publicTrustedHSWordList";

    /**
     * Converts the given initial data JSON object into a list of WisePojo items.
     *
     * @param jsonObject The JSON object to be decoded.
     * @return The populated list of WisePojo items.
     */
    public List<WisePojo> createFromJson(JSONObject jsonObject) throws JSONException {

            List<WisePojo> wiseInitialData = new ArrayList<>();

            // The top-level array key is required: getJSONArray throws JSONException if it is
            // missing, and that exception reaches the caller instead of producing an empty list.
            JSONArray list = jsonObject.getJSONArray(ARRAY_KEY);

        WiseParamInfoFactory paramFactory = new WiseParamInfoFactory();
            WiseDoNotConnectInfoFactory dncFactory = new WiseDoNotConnectInfoFactory();
            WiseTrustedHSWordInfoFactory wordFactory = new WiseTrustedHSWordInfoFactory();
            WiseAppInfoFactory appFactory = new WiseAppInfoFactory();
        WiseBlackListInfoFactory blackListFactory = new WiseBlackListInfoFactory();
        WiseBusinessWordInfoFactory businessListFactory = new WiseBusinessWordInfoFactory();
        WiseClickThroughBlackListInfoFactory clickthroughblackListFactory = new WiseClickThroughBlackListInfoFactory();
        WiseClickThroughParsingWordsFactory clickThroughParsingWordsFactory = new WiseClickThroughParsingWordsFactory();
        WisePublicTrustedHSWordInfoFactory publicWordFactory = new WisePublicTrustedHSWordInfoFactory();
            // Each element is parsed for at most one table. Because the checks form an else-if
            // chain, an element holding both "paramListTable" and "doNotConnectList" yields only
            // the param entries. An element with none of the nine keys is skipped without any log
            // entry. A non-object element makes getJSONObject throw out of this method.
            for(int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).has(PARAM_LIST_KEY)) {
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),PARAM_LIST_KEY, paramFactory));
                } else if (list.getJSONObject(i).has(NO_CONNECT_KEY)) {
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),NO_CONNECT_KEY, dncFactory));
                }
                else if (list.getJSONObject(i).has(TRUSTED_WORD_KEY)) {
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),TRUSTED_WORD_KEY, wordFactory));
                }
                else if (list.getJSONObject(i).has(APPS_LIST_KEY)) {
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),APPS_LIST_KEY, appFactory));
                }
                else if (list.getJSONObject(i).has(BLACK_LIST_KEY)) {
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),BLACK_LIST_KEY, blackListFactory));
                }else if(list.getJSONObject(i).has(BUSINESS_LIST_KEY)){
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),BUSINESS_LIST_KEY, businessListFactory));
                }else if(list.getJSONObject(i).has(CLICKTHROUGH_BLACK_LIST_KEY)){
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),CLICKTHROUGH_BLACK_LIST_KEY, clickthroughblackListFactory));
                }else if(list.getJSONObject(i).has(CLICKTHROUGH_PARSING_WORDS_KEY)){
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),CLICKTHROUGH_PARSING_WORDS_KEY, clickThroughParsingWordsFactory));
                }else if(list.getJSONObject(i).has(PUBLIC_TRUSTED_WORD_KEY)){
                    wiseInitialData.addAll(parseInitialDataWiseGeneric(list.getJSONObject(i),PUBLIC_TRUSTED_WORD_KEY, publicWordFactory));
                }
            }

            return wiseInitialData;

    }

    /**
     * Reads the named array from one element and turns each entry into a T through the supplied
     * factory. A null element gives an empty list. A JSONException from reading the array or from
     * the factory is logged and swallowed. Items built before the failure are kept: if entry 3 of
     * 5 is bad, entries 0 to 2 are returned.
     */
    private <T extends WisePojo> List<T> parseInitialDataWiseGeneric(JSONObject data, String jsonArrayName, WisePojoFactory<T> factory) {
        List<T> wiseItems = new ArrayList<>();
        if(data != null) {
            JSONArray jsonArray;
            try {
                jsonArray = data.getJSONArray(jsonArrayName);
                for (int i = 0; i < jsonArray.length(); i++) {
                    wiseItems.add(factory.createFromJson(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                SmartWiFiLog.e(TAG, e.toString());
            }
        }
        return wiseItems;
    }
}
