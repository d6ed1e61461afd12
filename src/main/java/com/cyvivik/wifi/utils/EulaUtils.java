package com.cyvivik.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the EULA acceptance and the EULA reminder times in the "SETTINGS_VALUES" preferences.
 * The acceptance is stored as the version number of the accepted EULA; nothing is stored until
 * the user accepts on TermsAndCondition, so no default passes the check.
 */
public final class EulaUtils {

    /** Version of the EULA this build ships. An accepted lower version is a previous one. */
    static final int LATEST_EULA_VERSION = 2;

    /** Same key name as the old R.string.termsAccepted pref-key resource (not in res/). */
    private static final String TERMS_ACCEPTED = "termsAccepted";
    private static final String EULA_REMINDER_WAIT_TIME = "eulaReminderWaitTime";
    private static final String NEXT_EULA_REMINDER_TIME = "nextEulaReminderTime";
    private static final long DEFAULT_EULA_REMINDER_WAIT_TIME = 86400000L;

    private static SharedPreferences getSettings(Context mContext) {
        return mContext.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);
    }

    /**
     * Returns the accepted EULA version, 0 when none has been accepted.
     */
    private static int getAcceptedTermsVersion(Context mContext) {
        return getSettings(mContext).getInt(TERMS_ACCEPTED, 0);
    }

    public static boolean isLatestTermsAccepted(Context mContext) {
        return getAcceptedTermsVersion(mContext) == LATEST_EULA_VERSION;
    }

    /**
     * True when an older EULA was accepted and the latest one was not.
     */
    public static boolean isPreviousTermsAccepted(Context mContext) {
        int acceptedVersion = getAcceptedTermsVersion(mContext);
        return acceptedVersion > 0 && acceptedVersion < LATEST_EULA_VERSION;
    }

    /**
     * Stores the acceptance of the latest EULA. commit() makes it visible to the
     * ServiceUtils.startServices call that follows.
     */
    public static void storeTermsAcceptance(Context mContext) {
        SharedPreferences.Editor editor = getSettings(mContext).edit();
        editor.putInt(TERMS_ACCEPTED, LATEST_EULA_VERSION);
        editor.commit();
    }

    public static void storeEulaReminderWaitTime(Context mContext, long waitTime) {
        SharedPreferences.Editor editor = getSettings(mContext).edit();
        editor.putLong(EULA_REMINDER_WAIT_TIME, waitTime);
        editor.commit();
    }

    /**
     * 0 clears the stored reminder time.
     */
    public static void storeNextEulaReminderTime(Context mContext, long nextReminderTime) {
        SharedPreferences.Editor editor = getSettings(mContext).edit();
        editor.putLong(NEXT_EULA_REMINDER_TIME, nextReminderTime);
        editor.commit();
    }

    /**
     * Returns the epoch time in ms of the next EULA reminder: the stored one while it is still in
     * the future, otherwise now plus the stored wait time (one day by default), which is stored.
     */
    public static long calculateEulaReminderTime(Context mContext) {
        SharedPreferences settings = getSettings(mContext);
        long now = System.currentTimeMillis();
        long nextReminderTime = settings.getLong(NEXT_EULA_REMINDER_TIME, 0L);

        if (nextReminderTime <= now) {
            nextReminderTime = now + settings.getLong(EULA_REMINDER_WAIT_TIME, DEFAULT_EULA_REMINDER_WAIT_TIME);
            storeNextEulaReminderTime(mContext, nextReminderTime);
        }

        return nextReminderTime;
    }
}
