/*
 * Runs the app's Wi-Fi decision loop as a started Android service. onCreate loads the
 * database-backed lists into the shared application object, starts a HandlerThread and queues the
 * first state; each WISE_MAIN_LOOP message then runs the current State, which picks its successor
 * and queues the next run. A broadcast receiver on the same thread turns scan results, Wi-Fi
 * on/off, connectivity and screen changes into list rebuilds, a direct ANDSF state run or a forced
 * switch to WiseDisableState. The other methods are helpers the states call: connectivity and
 * telephony queries, joining and forgetting networks, community levels, keyword and do-not-connect
 * checks, opportunity and tracker bookkeeping, and settings.
 */
package com.cyvivik.wifi;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.att.ndt.androidclient.service.ThroughputTestResult;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.UserEventData;
import com.cyvivik.wifi.common.WiseAppInfo;
import com.cyvivik.wifi.common.WiseDoNotConnectInfo;
import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.common.WisePublicTrustedHSWordInfo;
import com.cyvivik.wifi.common.WiseTrustedHSWordInfo;
import com.cyvivik.wifi.database.AsyncDataBaseHandler;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.http.WiseHttpDataUsageHandler;
import com.cyvivik.wifi.http.WiseHttpHandler;
import com.cyvivik.wifi.model.LocationInfo;
import com.cyvivik.wifi.ui.Startup;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;
import com.cyvivik.wifi.utils.WiseUtility;
import com.cyvivik.wifi.wisestates.WiseANDSFState;
import com.cyvivik.wifi.wisestates.WiseDisableState;
import com.cyvivik.wifi.wisestates.WiseDownloadInitiallDataState;
import com.cyvivik.wifi.wisestates.WiseSleepState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's background service. It runs the wisestates state machine on its own thread: each
 * state does its work, stores the next state with setState and asks for the next run with
 * StartWiseMainLoop.
 */
public class WiseWiFiService extends Service {

	private static final String TAG = "WiseWiFiService";
	/**
	 * Message code for one run of the current state. StartWiseMainLoop removes pending copies
	 * before sending, so at most one such message is ever queued.
	 */
	private static final int WISE_MAIN_LOOP = 1;

	/**
	 * Every state of the machine implements this.
	 */
	public interface State {
		/**
		 * Called on the service thread with the service itself. An implementation chooses the next
		 * state with setState and asks for the next run with StartWiseMainLoop; without that call
		 * this run queues nothing further.
		 */
		void execute(WiseWiFiService wrapper);
	}

	/**
	 * Broadcast actions WatchDog listens for.
	 */
	public static final class stringconstants {
		/**
		 * Sent at every state run and at every onStartCommand.
		 */
		public static final String I_AM_ALIVE_MESSAGE = "com.cyvivik.wifi.I_AM_ALIVE";
		/**
		 * Sent when a state throws, just before the service stops itself.
		 */
		public static final String EXCEPTION_RESTART_WISESERVICE = "com.cyvivik.wifi.EXCEPTION_RESTART_WISESERVICE";
		public static final String HANG_ENCOUNTERED = "com.cyvivik.wifi.HANG_ENCOUNTERED";
	}

	/**
	 * Set in onCreate and cleared in onDestroy, so getWiseService returns null while no instance
	 * is alive.
	 */
	private static WiseWiFiService mWiseService = null;
	/**
	 * Created in onCreate and destroyed in onDestroy; checkIfOppListNeedsLocationServices returns
	 * early while it is null.
	 */
	private static LocationServices mGps = null;
	/**
	 * Replaced as a whole by updateMySpots; before that runs, the empty list makes isSSIDInMySpots
	 * return false for every SSID.
	 */
	private static ArrayList<ScanResults> mMySpotsList = new ArrayList<ScanResults>();
	/**
	 * Last text passed to setStatus; static so getStatusMsg can be read without the instance.
	 */
	private static String mStatusMsg = "";

	/**
	 * Holds the lists (scan list, A-list, L2 list, bad hotspots, MySpots, parameters) that this
	 * service and the states share.
	 */
	public WiseApplicationClass mAppClsObj = null;
	/**
	 * Handler on mServiceThread. The receiver is registered with it as well, so broadcasts and
	 * state runs take turns on one thread and never overlap.
	 */
	public Handler serviceHandler = null;

	private HandlerThread mServiceThread = null;
	/**
	 * Volatile, so a state stored from one thread is seen by the next read on another.
	 */
	private volatile State mState = null;
	/**
	 * Class of the state that was running when onWifiStateChanged forced WiseDisableState, or
	 * whatever a state stores with setPrevState; null before the first run.
	 */
	private volatile Class<?> mPrevState = null;
	private WiseContentManager mContentManager = null;
	private AsyncDataBaseHandler mAsyncHandler = null;
	private DataUsageRecorder mDataUsageRecorder = null;
	private WifiManager mWifiManager = null;
	private TelephonyManager mTelephonyManager = null;
	/**
	 * Snapshot of the current connection; refreshed in onCreate and on each connectivity
	 * broadcast.
	 */
	private ScanResults mWifiConInfo = null;
	/**
	 * Network id added by the last connect, -1 when none; disableWifiNetwork and forgetAppNetwork
	 * act on it and then reset it to -1.
	 */
	private int mAppNetId = -1;
	/**
	 * Seeded from PowerManager in onCreate, because the screen broadcasts only report later
	 * changes; read by isScreenDisabled.
	 */
	private boolean mScreenOff = false;
	/**
	 * Maps a BSSID (or the SSID when the BSSID was null) to the time in milliseconds it was added.
	 * It is synchronized, and removeAgedTempDoNotConnectItems also holds its lock while it walks
	 * the values.
	 */
	private final Map<String, Long> mTempDoNotConnectList = Collections.synchronizedMap(new HashMap<String, Long>());
	/**
	 * Upper-cased keywords, replaced as a whole by buildTrustedHSWordList; matching is a
	 * case-insensitive substring test.
	 */
	private ArrayList<String> mTrustedWordList = new ArrayList<String>();
	/**
	 * Same form as mTrustedWordList, rebuilt by buildPublicTrustedHSWordList.
	 */
	private ArrayList<String> mPublicTrustedWordList = new ArrayList<String>();

	/**
	 * Wi-Fi state, connectivity, scan results, screen and power changes. It runs on the service
	 * thread, like the states.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A finished scan rebuilds the scan list and runs the ANDSF state at once.
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				onScanResults();
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) && !isInitialStickyBroadcast()) {
				onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				setWifiConIfo();
				updateWiseUi(WiseUtility.UPDATE_MANAGE_SCREEN_UI);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// Only the screen flag changes; states read it through isScreenDisabled.
				mScreenOff = true;
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenOff = false;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first so static helpers that use the instance, such as getConnectedSSID, work
		// during the rest of onCreate.
		mWiseService = this;
		mAppClsObj = (WiseApplicationClass) getApplication();
		SmartWiFiLog.initLogging();
		SmartWiFiLog.i(TAG, "onCreate");

		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mScreenOff = !((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
		mContentManager = new WiseContentManager();
		// Must be initialized before the list loads below, which read from it.
		mContentManager.init(this);
		mAsyncHandler = new AsyncDataBaseHandler(getApplicationContext());

		// Lists the states read but never create.
		mAppClsObj.setAList(new ArrayList<ScanResults>());
		mAppClsObj.setScanList(new ArrayList<ScanResults>());
		mAppClsObj.setPromptMeList(new ArrayList<ScanResults>());
		// The same two lists are read again on every scan in onScanResults.
		mAppClsObj.setL2List(mContentManager.getL2CommunitySortedWifiData());
		mAppClsObj.setBadHSList(mContentManager.getBadHotspotList());
		// MySpots are loaded before setWifiConIfo, because getCommunity gives "L1" only to SSIDs
		// already in mMySpotsList.
		updateMySpots();
		setWifiConIfo();

		mDataUsageRecorder = new DataUsageRecorder(this);
		mDataUsageRecorder.initCumulativeDataUsage();
		mDataUsageRecorder.setDataUsageUpdateOverWifiOnlyFlagFromParameters();
		// The static GPS helper that getGps returns to states.
		mGps = LocationServices.createGpsInstance(getApplicationContext());

		// The server URLs and version are set here, before the first state run, which may send
		// requests.
		WiseHttpHandler.initWiseHttpHandler(getString(R.string.submit_url), getString(R.string.nit_url),
				getString(R.string.wise_version_no));
		WiseHttpDataUsageHandler.initWiseHttpDataUsageHandler(getString(R.string.info_url));
		// The cycle end date DataUsageRecorder stores; until the gateway has given one, the month's end.
		Calendar cal = Calendar.getInstance();
		// In a 30-day month the maximum is 30, so day 31 rolls over (Calendar is lenient by
		// default) to the 1st of the next month. That date, formatted yyyy-MM-dd, is only the
		// default when APP_CYCLE holds no appCycleEndDate.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
		mAppClsObj.setCycleEndDate(getSharedPreferences("APP_CYCLE", Context.MODE_PRIVATE).getString("appCycleEndDate",
				new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())));
		// The click-through data of the last download, until WiseDownloadInitiallDataState downloads it again.
		ClickThroughDataUtility.getJson(false);
		WiseSharedPrefUtils.setBootSettings(this, true);
		mAppClsObj.setWiseEnabled(true);
		initializeHomeReminderAlert();

		// The thread and handler are created before the receiver is registered and before the
		// first run is queued, since both need serviceHandler.
		mServiceThread = new HandlerThread(TAG);
		mServiceThread.start();
		serviceHandler = new Handler(mServiceThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WISE_MAIN_LOOP)
					runState();
			}
		};

		// First run: no previous state.
		mPrevState = null;
		// Every start of the service begins with the download of the initial data.
		mState = new WiseDownloadInitiallDataState();

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Broadcasts are delivered on serviceHandler's thread; the null permission means any
		// sender is accepted.
		registerReceiver(mReceiver, filter, null, serviceHandler);

		// Queues the first run; it happens once the thread's looper takes the message.
		StartWiseMainLoop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start also announces liveness. START_STICKY asks the system to recreate the service
		// after it has been killed.
		sendBroadcast(new Intent(stringconstants.I_AM_ALIVE_MESSAGE));
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		SmartWiFiLog.i(TAG, "onDestroy");
		// The sleep timer is cancelled and queued runs are dropped before the receiver, thread and
		// location helper are torn down, so no state runs against released objects.
		WiseSleepState.cancelSleepTimer();
		serviceHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mReceiver);
		mServiceThread.quit();
		LocationServices.destroyGpsInstance();
		mGps = null;
		mDataUsageRecorder.deInitDataUsageRecorder();
		cancelAppNotification(NotificationType.CONNECTED);
		cancelAppNotification(NotificationType.NEARBY_OPPORTUNITIES);
		SmartWiFiLog.deInitLogging();
		mWiseService = null;
		super.onDestroy();
	}

	/**
	 * Runs the current state and tells WatchDog the service is alive (WatchDog starts after the
	 * service, so the broadcast of onStartCommand misses it). A state that throws restarts the
	 * service through WatchDog.
	 */
	private void runState() {
		// Sent before the run, so each run counts as a heartbeat even if execute never returns.
		sendBroadcast(new Intent(stringconstants.I_AM_ALIVE_MESSAGE));
		try {
			mState.execute(this);
		} catch (Throwable e) {
			SmartWiFiLog.e(TAG, "runState: " + mState + " " + e.getMessage(), e);
			sendBroadcast(new Intent(stringconstants.EXCEPTION_RESTART_WISESERVICE));
			stopSelf();
		}
	}

	// ---------------------------------------------------------------- statics

	public static WiseWiFiService getWiseService() {
		return mWiseService;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static LocationServices getGps() {
		return mGps;
	}

	public static ArrayList<ScanResults> getMySpots_list() {
		return mMySpotsList;
	}

	public static boolean isSSIDInMySpots(String ssid, String bssid) {
		// Quotes are removed on both sides. A null BSSID on either side matches any BSSID of that
		// SSID, so a spot stored without a BSSID matches every access point with that name.
		for (ScanResults spot : mMySpotsList) {
			if (spot.SSID != null && WiseUtility.RemoveQuotes(spot.SSID).equals(WiseUtility.RemoveQuotes(ssid))
					&& (bssid == null || spot.BSSID == null || bssid.equals(spot.BSSID)))
				return true;
		}
		return false;
	}

	/**
	 * One week.
	 */
	public static long getOppurtunityListAgedThresholdDuration() {
		// 7 × 24 × 3600 × 1000 ms = 604800000; removeAgedOpportunityEntries deletes opportunities
		// not seen within this span.
		return 604800000L;
	}

	public static String getStatusMsg() {
		return mStatusMsg;
	}

	public static String getConnectedSSID() {
		// Returns "" instead of null, so callers can compare without a null check.
		String ssid = Startup.getCurrentSsid(mWiseService);
		return ssid == null ? "" : ssid;
	}

	// ---------------------------------------------------------------- state machine

	public void setState(State s) {
		// Takes effect at the next runState; it queues nothing by itself.
		mState = s;
	}

	public State getState() {
		return mState;
	}

	public void setPrevState(Class<?> c) {
		mPrevState = c;
	}

	public Class<?> getPrevState() {
		return mPrevState;
	}

	public void StartWiseMainLoop() {
		// Removing first folds several requests made before the next run into a single run.
		serviceHandler.removeMessages(WISE_MAIN_LOOP);
		serviceHandler.sendEmptyMessage(WISE_MAIN_LOOP);
	}

	private void onScanResults() {
		// Built from scratch on each broadcast, so hotspots that are out of range drop out of the
		// list.
		ArrayList<ScanResults> scanList = new ArrayList<ScanResults>();
		for (ScanResult sr : getWifiManager().getScanResults()) {
			ScanResults hs = new ScanResults();
			// Quotes are removed so that comparisons with SSIDs from MySpots and the database
			// match.
			hs.SSID = WiseUtility.RemoveQuotes(sr.SSID);
			hs.BSSID = sr.BSSID;
			hs.Capabilities = sr.capabilities;
			// The level comes from MySpots first, then the community table, then the capabilities.
			hs.Community = getCommunity(hs.SSID, hs.BSSID, hs.Capabilities);
			hs.setSignalStrength(sr.level);
			hs.setChannelFrequency(sr.frequency);
			// Each entry carries the LAC and carrier that are current when the scan arrives.
			hs.setLAC(mAppClsObj.getCurrentLAC());
			hs.setNetworkCarrierCode(getNetworkCarrierCode());
			scanList.add(hs);
		}
		mAppClsObj.setScanList(scanList);
		// The L2 and bad-hotspot lists are read again from the database on each scan, so changes
		// made since the last scan are used.
		mAppClsObj.setL2List(mContentManager.getL2CommunitySortedWifiData());
		mAppClsObj.setBadHSList(mContentManager.getBadHotspotList());
		// Runs directly on this thread, outside the main loop, and leaves mState unchanged.
		new WiseANDSFState().execute(this);
	}

	private void onWifiStateChanged(int state) {
		AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
		UserEventData event = new UserEventData();
		event.setUserEventDate(System.currentTimeMillis());
		event.setUserEventTimeZone(TimeZone.getDefault().getID());
		// Wi-Fi off: the event is stored, the connected notification is cancelled, and the Wi-Fi
		// alert alarm is armed when that setting is on.
		if (state == WifiManager.WIFI_STATE_DISABLED) {
			event.setUserEventType(UserEventData.WIFI_DISABLED);
			mContentManager.InsertIntoUserEventDataTable(event);
			cancelAppNotification(NotificationType.CONNECTED);
			if (mContentManager.getWifiAlert())
				alarm.setWifiAlertAlarm(this, 0);
			// Turned off by the user: the machine goes through WiseDisableState.
			WiseSleepState.cancelSleepTimer();
			// The interrupted state's class is kept so that later states can read it with
			// getPrevState.
			mPrevState = mState.getClass();
			mState = new WiseDisableState();
			// WiseDisableState runs at once here on the service thread, and one more run is queued
			// so that the state it chooses next also runs.
			runState();
			StartWiseMainLoop();
		} else if (state == WifiManager.WIFI_STATE_ENABLED) {
			event.setUserEventType(UserEventData.WIFI_ENABLED);
			mContentManager.InsertIntoUserEventDataTable(event);
			// Wi-Fi on: the event is stored and the alert alarm is cancelled. Any other state
			// (enabling, disabling, unknown) is ignored.
			alarm.cancelWifiAlertAlarm(this);
		}
	}

	// ---------------------------------------------------------------- Wi-Fi, device and telephony

	public boolean getWifiState() {
		// True only when Wi-Fi is connected, not merely switched on; false when the platform
		// reports no Wi-Fi network info.
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public boolean getMobileState() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	public boolean isWifiEnabled() {
		return getWifiManager().isWifiEnabled();
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}

	/**
	 * getWifiApState is hidden, so it is called by reflection; 12/13 are
	 * WIFI_AP_STATE_ENABLING/ENABLED.
	 */
	public boolean isMobileApEnabled() {
		try {
			// Any failure, including a missing method, is logged and gives false.
			int apState = (Integer) mWifiManager.getClass().getMethod("getWifiApState").invoke(mWifiManager);
			return apState == 12 || apState == 13;
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "isMobileApEnabled: " + e.getMessage(), e);
			return false;
		}
	}

	public boolean isPhoneRoaming() {
		return mTelephonyManager.isNetworkRoaming();
	}

	public boolean isPowerSource() {
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The battery broadcast is sticky, so a null receiver just reads its last value. An
		// EXTRA_PLUGGED of 0 means running on battery; any other plug type counts as powered, and
		// a missing intent gives false.
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}

	public boolean isScreenDisabled() {
		return mScreenOff;
	}

	/**
	 * True while one of the priority apps runs in the foreground.
	 */
	public boolean isCriticalAppsRunning() {
		// Returns false when either list is missing.
		List<WiseAppInfo> apps = mAppClsObj.getAppList();
		List<ActivityManager.RunningAppProcessInfo> procs = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		if (apps == null || procs == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo proc : procs) {
			// Only foreground processes count; a process matches when its name equals an app's
			// package name exactly.
			if (proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				continue;
			for (WiseAppInfo app : apps) {
				if (proc.processName.equals(app.getPackageName()))
					return true;
			}
		}
		return false;
	}

	public String getNetworkCarrierCode() {
		return mTelephonyManager.getNetworkOperator();
	}

	public long getPhoneNumber() {
		try {
			// Every non-digit, such as a leading "+" or separators, is removed before parsing. A
			// null number, an empty digit string or a value too large for a long ends in the catch
			// and gives 0.
			return Long.parseLong(mTelephonyManager.getLine1Number().replaceAll("\\D", ""));
		} catch (Exception e) {
			// no number, or READ_PHONE_STATE not granted
			return 0;
		}
	}

	/** The serving cell's LAC now, 0 when the phone reports no cell. */
	public int getHsLac() {
		ArrayList<CellSiteInfo> cellSites = getCellSiteDetails();
		// Entry 0 is the registered cell because of the ordering in getCellSiteDetails. The call
		// also runs that method's LAC update and request.
		return cellSites.isEmpty() ? 0 : cellSites.get(0).getLAC();
	}

	/**
	 * Entry 0 is the serving cell, the rest are neighbours. Empty when the phone reports no cell.
	 * A new serving LAC is stored and, when neither ANDSF LAC slot holds it, its ANDSF BSSIDs are
	 * requested.
	 */
	public ArrayList<CellSiteInfo> getCellSiteDetails() {
		ArrayList<CellSiteInfo> cellSites = new ArrayList<CellSiteInfo>();
		try {
			// getAllCellInfo may return null, which gives an empty list. Cell types other than
			// GSM, WCDMA and LTE are skipped.
			List<CellInfo> cellInfos = mTelephonyManager.getAllCellInfo();
			if (cellInfos != null) {
				for (CellInfo ci : cellInfos) {
					CellSiteInfo site = new CellSiteInfo();
					if (ci instanceof CellInfoGsm) {
						site.setCellSiteId(((CellInfoGsm) ci).getCellIdentity().getCid());
						site.setLAC(((CellInfoGsm) ci).getCellIdentity().getLac());
						site.setSignalStrength(((CellInfoGsm) ci).getCellSignalStrength().getDbm());
						site.setTechType("GSM");
					} else if (ci instanceof CellInfoWcdma) {
						site.setCellSiteId(((CellInfoWcdma) ci).getCellIdentity().getCid());
						site.setLAC(((CellInfoWcdma) ci).getCellIdentity().getLac());
						site.setPrimaryScamblingCode(((CellInfoWcdma) ci).getCellIdentity().getPsc());
						site.setSignalStrength(((CellInfoWcdma) ci).getCellSignalStrength().getDbm());
						site.setTechType("UMTS");
					} else if (ci instanceof CellInfoLte) {
						site.setCellSiteId(((CellInfoLte) ci).getCellIdentity().getCi());
						// For LTE the TAC goes in the LAC field and the PCI in the scrambling-code
						// field, so readers see one shape for all three technologies.
						site.setLAC(((CellInfoLte) ci).getCellIdentity().getTac());
						site.setPrimaryScamblingCode(((CellInfoLte) ci).getCellIdentity().getPci());
						site.setSignalStrength(((CellInfoLte) ci).getCellSignalStrength().getDbm());
						site.setTechType("LTE");
					} else {
						continue;
					}
					// Registered cells go to the front. With several registered cells, the last
					// one seen ends up at index 0.
					if (ci.isRegistered())
						cellSites.add(0, site);
					else
						cellSites.add(site);
				}
			}
		} catch (Exception e) {
			// Any exception keeps whatever cells were gathered before it.
			SmartWiFiLog.e(TAG, "getCellSiteDetails: " + e.getMessage(), e);
		}
		// The code below runs only when the serving LAC differs from the stored one, so repeated
		// calls in the same area send no requests.
		if (!cellSites.isEmpty() && cellSites.get(0).getLAC() != mAppClsObj.getCurrentLAC()) {
			int lac = cellSites.get(0).getLAC();
			mAppClsObj.setCurrentLAC(lac);
			SharedPreferences settings = getSharedPreferences("SETTINGS_VALUES", 0);
			// Both stored LACs default to 0. A GET_BSSID handler is created only for a LAC that
			// matches neither of them.
			if (lac != settings.getInt("fLAC_ANDSF", 0) && lac != settings.getInt("sLAC_ANDSF", 0))
				new WiseHttpHandler(WiseHttpHandler.HttpTask.GET_BSSID, lac, null);
		}
		return cellSites;
	}

	// ---------------------------------------------------------------- connection actions

	public boolean connectToOpenNetwork(ScanResults hs) {
		WifiConfiguration conf = new WifiConfiguration();
		// WifiConfiguration expects the SSID in quotes; removing any quotes first keeps them from
		// doubling.
		conf.SSID = "\"" + WiseUtility.RemoveQuotes(hs.SSID) + "\"";
		// No key management means an open network.
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return connect(conf);
	}

	public boolean connectToSecuredHS(ScanResults hs, String password) {
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = "\"" + WiseUtility.RemoveQuotes(hs.SSID) + "\"";
		// "WEP" in the capabilities puts the password in key slot 0; every other case is treated
		// as WPA-PSK. In both cases the quotes make the password a text passphrase.
		if (hs.Capabilities != null && hs.Capabilities.contains("WEP")) {
			conf.wepKeys[0] = "\"" + password + "\"";
			conf.wepTxKeyIndex = 0;
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			conf.preSharedKey = "\"" + password + "\"";
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return connect(conf);
	}

	private boolean connect(WifiConfiguration conf) {
		// -1 means the configuration was rejected; nothing is remembered then.
		int netId = getWifiManager().addNetwork(conf);
		if (netId == -1)
			return false;
		// Stored before enabling, so forgetAppNetwork can remove the network even when the join
		// fails.
		mAppNetId = netId;
		getWifiManager().saveConfiguration();
		// enableNetwork with true disables every other configured network. reconnect is tried only
		// if enabling succeeded, because && stops at the first false.
		return getWifiManager().enableNetwork(netId, true) && getWifiManager().reconnect();
	}

	public boolean connectToMySpots(String ssid) {
		List<WifiConfiguration> confs = getWifiManager().getConfiguredNetworks();
		if (confs != null) {
			for (WifiConfiguration conf : confs) {
				// The first configured network with the same unquoted SSID is joined; the result
				// is false when none matches or the list is null.
				if (WiseUtility.RemoveQuotes(conf.SSID).equals(WiseUtility.RemoveQuotes(ssid)))
					return getWifiManager().enableNetwork(conf.networkId, true) && getWifiManager().reconnect();
			}
		}
		return false;
	}

	public void enableWifi() {
		getWifiManager().setWifiEnabled(true);
	}

	/**
	 * Disables the network the app joined and re-enables the others, which enableNetwork(id,
	 * true) disabled.
	 */
	public void disableWifiNetwork() {
		List<WifiConfiguration> confs = getWifiManager().getConfiguredNetworks();
		if (confs != null) {
			for (WifiConfiguration conf : confs) {
				// Only the app's own network is disabled; every other configured network is
				// enabled again without being selected.
				if (conf.networkId == mAppNetId)
					getWifiManager().disableNetwork(conf.networkId);
				else
					getWifiManager().enableNetwork(conf.networkId, false);
			}
		}
		// Cleared so that a later forgetAppNetwork does not remove this network.
		mAppNetId = -1;
	}

	/** Forgets the network that the last connect added, when its join failed. */
	public void forgetAppNetwork() {
		// The configuration is saved only when the removal succeeded; the id is cleared in every
		// case.
		if (mAppNetId != -1 && getWifiManager().removeNetwork(mAppNetId))
			getWifiManager().saveConfiguration();
		mAppNetId = -1;
	}

	public void removeConfiguredList(String ssid) {
		List<WifiConfiguration> confs = getWifiManager().getConfiguredNetworks();
		if (ssid == null || confs == null)
			return;
		for (WifiConfiguration conf : confs) {
			// Every configuration with this SSID is removed, and the configuration is saved once
			// after the loop.
			if (WiseUtility.RemoveQuotes(conf.SSID).equals(WiseUtility.RemoveQuotes(ssid)))
				getWifiManager().removeNetwork(conf.networkId);
		}
		getWifiManager().saveConfiguration();
	}

	public void startScan() {
		// Results arrive later through SCAN_RESULTS_AVAILABLE_ACTION and onScanResults.
		getWifiManager().startScan();
	}

	// ---------------------------------------------------------------- scan list and connection

	public boolean isSubsetOfScanList(String bssid) {
		// A null BSSID never matches.
		if (bssid == null)
			return false;
		for (ScanResults hs : mAppClsObj.getScanList()) {
			if (bssid.equals(hs.BSSID))
				return true;
		}
		return false;
	}

	public boolean isSsidSubsetOfScanList(String ssid, String bssid) {
		for (ScanResults hs : mAppClsObj.getScanList()) {
			// SSIDs in the scan list are already unquoted, so only the argument is stripped. A
			// null BSSID matches any access point with that SSID.
			if (hs.SSID != null && hs.SSID.equals(WiseUtility.RemoveQuotes(ssid)) && (bssid == null || bssid.equals(hs.BSSID)))
				return true;
		}
		return false;
	}

	public ArrayList<ScanResults> GetCommonElements(ArrayList<ScanResults> list1, ArrayList<ScanResults> list2) {
		return WiseUtility.GetCommonElements(list1, list2);
	}

	/**
	 * Drops A-list MySpot entries whose SSID is no longer a MySpot.
	 */
	public void remDelMySpotFromAList() {
		// Iterator.remove edits the shared A-list in place while it is being walked.
		Iterator<ScanResults> it = mAppClsObj.getAList().iterator();
		while (it.hasNext()) {
			ScanResults hs = it.next();
			if (hs.isMyspot() && !isSSIDInMySpots(hs.SSID, null))
				it.remove();
		}
	}

	public void setWifiConIfo() {
		// getConnectedWifiInfo fills in fields only while Wi-Fi is connected.
		mWifiConInfo = getConnectedWifiInfo(getConnectedBSSID());
	}

	public ScanResults getWifiConIfo() {
		return mWifiConInfo;
	}

	/**
	 * The current connection as a ScanResults; empty, with Community "", when not connected.
	 */
	public ScanResults getConnectedWifiInfo(String bssid) {
		ScanResults info = new ScanResults();
		info.Community = "";
		// When not connected, SSID, BSSID and Capabilities stay unset and only Community is "".
		if (getWifiState()) {
			WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
			info.SSID = WiseUtility.RemoveQuotes(wifiInfo.getSSID());
			info.BSSID = bssid;
			info.Capabilities = getConnectedcapabilityInfo(bssid);
			info.Community = getCommunity(info.SSID, bssid, info.Capabilities);
			info.setSignalStrength(wifiInfo.getRssi());
			info.setLinkSpeed(wifiInfo.getLinkSpeed());
			info.setChannelFrequency(wifiInfo.getFrequency());
			int ip = wifiInfo.getIpAddress();
			// The int holds the first octet in its lowest byte, so shifts of 0, 8, 16 and 24 print
			// the octets in order. The & 0xff drops the sign bits that >> copies in.
			info.setIpAddress((ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff));
		}
		return info;
	}

	public String getConnectedBSSID() {
		return getWifiManager().getConnectionInfo().getBSSID();
	}

	/**
	 * Capabilities of the BSSID from the latest scan, else from the configured network of the
	 * current SSID, else "".
	 */
	public String getConnectedcapabilityInfo(String bssid) {
		// A match in the latest scan is used first, since it carries the access point's own
		// capability string.
		for (ScanResults hs : mAppClsObj.getScanList()) {
			if (hs.BSSID != null && hs.BSSID.equals(bssid))
				return hs.Capabilities;
		}
		List<WifiConfiguration> confs = getWifiManager().getConfiguredNetworks();
		String ssid = getWifiManager().getConnectionInfo().getSSID();
		if (confs != null && ssid != null) {
			for (WifiConfiguration conf : confs) {
				// WifiInfo.getSSID returns the name in quotes, as conf.SSID stores it, so the two
				// are compared as they are.
				if (ssid.equals(conf.SSID)) {
					if (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
						return "[WPA-PSK]";
					// The results are shaped like scan capability strings so that isHSOpen can
					// read them: "[WPA-PSK]" when PSK is allowed, "[WEP]" when key slot 0 is set,
					// otherwise the open "[ESS]".
					return conf.wepKeys[0] != null ? "[WEP]" : "[ESS]";
				}
			}
		}
		return "";
	}

	public boolean isHSOpen(String capabilities) {
		// Unknown (null) capabilities count as open.
		return capabilities == null || WiseUtility.getWifiTypeScan(capabilities) == WiseUtility.UNSECURE_WIFI;
	}

	public boolean isAttWifiHS(String ssid) {
		// Matched after removing quotes and ignoring case.
		return ssid != null && WiseUtility.RemoveQuotes(ssid).equalsIgnoreCase("attwifi");
	}

	/**
	 * L1 for MySpots, the community list's level for its BSSIDs, L3 for other open hotspots and
	 * L4 (never joined) for secured or ad-hoc ones.
	 */
	private String getCommunity(String ssid, String bssid, String capabilities) {
		// MySpots win over the community table, which wins over the capability rules. For example,
		// an open hotspot listed with level "L2" gets "L2" rather than "L3", and a secured MySpot
		// gets "L1".
		if (isSSIDInMySpots(ssid, bssid))
			return "L1";
		ScanResults community = mContentManager.GetBSSIDMatchRecordComminityList(bssid);
		if (community != null && community.Community != null)
			return community.Community;
		// "IBSS" marks an ad-hoc network, so an open ad-hoc network falls through to "L4".
		if (isHSOpen(capabilities) && (capabilities == null || !capabilities.contains("IBSS")))
			return "L3";
		return "L4";
	}

	// ---------------------------------------------------------------- keyword lists

	public void buildTrustedHSWordList() {
		// Keywords are upper-cased once here, so each match needs only one toUpperCase of the
		// SSID.
		ArrayList<String> words = new ArrayList<String>();
		if (mAppClsObj.getTrustedHSWordList() != null) {
			for (WiseTrustedHSWordInfo word : mAppClsObj.getTrustedHSWordList())
				words.add(word.getTrustedWord().toUpperCase());
		}
		mTrustedWordList = words;
	}

	public void buildPublicTrustedHSWordList() {
		ArrayList<String> words = new ArrayList<String>();
		if (mAppClsObj.getPublicTrustedHSWordList() != null) {
			for (WisePublicTrustedHSWordInfo word : mAppClsObj.getPublicTrustedHSWordList())
				words.add(word.getTrustedWord().toUpperCase());
		}
		mPublicTrustedWordList = words;
	}

	public boolean isOHsTrustedKeyWordMatchFound(String ssid) {
		return isKeyWordMatchFound(ssid, mTrustedWordList);
	}

	public boolean isPublicTrustedHSKeyWordMatchFound(String ssid) {
		return isKeyWordMatchFound(ssid, mPublicTrustedWordList);
	}

	private boolean isKeyWordMatchFound(String ssid, ArrayList<String> words) {
		if (ssid == null)
			return false;
		String strSsidUpperCase = ssid.toUpperCase();
		// For example, the keyword "CAFE" matches the SSID "MyCafe_Guest", because "MYCAFE_GUEST"
		// contains it.
		for (String word : words) {
			if (strSsidUpperCase.contains(word))
				return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- do-not-connect and speed test

	public void addToTempDoNotConnectList(String bssid, String ssid) {
		// Adding the same key again replaces its time, which restarts its ageing.
		mTempDoNotConnectList.put(bssid != null ? bssid : ssid, System.currentTimeMillis());
	}

	/**
	 * The temporary list, then the server's do-not-connect list (by MAC address).
	 */
	public boolean isPartOfTempDoNotConnectList(String bssid) {
		// A null BSSID never matches either list.
		if (bssid == null)
			return false;
		if (mTempDoNotConnectList.containsKey(bssid))
			return true;
		if (mAppClsObj.getDoNotConnectList() != null) {
			for (WiseDoNotConnectInfo dnc : mAppClsObj.getDoNotConnectList()) {
				// The server list is compared ignoring case, while the temporary list needs an
				// exact key.
				if (bssid.equalsIgnoreCase(dnc.getMacAddress()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Entries older than the QOS failure parameter (minutes) are dropped.
	 */
	public void removeAgedTempDoNotConnectItems() {
		// With a QOS failure value of 30, entries added more than 1,800,000 ms ago are dropped.
		// The 60000L makes the product a long.
		long oldest = System.currentTimeMillis() - mAppClsObj.getParamInfo().getQOSFailure() * 60000L;
		synchronized (mTempDoNotConnectList) {
			mTempDoNotConnectList.values().removeIf(added -> added < oldest);
		}
	}

	public boolean isPartOfDelaySpeedTestList(String bssid) {
		// Only the presence of the key counts.
		return mAppClsObj.getDelaySpeedTestList().containsKey(bssid);
	}

	public ThroughputTestResult getSpeedTestResultsObject(String bssid) {
		return mAppClsObj.getSpeedTestResultsMap().get(bssid);
	}

	public boolean isSpeedTestRunForBssid(String bssid) {
		// A missing entry or false both give false.
		return Boolean.TRUE.equals(mAppClsObj.getSpeedTestRunList().get(bssid));
	}

	// ---------------------------------------------------------------- MySpots, opportunities, tracker

	public void updateMySpots() {
		// The list object is replaced, so code still holding the old reference from
		// getMySpots_list keeps the old contents.
		mMySpotsList = mContentManager.getMySpotList();
		mAppClsObj.setMySpotsList(mMySpotsList);
	}

	/**
	 * Deletes MySpot rows whose SSID the Wi-Fi manager no longer has, except those the app added.
	 */
	public void updateMySpotsTable() {
		List<WifiConfiguration> confs = getWifiManager().getConfiguredNetworks();
		if (confs != null) {
			for (ScanResults spot : mContentManager.getMySpotList()) {
				boolean configured = false;
				for (WifiConfiguration conf : confs) {
					// The configured SSID is unquoted before it is compared with the stored one.
					if (WiseUtility.RemoveQuotes(conf.SSID).equals(spot.SSID))
						configured = true;
				}
				// Rows flagged as added by the app stay even when no configuration matches them.
				if (!configured && !spot.isMyspotAdded())
					mContentManager.DeleteMySpotTableRecord(spot.SSID);
			}
		}
		// Reloads the list after the deletions, so the static list and the application object
		// agree with the table.
		updateMySpots();
	}

	/**
	 * Records each open hotspot of the scan that is not a MySpot as an opportunity: times seen,
	 * last seen, LAC, carrier and, when known, location.
	 */
	public void updateOppurtunityList() {
		LocationInfo location = LocationServices.getLocationInfo();
		for (ScanResults hs : mAppClsObj.getScanList()) {
			// Secured hotspots and MySpots are skipped.
			if (!isHSOpen(hs.Capabilities) || isSSIDInMySpots(hs.SSID, hs.BSSID))
				continue;
			ScanResults opp = mContentManager.getOppurtunityRecord(hs.BSSID);
			// A new sighting stores the scan object itself with a count of "1". Otherwise the
			// stored count string is parsed and incremented, for example "4" becomes "5".
			boolean isNew = (opp == null);
			if (isNew) {
				opp = hs;
				opp.setTimesSeen("1");
			} else {
				opp.setTimesSeen(Integer.toString(Integer.parseInt(opp.getTimesSeen()) + 1));
			}
			opp.setLastTimeSeen(System.currentTimeMillis());
			opp.setLastTimeSeenTimeZone(TimeZone.getDefault().getID());
			opp.setLAC(mAppClsObj.getCurrentLAC());
			opp.setNetworkCarrierCode(getNetworkCarrierCode());
			opp.setPrompt(1);
			// A location is written only once; an opportunity that already has one keeps it.
			if (location != null && location.isLocationInfoPopulated() && !opp.isLocationInfoPopulated()) {
				opp.setLatitude(location.getLatitude());
				opp.setLongitude(location.getLongitude());
				opp.setAccuracy(location.getAccuracy());
				opp.setLocationProvider(location.getProvider());
				opp.setLocationInfoPopulated(true);
			}
			if (isNew)
				mContentManager.InsertIntoOppurtunityTable(opp);
			else
				mContentManager.UpdateOppurtunityTable(opp);
			// The tracker counts the sightings too: WiseNITSubmission reports its count.
			WiseContentManager.LastUsedStruct last = mContentManager.GetLastUsedData(hs.BSSID);
			// A first sighting starts the tracker row with a count of 1 and no failures; later
			// sightings add 1 and keep the failure count.
			if (last == null)
				mContentManager.InsertIntoHotspotTrackerTable(opp, "opportunity", 1, 0);
			else
				mContentManager.UpdateHotSpotTrackerTable(opp, "opportunity", last.count + 1, last.failCount);
		}
	}

	public void removeAgedOpportunityEntries() {
		// Compares each row's last-seen time with the one-week threshold.
		long oldest = System.currentTimeMillis() - getOppurtunityListAgedThresholdDuration();
		for (ScanResults opp : mContentManager.getRawOppurtunityList()) {
			if (opp.getLastTimeSeen() < oldest) {
				// Both the opportunity row and its tracker row are deleted.
				mContentManager.DeleteOppurtunityTableRecord(opp.BSSID);
				mContentManager.DeleteHotspotTrackerRecordBeforoneWeek(opp.BSSID);
			}
		}
	}

	public void UpdateHotspotTrackerFailedCount(ScanResults hs) {
		WiseContentManager.LastUsedStruct last = mContentManager.GetLastUsedData(hs.BSSID);
		// Failures are counted under "myspot"; a new row starts with a count of 0 and one failure.
		if (last == null)
			mContentManager.InsertIntoHotspotTrackerTable(hs, "myspot", 0, 1);
		else
			mContentManager.UpdateHotSpotTrackerTable(hs, "myspot", last.count, last.failCount + 1);
	}

	/**
	 * Listens for GPS and network locations while an opportunity seen a given number of times
	 * still has no location.
	 */
	public void checkIfOppListNeedsLocationServices() {
		if (getGps() == null)
			return;
		WiseParamInfo p = mAppClsObj.getParamInfo();
		for (ScanResults opp : mContentManager.getRawOppurtunityList()) {
			// For example, with range A from 3 to 5, an opportunity without a location seen 4
			// times starts listening. One match is enough; when none matches, listening stops.
			int seen = Integer.parseInt(opp.getTimesSeen());
			if (!opp.isLocationInfoPopulated()
					&& ((seen >= p.getOppTimesSeenMinA() && seen <= p.getOppTimesSeenMaxA())
					|| (seen >= p.getOppTimesSeenMinB() && seen <= p.getOppTimesSeenMaxB()))) {
				LocationServices.startListeningOnGpsAndNetworkProvider();
				return;
			}
		}
		LocationServices.stopListeningOnGpsAndNetworkProvider();
	}

	// ---------------------------------------------------------------- notifications, alarms, UI

	public void displayAppNotification(NotificationType t, Object... data) {
		// The data are passed on to Notifications unchanged.
		Notifications.show(this, t, data);
	}

	public void cancelAppNotification(NotificationType t) {
		Notifications.cancel(this, t);
	}

	/**
	 * Arms the home-network reminder while it is on and no Home hotspot is set, keeping a stored
	 * time still in the future.
	 */
	public void initializeHomeReminderAlert() {
		// Works only while the reminder is on and no home network is set. A stored time still in
		// the future is kept; otherwise 0 is passed.
		if (mContentManager.getHomeNetworkReminder() && !mContentManager.isHomeNetworkSet()) {
			long eta = mContentManager.getHomeNetworkReminderETA();
			new AlarmManagerBroadcastReceiver().setHomeReminderAlarm(this, eta > System.currentTimeMillis() ? eta : 0);
		}
	}

	public void setStatus(String msg) {
		// Static, so it can be read later through getStatusMsg.
		mStatusMsg = msg;
		SmartWiFiLog.d(TAG, "Status: " + msg);
	}

	public void updateWiseUi(int what) {
		Handler uiHandler = Startup.uiHandler;
		// Startup.uiHandler is null while the UI is not running, and then the update is dropped.
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(what);
	}

	/**
	 * No engineering screen exists; the call is only logged.
	 */
	public void updateEngineeringUI() {
		SmartWiFiLog.d(TAG, "updateEngineeringUI");
	}

	// ---------------------------------------------------------------- infrastructure and settings

	public WiseContentManager getContentManagerRef() {
		return mContentManager;
	}

	public AsyncDataBaseHandler getAsyncHandler() {
		return mAsyncHandler;
	}

	public void recordDataUsageAsNeeded() {
		// The gateway's cycle date and used units are asked for again once they are stale.
		if (WiseHttpDataUsageHandler.isDataUsageStale()) {
			// Sends the phone number as digits, or 0 when it cannot be read.
			new WiseHttpDataUsageHandler(WiseHttpDataUsageHandler.HttpTask.SUBMIT_DATA_UPLOAD, Long.toString(getPhoneNumber()));
		}
		// Runs on every call, whether or not a new request went out above.
		mDataUsageRecorder.recordDataUsageAsNeeded();
	}

	/**
	 * Applies the server parameters that nothing else applies.
	 */
	public void initSettings() {
		WiseParamInfo p = mAppClsObj.getParamInfo();
		mAppClsObj.setBetterySaverMode(p.getEnableBatterySaver());
		mAppClsObj.setSuperSleepCounter(p.getSuperSleepTimer());
		mAppClsObj.setWiseCommunitySetting(p.getSettingsLevel());
		// commit writes synchronously, so the sleep timer is stored before the next state reads
		// it.
		getSharedPreferences("SETTINGS_VALUES", 0).edit().putInt("sleeptimer", p.getSleepTimer()).commit();
		// Hours are turned into milliseconds, for example 6 h gives 21,600,000.
		DataUsageRecorder.setBillingSystemUpdateIntervalInMilliseconds((int) (p.getDataUsageUpdateIntervalInHours() * 3600000));
		String netType = "UNKNOWN";
		try {
			// A SecurityException leaves the type as "UNKNOWN".
			netType = WiseUtility.getNetworkType(mTelephonyManager.getNetworkType());
		} catch (SecurityException e) {
			SmartWiFiLog.e(TAG, "initSettings: " + e.getMessage(), e);
		}
		mAppClsObj.setmNetType(netType);
		// Stores a snapshot of the configured networks as they are at this call.
		mAppClsObj.setConfiguredNetworkList(getWifiManager().getConfiguredNetworks());
	}
}
