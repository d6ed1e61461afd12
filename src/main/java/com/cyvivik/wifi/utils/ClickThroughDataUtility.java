package com.cyvivik.wifi.utils;

import android.content.Context;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.model.AutoLoginHotspot;
import com.cyvivik.wifi.model.ClickThroughHotspot;
import com.cyvivik.wifi.model.ModelFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the click-through data: the auto-login hotspots (SSID, login method, test URL) and the
 * login scripts that Autologin plays. The data is downloaded from click_through_data_url and the
 * last good JSON is kept the same way as the initial data (InitialDataCache), so a restart without
 * a download still has it. The lists are replaced whole, so readers on other threads always see a
 * complete list.
 */
public final class ClickThroughDataUtility {

    private static final String TAG = "ClickThroughDataUtility";
    private static final String CLICK_THROUGH_DATA_CACHE = "CLICK_THROUGH_DATA_CACHE";
    private static final int TIMEOUT = 15000;

    private static volatile List<AutoLoginHotspot> allAutoLoginHotspots = Collections.emptyList();
    private static volatile Set<String> allAutoLoginSsids = Collections.emptySet();
    private static volatile List<ClickThroughHotspot> dbScriptHotspots = null;

    /**
     * Fills the lists. With download true the JSON is fetched from click_through_data_url and, if
     * it parses, stored as the last good JSON. Otherwise, or when the download fails, the last
     * good JSON is loaded.
     */
    public static synchronized void getJson(boolean download) {
        Context context = WiseApplicationClass.getAppContext();
        InitialDataCache cache = new InitialDataCache(context, CLICK_THROUGH_DATA_CACHE);

        if (download) {
            String json = downloadJson(context.getString(R.string.click_through_data_url));
            if (json != null && parseJson(json)) {
                cache.storeResponse(json);
                return;
            }
        }

        if (cache.isCachedDataAvailable() && !parseJson(cache.getResponse())) {
            cache.clear();
        }
    }

    /**
     * Never null; empty until data has been loaded.
     */
    public static List<AutoLoginHotspot> getAllAutoLoginHotspots() {
        return allAutoLoginHotspots;
    }

    /**
     * The SSIDs of getAllAutoLoginHotspots(). Never null.
     */
    public static Set<String> getAllAutoLoginSsids() {
        return allAutoLoginSsids;
    }

    /**
     * The login scripts; null until data has been loaded or when the data has none. Elements
     * that failed to parse are null.
     */
    public static List<ClickThroughHotspot> getDbScriptHotspots() {
        return dbScriptHotspots;
    }

    /**
     * Returns false, and keeps the current lists, when the JSON or its auto-login list is
     * unreadable.
     */
    private static boolean parseJson(String json) {
        JSONObject clickThroughJson;
        try {
            clickThroughJson = new JSONObject(json);
        } catch (JSONException e) {
            SmartWiFiLog.e(TAG, "parseJson: " + e.getMessage(), e);
            return false;
        }

        List<AutoLoginHotspot> autoLoginHotspots = ModelFactory.createAllAutoLoginHotspotsFromJson(clickThroughJson);
        if (autoLoginHotspots == null) {
            return false;
        }

        Set<String> ssids = new HashSet<String>();
        for (AutoLoginHotspot hotspot : autoLoginHotspots) {
            ssids.add(hotspot.getSsid());
        }

        List<ClickThroughHotspot> clickThroughHotspots = ModelFactory.createClickThroughHotspotsFromJson(clickThroughJson);

        allAutoLoginHotspots = Collections.unmodifiableList(new ArrayList<AutoLoginHotspot>(autoLoginHotspots));
        allAutoLoginSsids = Collections.unmodifiableSet(ssids);
        dbScriptHotspots = (clickThroughHotspots == null) ? null : Collections.unmodifiableList(clickThroughHotspots);
        SmartWiFiLog.d(TAG, "Click-through data loaded: " + autoLoginHotspots.size() + " auto-login hotspots");
        return true;
    }

    /**
     * Returns the body of a 200 response, or null.
     */
    private static String downloadJson(String dataUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(dataUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                SmartWiFiLog.e(TAG, "downloadJson: response code " + responseCode);
                return null;
            }

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            SmartWiFiLog.e(TAG, "downloadJson: " + e.getMessage(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
