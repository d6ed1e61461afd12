/*
 * Stores and reads app settings in the private preferences file "SETTINGS_VALUES", plus one flag
 * in "servicebootsettings", and reads the system airplane-mode setting. Most getter and setter
 * pairs resolve their key through the same string resource, so changing that resource string
 * leaves values saved under the old key unread. Most setters commit synchronously, while
 * SetAllSettingsValues and setBootSettings go through ReflectionUtils.apply. When nothing is
 * stored, getters return true for the boolean flags and 0 for the numbers and times.
 */
package com.cyvivik.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;

public final class WiseSharedPrefUtils {
    private static final String TAG = WiseSharedPrefUtils.class.getSimpleName();

    /**
     * Puts every listed key in one edit, overwriting any value already stored, so calling this
     * after the user changed one of them resets it. Keys named through string resources are not in
     * this list and keep their values.
     */
    public static void SetAllSettingsValues(Context mContext) {

        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("sleeptimer", 60);
        editor.putInt("superSleepTimer", 5);
        editor.putInt("timerCConnected", 1);
        editor.putInt("keepAliveTimerMax", 180);
        editor.putInt("keepAliveCountMax", 5);
        editor.putInt("rfRssiRange", 60);
        editor.putInt("L1HotspotDis", 30);
        editor.putInt("OpptyListUpdateFreq", 200);
        editor.putString("dblocation", "10.10.10.10");
        editor.putString("dblogin", "Login");
        editor.putString("dbpassword", "password");
        editor.putBoolean("SuperCycleTestMode", false);
        editor.putBoolean("UserSettingPrompt", false);
        editor.putBoolean("settingsPrompt", true);
        editor.putFloat("DataUsage", 0.0f);
        editor.putBoolean("WiseDisabledbyUser", false);
        editor.putInt("settings_sleep_timer", 60);
        editor.putInt("fLAC", 0);
        editor.putInt("sLAC", 0);
        editor.putInt("mLAC", 0);
        editor.putInt("fLAC_ANDSF", 0);
        editor.putInt("sLAC_ANDSF", 0);
        editor.putInt("mLAC_ANDSF", 0);
        editor.putBoolean("isRememberMeEnabledInIntro", false);
        ReflectionUtils.apply(editor);
    }

    public static void changeAppSettings(Context mContext, int seekItem) {

        SharedPreferences appSettings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor settingsEditor = appSettings.edit();

        if (appSettings != null) {
            settingsEditor.commit();
        }

    }

    /**
     * Kept in its own preferences file, so SetAllSettingsValues never resets it. state must be
     * non-null, since it is unboxed for putBoolean.
     */
    public static void setBootSettings(Context mContext, Boolean state) {

        SharedPreferences settings = mContext.getSharedPreferences(
                "servicebootsettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("servicepriorstate", state);
        ReflectionUtils.apply(editor);
    }



    /**
     * Overwrites the two keys that SetAllSettingsValues seeds with 0 and commits at once;
     * mLAC_ANDSF is left as it was.
     */
    public static void setANDSF_LAC(Context mContext, int Flac,int SLac){
        SharedPreferences appSettings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = appSettings.edit();
        settingsEditor.putInt("fLAC_ANDSF", Flac);
        settingsEditor.putInt("sLAC_ANDSF",SLac);
        settingsEditor.commit();

    }
    /**
     * Any nonzero system value counts as enabled, so 1 gives true and 0 gives false. If the
     * setting is missing or the lookup hits a null pointer, the error is logged, ret stays 0 and
     * the result is false.
     */
    public static Boolean isAirPlaneModeEnabled(Context mContext) {
        int ret = 0;

        try {
            ret = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON);
        } catch (Settings.SettingNotFoundException notfound) {
            SmartWiFiLog.e(TAG, "isAirPlaneModeEnabled: " + notfound.getMessage(), notfound);
        } catch (NullPointerException nullpointer) {
            SmartWiFiLog.e(TAG, "isAirPlaneModeEnabled: " + nullpointer.getMessage(), nullpointer);
        }
        return (ret == 0 ? false : true);
    }

    /**
     * Saves under the resource-named key that getConnectionLevel reads; that getter returns 0
     * until this has been called once.
     */
    public static void setConnectionLevel(Context mContext, int setting) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(mContext.getString(R.string.connection_level), setting);
        editor.commit();
    }

    public static int getConnectionLevel(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        return settings.getInt(mContext.getString(R.string.connection_level), 0);
    }

    public static void setHomeNetworkReminder(Context mContext, boolean isEnabled) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(mContext.getString(R.string.home_network_reminder), isEnabled);
        editor.commit();
    }

    /**
     * Defaults to true, so the reminder counts as enabled until setHomeNetworkReminder stores
     * false.
     */
    public static boolean getHomeNetworkReminder(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        return settings.getBoolean(mContext.getString(R.string.home_network_reminder), true);
    }

    public static void setSeenHotspotAlert(Context mContext, boolean isEnabled) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(mContext.getString(R.string.seen_hotspot_alert), isEnabled);
        editor.commit();
    }

    /**
     * Defaults to true when setSeenHotspotAlert has never stored a value.
     */
    public static boolean getSeenHotspotAlert(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        return settings.getBoolean(mContext.getString(R.string.seen_hotspot_alert), true);
    }

    public static void setWifiAlert(Context mContext, boolean isEnabled) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(mContext.getString(R.string.wifi_alert), isEnabled);
        editor.commit();

    }

    /**
     * Defaults to true, so the alert counts as on until setWifiAlert stores false.
     */
    public static boolean getWifiAlert(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        return settings.getBoolean(mContext.getString(R.string.wifi_alert), true);
    }

    /**
     * Stores the given time as a long under a resource-named key; getWifiAlertReminderETA returns
     * 0L while nothing has been stored.
     */
    public static void setWifiAlertReminderETA(Context mContext, long scheduledAlarmTime) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(mContext.getString(R.string.wifi_alert_reminder_eta), scheduledAlarmTime);
        editor.commit();
    }

    public static long getWifiAlertReminderETA(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        return settings.getLong(mContext.getString(R.string.wifi_alert_reminder_eta), 0L);
    }

    /**
     * Stored separately from the wifi alert time, so the two reminders keep independent values;
     * the getter below returns 0L when unset.
     */
    public static void setHomeNetworkReminderETA(Context mContext, long scheduledAlarmTime) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(mContext.getString(R.string.home_network_reminder_eta), scheduledAlarmTime);
        editor.commit();
    }

    public static long getHomeNetworkReminderETA(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        return settings.getLong(mContext.getString(R.string.home_network_reminder_eta), 0L);
    }

    /**
     * A stored checkpoint of 3 blocks any further change, and a missing value counts as 0. For
     * example, with 2 stored, a call with 3 saves 3, and a later call with 1 is ignored. Only 3
     * locks the value: storing 5 can still be overwritten later.
     */
    public static void setWelcomeCheckpoint(Context mContext, int checkpoint) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        if(settings.getInt(mContext.getString(R.string.welcome_checkpoint), 0) != 3) {
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt(mContext.getString(R.string.welcome_checkpoint), checkpoint);
            editor.commit();
        }
    }

    public static int getWelcomeCheckpoint(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);
        return settings.getInt(mContext.getString(R.string.welcome_checkpoint), 0);
    }

    /**
     * getLong's long result is boxed into the Long return type; the default literal 0 is widened
     * to long, so 0 comes back when no submit time was stored.
     */
    public static Long getLastUserEventSubmitTime(Context mContext) {

        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        return settings.getLong(mContext.getString(R.string.lastuserEventSubmitTime), 0);

    }

    public static void setLastUserEventSubmitTime(Context mContext, long time) {

        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(mContext.getString(R.string.lastuserEventSubmitTime), time);
        editor.commit();
    }

    /**
     * Saves under the key that getDiagnosticsStatus reads and commits synchronously before
     * returning.
     */
    public static void setDiagnosticsStatus(Context mContext, boolean isEnabled) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(mContext.getString(R.string.diagnostics_enabled), isEnabled);
        editor.commit();
    }

    /**
     * Defaults to true, so diagnostics count as enabled until setDiagnosticsStatus stores false.
     */
    public static boolean getDiagnosticsStatus(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "SETTINGS_VALUES", Context.MODE_PRIVATE);

        return settings.getBoolean(mContext.getString(R.string.diagnostics_enabled), true);
    }
}
