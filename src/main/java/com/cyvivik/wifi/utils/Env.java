package com.cyvivik.wifi.utils;

/**
 * Build-time switches read by SplashScreen (SIM operator check) and SupportScreen (log menu).
 */
public final class Env {

    /** The SIM operator must match SplashScreen's carrier code before the app goes on. */
    private static final boolean OPERATOR_CHECK_ENABLED = true;

    /** Shows the settings menu that opens the log viewer (StatisticsView). */
    private static final boolean LOGS_ENABLED = true;

    public static boolean isOperatorCheckEnabled() {
        return OPERATOR_CHECK_ENABLED;
    }

    public static boolean isLogsEnabled() {
        return LOGS_ENABLED;
    }
}
