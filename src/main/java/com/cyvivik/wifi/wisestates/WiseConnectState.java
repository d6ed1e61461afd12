/*
 * Tries to join the top entry of the application's ranked candidate list, choosing a path from its
 * community, the stored connection level and a chain of scan, openness, list and keyword checks.
 * The branches are tried in order, and the entry is handled by the first one whose condition
 * holds. Each path records WiseConnectState as the previous state and moves to WiseSleepState
 * after an accepted connect request. It moves to WiseDisconnectedState on a failed request or a
 * barred BSSID, to WiseConnectedState when Wi-Fi is already up, and otherwise to WiseStartState.
 * Apart from the critical-apps path, element 0 of the list is read with no size check, so the list
 * must hold at least one entry.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.WiseBlackListInfo;
import com.cyvivik.wifi.common.WiseBusinessWordListInfo;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;

/**
 * Attempt to connect to internet based on the connectlevel selected
 * 
 */
public class WiseConnectState implements WiseWiFiService.State {

	/**
	 * Log tag
	 */
	private final static String TAG = "WiseConnectState";
	/**
	 * Set at each execute call and read by both list helpers, so they only work once execute has
	 * run.
	 */
	private WiseApplicationClass mAppClsObj = null;
	/**
	 * Matched case-sensitively with contains; an SSID holding it is put on the temporary
	 * do-not-connect list and is not joined.
	 */
	private final static String xfinityString = "xfinity";
	/**
	 * Initialised with the application context on each execute call; its connection level selects
	 * the business (1) and public (2) branches, and 0 sends a still unmatched entry back to start.
	 */
	private WiseContentManager contentManager = new WiseContentManager();
	@Override
	public void execute(WiseWiFiService wrapper)
	{
		SmartWiFiLog.e(TAG, "WiseConnectState");
		mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
		// Must run before getConnectionLevel is read in the branches below.
		contentManager.init(mAppClsObj.getApplicationContext());
		/***
		 * Do not attempt a connection while critical apps are running.
		 */
		if (wrapper.isCriticalAppsRunning()) {
			wrapper.setPrevState(WiseConnectState.class);
			wrapper.setState(new WiseStartState());
		} else {
			// By operator precedence this reads L1 or (L2 and open), so an L1 entry sets the
			// MySpots flag even when secured; it is set before the Wi-Fi check, so it also holds
			// when already connected.
			if ((mAppClsObj.getAList().get(0).Community.equals("L1"))
					|| (mAppClsObj.getAList().get(0).Community.equals("L2"))
					&& (wrapper.isHSOpen(mAppClsObj.getAList().get(0).Capabilities))) {
				mAppClsObj.setMySpotsConnection(true);
			}

			// An existing connection takes priority over every other branch.
			if (wrapper.getWifiState()) {
				wrapper.setPrevState(WiseConnectState.class);
				wrapper.setState(new WiseConnectedState());
			} else if ((wrapper.isAttWifiHS(mAppClsObj.getAList().get(0).SSID)
					|| mAppClsObj.getAList().get(0).Community.equals("L2")
					|| ClickThroughDataUtility.getAllAutoLoginSsids().contains(mAppClsObj.getAList().get(0).SSID))
					&& wrapper.isSubsetOfScanList(mAppClsObj.getAList().get(0).BSSID)
					&& wrapper.isHSOpen(mAppClsObj.getAList().get(0).Capabilities)
					&& isHsPartOfBusinessList(mAppClsObj.getAList().get(0).SSID)) {

				// ATT Wifi open hotspot connection
				if (wrapper.isPartOfTempDoNotConnectList(mAppClsObj
						.getAList().get(0).BSSID) == false) {
					// Example: any SSID containing the lowercase string is barred by BSSID and
					// goes to disconnected without a connect attempt.
					if (mAppClsObj.getAList().get(0).SSID
							.contains(xfinityString)) {
						wrapper.addToTempDoNotConnectList(mAppClsObj
								.getAList().get(0).BSSID, mAppClsObj
								.getAList().get(0).SSID);
						wrapper.setPrevState(WiseConnectState.class);
						wrapper.setState(new WiseDisconnectedState());
					} else {
						// On success the SSID is stored as the connecting SSID, which
						// WiseConnectedState compares with the connected SSID to decide on the
						// banner notification.
						if (wrapper
								.connectToOpenNetwork(mAppClsObj.getAList()
										.get(0))) {
							mAppClsObj
									.setConnectingSSID(mAppClsObj.getAList()
											.get(0).SSID);
							SmartWiFiLog.d(TAG, "Connecting to " + mAppClsObj
									.getAList().get(0).SSID + " : "
									+ mAppClsObj.getAList().get(0).BSSID);
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseSleepState());
						} else {
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseDisconnectedState());
						}
					}
				} else {
					wrapper.setPrevState(WiseConnectState.class);
					wrapper.setState(new WiseDisconnectedState());
				}
			}

			/***
			 * Business Connect Level
			 */
			else if (((contentManager.getConnectionLevel() == 1 && mAppClsObj.getAList().get(0).Community.equals("L3"))
					|| (mAppClsObj.getAList().get(0).Community.equals("L2")))
					&& (wrapper.isSubsetOfScanList(mAppClsObj.getAList().get(0).BSSID))
					&& (wrapper.isHSOpen(mAppClsObj.getAList().get(0).Capabilities))
					// Skip hotspots that are part of the blacklist
					&& (!isHsPartOfBlackList(mAppClsObj.getAList().get(0).SSID))
					&& (wrapper.isOHsTrustedKeyWordMatchFound(mAppClsObj.getAList().get(0).SSID) || ClickThroughDataUtility.getAllAutoLoginSsids().contains(mAppClsObj
							.getAList().get(0).SSID))) {
				// This branch runs for a level 1 L3 entry or an L2 entry, either of which must
				// pass the scan, open, blacklist and keyword checks.
				if (!wrapper.isPartOfTempDoNotConnectList(mAppClsObj.getAList()
						.get(0).BSSID)) {
					// This branch has the same xfinity, do-not-connect and connect steps as the
					// branch above, after its blacklist and trusted-keyword gate.
					if (mAppClsObj.getAList().get(0).SSID
							.contains(xfinityString)) {
						wrapper.addToTempDoNotConnectList(
								mAppClsObj.getAList().get(0).BSSID, mAppClsObj
										.getAList().get(0).SSID);
						wrapper.setPrevState(WiseConnectState.class);
						wrapper.setState(new WiseDisconnectedState());

					} else {
						if (wrapper.connectToOpenNetwork(mAppClsObj.getAList()
								.get(0))) {
							mAppClsObj.setConnectingSSID(mAppClsObj.getAList()
									.get(0).SSID);
							SmartWiFiLog.d(TAG, "Connecting to "
									+ mAppClsObj.getAList().get(0).SSID + " : "
									+ mAppClsObj.getAList().get(0).BSSID);
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseSleepState());
						} else {
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseDisconnectedState());
						}
					}
				} else {
					wrapper.setPrevState(WiseConnectState.class);
					wrapper.setState(new WiseDisconnectedState());
				}
			}

			/***
			 * Public Connect Level
			 */
			else if ((contentManager.getConnectionLevel() == 2 && wrapper.mAppClsObj.getAList().get(0).Community.equals("L3"))
					|| (mAppClsObj.getAList().get(0).Community.equals("L2"))
					&& (wrapper.isSubsetOfScanList(mAppClsObj.getAList().get(0).BSSID))
					&& (wrapper.isHSOpen(mAppClsObj.getAList().get(0).Capabilities))
					&& (wrapper.isPublicTrustedHSKeyWordMatchFound(mAppClsObj.getAList().get(0).SSID) || ClickThroughDataUtility.getAllAutoLoginSsids()
							.contains(mAppClsObj.getAList().get(0).SSID))) {
				// By precedence, at level 2 an L3 entry bypasses the scan, open and keyword
				// checks.
				if (!wrapper.isPartOfTempDoNotConnectList(mAppClsObj.getAList()
						.get(0).BSSID)) {
					// The same steps again, after the public keyword gate.
					if (mAppClsObj.getAList().get(0).SSID
							.contains(xfinityString)) {
						wrapper.addToTempDoNotConnectList(
								mAppClsObj.getAList().get(0).BSSID, mAppClsObj
										.getAList().get(0).SSID);
						wrapper.setPrevState(WiseConnectState.class);
						wrapper.setState(new WiseDisconnectedState());

					} else {
						if (wrapper.connectToOpenNetwork(mAppClsObj.getAList()
								.get(0))) {

							mAppClsObj.setConnectingSSID(mAppClsObj.getAList()
									.get(0).SSID);
							SmartWiFiLog.e(TAG, "Connecting to "
									+ mAppClsObj.getAList().get(0).SSID + " : "
									+ mAppClsObj.getAList().get(0).BSSID);
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseSleepState());
						} else {
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseDisconnectedState());
						}
					}
				} else {
					wrapper.setPrevState(WiseConnectState.class);
					wrapper.setState(new WiseDisconnectedState());

				}
			}
			else if (contentManager.getConnectionLevel() == 0) {
				// Only reached after the earlier branches fail, so at level 0 an L2 entry can
				// still be joined by the first branch.
				wrapper.setPrevState(WiseConnectState.class);
				wrapper.setState(new WiseStartState());
			}

			/***
			 * Secured MySpots connection
			 */
			else if (mAppClsObj.getAList().get(0).Community.equals("L2")) {
				// Reached by an L2 entry that passed none of the open-network branches; without a
				// stored password the attempt ends in disconnected.
				if (mAppClsObj.getAList().get(0).getMySpotPasswordUnEx() != null) {
					// Short-circuit: a barred BSSID skips connectToSecuredHS entirely and goes to
					// disconnected.
					if(!wrapper.isPartOfTempDoNotConnectList(mAppClsObj.getAList()
							.get(0).BSSID) && wrapper.connectToSecuredHS(
							mAppClsObj.getAList().get(0), mAppClsObj.getAList()
									.get(0).getMySpotPasswordUnEx())) {
						mAppClsObj.setConnectingSSID(mAppClsObj.getAList()
								.get(0).SSID);
						SmartWiFiLog.d(TAG, "Connecting to "
								+ mAppClsObj.getAList().get(0).SSID + " : "
								+ mAppClsObj.getAList().get(0).BSSID);
						wrapper.setPrevState(WiseConnectState.class);
						wrapper.setState(new WiseSleepState());
					} else {
						wrapper.setPrevState(WiseConnectState.class);
						wrapper.setState(new WiseDisconnectedState());
					}
				} else {
					wrapper.setPrevState(WiseConnectState.class);
					wrapper.setState(new WiseDisconnectedState());
				}
			}
			/***
			 * MySpots connection by SSID
			 */
			else if (wrapper.isSubsetOfScanList(mAppClsObj.getAList().get(0).BSSID)) {
				// The last option for any other entry still in the scan list; it joins by SSID
				// through connectToMySpots after the same xfinity and do-not-connect checks.
				String ssid = mAppClsObj.getAList().get(0).SSID;
				if (!wrapper.isPartOfTempDoNotConnectList(mAppClsObj.getAList()
						.get(0).BSSID)) {
					if (mAppClsObj.getAList().get(0).SSID
							.contains(xfinityString)) {
						wrapper.addToTempDoNotConnectList(
								mAppClsObj.getAList().get(0).BSSID, mAppClsObj
										.getAList().get(0).SSID);
						wrapper.setPrevState(WiseConnectState.class);
						wrapper.setState(new WiseDisconnectedState());

					} else {
						if (wrapper.connectToMySpots(ssid)) {
		
							SmartWiFiLog.d(TAG, "Connecting to "
									+ mAppClsObj.getAList().get(0).SSID + " : "
									+ mAppClsObj.getAList().get(0).BSSID);
							// Only this path updates the displayed status before sleeping.
							wrapper.setStatus("Connecting to " + ssid);
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseSleepState());
						} else {
							wrapper.setPrevState(WiseConnectState.class);
							wrapper.setState(new WiseDisconnectedState());
						}
					}
				} else {
					wrapper.setPrevState(WiseConnectState.class);
					wrapper.setState(new WiseDisconnectedState());
				}
			} else {
				// Entries missing from the current scan list return to start.
				wrapper.setPrevState(WiseConnectState.class);
				wrapper.setState(new WiseStartState());
			}
		}
		// Runs on every path, after the next state is set.
		wrapper.StartWiseMainLoop();
	}

	/**
	 * Only the SSID is upper-cased, so a blacklist word matches only if it is stored in upper
	 * case; the first contained word returns true, and a null list gives false.
	 */
	public boolean isHsPartOfBlackList(String ssid) {
		boolean status = false;
		String strWordUpperCase = ssid.toUpperCase();

		if (mAppClsObj.getBlackList() != null) {
			for (WiseBlackListInfo strWordSet : mAppClsObj.getBlackList()) {
				if (strWordUpperCase.contains(strWordSet.getBlacklist_word())) {
					status = true;
					break;
				}
			}
		}
		return status;
	}

	/**
	 * An SSID without GUEST, in any case, always passes; a guest SSID passes only if it also
	 * contains a business word, and a null business list then gives false. Example: "Cafe Guest"
	 * passes only when "CAFE" is listed.
	 */
	public boolean isHsPartOfBusinessList(String ssid) {
		boolean status = false;
		String strWordUpperCase = ssid.toUpperCase();

		if (strWordUpperCase.contains("GUEST")) {
			if (mAppClsObj.getBusinessList() != null) {
				for (WiseBusinessWordListInfo strWordSet : mAppClsObj
						.getBusinessList()) {
					if (strWordUpperCase.contains(strWordSet
							.getBusiness_word())) {
						status = true;
						break;
					}
				}
			}
		} else {
			status = true;
		}
		return status;
	}
}
