/*
 * Holds configurable timer, keep-alive, RF and data-usage settings as a mutable bean whose getters
 * and setters store and return values unchanged, with no range checks. Every int setting starts at
 * 0 and is filled in through the setters. loadFromWiseParamInfo copies only the two data-usage
 * values from a WiseParamInfo and leaves every other field as it was.
 */
package com.cyvivik.wifi.common;

/**
 * This POJO class used to store the dynamic configuration of keep alive
 * timer and related settings
 */
public class WiseSettingsData implements WisePojo {
    private int sleep_timer = 0;
    private int super_sleep_timer = 0;
    private int timerC_connected = 0;
    private int keepalive_timer_max = 0;
    private int keep_alive_count_max = 0;
    private int rf_rssi_range = 0;
    private int L1_hotspot_dis = 0;
    private int oppty_list_Update_Freq = 0;
    /**
     * Defaults to 0.02 hours, that is 0.02 × 60 = 1.2 minutes or 72 seconds, until a setter or
     * loadFromWiseParamInfo replaces it.
     */
    private float dataUsageUpdateIntervalInHours = 0.02f;
    private boolean super_cycleTestMode = false;
    /**
     * The three db_ strings have no initializer and stay null until their setters run.
     */
    private String db_pwd;
    private String db_login;
    private String db_location;
    /**
     * settingsLevel also has no initializer, so it reads 0 until setSettingsLevel is called.
     */
    private int settingsLevel;
    private boolean user_setting_prompt = false;
    /**
     * This flag starts true, unlike the other boolean fields, which start false.
     */
    private boolean update_dataUsageOverWifiOnly = true;

    public WiseSettingsData() {
        super();
    }

    public int getSleepTimer() {
        return sleep_timer;
    }

    public int getSuperSleepTimer() {
        return super_sleep_timer;
    }

    public int getTimerCConnected() {
        return timerC_connected;
    }

    public int getKeepAliveTimerMax() {
        return keepalive_timer_max;
    }

    public int getKeepAliveCountMax() {
        return keep_alive_count_max;
    }

    public int getRFRSSIRange() {
        return rf_rssi_range;
    }

    public int getL1HotspotDis() {
        return L1_hotspot_dis;
    }

    public int getOpptyListUpdateFreq() {
        return oppty_list_Update_Freq;
    }

    public boolean getSuperCycleTestMode() {
        return super_cycleTestMode;
    }

    public String getDBPwd() {
        return db_pwd;
    }

    public String getDBLogin() {
        return db_login;
    }

    public String getDBLocation() {
        return db_location;
    }

    public void setSleepTimer(int data) {
        sleep_timer = data;
    }

    public void setSuperSleepTimer(int data) {
        super_sleep_timer = data;
    }

    public void setTimerCConnected(int data) {
        timerC_connected = data;
    }

    public void setKeepAliveTimerMax(int data) {
        keepalive_timer_max = data;
    }

    public void setKeepAliveCountMax(int data) {
        keep_alive_count_max = data;
    }

    public void setRFRSSIRange(int data) {
        rf_rssi_range = data;
    }

    public void setL1HotspotDis(int data) {
        L1_hotspot_dis = data;
    }

    public void setOpptyListUpdateFreq(int data) {
        oppty_list_Update_Freq = data;
    }

    public void setSuperCycleTestMode(boolean data) {
        super_cycleTestMode = data;
    }

    public void setDBPwd(String data) {
        db_pwd = data;
    }

    public void setDBLogin(String data) {
        db_login = data;
    }

    public void setDBLocation(String data) {
        db_location = data;
    }
    public boolean isUserSettingPrompt() {
        return user_setting_prompt;
    }

    public void setUserSettingPrompt(boolean user_setting_prompt) {
        this.user_setting_prompt = user_setting_prompt;
    }

    public boolean getDataUsageUpdatesOverWifiOnlyFlag() {
        return update_dataUsageOverWifiOnly;
    }
    public void setDataUsageUpdatesOverWifiOnlyFlag(boolean bFlagValue) {
        update_dataUsageOverWifiOnly = bFlagValue;
    }
    public float getDataUsageUpdateIntervalInHours() {
        return dataUsageUpdateIntervalInHours;
    }
    public void setDataUsageUpdateIntervalInHours(float fInterval) {
        dataUsageUpdateIntervalInHours = fInterval;
    }

    public int getSettingsLevel() {
        return settingsLevel;
    }

    public void setSettingsLevel(int settingsLevel) {
        this.settingsLevel = settingsLevel;
    }

    public void loadFromWiseParamInfo(WiseParamInfo params) {
        // The flag becomes true only for the exact, case-sensitive string "Y"; "y", "N" or any
        // other text gives false. A null params or a null flag string throws a
        // NullPointerException here, before either field is changed.
        setDataUsageUpdatesOverWifiOnlyFlag(params.getDataUsageUpdateOverWifiOnlyFlag().equals("Y"));
        // The interval is copied as given, with no check that it is positive.
        setDataUsageUpdateIntervalInHours(params.getDataUsageUpdateIntervalInHours());
    }
}
