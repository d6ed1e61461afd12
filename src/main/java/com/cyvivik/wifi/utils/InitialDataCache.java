package com.cyvivik.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last good server response (JSON text) and the time it was stored, in a preference
 * file of its own. The state lives in the preferences, so every instance sees the same data.
 */
public class InitialDataCache {

    private static final String INITIAL_DATA_CACHE = "INITIAL_DATA_CACHE";
    private static final String RESPONSE = "response";
    private static final String LAST_UPDATE_TIME = "lastUpdateTime";

    private final SharedPreferences mCache;

    /**
     * @param cacheName name of the preference file; ClickThroughDataUtility keeps its JSON the
     *                  same way under another name
     */
    InitialDataCache(Context mContext, String cacheName) {
        mCache = mContext.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    public static InitialDataCache from(Context mContext) {
        return new InitialDataCache(mContext, INITIAL_DATA_CACHE);
    }

    /**
     * Stores the response with the current time as its update time.
     */
    public void storeResponse(String json) {
        SharedPreferences.Editor editor = mCache.edit();
        editor.putString(RESPONSE, json);
        editor.putLong(LAST_UPDATE_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public boolean isCachedDataAvailable() {
        String response = getResponse();
        return response != null && response.length() > 0;
    }

    /**
     * Returns null when nothing is stored.
     */
    public String getResponse() {
        return mCache.getString(RESPONSE, null);
    }

    /**
     * Removes the response and its time, so the data counts as never downloaded.
     */
    public void clear() {
        SharedPreferences.Editor editor = mCache.edit();
        editor.remove(RESPONSE);
        editor.remove(LAST_UPDATE_TIME);
        editor.commit();
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public long getLastUpdateTime() {
        return mCache.getLong(LAST_UPDATE_TIME, 0L);
    }
}
