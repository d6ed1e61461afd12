package com.cyvivik.wifi.wisestates;

import com.att.ndt.androidclient.service.INdtService;
import com.att.ndt.androidclient.service.NdtServiceFactory;
import com.att.ndt.androidclient.service.ThroughputTestResult;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;

/**
 * 
 * WiseSpeedTestState runs the speed test using the android-ndt framework.
 * 
 */
public class WiseSpeedTestState implements WiseWiFiService.State {

	private WiseApplicationClass mAppClsObj = null;
	private INdtService speedTestService;
	private static final String TAG = "WiseSpeedTestState";
	private String bssid = null;
	private WiseWiFiService mServiceObj;

	/**
	 * Runs the speed test once for the connected bssid unless it is in the
	 * delay list; otherwise moves to the sleep state, or to the start state
	 * when Wi-Fi is not connected.
	 */
	@Override
	public void execute(WiseWiFiService wrapper) {
		SmartWiFiLog.d(TAG, "WiseSpeedTestState");
		// This is set on entry, so the sleep state later uses 20 s and then moves to
		// WiseUpdateServerState.
		wrapper.setPrevState(WiseSpeedTestState.class);

		mServiceObj = wrapper;
		mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
		if (wrapper.getWifiState()) {
			bssid = wrapper.getWifiManager().getConnectionInfo().getBSSID();

			if (!wrapper.isPartOfDelaySpeedTestList(bssid)) {
				SmartWiFiLog.i(TAG, TAG + " for bssid : " + bssid);

				// The bssid is listed before the test runs. Re-entering for the same bssid skips
				// the test even if it fails.
				mAppClsObj.addToDelaySpeedTestList(bssid);
				
				speedTestService = NdtServiceFactory.getInstance().createNdtService(wrapper.getApplicationContext(),
						R.raw.ndt);
				runSpeedTest();
			} else {
				wrapper.setPrevState(WiseSpeedTestState.class);
				wrapper.setState(new WiseSleepState());
				wrapper.StartWiseMainLoop();
			}
		} else {
			wrapper.setPrevState(WiseSpeedTestState.class);
			wrapper.setState(new WiseStartState());
			wrapper.StartWiseMainLoop();
		}

	}

	/**
	 * Runs performTest() on a separate thread, stores the throughput result
	 * for the bssid and marks the test as run. If the service is still in this
	 * state it moves to WiseUpdateServerState and restarts the main loop.
	 */
	private void runSpeedTest() {
		try {
			// performTest runs off the service thread. The transition is posted to serviceHandler
			// as message 1.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ThroughputTestResult result = null;
					try {
						result = speedTestService.performTest();
					} catch (Exception e) {
						SmartWiFiLog.e(TAG, "runSpeedTest: " + e.getMessage(), e);
					}
					// result is null when performTest threw, yet it is still stored and the bssid
					// is marked as run.
					mAppClsObj.addToSpeedTestResultsMap(bssid, result);
					mAppClsObj.addToSpeedTestRunList(bssid, true);

					// The service advances only if it is still in this state. Otherwise the result
					// is just recorded.
					if (mServiceObj.getState().getClass().equals(WiseSpeedTestState.class)) {
						mServiceObj.setPrevState(WiseSpeedTestState.class);
						mServiceObj.setState(new WiseUpdateServerState());
						if (speedTestService != null)
							speedTestService.deInit();
						speedTestService = null;
						mServiceObj.serviceHandler.sendEmptyMessage(1);
					}

				}

			}).start();

		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "runSpeedTest: " + e.getMessage(), e);
			// This path is reached only when the thread could not be started. The transition is
			// the same as after a finished test.
			if (mServiceObj.getState().getClass().equals(WiseSpeedTestState.class)) {
				mServiceObj.setPrevState(WiseSpeedTestState.class);
				mServiceObj.setState(new WiseUpdateServerState());
				if (speedTestService != null)
					speedTestService.deInit();
				speedTestService = null;
				mServiceObj.serviceHandler.sendEmptyMessage(1);
			}

		}

	}

}
