package com.cyvivik.wifi.utils;

import android.content.Context;
import android.content.Intent;

import com.cyvivik.wifi.AlarmManagerBroadcastReceiver;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WatchDog;
import com.cyvivik.wifi.WiseWiFiService;

/**
 * Starts the app's services once the EULA has been accepted.
 */
public class ServiceUtils {

    public static String TAG = "ServiceUtils";

    /**
     * @param appContext Context
     * @param instaNotify boolean
     * @return boolean
     */
    public static boolean startServices(Context appContext, boolean instaNotify) {

        // True only when the latest terms are accepted and both services were started.
        boolean started = false;

        AlarmManagerBroadcastReceiver eulaAlarm = new AlarmManagerBroadcastReceiver();

        if (EulaUtils.isLatestTermsAccepted(appContext)) {

            // Cancel the EULA alarm in case it is still scheduled
            eulaAlarm.cancelEulaAlarm(appContext);

            appContext.startService(new Intent(appContext, WiseWiFiService.class));
            appContext.startService(new Intent(appContext, WatchDog.class));

            started = true;

        } else if (EulaUtils.isPreviousTermsAccepted(appContext)) {

            // Only older terms are accepted, so the EULA alarm is scheduled instead of starting
            // services. Nothing is started and the method returns false.
            eulaAlarm.setEulaAlarm(appContext, instaNotify);

        } else {

            SmartWiFiLog.d(TAG, "Services cannot be started due to lack of EULA acceptance.");

        }

        return started;

    }

}
