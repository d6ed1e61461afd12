/*
 * Builds the single WiseParamInfo settings object from one "paramListTable" entry, copying each
 * server key into its matching setter. Every read uses an opt* accessor, so a missing or mistyped
 * key leaves that setting at the library default rather than failing the parse: false for
 * booleans, 0 for ints and longs, NaN for doubles, and the library's default string for text.
 * Besides filling the object, it logs the whole entry and stores the EULA reminder wait time
 * through EulaUtils. That store needs the application context from WiseApplicationClass, so it
 * depends on that context being available whenever this runs.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.utils.EulaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This factory builds the param list from the initial data request.
 */
public class WiseParamInfoFactory implements WisePojoFactory<WiseParamInfo>{

    private static final String TAG = "WiseParamInfoFactory";

    public WiseParamInfo createFromJson(JSONObject jsonObject) throws JSONException {
        WiseParamInfo paramInfoData = new WiseParamInfo();
        // The whole entry is serialised and logged at info level on every call, including every
        // value the server sent.
        String paramListString = jsonObject.toString();
        SmartWiFiLog.i(TAG, "Json string " + paramListString);
        // These first eight values are kept as text, so a number in the JSON is stored as its
        // string form, and any conversion to numbers happens wherever the getters are used.
        paramInfoData.setSleepTimer(jsonObject.optString("Sleep_Timer"));
        paramInfoData.setSuperSleepTimer(jsonObject.optString("Super_Sleep_Timer"));
        paramInfoData.setTimerConnected(jsonObject.optString("Timer_Connected"));
        paramInfoData.setKeepAliveTimerMax(jsonObject.optString("Keep_Alive_Timer_Max"));
        paramInfoData.setKeepAliveCountMax(jsonObject.optString("Keep_Alive_Count_Max"));
        paramInfoData.setRfRssiRange(jsonObject.optString("RF_Rssi_Range"));
        paramInfoData.setL1HotSpotDis(jsonObject.optString("L1_Hot_Spot_Dis"));
        paramInfoData.setOpptyListUpdateFrequency(jsonObject.optString("Oppty_List_Update_Frequency"));
        paramInfoData.setBlockClickThrough(jsonObject.optBoolean("blockClickThrough"));
        // optInt coerces a numeric string, so "30" becomes 30, while a value it cannot read, such
        // as "abc", gives 0 just like a missing key.
        paramInfoData.setLatencyIntervalCheck(jsonObject.optInt("latencyIntervalCheck"));
        paramInfoData.setMinLatenceyValue(jsonObject.optInt("minLatenceyValue"));
        paramInfoData.setManualWifiOffTimer(jsonObject.optInt("manualWifiOffTimer"));
        paramInfoData.setScanOnDuringCharging(jsonObject.optBoolean("scanOnDuringCharging"));
        paramInfoData.setScanIntervalDuringCharging(jsonObject.optInt("scanIntervalDuringCharging"));
        paramInfoData.setScanOnDeviceLock(jsonObject.optBoolean("scanOnDeviceLock"));
        paramInfoData.setScanIntervalDeviceLock(jsonObject.optInt("scanIntervalDeviceLock"));
        paramInfoData.setOpportunityReminderBanner(jsonObject.optBoolean("opportunityReminderBanner"));
        paramInfoData.setOpportunityReminderBannerCounter(jsonObject.optInt("opportunityReminderBannerCounter"));
        paramInfoData.setConnectionBannerNotification(jsonObject.optBoolean("connectionBannerNotification"));
        paramInfoData.setEnableBatterySaver(jsonObject.optBoolean("enableBatterySaver"));
        paramInfoData.setQOSFailure(jsonObject.optInt("qosFailure"));
        paramInfoData.setApVersion(jsonObject.optString("apVersion"));
        paramInfoData.setApAppName(jsonObject.optString("apAppName"));
        paramInfoData.setLatestAppVersionCode(jsonObject.optInt("latestAppVersionCode"));
        paramInfoData.setLatestCriticalAppVersionCode(jsonObject.optInt("latestCriticalAppVersionCode"));
        // The JSON keys do not always match the setter names. Here "homeReminderEnabled" feeds
        // setHomeReminderEnabledFromServer, and "wifiReminderWaitTime" feeds
        // setWifiTurnedOffReminderWaitTime, so search by key as well as by setter when renaming.
        paramInfoData.setHomeReminderWaitTime(jsonObject.optLong("homeReminderWaitTime"));
        paramInfoData.setHomeReminderEnabledFromServer(jsonObject.optBoolean("homeReminderEnabled"));
        paramInfoData.setWifiTurnedOffReminderWaitTime(jsonObject.optLong("wifiReminderWaitTime"));
        paramInfoData.setWifiReminderEnabledFromServer(jsonObject.optBoolean("wifiReminderEnabled"));
        // Unlike most keys, this one and the two below use capitalised, underscored names,
        // matching the style of the first eight keys.
        paramInfoData.setDownloadANDSFListEverytime(jsonObject.optBoolean("Download_ANDSFList_Always"));
        paramInfoData.setDataUsageUpdateIntervalInHours(jsonObject.optString("Data_Usage_Update_Interval_In_Hours"));
        paramInfoData.setDataUsageUpdateOverWifiOnlyFlag(jsonObject.optString("Data_Usage_Update_Over_Wifi_Only_Flag"));
        // The key "urlMinLatency" fills setUrlPingLatency, and "retryLoginAttempts" on the next
        // line fills the setter spelled setRetryLoginAttemts.
        paramInfoData.setUrlPingLatency(jsonObject.optInt("urlMinLatency"));
        paramInfoData.setRetryLoginAttemts(jsonObject.optInt("retryLoginAttempts"));
        paramInfoData.setAutoClickThroughEnabled(jsonObject.optBoolean("autoClickThroughEnabled"));
        paramInfoData.setAutoClickThroughFeedbackOn(jsonObject.optBoolean("autoClickThroughFeedbackOn"));
        paramInfoData.setAutoHtmlFeedbackOn(jsonObject.optBoolean("autoHtmlFeedbackOn"));
        paramInfoData.setAutoConnectClickingOn(jsonObject.optBoolean("autoConnectClickingOn"));
        paramInfoData.setAutoClickingFeedbackOn(jsonObject.optBoolean("autoClickingFeedbackOn"));
        // The three "get..." keys feed setFetch... setters: "getAutoConnectClicking" here, and
        // "getAutoConnectDbScript" and "getAutoConnectJsScript" below.
        paramInfoData.setFetchAutoConnectClicking(jsonObject.optBoolean("getAutoConnectClicking"));
        paramInfoData.setAutoConnectDbScriptOn(jsonObject.optBoolean("autoConnectDbScriptOn"));
        paramInfoData.setAutoDbScriptFeedbackOn(jsonObject.optBoolean("autoDbScriptFeedbackOn"));
        paramInfoData.setFetchAutoConnectDbScript(jsonObject.optBoolean("getAutoConnectDbScript"));
        paramInfoData.setFetchAutoConnectJsScript(jsonObject.optBoolean("getAutoConnectJsScript"));
        paramInfoData.setAutoConnectJsScriptOn(jsonObject.optBoolean("autoConnectJsScriptOn"));
        paramInfoData.setAutoJsScriptFeedbackOn(jsonObject.optBoolean("autoJsScriptFeedbackOn"));
        paramInfoData.setMaxTimeLocationResultsValid(jsonObject.optInt("maxTimeLocationResultsValid"));
        paramInfoData.setLocationServiceTimerDelay(jsonObject.optInt("locationServiceTimerDelay"));
        paramInfoData.setMinTimeBetweenLocationUpdates(jsonObject.optInt("minTimeBetweenLocationUpdates"));
        // These two distances are read with optDouble, so a missing key stores NaN rather than 0.
        // Any comparison against NaN is false, which affects whatever code uses them.
        paramInfoData.setMinDistanceBetweenLocationUpdates(jsonObject.optDouble("minDistanceBetweenLocationUpdates"));
        paramInfoData.setPassiveMinTime(jsonObject.optInt("passiveMinTime"));
        paramInfoData.setPassiveMinDistance(jsonObject.optDouble("passiveMinDistance"));
        paramInfoData.setOppMaxLocationFailedCycles(jsonObject.optInt("oppMaxLocationFailedCycles"));
        paramInfoData.setOppResetLocationFailTime(jsonObject.optInt("oppResetLocationFailTime"));
        paramInfoData.setOppTimesSeenMinA(jsonObject.optInt("oppTimesSeenMinA"));
        paramInfoData.setOppTimesSeenMaxA(jsonObject.optInt("oppTimesSeenMaxA"));
        paramInfoData.setOppTimesSeenMinB(jsonObject.optInt("oppTimesSeenMinB"));
        paramInfoData.setOppTimesSeenMaxB(jsonObject.optInt("oppTimesSeenMaxB"));
        paramInfoData.setMaxOppListLocationAttempts(jsonObject.optInt("maxOppListLocationAttempts"));
        paramInfoData.setOppListLoacationFailThreshold(jsonObject.optInt("oppListLoacationFailThreshold"));
        // The key "hsNotificationTime" fills the notification threshold, and "numberOfTopHotspots"
        // fills the hotspot count.
        paramInfoData.setTopHotspotNotificationThreshold(jsonObject.optLong("hsNotificationTime"));
        paramInfoData.setTopHotspotCount(jsonObject.optInt("numberOfTopHotSpots"));
        paramInfoData.setTopHotspotNotificationEnabled(jsonObject.optBoolean("hsNotificationEnabled"));
        paramInfoData.setUserEventsUploadEnabled(jsonObject.optBoolean("userEventsUploadEnabled"));
        paramInfoData.setUserEventsUploadTimeInterval(jsonObject.optLong("userEventsUploadTimeInterval"));

        // Defaults to one day when the server sends no value
        EulaUtils.storeEulaReminderWaitTime(WiseApplicationClass.getAppContext() ,jsonObject.optLong("eulaReminderWaitTime", 86400000L));

        // The EULA wait time is stored as a side effect and is not set on the returned object. A
        // value sent by the server overrides the default of 24 × 3,600,000 = 86,400,000 ms.
        return paramInfoData;
    }


}
