package com.cyvivik.wifi.wisestates;

import android.content.SharedPreferences;
import android.os.Build;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * WiseSleepState keeps the service asleep for an interval that depends
 * on the previous state.
 * <p>
 * When the sleep period expires it moves to the next state based upon
 * the previous state and restarts the main loop.
 */
public class WiseSleepState implements WiseWiFiService.State {

	private static final String TAG = "WiseSleepState";
	private WiseApplicationClass mAppCls = null;
	/**
	 * This is static so that the static cancelSleepTimer can stop a timer started by any instance.
	 * A new sleep state always cancels the previous one's timer.
	 */
	private static Timer mSleepTimer;
	private Boolean mSleepTimerFlag = false;
	private long mSleepTimerPeriod = 0;
	private long mSleepDelay = 0;
	private final int WISE_MAIN_LOOP = 1;

	/**
	 * Computes the sleep interval from the previous state and starts the sleep timer.
	 */
	@Override
	public void execute(WiseWiFiService wrapper) {

		SmartWiFiLog.d(TAG, "WiseSleepState");
		wrapper.checkIfOppListNeedsLocationServices();
		mAppCls = (WiseApplicationClass) wrapper.getApplication();
		// This must run before startSleepTimer, because the delay and period are read when the
		// task is scheduled.
		setSleepTimerValues(wrapper);
		mSleepTimerFlag = false;
		startSleepTimer(wrapper);
	}

	private void startSleepTimer(final WiseWiFiService wrapper) {
		try {
			// Only one sleep timer may run at a time. Otherwise two wake-ups would each set a
			// state and post the main loop.
			cancelSleepTimer();
			DataUsageRecorder.printLogInfo("in WiseDataUsageCheckState, calling recordDataUsageAsNeeded ");
			wrapper.recordDataUsageAsNeeded();
			mSleepTimer = new Timer();
			// The task runs on the Timer's own thread. The state change is handed back to the
			// service through serviceHandler.
			mSleepTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {

					// the first tick only arms the flag, the second one wakes up; the next state is
					// made on the service thread (states that own a WiseContentManager need a Looper)
					if (mSleepTimerFlag == true) {
						wrapper.serviceHandler.post(new Runnable() {
							public void run() {
								setNextState(wrapper);
							}
						});
					} else {
						mSleepTimerFlag = true;
					}
				}
			}, mSleepDelay, mSleepTimerPeriod);

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "Exception in timer=" + e.toString());

		}
	}

	public static void cancelSleepTimer() {
		if ( (mSleepTimer != null) ) {
			mSleepTimer.cancel();
			mSleepTimer = null;
		}
	}

	/**
	 * On wake up the next state is chosen from the class of the previous state.
	 */
	private void setNextState(final WiseWiFiService wrapper) {

		// The first-launch check must come before the plain WiseStartState check, or it would
		// never match.
		if (wrapper.getPrevState().equals(WiseStartState.class) && mAppCls.isAppFirstLaunch()) {
			// go to connected or power screen
			mAppCls.setAppFirstLaunch(false);
			if(wrapper.getWifiState()){
				 wrapper.setPrevState(WiseSleepState.class);
				wrapper.setState(new WiseConnectedState());	
			}
			else{
			 wrapper.setPrevState(WiseSleepState.class);
			 wrapper.setState(new WisePowerScreenState());
			}
		 
		} else if (wrapper.getPrevState().equals(WiseStartState.class)) {
			wrapper.setPrevState(WiseSleepState.class);
			wrapper.setState(new WisePowerScreenState());
		} else if (wrapper.getPrevState().equals(WiseScanState.class)) {
			wrapper.setPrevState(WiseSleepState.class);
			wrapper.setState(new WiseGenerateAlist());
		} else if(wrapper.getPrevState().equals(WiseConnectState.class)){
			 if(wrapper.getWifiState()){
				 wrapper.setPrevState(WiseSleepState.class);
				 wrapper.setState(new WiseConnectedState());
				}
			 else{
				 wrapper.setPrevState(WiseSleepState.class);
				 wrapper.setState(new WiseDisconnectedState()); 
			 }
		}
		
		else if (wrapper.getPrevState().equals(WiseWaitForPingTestState.class) ) {
		 
			wrapper.setPrevState(WiseSleepState.class);
			wrapper.setState(new WisePingTest());
			
		} else if (wrapper.getPrevState().equals(WiseStillConnectedState.class)) {
			wrapper.setPrevState(WiseSleepState.class);
			wrapper.setState(new WiseDataUsageCheckState());
		} else if (wrapper.getPrevState().equals(WiseSpeedTestState.class)) {
			 wrapper.setPrevState(WiseSleepState.class);
			wrapper.setState(new WiseUpdateServerState());

		}
		// Cancelling here stops any further tick from running setNextState again.
		cancelSleepTimer();
		// WISE_MAIN_LOOP is 1, the same message the speed test sends.
		wrapper.serviceHandler.sendEmptyMessage(WISE_MAIN_LOOP);
	}

	/**
	 * This method sets the sleep timer values based upon the previous state,
	 * partly from the shared preference file
	 */
	private void setSleepTimerValues(WiseWiFiService wrapper) {

		SharedPreferences settings = wrapper.getSharedPreferences("SETTINGS_VALUES", 0);
		Boolean state = false;
		try {
			// The branch order matches setNextState: first launch comes before the general
			// WiseStartState case.
			if (wrapper.getPrevState().equals(WiseStartState.class) && mAppCls.isAppFirstLaunch()) {
				// coming in first launch
				mSleepTimerPeriod = 3;
				state = true;

			}else if (wrapper.getPrevState().equals(WiseStartState.class)) {
				if (WiseSharedPrefUtils.isAirPlaneModeEnabled(wrapper))
					wrapper.setStatus(wrapper.getString(R.string.Wise_AirPlane_Mode));
				else if (wrapper.isMobileApEnabled()) {
					wrapper.setStatus(wrapper.getString(R.string.Wise_MobileAp_Mode));
				} else if (mAppCls.isUserDisabledWifi())
					wrapper.setStatus(wrapper.getString(R.string.Wise_Disabled_Status));
				else
					wrapper.setStatus("Sleeping");
				mSleepTimerPeriod = 60;
				state = true;
				                                                         	
			}

			else if (wrapper.getPrevState().equals(WiseScanState.class)) {
				
				// The match is case-sensitive and works on substrings of the model name.
				if (Build.MODEL.contains("SAMSUNG") || Build.MODEL.contains("HTC") || Build.MODEL.contains("SGH") || Build.MODEL.contains("LG")) {
					mSleepTimerPeriod = 16;
				} else {
					mSleepTimerPeriod = 12;
				}
				state = true;
			}

			else if (wrapper.getPrevState().equals(WiseConnectState.class)) {

				// The "sleeptimer" preference is in seconds and defaults to 60.
				mSleepTimerPeriod = settings.getInt("sleeptimer", 60);
				state = true;
			} else if (wrapper.getPrevState().equals(WiseWaitForPingTestState.class)) {
				mSleepTimerPeriod = 3;

				state = true;
			}

			else if (wrapper.getPrevState().equals(WiseStillConnectedState.class)) {
				mSleepTimerPeriod = settings.getInt("sleeptimer", 60);
				state = true;
			}

			else if (wrapper.getPrevState().equals(WiseSpeedTestState.class)) {
				mSleepTimerPeriod = 20;
				state = true;
			}

			// seconds to milliseconds, halved since the timer fires twice before waking up
			if (state == true) {
				// Example: 16 s becomes 8000 ms per tick, with the wake-up on the second tick at
				// 16 s.
				mSleepTimerPeriod = mSleepTimerPeriod * 1000 / 2;
				mSleepDelay = mSleepTimerPeriod;
			}

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "setSleepTimerValues: " + e.getMessage(), e);
		}
		SmartWiFiLog.d(TAG, "setSleepTimerValue :" + mSleepTimerPeriod);
	}

}
