/*
 * Runs as a sticky background service that keeps WiseWiFiService alive in two ways. A broadcast
 * receiver, registered in onCreate, starts WiseWiFiService when the restart broadcast arrives, and
 * on an alive broadcast clears m_restartCount and sets mMesgRcvdFlag. A Timer started in onCreate
 * checks whether the service is running every seven minutes, after a first wait of seven minutes,
 * and starts it if not. onDestroy unregisters the receiver and cancels the timer.
 */
package com.cyvivik.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cyvivik.wifi.utils.WiseUtility;

import java.util.Timer;
import java.util.TimerTask;

public class WatchDog extends Service {
    private static final String TAG = "WatchDog";

    /**
     * Set in onCreate so the static receiver and the timer task can reach a Context; it is null
     * before the service is created.
     */
    static WatchDog myref = null;

    /**
     * 420000 ms is 7 minutes, used as both the first delay and the repeat period of the timer
     * check.
     */
    public static final int WATCHDOG_DELAY = 420000; // delay in milli seconds.
    public static final int WATCHDOG_INTERVAL = 420000; // delay in milli
    // seconds.
    static Timer watchDogTimer;
    static TimerTask watchDogTask;
    static boolean mMesgRcvdFlag = false;
    public static boolean m_ResetServiceFlag = false;
    public static boolean m_servicestateRunning = false;
    private static int m_restartCount = 0;

    /**
     * Static, so one receiver object is shared by every instance. Any exception, such as one from
     * a null action, is caught and logged. Actions other than the two below leave the state
     * unchanged.
     */
    public static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(WiseWiFiService.stringconstants.I_AM_ALIVE_MESSAGE)) {
                    SmartWiFiLog.i(TAG, WiseWiFiService.stringconstants.I_AM_ALIVE_MESSAGE + " received in watchdog ");
                    m_restartCount = 0;
                    mMesgRcvdFlag = true;
                } else if (action.equals(WiseWiFiService.stringconstants.EXCEPTION_RESTART_WISESERVICE)) {
                    m_restartCount = 0;
                    SmartWiFiLog.i(TAG,
                                   WiseWiFiService.stringconstants.EXCEPTION_RESTART_WISESERVICE + " received in watchdog ");
                    myref.startService(new Intent(myref.getApplicationContext(), WiseWiFiService.class));
                    mMesgRcvdFlag = true;
                }
            } catch (Exception e) {
                SmartWiFiLog.e(TAG, "onReceive: "+e.getMessage(), e);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        SmartWiFiLog.i(TAG, "onCreate + service started");

        // Assigned before registerReceiver, so a broadcast delivered right after registration
        // already finds myref set.
        myref = this;
        IntentFilter watchdogfilter = new IntentFilter();
        watchdogfilter.addAction(WiseWiFiService.stringconstants.I_AM_ALIVE_MESSAGE);
        watchdogfilter.addAction(WiseWiFiService.stringconstants.EXCEPTION_RESTART_WISESERVICE);
        watchdogfilter.addAction(WiseWiFiService.stringconstants.HANG_ENCOUNTERED);
        registerReceiver(mReceiver, watchdogfilter);

        // Periodically restart the wise service if it is no longer running
        watchDogTimer = new Timer();
        watchDogTask = new TimerTask() {
            @Override
            public void run() {
                boolean serviceState = WiseUtility.IsServiceRunning(myref);
                SmartWiFiLog.i(TAG, "WatchDog Timer - service running state " + serviceState);

                if (!serviceState) {
                    SmartWiFiLog.i(TAG, "WatchDog Timer - service not running so starting wise service ");
                    WatchDog.this.startService(new Intent(myref.getApplicationContext(), WiseWiFiService.class));
                }
            }
        };

        // Fixed-delay schedule: the first check runs 420000 ms after creation, then about every
        // 420000 ms after each previous run. The task runs on the Timer's own thread.
        watchDogTimer.schedule(watchDogTask, WATCHDOG_DELAY, WATCHDOG_INTERVAL);
    }

    @Override
    public void onDestroy() {
        // Separate try blocks, so a failure to unregister still lets the timer be cancelled.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "onDestroy: "+e.getMessage(), e);
        }
        try {
            if (watchDogTimer != null) {
                watchDogTimer.cancel();
                watchDogTimer.purge();
            }
        } catch (Exception e) {
        	SmartWiFiLog.e(TAG, "onDestroy: "+e.getMessage(), e);
            SmartWiFiLog.i(TAG, "exception in onDestroy " + e.toString());
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        SmartWiFiLog.i(TAG, "onStart + service started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and this method never reads it.
        return START_STICKY;
    }
}
