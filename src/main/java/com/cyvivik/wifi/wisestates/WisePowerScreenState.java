/*
 * Runs the periodic housekeeping (settings, aged opportunity entries, trusted keyword list, data
 * usage) and then picks the next state. In battery-saver mode an idle screen leads to
 * WiseStartState. With an active screen, the default is WiseFingerPrintState, raised to
 * WiseScanState when on power with no blocking condition, and later checks override both with
 * WiseStartState, so the last setState wins. Outside battery-saver mode, mobile-AP mode leads to
 * start and anything else updates the spots and scans.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

public class WisePowerScreenState implements WiseWiFiService.State {
	private static final String TAG = "WisePowerScreenState";
	/**
	 * Static, so it counts across every pass that finds WiFi disabled by the user. Starting from
	 * 0, passes 1 to 21 raise it to 21; the 22nd pass sees 21 > 20, resets it and clears the
	 * user-disabled flag, but still ends in WiseStartState.
	 */
	private static int mWiseDisabledCounter = 0;
	private WiseApplicationClass mAppCls = null;
	private final int WISE_DISABLED_MAX_COUNT = 20;

	@Override
	public void execute(final WiseWiFiService wrapper) {
		SmartWiFiLog.d(TAG, "WisePowerScreenState");

		mAppCls = (WiseApplicationClass) wrapper.getApplication();
		wrapper.initSettings();

		wrapper.removeAgedOpportunityEntries();
		wrapper.buildTrustedHSWordList();
		DataUsageRecorder.printLogInfo("in WisePowerScreenState, calling recordDataUsageAsNeeded ");
		wrapper.recordDataUsageAsNeeded();
		
		if (mAppCls.isBetterySaverMode()) {
			if (wrapper.isScreenDisabled()) {
				SmartWiFiLog.d(TAG, "Screen was Idle so going to Start");
				mAppCls.setAppFirstLaunch(false);
				wrapper.setPrevState(WisePowerScreenState.class);
				wrapper.setState(new WiseStartState());
			} else {
				wrapper.setPrevState(WisePowerScreenState.class);
				// This is the default next state when none of the checks below applies.
				wrapper.setState(new WiseFingerPrintState());
				// WiseScanState needs all five conditions: a power source, airplane mode off, no
				// roaming, mobile AP off and WiFi not disabled by the user.
				if (wrapper.isPowerSource() && !WiseSharedPrefUtils.isAirPlaneModeEnabled(wrapper) && !wrapper.isPhoneRoaming() && !wrapper.isMobileApEnabled() && !mAppCls.isUserDisabledWifi()) {
					wrapper.setPrevState(WisePowerScreenState.class);
					wrapper.setState(new WiseScanState());

				}
				// check for AirPlane Mode, if ON then we won't perform any
				// task.
				if (WiseSharedPrefUtils.isAirPlaneModeEnabled(wrapper)) {
					SmartWiFiLog.d(TAG, "AirPlane Mode Enabled");
					wrapper.setStatus(wrapper.getString(R.string.Wise_AirPlane_Mode));
					wrapper.setPrevState(WisePowerScreenState.class);
					wrapper.setState(new WiseStartState());
				}
				if (wrapper.isMobileApEnabled()) {
					SmartWiFiLog.d(TAG, "MobileAp Mode Enabled");
					wrapper.setStatus(wrapper.getString(R.string.Wise_MobileAp_Mode));
					// Mobile-AP mode clears the user-disabled flag, so the counter block below is
					// skipped on this pass.
					mAppCls.setUserDisabledWifi(false);
					wrapper.setPrevState(WisePowerScreenState.class);
					wrapper.setState(new WiseStartState());
				}
				if (wrapper.isPhoneRoaming()) {
					SmartWiFiLog.d(TAG, "Roaming Mode Enabled");
					wrapper.setStatus(wrapper.getString(R.string.Wise_Roaming_Mode));
					wrapper.setPrevState(WisePowerScreenState.class);
					wrapper.setState(new WiseStartState());
				}
				// Set false here, but the user-disabled block below sets it back to true.
				mAppCls.setAppFirstLaunch(false);

				if (mAppCls.isUserDisabledWifi()) {
					if (mWiseDisabledCounter > WISE_DISABLED_MAX_COUNT) {
						mWiseDisabledCounter = 0;
						mAppCls.setUserDisabledWifi(false);
					} else {
						mWiseDisabledCounter++;
					}
					SmartWiFiLog.d(TAG, "Wise is disabled by user");
					wrapper.setStatus(wrapper.getString(R.string.Wise_Disabled_Status));
					mAppCls.setAppFirstLaunch(true);
					wrapper.setPrevState(WisePowerScreenState.class);
					wrapper.setState(new WiseStartState());
				}
			}
		} else if (wrapper.isMobileApEnabled()) {
			// Outside battery-saver mode, mobile-AP mode goes to start without the housekeeping
			// updates or scan.
			mAppCls.setAppFirstLaunch(false);
			wrapper.setPrevState(WisePowerScreenState.class);
			wrapper.setState(new WiseStartState());
		} else {

			// Only this path refreshes the spots before scanning.
			wrapper.updateMySpots();

			wrapper.setPrevState(WisePowerScreenState.class);
			wrapper.setState(new WiseScanState());
		}
		wrapper.StartWiseMainLoop();
	}
}
