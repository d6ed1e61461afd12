/*
 * Handles the Never button on the nearby-opportunity notification. It puts the network's BSSID and
 * SSID on the running service's temporary do-not-connect list and dismisses that notification.
 * Other actions, and any action while the service is not running, are only logged.
 */
package com.cyvivik.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives notification actions and handles them.
 */
public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationReceiver";

    public static final String NEARBY_OPPORTUNITIES_NEVER_ACTION = "com.cyvivik.wifi.NEARBY_OPPORTUNITIES_NEVER_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null result means the service is not running, and the action is then dropped.
        WiseWiFiService wiseWiFiService = WiseWiFiService.getWiseService();

        SmartWiFiLog.d(TAG, "Received notification action: " + action);

        if (wiseWiFiService != null) {
            if (NEARBY_OPPORTUNITIES_NEVER_ACTION.equals(action)) {
                // These extras are set by Notifications for NEARBY_OPPORTUNITIES; bssid is null
                // when that notification was built with only an SSID.
                String ssid = intent.getStringExtra("ssid");
                String bssid = intent.getStringExtra("bssid");

                // Add to do not connect list
                wiseWiFiService.addToTempDoNotConnectList(bssid, ssid);

                // Dismiss notification
                wiseWiFiService.cancelAppNotification(NotificationType.NEARBY_OPPORTUNITIES);

                SmartWiFiLog.d(TAG, String.format("Added opportunity to do not connect list - ssid: [%s] mac: [%s]", ssid, bssid));
            } else {
                SmartWiFiLog.w(TAG, "Received an unsupported action value: " + action);
            }
        } else {
            SmartWiFiLog.w(TAG, "WiseWiFiService is not running. Unable to handle notification action: " + action);
        }
    }
}
