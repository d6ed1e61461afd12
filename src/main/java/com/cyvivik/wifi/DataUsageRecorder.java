package com.cyvivik.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.http.WiseHttpHandler;
import com.cyvivik.wifi.utils.WiseSysClassNet;
import com.cyvivik.wifi.utils.WiseUtility;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Instances hold the interface names and the current hotspot details; the byte counters, totals
 * and flags are static and outlive any single instance.
 */
public class DataUsageRecorder {

    private static final String TAG = "DataUsageRecorder";

    /**
     * Default for the interval reported by the billing-interval getter; 24 hours is 86,400,000 ms,
     * which fits in the int field below.
     */
    private static final float DEFAULT_BILLING_SYSTEM_UPDATE_INTERVAL_IN_HOURS = 24;
    /**
     * A stored session must exceed 0.5 MB before savePreviousSessionToServerOrLocalDb builds a
     * payload for it; smaller sessions are carried into the next session of the same kind.
     */
    private static final float SERVER_UPDATE_DATA_USAGE_MINIMUM = 0.5f;
    /**
     * Usage since the last snapshot must exceed 0.05 MB, unless the network changed, before
     * recordDataUsageAsNeeded writes a snapshot into the stored session.
     */
    private static final float SNAPSHOT_TRACKING_DATA_USAGE_MINIMUM = 0.05f;

    /**
     * A snapshot is not considered until at least this many milliseconds have passed since it
     * started.
     */
    private static final long SNAPSHOT_TRACKING_DURATION_MINIMUM = 5000; // 5 seconds
    /**
     * The long suffix on the last factor makes the product long: 30*24*60*60 is 2,592,000 as an
     * int, and times 1000L gives 2,592,000,000 ms, which is beyond the int range. Used to bound
     * session end times and to discard session start times older than 30 days.
     */
    private static final long MAX_DURATION_IN_MILLISECONDS = 30*24*60*60*1000L; // 30 Days

    /**
     * SSID and MAC value recorded for cellular sessions, and checked in
     * savePreviousSessionToServerOrLocalDb to tell cellular sessions from wifi ones.
     */
    private static final String NON_WIFI_STRING = "Not_Wifi";
    /**
     * A negative previous-counter value means no baseline has been taken yet;
     * initDataUsageIfNecessary and recordDataUsageAsNeeded test for it.
     */
    private static final double INIT_BYTE_VALUE = -1.0;

    /**
     * Preference keys for the stored session; other methods spell the same keys as literals, so
     * the two must stay in step.
     */
    private static final String sessionSSIDString = "SessionSSID";
    private static final String sessionMacAddressString = "SessionMacAddress";
    private static final String sessionRssiString = "SessionRssi";
    private static final String sessionLinkSpeedString = "SessionLinkSpeed";
    private static final String sessionCommunitySettingsString = "SessionCommunitySettings";
    private static final String sessionStartTimeString = "SessionStartTime";
    private static final String wifiResetDateString = "WifiResetDate";
    private static final String autoConnectString = "autoConnect";
    /**
     * US-locale formatter used to round megabyte deltas and to format session usage in payloads;
     * it groups thousands with commas, hence the replace before parsing, and keeps at most three
     * fraction digits.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance(Locale.US);
    private static final DecimalFormat FORMAT_2_DECIMALS = new DecimalFormat("#########0.00");
    /**
     * Formats debug timestamps in the default locale; one shared instance serves every call to
     * convertDateTime.
     */
    private static final SimpleDateFormat SIMPLE_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Parses billing dates as month, day and two-digit year in setBillingServerDate.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("MM/dd/yy", Locale.US);
    

    /**
     * Set by the constructor and nulled by deInitDataUsageRecorder; the static helpers reach the
     * preferences through it, so they use the service of the most recently constructed instance.
     */
    private static WiseWiFiService wifiService    = null;
    /**
     * Cellular has no SSID or BSSID, so these hold the Not_Wifi marker; setCellularSessionVars
     * copies them into the session identity so consecutive cellular passes compare as the same
     * session.
     */
    private static String currentCellularMacAddress = NON_WIFI_STRING;
    private static String currentCellularSSID = NON_WIFI_STRING;
    /**
     * Reused by convertDateTime, so that method needs the constructor to have run.
     */
    private static Date dateValue = null;
    /**
     * Interface names used for the fallback counter reads, resolved lazily on first need and kept
     * until deInitDataUsageRecorder.
     */
    private String interfaceWifi = null;
    private String interfaceMobile = null;
    /**
     * Details of the connected hotspot, refreshed on each wifi pass and passed into the wifi
     * snapshot; cleared after each wifi snapshot and on a switch to cellular.
     */
    private String currentWifiSSID = null;
    private String currentWifiMacAddress = null;
    private int currentWifiRssi = 0;
    private int currentWifiLinkSpeed = 0;
    /**
     * Identity of the network in use this pass, compared by sessionNetworkHasChanged with the
     * identity of the stored session.
     */
    private String currentSessionSSID = null;
    private String currentSessionMacAddress = null;
    /**
     * Passed with cellular snapshots; they start at 0 and are not reassigned in this class.
     */
    private int currentCellularRssi = 0;
    private int currentCellularLinkSpeed = 0;
    /**
     * True when the app itself connected to the current wifi network, as set in
     * setCurrentWifiHotspotVariables; reset after each wifi snapshot and set false for cellular
     * snapshots.
     */
    private boolean autoConnect = false;

    /**
     * Read and written through the static getter and setter; the default converts 24 hours to
     * milliseconds.
     */
    private static int billingSystemUpdateIntervalInMillisecs = (int) (DEFAULT_BILLING_SYSTEM_UPDATE_INTERVAL_IN_HOURS * 60 * 60 * 1000);

    /**
     * When true, a session is sent to the server and queued records are resubmitted only while on
     * wifi; otherwise sessions are queued locally. Updated from the app parameters by
     * setDataUsageUpdateOverWifiOnlyFlagFromParameters.
     */
    private static boolean updateDataUsageOverWifiOnlyFlag = true;
    /**
     * Raised when the connection type or the session identity differs from the last pass; it
     * forces a session save and a snapshot. It is lowered only at the end of a pass that got past
     * the five-second check, so a change seen while the snapshot is young is acted on in a later
     * pass.
     */
    private static boolean networkStateHasChanged = false;
    /**
     * Raised when a previous-session save starts and lowered after the next snapshot is written,
     * so another save is not started before the session store has been rewritten.
     */
    private static boolean sessionSaveProcessActiveFlag = false;

    /**
     * Connection type seen on the last pass: Initialized until the first baseline, Undetermined
     * after a pass with no data connection, otherwise WiFi or Cellular.
     */
    private static DataConnectionType flagDataUsageOnWifi = DataConnectionType.Initialized;

    /**
     * Counter pairs per interface: curr holds the latest raw sample and prev the sample the next
     * delta is measured from; a negative prev means no baseline yet.
     */
    private static double prevWifiRxBytes = INIT_BYTE_VALUE;
    private static double currWifiRxBytes = 0.0;
    private static double prevWifiTxBytes = INIT_BYTE_VALUE;
    private static double currWifiTxBytes = 0.0;
    private static double prevCellularRxBytes = INIT_BYTE_VALUE;
    private static double currCellularRxBytes = 0.0;
    private static double prevCellularTxBytes = INIT_BYTE_VALUE;
    private static double currCellularTxBytes = 0.0;
    /**
     * Megabytes gathered since the last snapshot was written into the session store; cleared after
     * each snapshot.
     */
    private static float currWifiUsageSinceLastSnapshotSave = 0.0f;
    /**
     * Bytes counted in the latest update, kept for debug logging.
     */
    private static double wifiDataUsageThisScan = 0.0;
    /**
     * Running megabyte totals, persisted as DataUsage and DataUsageNonWifi and cleared by the
     * cycle-end and billing-date helpers.
     */
    private static float cumulativeWifiDataUsage = 0.0f;
    private static float currCellularUsageSinceLastSnapshotSave = 0.0f;
    private static double cellularDataUsageThisScan = 0.0;
    private static float cumulativeCellularDataUsage = 0.0f;
    /**
     * Start of the current snapshot in ms; 0 means none has started yet, and
     * determineSnapshotDuration then starts one.
     */
    private static long currentSnapshotStartTime = 0;
    private static long currentSnapshotDuration   = 0;
    /**
     * MAC address of the device's wifi adapter, read once from the connection info and reused in
     * later payloads.
     */
    private static String deviceMacAddress = null;

    /**
     * Guards resetDataUsageAtEndOFCycle so the totals are cleared once on the cycle end date
     * rather than on every call that day.
     */
    private static Boolean isDataCleared = false ;

    /**
     * Connection type recorded per pass; see flagDataUsageOnWifi for when each value is set.
     */
    enum DataConnectionType {
       Initialized,
       Undetermined,
       WiFi,
       Cellular
    };

    /**
     * Stores the service in a static field, so the static helpers and every instance use the
     * service of the latest construction, and prepares the Date reused for debug timestamps.
     */
    public DataUsageRecorder(WiseWiFiService wiseWifiService) {
        wifiService = wiseWifiService;
        dateValue = new Date(0);
    }

    /**
     * Drops the service, the reused Date and the cached interface and hotspot names; methods that
     * read wifiService or dateValue need a new constructor call before they are used again. Static
     * counters and totals are kept.
     */
    public void deInitDataUsageRecorder() {
        
        wifiService = null;
        dateValue = null;

        interfaceWifi = null;
        interfaceMobile = null;
        currentWifiSSID = null;
        currentWifiMacAddress = null;

    }

    public static boolean isUpdateDataUsageOverWifiOnly() {
        return updateDataUsageOverWifiOnlyFlag;
    }

    public static float getDefaultBillingSystemUpdateIntervalInHours() {
        return DEFAULT_BILLING_SYSTEM_UPDATE_INTERVAL_IN_HOURS;
    }

    /**
     * Overrides the interval that getDataUsageBillingSystemUpdateIntervalInMilliseconds reports;
     * the value is stored as given.
     */
    public static void setBillingSystemUpdateIntervalInMilliseconds(int dataUsageUpdateIntervalInMilli) {
        billingSystemUpdateIntervalInMillisecs = dataUsageUpdateIntervalInMilli;
    }

    public static int getDataUsageBillingSystemUpdateIntervalInMilliseconds() {
        return billingSystemUpdateIntervalInMillisecs;
    }

    /**
     * Takes effect at the next network change, when sending and resubmission check it.
     */
    public static void setUpdateDataUsageOverWifiOnlyFlag(boolean bUpdateDataUsageOverWifiOnly) {
        updateDataUsageOverWifiOnlyFlag = bUpdateDataUsageOverWifiOnly;
    }

	/**
	 * Clears both cumulative totals on the day stored as the app cycle end date and moves that
	 * date forward. Days are compared by formatting now as yyyy-MM-dd and parsing it back, which
	 * drops the time of day. Does nothing while no service is set.
	 */
	public static void resetDataUsageAtEndOFCycle() {
        if(wifiService != null) {
    		Date currentDate = new Date();
    		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
    		String currentDateString = ft.format(currentDate);
    		SmartWiFiLog.d(TAG, "App Cycle End Date is:" + wifiService.mAppClsObj.getCycleEndDate());
    		SmartWiFiLog.d(TAG,"Current Date:" + currentDateString );
    		try {   			
    			currentDate = ft.parse(currentDateString);
    			// An end date that does not parse as yyyy-MM-dd raises ParseException, which is
    			// logged and leaves the totals alone.
    			Date endCycleDate = ft.parse(wifiService.mAppClsObj.getCycleEndDate());             
    			if(currentDate.compareTo(endCycleDate) == 0){
    				// isDataCleared keeps the counters from being cleared more than once while the
    				// current date equals the cycle end date. It is set back to false only when
    				// the current date differs from the stored end date.
    				if (!isDataCleared) {
    					clearCumulativeWifiDataUsage();
                        clearCumulativeCellularDataUsage();
                        isDataCleared = true;

                        // The new end date sets the day to one past the last day of the current
                        // month; the lenient calendar rolls that over, so in a 30-day month day 31
                        // becomes day 1 of the next month.
                        SharedPreferences appSettings = wifiService.getSharedPreferences("APP_CYCLE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor =  appSettings.edit(); 
                        Calendar cal  = GregorianCalendar.getInstance();
                        int maxDays   = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                        maxDays++;
                        cal.set(Calendar.DAY_OF_MONTH, maxDays);
                         
                        // Cycle end date	
               	        String endDate = ft.format(cal.getTime());               	        
               	        // Stored under APP_CYCLE and pushed to the app object, so the next call
               	        // compares against the new date.
               	        editor.putString("appCycleEndDate", endDate);                    
                        editor.commit();

                        wifiService.mAppClsObj.setCycleEndDate(endDate);
                        SmartWiFiLog.d(TAG, "Data Cleared");
                        SmartWiFiLog.d(TAG, "New Cycle End Date is:" + endDate);
    				}
                }
                
                // Once the day no longer matches the stored end date, the guard is rearmed for the
                // next cycle end.
                if(currentDate.compareTo(endCycleDate) != 0) {
                    isDataCleared = false;
                }
			} catch (ParseException e) {
				SmartWiFiLog.d(TAG, "parsing problem with date string");
			}        
		}
	}

    private void wipeOutDataAtCycleEnd() {
    }


    /**
     * Runs one sampling pass. The first pass on a connection only takes a baseline; later passes
     * add the delta for the active interface, detect a change of connection type or network, and
     * once the snapshot is at least five seconds old, save the previous session on a change and
     * write new usage into the stored session. Nothing is done while neither wifi nor cellular is
     * up.
     */
    public synchronized void recordDataUsageAsNeeded() {

        boolean bInitDataUsageNess = false;
        boolean bAllowSendSnapshotToServer = false;

        printDataUsageLogInfo(" recordDataUsageAsNeeded calling initDataUsageIfNecessary");

        // True means a baseline was taken this pass, so there is no delta to add yet.
        bInitDataUsageNess = initDataUsageIfNecessary();

        if(bInitDataUsageNess) {

            printDataUsageLogInfo(" recordDataUsageAsNeeded - had to init data usage, nothing to record");

        } else {

            // bail out if the interface for the current connection has not been initialized yet

            if(wifiService.getWifiState()) {

                // The baseline is still missing because the counters could not be read; a later
                // pass retries through initDataUsageIfNecessary.
                if(prevWifiRxBytes < 0.0) {

                    printDataUsageLogInfo(" recordDataUsageAsNeeded - still need to init wifi du, nothing to do");

                    return;

                } else {

                    printDataUsageLogInfo(" recordDataUsageAsNeeded - on wifi will check");

                }

            } else if(wifiService.getMobileState()) {

                // Same wait as for wifi when no cellular baseline could be taken.
                if (prevCellularRxBytes < 0.0) {

                    printDataUsageLogInfo(" recordDataUsageAsNeeded - still need to init cellular du, nothing to do");

                    return;

                } else {

                    printDataUsageLogInfo(" recordDataUsageAsNeeded - on cellular will check");

                }

            } else {

                // With no data connection, Initialized is kept if nothing has been seen yet;
                // otherwise the type becomes Undetermined so the next wifi or cellular pass counts
                // as a change.
                if (flagDataUsageOnWifi != DataConnectionType.Initialized) {
                   
                    flagDataUsageOnWifi = DataConnectionType.Undetermined;

                }

                printDataUsageLogInfo("recordDataUsageAsNeeded - not wifi and not cellular state: nothing to record");

                return;

            }



            // WIFI
            if(wifiService.getWifiState()) {

                // Coming from cellular or from no connection counts as a network change.
                if (flagDataUsageOnWifi != DataConnectionType.Initialized && flagDataUsageOnWifi != DataConnectionType.WiFi) {

                    printDataUsageLogInfo(" recordDataUsageAsNeded; on Wifi, setting networkStateHasChanged to true");

                    networkStateHasChanged = true;

                }

                // Refreshes the hotspot details and the session identity before they are compared
                // with the stored session.
                setCurrentWifiHotspotVariables();
                // A different SSID or BSSID from the stored session, such as moving to another
                // access point of the same SSID, also counts as a change.
                if (sessionNetworkHasChanged()) {
                    networkStateHasChanged = true;
                }


                // update for recent change
                flagDataUsageOnWifi = DataConnectionType.WiFi;


                // Adds the delta since the last sample to the wifi since-snapshot count and
                // cumulative total.
                updateWifiDataUsage();

            } else  if(wifiService.getMobileState())  {

                // Coming from wifi or from no connection counts as a network change.
                if (flagDataUsageOnWifi != DataConnectionType.Initialized && flagDataUsageOnWifi != DataConnectionType.Cellular) {

                    printDataUsageLogInfo(" recordDataUsageAsNeded; on Mobile, setting networkStateHasChanged to true");

                    networkStateHasChanged = true;

                }

                // The cellular identity is Not_Wifi for both fields, so it matches a stored
                // cellular session and differs from any wifi session.
                setCellularSessionVars();

                if (sessionNetworkHasChanged()) {

                    networkStateHasChanged = true;

                }

                // Leaving wifi clears the hotspot details so the next wifi snapshot reads them
                // fresh.
                if (networkStateHasChanged) {
                    saveAndClearCurrentWifiHotspotVars();
                }

                flagDataUsageOnWifi = DataConnectionType.Cellular;

                updateCellularDataUsage();



            } else {
               

                // The connection state can change between the checks above and here; with neither
                // up, the pass stops without recording.
                if (flagDataUsageOnWifi != DataConnectionType.Initialized) {
                   
                    flagDataUsageOnWifi = DataConnectionType.Undetermined;
                }

                printDataUsageLogInfo("recordDataUsageAsNeeded - not wifi and not cellular state after update and justChangedState Check: nothing to record");

                return;
            }


            // ALL CODE SHOULD BE SPECIFIC TO CELLULAR OR WIFI AT THIS POINT

            currentSnapshotDuration = determineSnapshotDuration();

            // Below five seconds nothing is saved, and networkStateHasChanged stays raised for a
            // later pass.
            if (currentSnapshotDuration < SNAPSHOT_TRACKING_DURATION_MINIMUM) {

                printDataUsageLogInfo("recordDataUsageAsNeeded - not sending to server and snapshot duration too short; bailing");

            } else {

                printDataUsageLogInfo("recordDataUsageAsNeeded - snapshot duration big enough, will take snapshot");

                // Before the new snapshot overwrites the stored session, that session is built
                // into a payload and sent or queued.
                if (networkStateHasChanged) {

                    // save the previous session no matter the state now

                    bAllowSendSnapshotToServer = false;

                    // Sending is allowed when wifi-only updating is off or wifi is connected;
                    // otherwise the payload is queued locally.
                    if (!updateDataUsageOverWifiOnlyFlag || (updateDataUsageOverWifiOnlyFlag && wifiService.getWifiState()   )  ) {

                        bAllowSendSnapshotToServer = true;

                    }

                    if (!sessionSaveProcessActiveFlag) {

                        savePreviousSessionToServerOrLocalDb(bAllowSendSnapshotToServer);

                    }

                }



                // Share of cumulative usage carried on wifi, as a percentage: 30 MB of wifi and 10
                // MB of cellular give 75. With both totals at zero the float division gives NaN.
                float wifiOffload = (cumulativeWifiDataUsage / (cumulativeWifiDataUsage + cumulativeCellularDataUsage)) * 100; 

                // A network change forces a snapshot even with no new usage, which starts a new
                // stored session for the new network.
                if (flagDataUsageOnWifi == DataConnectionType.Cellular) { 

                    // ==== CELLULAR =====

                    if (currCellularUsageSinceLastSnapshotSave > SNAPSHOT_TRACKING_DATA_USAGE_MINIMUM || networkStateHasChanged) {

                        printDataUsageLogInfo(" recordDataUsageAsNeeded calling saveCellularSnapshot to app setting");

                        // Cellular snapshots carry a zero community setting, zero rssi and link
                        // speed, and autoConnect false.
                        int iCommunitySettingForCellular = 0;
                        boolean bWifiSnapshot = false;
                        autoConnect = false; // for cell   

                        saveHistoricalDataUsageSnapshotToAppSettings(currentCellularSSID, 
                            currentCellularMacAddress,
                            currentCellularRssi,
                            currentCellularLinkSpeed,
                            currCellularUsageSinceLastSnapshotSave,
                            iCommunitySettingForCellular,
                            wifiOffload,
                            networkStateHasChanged,
                            bWifiSnapshot,
                            autoConnect);


                        // The snapshot has rewritten the session store, so a later change may save
                        // a session again; the snapshot clock then restarts, the since-snapshot
                        // count is cleared and the cellular total is persisted.
                        sessionSaveProcessActiveFlag = false;
                        currentSnapshotStartTime = System.currentTimeMillis();
                        clearCellularDataUsageInfoAfterSnapshotSave();


                    } else {

                        printDataUsageLogInfo(" cellular duration or size too small ... ");

                    }



                }  else if (flagDataUsageOnWifi == DataConnectionType.WiFi)  {

                    // ====== WIFI ========

                    if ((currWifiUsageSinceLastSnapshotSave > SNAPSHOT_TRACKING_DATA_USAGE_MINIMUM) || networkStateHasChanged) {

                        // Refills the hotspot details from the connection info if they were
                        // cleared while wifi is still up.
                        validateMacAddressSSSIDValues();

                        printDataUsageLogInfo(" recordDataUsageAsNeeded calling saveWifiSnapshot ; taking wifi snapshot ");

                        // The community setting comes from the app object and is stored when a new
                        // wifi session starts.
                        int iCommunitySetting = wifiService.mAppClsObj.getWiseCommunitySetting();

                        boolean bWifiSnapshot = true;
                        SmartWiFiLog.logToFile("DataUsageRecorder SnapShot WiFi Data" + currWifiUsageSinceLastSnapshotSave);

                        saveHistoricalDataUsageSnapshotToAppSettings(currentWifiSSID,
                            currentWifiMacAddress,
                            currentWifiRssi,
                            currentWifiLinkSpeed,
                            currWifiUsageSinceLastSnapshotSave,
                            iCommunitySetting,
                            wifiOffload,
                            networkStateHasChanged,
                            bWifiSnapshot,
                            autoConnect);


                        sessionSaveProcessActiveFlag = false; 

                        // the snapshot went to the app settings; start the next one from now
                        currentSnapshotStartTime = System.currentTimeMillis();
                        // Clears the since-snapshot count, the hotspot details and autoConnect;
                        // the cumulative total was already persisted by updateWifiDataUsage.
                        clearWifiDataUsageInfoAfterSnapshotSave();

                    } else {

                        printDataUsageLogInfo(" wifi size or duration too small ... ");

                    }

                }

                // finally, if we changed networks, try to submit any outstanding records

                if (networkStateHasChanged) {

                    printDataUsageLogInfo(" recordDataUsageAsNeeded submitting any leftovers  calling submitUnsentHistorical OverWifiOnly = "+updateDataUsageOverWifiOnlyFlag);                    

                    // Resubmitting queued records follows the same wifi-only rule as sending a
                    // session.
                    if (!updateDataUsageOverWifiOnlyFlag || (updateDataUsageOverWifiOnlyFlag && wifiService.getWifiState() )  ) {

                        submitUnsentHistoricalDataUsageRecordsFromLocalDb();

                    }

                    printDataUsageLogInfo(" recordDataUsageAsNeded; submitting leftovers, setting networkStateHasChanged false");
                    // Lowered only here, after a snapshot has been written for the change.
                    networkStateHasChanged = false;

                }

            }

        }

    }

    /**
     * Returns 0 until the first pass has started a snapshot.
     */
    public static long getLatestDataUsageSnapshotStartTime() {
        return currentSnapshotStartTime;
    }

    /**
     * Loads the persisted totals into the static counters, 0 if nothing was stored. Running it
     * before the first pass lets new deltas add to the saved totals; otherwise the totals start
     * from 0 and the next persist writes that smaller value.
     */
    public void initCumulativeDataUsage() {

        SharedPreferences appSettings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);

        cumulativeWifiDataUsage = appSettings.getFloat("DataUsage", 0.0f);

        cumulativeCellularDataUsage = appSettings.getFloat("DataUsageNonWifi", 0.0f);

    }
     
    /**
     * Writes the static cumulative wifi total under DataUsage when it is above zero; a zero total
     * leaves the stored value as it is, so clearing goes through clearCumulativeWifiDataUsage.
     */
    public void setWifiDataUsageAppSettings(float usage){ 	
    	SharedPreferences settings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if(getCumulativeWifiDataUsage()>0.0){
        editor.putFloat("DataUsage", getCumulativeWifiDataUsage());
		}
        
        editor.commit();
	 }
  
	/**
	 * Folds a snapshot into the session record in SETTINGS_VALUES. When the network is unchanged
	 * and a session is stored, the new usage plus any carried-over prior usage is added to
	 * SessionUsage; otherwise a new session starts with this network's details and the current
	 * time, replacing the stored usage. It also writes an offload percentage, an end time and the
	 * autoConnect flag. Calls with no usage and no forced reset write nothing.
	 */
	private synchronized void  saveHistoricalDataUsageSnapshotToAppSettings(String strSSID, 
                                                                            String strMacAddress, 
                                                                            int    iRssi, 
                                                                            int    iLinkSpeed, 
                                                                            float  usageSinceLastSnapshot, 
                                                                            int    iCommunitySettings, 
                                                                            float  wifiOffload,  
                                                                            boolean forceResetDueToChangeInNetworkType,
                                                                            boolean bWifiSnapshot,
                                                                            boolean autoConnectByApp) {

        if (usageSinceLastSnapshot > 0.0 || forceResetDueToChangeInNetworkType) {

            SharedPreferences appSettings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);

            String sessionSSID = appSettings.getString("SessionSSID", "");
            String sessionMacAddress = appSettings.getString("SessionMacAddress", "");
            int iSessionRssi = appSettings.getInt("SessionRssi", -1);
            int iSessionLinkSpeed = appSettings.getInt("SessionLinkSpeed", -1);
            int iSessionCommunitySettings = appSettings.getInt("SessionCommunitySettings", -1);
            // Defaults of -1 mark values that were never stored.
            long sessionStartTime = appSettings.getLong("SessionStartTime", -1);
            long sessionEndTime = appSettings.getLong("SessionEndTime", -1);
            float currentSessionUsage = appSettings.getFloat("SessionUsage", 0.0f);
            // Usage of the session last sent or queued, used as the other side of the offload
            // ratio.
            float previousSessionUsage = appSettings.getFloat("PreviousSessionUsage", 0.0f);
            
            // Usage of earlier sessions too small to submit, carried over by
            // savePreviousSessionToServerOrLocalDb; read from the counter matching the snapshot
            // kind and reset to 0 below.
            float priorSessionsUsage;
            if (bWifiSnapshot) {
                priorSessionsUsage = appSettings.getFloat("WifiPriorSessionsUsage", 0.0f);            
            } else {
                priorSessionsUsage = appSettings.getFloat("CellPriorSessionsUsage", 0.0f);
            }

            float cumulativeSessionUsage = usageSinceLastSnapshot;
                                  
            if (priorSessionsUsage > 0.0f ) {
                cumulativeSessionUsage += priorSessionsUsage;
            }

            SharedPreferences.Editor editor =  appSettings.edit(); 

            // same network as the stored session: keep adding to it, otherwise start a new session

            if (!forceResetDueToChangeInNetworkType &&
                sessionSSID != null && sessionSSID.length() > 0 &&
                sessionMacAddress != null && sessionMacAddress.length() > 0 &&
                sessionStartTime > 0 &&
                sessionSSID.equals(strSSID) && sessionMacAddress.equals(strMacAddress)    ) {

                // Same network: 0.2 MB of new usage on top of a stored 1.0 MB session gives 1.2
                // MB.
                cumulativeSessionUsage += currentSessionUsage;

            } else {

                // New session: identity, details and start time are overwritten, and the stored
                // SessionUsage is replaced rather than added to.
                editor.putString("SessionSSID", strSSID);
                editor.putString("SessionMacAddress", strMacAddress);
                editor.putInt("SessionRssi", iRssi);
                editor.putInt("SessionLinkSpeed", iLinkSpeed);    
                editor.putInt("SessionCommunitySettings", iCommunitySettings);

                long connectionStartTime = System.currentTimeMillis();
                editor.putLong("SessionStartTime", connectionStartTime);
                sessionStartTime = connectionStartTime;

                // With no previous session recorded, the usage of the session being replaced is
                // used as the previous value for the ratio.
                if (previousSessionUsage == 0.0) {
                    previousSessionUsage = currentSessionUsage;
                }

            }
            float iWifiOffload;
            
            // A wifi snapshot puts the session in the numerator and a cellular one puts the
            // previous session there: a 3 MB session with 1 MB previous gives 75 for wifi and 25
            // for cellular. Zero for both gives NaN.
            if (bWifiSnapshot) {
                iWifiOffload = (cumulativeSessionUsage / (cumulativeSessionUsage + previousSessionUsage)) * 100.0f;
            } else {
                iWifiOffload = (previousSessionUsage / (previousSessionUsage + cumulativeSessionUsage)) * 100.0f;
            }

            long connectionEndTime = System.currentTimeMillis();

            // The end time moves forward only while it is later than the stored one and under 30
            // days past the session start, so a session spans at most 30 days.
            if (connectionEndTime > sessionEndTime && connectionEndTime < sessionStartTime + MAX_DURATION_IN_MILLISECONDS) {       // for historical data collection limit to the cycle date of 30 days           
                 editor.putLong("SessionEndTime", connectionEndTime);
            }


            // Rssi, link speed and community setting are filled in when the stored value is
            // missing or not positive and the new one is positive.
            if (iRssi > 0 && iSessionRssi <= 0) {
                editor.putInt("SessionRssi", iRssi);
            }
      
            if (iLinkSpeed > 0 && iSessionLinkSpeed <= 0) {
                editor.putInt("SessionLinkSpeed", iLinkSpeed);               
            }

            if (iCommunitySettings > 0 && iSessionCommunitySettings <= 0) {
                editor.putInt("SessionCommunitySettings",iCommunitySettings);
            }
  
            // The stored usage now includes the carried-over prior usage, so that counter is
            // zeroed to avoid counting it twice.
            editor.putFloat("SessionUsage", cumulativeSessionUsage);

            if (bWifiSnapshot) {
                editor.putFloat("WifiPriorSessionsUsage", 0.0f);
            } else {
                editor.putFloat("CellPriorSessionsUsage", 0.0f);
            }
            editor.putFloat("SessionOffload", iWifiOffload);            
            editor.putBoolean(autoConnectString, autoConnectByApp);
            editor.commit();
        }
    }

	/**
	 * Reports whether the current session identity differs from the stored one. Missing stored
	 * values read as empty strings, so before any session is stored a current identity such as a
	 * wifi SSID compares unequal and counts as a change; a null current identity also counts as a
	 * change.
	 */
	private boolean sessionNetworkHasChanged() {
		
		boolean sessionNetworkHasChanged;
		
		SharedPreferences appSettings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);

		String sessionSSID = appSettings.getString("SessionSSID", "");
		String sessionMacAddress = appSettings.getString("SessionMacAddress", "");
		long sessionStartTime = appSettings.getLong("SessionStartTime", 0);
	
		if (currentSessionSSID != null && sessionSSID != null &&
			currentSessionMacAddress != null && sessionMacAddress != null &&
			sessionStartTime >= 0) {
	
			if (currentSessionSSID.equals(sessionSSID) && currentSessionMacAddress.equals(sessionMacAddress)) {
				sessionNetworkHasChanged = false;
			} else {
				sessionNetworkHasChanged = true;
			}
		} else {
			sessionNetworkHasChanged = true;		
		}
	
		return sessionNetworkHasChanged;
	
	}

    /**
     * Replaces the in-memory total only; it is written to preferences by the next counted update
     * or clear.
     */
    public static void setCumulativeWifiDataUsage(float cumulativeDataUsage) {
    	cumulativeWifiDataUsage = cumulativeDataUsage;
    }
    public static float getCumulativeWifiDataUsage() {
        return cumulativeWifiDataUsage;
    }

    public static void setCumulativeCellularDataUsage(float cumulativeDataUsage) {
    	cumulativeCellularDataUsage = cumulativeDataUsage;
    }
    public static float getCumulativeCellularDataUsage() {
        return cumulativeCellularDataUsage;
    }

    public static float getWifiUsageSinceLastSnapshotSave() {
        return currWifiUsageSinceLastSnapshotSave;
    }


    
    /**
     * Zeroes both the persisted and the in-memory wifi total; requires the service to be set.
     */
    public static void clearCumulativeWifiDataUsage() {
    	
    	SharedPreferences settings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putFloat("DataUsage",0.0f);

        cumulativeWifiDataUsage = 0.0f;

    	editor.commit();
    }

    /**
     * Zeroes both the persisted and the in-memory cellular total; requires the service to be set.
     */
    public static void clearCumulativeCellularDataUsage() {
        
        SharedPreferences settings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("DataUsageNonWifi",0.0f);

        cumulativeCellularDataUsage = 0.0f;

        editor.commit();
    }

    /**
     * Records a billing reset date in MM/dd/yy form. The first date stored only sets the baseline;
     * after that, a strictly later date clears the wifi total and replaces the stored date, while
     * an equal or earlier one changes nothing. The cellular total is left alone. A date that fails
     * to parse is logged and ignored.
     */
    public static void setBillingServerDate(String date) {

    	SharedPreferences settings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);
    	String prevDate = settings.getString(wifiResetDateString, "");
    	if(prevDate.equals("")){
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putString(wifiResetDateString, date);
	    	editor.commit();
    	}else{
    		try	{
	    		Date d1 = SIMPLE_DATE_FORMAT.parse(prevDate);
	    		Date d2 = SIMPLE_DATE_FORMAT.parse(date);
	    		if(d2.compareTo(d1)>0){
	    			clearCumulativeWifiDataUsage();
	    			SharedPreferences.Editor editor = settings.edit();
	    			editor.putString(wifiResetDateString, date);
	    			editor.commit();
	    		}
    		}catch (ParseException pe){
    			SmartWiFiLog.e(TAG,"setBillingServerDate: "+pe.getMessage(),pe);
    		}catch (Exception e){
    			SmartWiFiLog.e(TAG,"setBillingServerDate: "+e.getMessage(),e);
    		}
    	}
    }

    /**
     * Empty string when no billing date has been stored.
     */
    public static String getBillingServerDate() {
    	SharedPreferences settings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);
        return settings.getString(wifiResetDateString, "");
    }

    /**
     * Persists the cumulative cellular total under DataUsageNonWifi.
     */
    private void setCellularDataUsageInLocalDb(float usage){ 	
        SharedPreferences settings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("DataUsageNonWifi", usage);
        editor.commit();

    }

    // Method to print debug log information. Enable flag for debugging
    public static void printLogInfo(String strInfo) {

         // With bDebug false nothing is written, though callers still build their message strings.
         boolean bDebug = false;

        if (bDebug) {
            long lTime = System.currentTimeMillis();
             SmartWiFiLog.d(TAG, "HDU :: "+strInfo+" time: "+lTime+" time: "+convertDateTime(lTime));
        }
    }

    // Create the data usage info string and print it. Enable flag for debugging
    public void printDataUsageLogInfo(String strCodeIdentifier) {
        boolean bDebug = false;
        if (bDebug) {
            SmartWiFiLog.d(TAG, "HDU :: "+strCodeIdentifier+" :: wifiDataUsageThisScan,currWifiUsageSinceLastSnapshotSave,cumulativeWifiDataUsage :: "+FORMAT_2_DECIMALS.format(wifiDataUsageThisScan)+" ; "+FORMAT_2_DECIMALS.format(currWifiUsageSinceLastSnapshotSave)+" ; "+FORMAT_2_DECIMALS.format(cumulativeWifiDataUsage));
            SmartWiFiLog.d(TAG, "HDU :: "+strCodeIdentifier+" :: cellularDataUsageThisScan,currCellularUsageSinceLastSnapshotSavecumulativeCellularDataUsage :: "+FORMAT_2_DECIMALS.format(cellularDataUsageThisScan)+" ; "+FORMAT_2_DECIMALS.format(currCellularUsageSinceLastSnapshotSave)+" ; "+FORMAT_2_DECIMALS.format(cumulativeCellularDataUsage));
            SmartWiFiLog.d(TAG, "HDU :: "+strCodeIdentifier+" :: currWifiRxBytes,prevWifiRxBytes,currWifiTxBytes,prevWifiTxBytes :: "+FORMAT_2_DECIMALS.format(currWifiRxBytes)+" ; "+FORMAT_2_DECIMALS.format(prevWifiRxBytes)+" ; "+FORMAT_2_DECIMALS.format(currWifiTxBytes)+" ; "+FORMAT_2_DECIMALS.format(prevWifiTxBytes));
            SmartWiFiLog.d(TAG, "HDU :: "+strCodeIdentifier+" :: currCellularRxBytes,prevCellularRxBytes,currCellularTxBytes,prevCellularTxBytes :: "+FORMAT_2_DECIMALS.format(currCellularRxBytes)+" ; "+FORMAT_2_DECIMALS.format(prevCellularRxBytes)+" ; "+FORMAT_2_DECIMALS.format(currCellularTxBytes)+" ; "+FORMAT_2_DECIMALS.format(prevCellularTxBytes));
            SmartWiFiLog.d(TAG, "HDU :: "+strCodeIdentifier+" :: TimeSmt: snapshotStart: "+currentSnapshotStartTime+" ; "+convertDateTime(currentSnapshotStartTime)+" ; ");
            long lTime = System.currentTimeMillis();
            SmartWiFiLog.d(TAG, "HDU :: "+strCodeIdentifier+" :: TimeSmtE: snapshotDuration :: "+currentSnapshotDuration+" ;  time: "+lTime+" time: "+convertDateTime(lTime));
        }
    }

    /**
     * Reads the wifi-only flag from the app parameters: exactly "Y" sets it, any other non-null
     * value clears it, and a missing service, app object, parameter set or value leaves it
     * unchanged.
     */
    public void setDataUsageUpdateOverWifiOnlyFlagFromParameters() {
        if (wifiService != null && wifiService.mAppClsObj != null) {
            WiseParamInfo params = wifiService.mAppClsObj.getParamInfo();
            if (params != null) {
                String strDataUsageUpdateOverWifiOnlyFlag = params.getDataUsageUpdateOverWifiOnlyFlag();
                if (strDataUsageUpdateOverWifiOnlyFlag != null) {
                    boolean bUpdateDataUsageOverWifiOnly = false;
                    if (strDataUsageUpdateOverWifiOnlyFlag.equals("Y")) {
                        bUpdateDataUsageOverWifiOnly = true;
                    }
                    setUpdateDataUsageOverWifiOnlyFlag(bUpdateDataUsageOverWifiOnly);

                    printLogInfo("ZZZZZ setUpdateUsageOverWifiFlagFromParameters setting bUpdateOverWifiOnly = "+bUpdateDataUsageOverWifiOnly);
                }
            }
        }
    }

    // Convert the milliseconds representation of the time to a date and time format
    private static String convertDateTime(long lDateTime) {
        // Returns null if formatting throws; it reuses the shared Date, so the constructor must
        // have run.
        String date = null;
        dateValue.setTime(lDateTime);
        try {
            date = SIMPLE_DATE_TIME_FORMAT.format(dateValue).toString();
        } catch (Exception e) {
        	SmartWiFiLog.logToFile(TAG + e.getMessage());
        }
        return date;
    }

    /**
     * Initializes the byte counters of the current interface if they have not been set yet.
     * Returns true if an initialization took place.
     */
    private synchronized boolean initDataUsageIfNecessary() {

        boolean bInitializedUsageForCurrentInterface = false;

        // Wifi is checked first, so when both states report up only wifi is initialized.
        if ( wifiService.getWifiState() ) {

            if (prevWifiRxBytes < 0.0) {

                printDataUsageLogInfo("initDataUsageIfNeces calling initDataUsageWifi because prevWifiRxBytes < 0.0");

                if (initDataUsageWifi()) {

                    printDataUsageLogInfo("initDataUsageIfNeces initDataUsageWifi is true ; resetting flagDataUsageWifi to 1");
                    
                    // The type is set only on the first baseline, so a later re-baseline does not
                    // hide a type change from recordDataUsageAsNeeded.
                    if (flagDataUsageOnWifi == DataConnectionType.Initialized) {
                        flagDataUsageOnWifi = DataConnectionType.WiFi;
                    }
                    bInitializedUsageForCurrentInterface = true;

                }

            }

        } else if (wifiService.getMobileState()) {

            // Unlike the wifi test, a previous value of exactly 0 also counts as missing, so such
            // a baseline is taken again on the next pass.
            if (prevCellularRxBytes <= 0.0) {

                printDataUsageLogInfo("initDataUsageIfNeces calling initDataUsageCell because prevCellRxBytes <= 0.0");

                if (initCellularDataUsage()) {

                    printDataUsageLogInfo("initDataUsageIfNeces initDataUsageCell is true ; resetting flagDataUsageWifi to 0");

                    if (flagDataUsageOnWifi == DataConnectionType.Initialized) {
                        flagDataUsageOnWifi = DataConnectionType.Cellular;
                    }

                    bInitializedUsageForCurrentInterface = true;

                }


            }

        } else {


            printDataUsageLogInfo("initDataUsageInNecess - not wifi and not cellular state: ");

        }

        return bInitializedUsageForCurrentInterface;


    }

    /**
     * Returns true if the wifi rx and tx counters have been initialized.
     */
    private boolean initDataUsageWifi() {

        boolean bInitializedDataUsageWifi = false;

        // A resolved interface name is needed first; without one no baseline is taken and the
        // method returns false.
        if (interfaceWifi == null) {
            setWifiInterfaceName();
        }

        if (interfaceWifi != null) {

            if (getCurWifiRxAndTxBytes()) {

                printDataUsageLogInfo("initDataUsageWifi - Before reset");

                // The current sample becomes the baseline, so the first delta is measured from
                // here. On a failed read the counters could hold 0 and -1, which is why the copy
                // happens only on success.
                prevWifiRxBytes = currWifiRxBytes;
                prevWifiTxBytes = currWifiTxBytes;

                printDataUsageLogInfo("initDataUsageWifi - After reset");

                bInitializedDataUsageWifi = true;

            } else {

                printDataUsageLogInfo("initDataUsageWifi - unable to get rx and tx bytes");

            }

        } else {

            printDataUsageLogInfo("initDataUsageWifi - unable to init Wifi Inteface");

        }

        return bInitializedDataUsageWifi;

    }

    /**
     * Returns true if the cellular rx and tx counters have successfully been initialized, else false.
     */
    private boolean initCellularDataUsage() {

        boolean bInitializedCellularDataUsage = false;

        if (interfaceMobile == null) {

            printDataUsageLogInfo("initCellularDataUsage - attempting to set mobile inteface name");

            setMobileInterfaceName();

        }
        if (interfaceMobile != null) {

            if (getCurrCellularRxAndTxBytes()) {

                printDataUsageLogInfo("initCellularDataUsage - before reset");

                // The current sample becomes the cellular baseline for the first delta.
                prevCellularRxBytes = currCellularRxBytes;
                prevCellularTxBytes = currCellularTxBytes;

                bInitializedCellularDataUsage = true;

                printDataUsageLogInfo("initCellularDataUsage - after reset;");

            } else {

                printDataUsageLogInfo("initCellularDataUsage - unable to get rx and tx bytes");

            }

        } else {

            printDataUsageLogInfo("initCellularDataUsage - unable to init Mobile Inteface");

        }

        return bInitializedCellularDataUsage;

    }

    /**
     * Returns the time since the current snapshot started; starts a snapshot if none is running.
     */
    private long determineSnapshotDuration() {

        long currSnapshotDuration = 0;

        // A start time of 0 means no snapshot has started: one starts now and 0 is returned, so
        // the caller waits at least five more seconds.
        if (currentSnapshotStartTime == 0) {
            currentSnapshotStartTime = System.currentTimeMillis();
        } else {
            currSnapshotDuration = System.currentTimeMillis() - currentSnapshotStartTime;
        }

        return currSnapshotDuration;
    }


    private void setWifiInterfaceName() {

        // The reported name is replaced when it is null or one of the names listed below, which
        // this method does not accept as the wifi interface.
        interfaceWifi = WiseUtility.getWifiInterfaceName();

        // fall back to a known wifi interface when none or a non-wifi one is reported
        if ( interfaceWifi == null || interfaceWifi.equals("rmnet0") || interfaceWifi.equals("pdp0") || interfaceWifi.equals("ppp0") || interfaceWifi.equals("rmnet5") || 
        interfaceWifi.equals("sit0") || interfaceWifi.equals("rmnet_smux0") || interfaceWifi.equals("p2p0") || interfaceWifi.equals("upnlink0")) {
            // Candidates are probed by reading their receive counter, with -1 meaning unreadable:
            // eth0, then wlan0, then tiwlan0; if all three fail the name is left as wlan0, and an
            // IOException leaves whichever name was being tried.
            interfaceWifi = "eth0";                
            SmartWiFiLog.logToFile(TAG + "WifiIface :" + interfaceWifi);
            try{
                if (WiseSysClassNet.getRxBytes(interfaceWifi) == -1) {
                    interfaceWifi = null;
                    interfaceWifi = "wlan0";
                    if (WiseSysClassNet.getRxBytes(interfaceWifi) == -1) {
                        interfaceWifi = "tiwlan0";
                        if (WiseSysClassNet.getRxBytes(interfaceWifi) == -1) {
                            interfaceWifi = "wlan0";
                        }
                    }

                }
            }catch(IOException e1){
                SmartWiFiLog.logToFile(TAG + "setWifiInterface Exception" + e1.getMessage());
            }

        }
    }

    private void setMobileInterfaceName() {

        // May leave the name null; counter reads then retry the lookup on a later pass.
        interfaceMobile = WiseUtility.getInterfaceName();

    }

    private void validateMacAddressSSSIDValues() {

        // fill in the hotspot values if they were cleared while still on wifi
        
        if (currentWifiMacAddress == null && wifiService.getWifiState()) {
   
            // Reads the connection info afresh; the device MAC is cached the first time it is
            // seen.
            currentWifiMacAddress = wifiService.getWifiManager().getConnectionInfo().getBSSID();
            currentWifiSSID       = WiseUtility.RemoveQuotes(wifiService.getWifiManager().getConnectionInfo().getSSID());
            currentWifiRssi       = wifiService.getWifiManager().getConnectionInfo().getRssi();
            currentWifiLinkSpeed  = wifiService.getWifiManager().getConnectionInfo().getLinkSpeed();

            if (deviceMacAddress == null) {
                deviceMacAddress = wifiService.getWifiManager().getConnectionInfo().getMacAddress();
            }
        }

    }


    /**
     * Turns the stored session into a historical usage payload. Sessions above 0.5 MB are sent
     * when bSendToServer allows and the submit does not throw, otherwise queued in the local
     * failed-upload table; in both cases their usage becomes PreviousSessionUsage. Smaller
     * sessions are carried into the prior-usage counter of the matching kind. The stored session
     * itself stays in place; the forced snapshot later in the same recordDataUsageAsNeeded pass
     * replaces it.
     */
    private synchronized void savePreviousSessionToServerOrLocalDb(boolean bSendToServer) {

        // Lowered by recordDataUsageAsNeeded after the next snapshot is written.
        sessionSaveProcessActiveFlag = true;

        String sessionSSID;
        String sessionMacAddress;

        printDataUsageLogInfo(" savePreviousSession to do save ... ");

        SharedPreferences appSettings = wifiService.getSharedPreferences("SETTINGS_VALUES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor =  appSettings.edit(); 

        sessionSSID = appSettings.getString(sessionSSIDString, "");
        sessionMacAddress = appSettings.getString(sessionMacAddressString, "");
        int sessionRssi = appSettings.getInt(sessionRssiString, -1);
        int sessionLinkSpeed = appSettings.getInt(sessionLinkSpeedString, -1);
        int sessionCommunitySettings = appSettings.getInt(sessionCommunitySettingsString, -1);
        long sessionStartTime = appSettings.getLong(sessionStartTimeString, -1);
        long sessionEndTime = appSettings.getLong("SessionEndTime", -1);
        double latitude = 0;
        double longitude = 0;
        double accuracy = -1;
        String latLonProvider = "unknown";
        
        
        
        SmartWiFiLog.logToFile(TAG + " savePreviousSessionToServerOrLocalDb : sessionSSID : " + sessionSSID);
        
        // Location is read from preferences only for wifi sessions; cellular sessions report 0, 0,
        // accuracy -1 and an unknown provider.
        if(sessionSSID != null && !sessionSSID.equals("Not_Wifi"))
        {
            String strLat = appSettings.getString("latitude", Double.toString(0.0));
            String strLon = appSettings.getString("longitude", Double.toString(0.0));
            String strAcc = appSettings.getString("accuracy", Double.toString(-1.0));
            latLonProvider = appSettings.getString("latLonProvider", "unknown");
            
            latitude = Double.parseDouble(strLat);
            longitude = Double.parseDouble(strLon);
            accuracy = Double.parseDouble(strAcc);
        }
        
        SmartWiFiLog.logToFile(TAG + " savePreviousSessionToServerOrLocalDb : latitude : " + latitude + ", longitude: " + longitude + ", accuracy : " + accuracy + ", latLonProvider : " + latLonProvider);
        
        long currentTime = System.currentTimeMillis();              // for historical data we will only collect data for 30 days 

        // A missing start time (-1) or one older than 30 days becomes now, and an end time before
        // the start becomes start plus 1 ms; with both missing, start is now and end is now plus
        // 1.
        if(sessionStartTime < currentTime - MAX_DURATION_IN_MILLISECONDS) {
            sessionStartTime = currentTime;
        }

        if (sessionEndTime < sessionStartTime) {
            sessionEndTime = sessionStartTime + 1;           
        }

        // Offload and usage are the values the last snapshot wrote into the session.
        float wifiOffload = appSettings.getFloat("SessionOffload", 0.0f);
        float currentSessionUsage = appSettings.getFloat("SessionUsage", 0.0f);

        Boolean autoConnectByApp = appSettings.getBoolean(autoConnectString, false);

        if (currentSessionUsage > SERVER_UPDATE_DATA_USAGE_MINIMUM) {

            WiseNITSubmission nitSubmit_historicalData = new WiseNITSubmission();

            String strDeviceMacAddress = deviceMacAddress;
            // Cellular sessions send the Not_Wifi marker in place of the device MAC and report
            // autoConnect false; the preference write here is committed together with the later
            // PreviousSessionUsage write.
            if (sessionMacAddress.equals(NON_WIFI_STRING)) {
                strDeviceMacAddress = NON_WIFI_STRING;
                editor.putBoolean(autoConnectString, autoConnect);
                autoConnectByApp = false;
            }   

            // The payload combines the stored session with the phone number, the formatted usage,
            // location, carrier code and the service.
            String strDataUsagePayload = nitSubmit_historicalData.CreateHistoricalDataUsagePayload(   Long.toString(wifiService.getPhoneNumber()),  
                                                                                                     sessionMacAddress,
                                                                                                     sessionSSID, 
                                                                                                     sessionRssi,
                                                                                                     sessionLinkSpeed,    
                                                                                                     sessionStartTime,
                                                                                                     sessionEndTime, 
                                                                                                     NUMBER_FORMAT.format(currentSessionUsage),
                                                                                                     sessionCommunitySettings, 
                                                                                                     strDeviceMacAddress,
                                                                                                     wifiOffload, latitude, longitude, accuracy, 
                                                                                                     autoConnectByApp,
                                                                                                     latLonProvider,
                                                                                                     wifiService.getNetworkCarrierCode(),
                                                                                                     wifiService    );

            // A null payload is only logged: nothing is queued and PreviousSessionUsage is not
            // updated.
            if (strDataUsagePayload != null) {

                boolean bSentToServer = false;

                // if we sent, we don't save; if we did not send, we save to local db

                if (bSendToServer) {

                    printDataUsageLogInfo(" savePreviousSession server db submittal ... ");

                    if ( submitHistoricalDataUsageRecordToServer(strDataUsagePayload) ) {

                        SmartWiFiLog.logToFile(TAG + "savepreviousSession : Submitted WIFI successfully ");
                        printDataUsageLogInfo(" savePreviousSession; submitted wifi du success");
                        bSentToServer = true;

                        // Recording the sent usage as the previous session feeds the offload ratio
                        // of the next session.
                        editor.putFloat("PreviousSessionUsage", currentSessionUsage);
                        editor.commit();

                    } else {

                        printDataUsageLogInfo(" savePreviousSession submit failure");
                        SmartWiFiLog.logToFile(TAG + " savepreviousSession : Submitted WIFI FAILURE");

                    }

                } else {

                    printDataUsageLogInfo(" savePreviousSession not sending to server");

                }

                SmartWiFiLog.logToFile(TAG + " savepreviousSession : bSentToServer : " + bSentToServer);
                if (!bSentToServer) { 

                    // save for later (submit failed or sending to the server was not allowed)

                    printDataUsageLogInfo(" savePreviousSession ; local save for Payload: "+strDataUsagePayload);

                    editor.putFloat("PreviousSessionUsage", currentSessionUsage);
                   editor.commit();    

                    // Queued payloads are picked up by
                    // submitUnsentHistoricalDataUsageRecordsFromLocalDb on a later network change.
                    saveHistoricalDataUsageSnapshotToLocalDb(strDataUsagePayload);

                }


            } else {

                printDataUsageLogInfo(" savePreviousSession DataUsagePayload is null ... ");
                SmartWiFiLog.logToFile(TAG + "HDU:du pld is null");

            }


        } else {
            // A session with no stored SSID reads as an empty string and is carried as wifi usage.
            // The next snapshot of that kind adds the carried amount and zeroes the counter, so
            // 0.3 MB carried plus a 0.4 MB snapshot starts the next session at 0.7 MB.
            SmartWiFiLog.d(TAG, "savepreviousSession : ELSE");

            // usage too small to submit; carry it over into the next session of the same kind

            if(sessionSSID.equals(NON_WIFI_STRING))
                editor.putFloat("CellPriorSessionsUsage", currentSessionUsage);
            else
                editor.putFloat("WifiPriorSessionsUsage", currentSessionUsage);

            editor.commit();

        }

    }

    /**
     * Hands the payload to the content manager's failed-upload table with index -1; skipped when
     * no content manager is available, and any exception is logged and dropped so the pass
     * continues.
     */
    private void saveHistoricalDataUsageSnapshotToLocalDb(String strUsageInfo) {

        try {

            if (wifiService.getContentManagerRef() != null) {

                int iIndexToUseInDelete = -1; 
                wifiService.getContentManagerRef().deleteOrInsertIntoFailedUsageUploadTable(strUsageInfo, iIndexToUseInDelete);

            } 


        } catch (Exception e) {
        	SmartWiFiLog.logToFile(TAG + "DUSave Exception: " + e.getMessage());
        	
        }

    }

    /**
     * Reports success unless creating the HTTP handler throws; the result is decided only by
     * whether that constructor throws.
     */
    private boolean submitHistoricalDataUsageRecordToServer(String strPayload) {

        boolean bSuccess = true;

        printDataUsageLogInfo(" submitHistoricalDataUsageRecordToServer for Payload: "+strPayload);

        try {
             new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_HISTORICAL_DETAIL, 0, strPayload);
        } catch (Exception e) {
            bSuccess = false;
            SmartWiFiLog.logToFile(TAG + "DUSubmit Exception" + e.getMessage());
        }


        return bSuccess;
    }

    /**
     * Asks the HTTP handler to submit the queued records, passing no payload of its own;
     * exceptions are logged and dropped.
     */
    private void submitUnsentHistoricalDataUsageRecordsFromLocalDb() {

        try {
            printLogInfo("duSubmit unsent recs ...");
             new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_HISTORICAL_DETAIL_FROM_DB, 0, null);
        } catch (Exception e) {
            SmartWiFiLog.logToFile(TAG + "DUSubmit unsent Exception" + e.getMessage());
        }
    }

    private void clearWifiDataUsageInfoAfterSnapshotSave() {

        currWifiUsageSinceLastSnapshotSave = 0.0f;
        // Nulling the MAC lets validateMacAddressSSSIDValues refill the details before the next
        // wifi snapshot.
        currentWifiSSID = null;
        currentWifiMacAddress = null;
        autoConnect = false;

    }

    private void clearCellularDataUsageInfoAfterSnapshotSave() {  

        currCellularUsageSinceLastSnapshotSave = 0.0f;  

        // persist the cumulative cellular usage
        setCellularDataUsageInLocalDb(cumulativeCellularDataUsage);

    }

    /**
     * Reads the SSID without quotes, the BSSID, rssi and link speed from the current connection,
     * and mirrors SSID and BSSID into the session identity. autoConnect is raised and persisted
     * when the SSID matches the one the app is connecting to; it is not lowered here, only after a
     * wifi snapshot.
     */
    private void setCurrentWifiHotspotVariables() {
        currentWifiSSID = WiseUtility.RemoveQuotes(wifiService.getWifiManager().getConnectionInfo().getSSID());
        currentWifiMacAddress = wifiService.getWifiManager().getConnectionInfo().getBSSID();
        currentSessionSSID = currentWifiSSID;
        currentSessionMacAddress = wifiService.getWifiManager().getConnectionInfo().getBSSID();
        currentWifiRssi = wifiService.getWifiManager().getConnectionInfo().getRssi();
        currentWifiLinkSpeed = wifiService.getWifiManager().getConnectionInfo().getLinkSpeed(); 
        if (deviceMacAddress == null) {
            deviceMacAddress = wifiService.getWifiManager().getConnectionInfo().getMacAddress();
        }

		// the app connected to this network itself
		if (wifiService != null && wifiService.mAppClsObj.getConnectingSSID() != null && 
			currentWifiSSID != null && wifiService.mAppClsObj.getConnectingSSID().equals(currentWifiSSID) == true) {
	
			autoConnect = true;
			SharedPreferences appSettings=wifiService.getSharedPreferences("SETTINGS_VALUES",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor =  appSettings.edit(); 
			editor.putBoolean(autoConnectString, autoConnect);
			editor.commit();
		}

    }

    private void setCellularSessionVars() {
        currentSessionSSID = currentCellularSSID;  // provide "..not wifi" instead of null, so tests as equal - vs would be unequal and we would create 'spurious' sessions on switch
        currentSessionMacAddress = currentCellularMacAddress; // provide "..not wifi" instead of null, so tests as equal - vs would be unequal and we would create 'spurious' sessions on switch
    }

    /**
     * Only zeroes and nulls the hotspot fields; nothing is saved here.
     */
    private void saveAndClearCurrentWifiHotspotVars() {

        currentWifiRssi = 0;
        currentWifiLinkSpeed = 0;
        currentWifiSSID = null;
        currentWifiMacAddress = null;
    }



    /**
     * Adds to the wifi data usage variables the number of bytes that have changed for that interface
     */
    private void updateWifiDataUsage() {

        // using the available rx and tx byte values, add the difference between previous and current bytes
        // to the cumulative, this scan's and since-last-snapshot wifi data usages,
        // then set the previous values equal to the current values for the next differential

        if (!getCurWifiRxAndTxBytes()) {

            // On a failed read curr takes prev's value, so the baseline stays where it was.
            currWifiRxBytes = prevWifiRxBytes;
            currWifiTxBytes = prevWifiTxBytes;

            printDataUsageLogInfo("updateWifiDataUsage - EXITING METHOD after unable to get currWifiRxBytes or currWifiTxBytes");

        } else {

            // Usage this pass is the rx delta plus the tx delta, in bytes.
            wifiDataUsageThisScan = 0.0;

            if (currWifiRxBytes > 0.0 && prevWifiRxBytes >= 0.0) {

                // A sample below the baseline means the counter restarted; moving the baseline to
                // the sample gives a zero delta instead of a negative one.
                if (currWifiRxBytes < prevWifiRxBytes) {

                    printDataUsageLogInfo("updateWifiDataUsage - resetting prevWiFiRxBytes to 0.0 becaue currWifiRxBytes < prevWifiRxBytes");
                    prevWifiRxBytes = currWifiRxBytes; 

                    printDataUsageLogInfo("updateWifiDataUsage currWifiRxBytes < prevWifiRxBytes ;  RESET prevWifiRxBytes to currWifiRxBytes");

                }

                // With a baseline of 5,000,000 and a sample of 7,097,152 the delta is 2,097,152
                // bytes.
                double wifiRxBytes = currWifiRxBytes - prevWifiRxBytes;
                wifiDataUsageThisScan = wifiRxBytes;

            } else if (currWifiRxBytes < 0.0 && prevWifiRxBytes >= 0.0 ) {

                currWifiRxBytes = prevWifiRxBytes;

            }

            if (currWifiTxBytes > 0.0 && prevWifiTxBytes >= 0.0) {


                if (currWifiTxBytes < prevWifiTxBytes) {

                    prevWifiTxBytes = currWifiTxBytes;
                    printDataUsageLogInfo("updateWifiDataUsage currWifiTxBytes < prevWifiTxBytes ;  RESET prevWifiTxBytes to currWifiTxBytes");

                }

                double wifiTxBytes = currWifiTxBytes - prevWifiTxBytes;
                wifiDataUsageThisScan += wifiTxBytes;

            } else if (currWifiTxBytes < 0.0 && prevWifiTxBytes >= 0.0 ) {

                currWifiTxBytes = prevWifiTxBytes;

            }

            if (wifiDataUsageThisScan > 0.0) {

                float wifiDataUsageMb = Float.parseFloat( NUMBER_FORMAT.format(wifiDataUsageThisScan / (1024.0 * 1024.0)).replace(",", ""));

                // usage caused by a speed test is not counted
                if(WiseWiFiService.getWiseService() != null)
                {
    				WiseWiFiService wiseService = WiseWiFiService.getWiseService();
    				String bssid = wiseService.getWifiManager().getConnectionInfo().getBSSID();
    				
    				// When a speed test ran on this BSSID, the BSSID is passed to
    				// addToSpeedTestRunList with false and this pass's usage counts as 0; the
    				// baselines still advance below, so those bytes are not counted later either.
    				if(wiseService.isSpeedTestRunForBssid(bssid))
    				{
                        wiseService.mAppClsObj.addToSpeedTestRunList(bssid, false);
                        SmartWiFiLog.logToFile("DataUsageRecorder SpeedTest USage : " + wifiDataUsageMb);
                        wifiDataUsageMb = 0.0f;                        
    				}                   
                }

    			currWifiUsageSinceLastSnapshotSave += wifiDataUsageMb;
                cumulativeWifiDataUsage  += wifiDataUsageMb;
                SmartWiFiLog.logToFile("DataUsageRecorderSpapshot :" + currWifiUsageSinceLastSnapshotSave);

                // Persists the new total under DataUsage after each counted delta.
                setWifiDataUsageAppSettings(getCumulativeWifiDataUsage());
                
                printDataUsageLogInfo("updateWifiDataUsage - updated currWifiUsageSinceLastSnapshotSave and cumulativeWifiDataUsage");

            } else {

                printDataUsageLogInfo("updateWifiDataUsage - DID NOT update currWifiUsageSinceLastSnapshotSave and cumulativeWifiDataUsage");
            }
            SmartWiFiLog.logToFile("DataUsageRecorderDU :" + getCumulativeWifiDataUsage());
            printDataUsageLogInfo("updateWifiDataUsage - calculations complete, before updating currWifiRxBytes, currWifiTxBytes  to prevWifiRxBytes, prevWifiTxBytes");

            // The sample becomes the baseline for the next pass; 0 is accepted as a baseline.
            if (currWifiRxBytes >= 0.0) { 
                if (currWifiRxBytes == 0.0) {
                    printDataUsageLogInfo("updateWifiDataUsage - RESETTING prevWiFiRxBytes to 0.0 becaue currWifiRxBytes == 0.0");
                }
                prevWifiRxBytes = currWifiRxBytes;
            }


            if (currWifiTxBytes >= 0.0) { prevWifiTxBytes = currWifiTxBytes; }
            printDataUsageLogInfo("updateDataUsage - END OF METHOD - after updating currWifiRxBytes, currWifiTxBytes  to prevWifiRxBytes, prevWifiTxBytes");
        }
    }

    private void updateCellularDataUsage() {

        // same general logic as wifi; the result is kept in
        //  currCellularUsageSinceLastSnapshotSave
        //  cumulativeCellularDataUsage

        if (!getCurrCellularRxAndTxBytes()) {

            printDataUsageLogInfo("updateCellularDataUsage - EXITING METHOD unable to get valid currCellularRxBytes and currCellularTxBytes");


        } else {

            printDataUsageLogInfo("updateCellularDataUsage - retrieve valid currCellularRxBytes and currCellularTxBytes");

            // Calculate Cellular usage
            
            cellularDataUsageThisScan = 0.0;

            // Same restart rule as for wifi: a sample below the baseline moves the baseline and
            // yields a zero delta.
            if (currCellularRxBytes > 0.0 && prevCellularRxBytes >= 0.0) {

                if (currCellularRxBytes < prevCellularRxBytes) {

                    prevCellularRxBytes = currCellularRxBytes;

                    printDataUsageLogInfo("updateCellularDataUsage currrCellularRxBytes < prevCellularRxBytes ;  RESET prevCellularRxBytes to currCellularRxBytes");

                }
                
                double cellularRxBytes = currCellularRxBytes - prevCellularRxBytes;
                cellularDataUsageThisScan = cellularRxBytes;

            } else if (currCellularRxBytes < 0.0 && prevCellularRxBytes >= 0.0 ) {

                currCellularRxBytes = prevCellularRxBytes;

            }



            if (currCellularTxBytes > 0.0 && prevCellularTxBytes >= 0.0) {


                if (currCellularTxBytes < prevCellularTxBytes) {

                    prevCellularTxBytes = currCellularTxBytes;

                    printDataUsageLogInfo("updateCellularDataUsage currrCellularTxBytes < prevCellularTxBytes ;  RESET prevCellularTxBytes to currCellularTxBytes");

                }

                double cellularTxBytes = currCellularTxBytes - prevCellularTxBytes;
                cellularDataUsageThisScan += cellularTxBytes;

            } else if (currCellularTxBytes < 0.0 && prevCellularTxBytes >= 0.0 ) {

                currCellularTxBytes = prevCellularTxBytes;

            }

            if (cellularDataUsageThisScan > 0.0) {

                // 1048576 is equivalent to 1024 * 1024, i.e. number of bytes in MB
                float cellularDataUsageMb = Float.parseFloat( NUMBER_FORMAT.format(cellularDataUsageThisScan / (1048576.0) ).replace(",", ""));

                // Unlike wifi, no speed-test exclusion is applied to cellular usage.
                currCellularUsageSinceLastSnapshotSave += cellularDataUsageMb;
                cumulativeCellularDataUsage  += cellularDataUsageMb;

                // The cellular total is persisted after each counted delta.
                setCellularDataUsageInLocalDb(cumulativeCellularDataUsage);

                printDataUsageLogInfo("updateCellularDataUsage - updated currCellularUsageSinceLastSnapshotSave  and cumulativeCellularDataUsage");

            } else {

                printDataUsageLogInfo("updateCellularDataUsage - DID NOT update currCellularUsageSinceLastSnapshotSave  and cumulativeCellularDataUsage");

            }

            SmartWiFiLog.logToFile(TAG + " DUcell: " + cumulativeCellularDataUsage);

            printDataUsageLogInfo("updateCellularDataUsage - Cellular calculations complete, before updating currCellularRxBytes, currCellularTxBytes to prevCellularRxBytes, prevCellularTxBytes");

            if (currCellularRxBytes >= 0.0) {        

                if (currCellularRxBytes == 0.0) {
                    printDataUsageLogInfo("updateCelluarDataUsage - RESETTING prevCelluarRxBytes to 0.0 because  currCellularRxBytes = 0.0");
                } 

                prevCellularRxBytes = currCellularRxBytes;

            }

            

            if (currCellularTxBytes >= 0.0) { prevCellularTxBytes = currCellularTxBytes; }

            printDataUsageLogInfo("updateCellularDataUsage - before END OF METHOD after updating currCellularRxBytes, currCellularTxBytes to prevCellularRxBytes, prevCellularTxBytes");

        }
    }

  //----------------------------------------------------------------------

  @SuppressLint("NewApi")
  private synchronized boolean getCurrCellularRxAndTxBytes() {

    // Reads the cellular counters, first from TrafficStats on Ice Cream Sandwich or later while
    // mobile is up, then from the mobile interface counters when TrafficStats gave nothing usable.
    // Returns true when at least one raw counter is non-negative and not both are zero. A negative
    // counter is then replaced by its baseline, or by 0 with the baseline kept at -1 when there is
    // none, so the caller's delta for it is zero.
    boolean bSuccess = false;
    currCellularRxBytes = -1.0;
    currCellularTxBytes = -1.0;



    try {



        if (WiseWiFiService.getSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && wifiService.getMobileState())  {

            // TrafficStats reports a negative value when a counter is unsupported, which leads to
            // the interface fallback below.
            currCellularRxBytes = TrafficStats.getMobileRxBytes();
            currCellularTxBytes = TrafficStats.getMobileTxBytes();
            printDataUsageLogInfo("getCurrCellularRxAndTxBytes-received currCellularRxBytes and TxBytes from TrafficStats");

        } 

        // Both counters at zero are treated as no data rather than as a real reading.
        if (currCellularRxBytes == 0.0 && currCellularTxBytes == 0.0) {

            printDataUsageLogInfo("getCurrCellularRxAndTxBytes-no valid data from traffic stats");

            currCellularRxBytes = -1.0;
            currCellularTxBytes = -1.0;

        }

        // fall back to the interface counters
        if (currCellularRxBytes < 0.0 && currCellularTxBytes < 0.0) {


            if (interfaceMobile != null) {


                if (wifiService.getMobileState()) {

                    currCellularRxBytes = WiseSysClassNet.getRxBytes(interfaceMobile);
                    currCellularTxBytes = WiseSysClassNet.getTxBytes(interfaceMobile);

                    printDataUsageLogInfo("getCurrCellularRxAndTxBytes-received currCellularRxBytes and TxBytes from mIfaceMobile: " +interfaceMobile+" :");


                } 

            } else {

                // Without an interface name this pass only tries to resolve it, so the counters
                // stay -1 and the read fails until a later pass.
                printDataUsageLogInfo("getCurrCellularDataUsage - attempting to set mobile inteface name");

                setMobileInterfaceName();

                if (interfaceMobile == null) {                     
                    printDataUsageLogInfo("getCurrCellularDataUsage - unable to set mobile inteface name");
                }

            }

        }

    } catch (IOException e) {
        printDataUsageLogInfo("getCurrCellularDataUsage - ioexception in getting cellular tx and/or rx bytes");
        SmartWiFiLog.e(TAG, "getCurrCellularRxAndTxBytes: " + e.getMessage(), e);
    } catch (Exception e) {
        printDataUsageLogInfo("getCurrCellularDataUsage - exception in getting cellular tx and/or rx bytes");
        SmartWiFiLog.e(TAG, "getCurrCellularRxAndTxBytes: " + e.getMessage(), e);
    }

    // Judged on the raw readings before the replacements below: both zero fails, and at least one
    // non-negative succeeds, so rx 1,000 with tx -1 succeeds.
    if (currCellularRxBytes == 0.0 && currCellularTxBytes == 0.0) {

        printDataUsageLogInfo("getCurrCellularRxAndTxBytes-no valid data; 0.0 returned for both");

        currCellularRxBytes = -1.0;
        currCellularTxBytes = -1.0;

    } else if (currCellularRxBytes >= 0.0 || currCellularTxBytes >= 0.0) { 

        bSuccess = true;
        printDataUsageLogInfo("getCurrCellularRxAndTxBytes-success");

    } else {

        printDataUsageLogInfo("getCurrCellularRxAndTxBytes-no valid data");

    }


    // With a baseline the sample copies it; without one the sample becomes 0 and the baseline
    // stays -1, so it is still treated as missing.
    if (currCellularRxBytes < 0.0) {

        // we are resetting both variables to be anew if the previous one was anew

        if (prevCellularRxBytes < 0.0) {

            currCellularRxBytes = 0.0; 
            prevCellularRxBytes = -1.0;

            printDataUsageLogInfo("getCurCellularRxAndTxBytes; RESET: cellularRxBytes<0; setting currRx to 0 ; prevRx to -1");

        } else {

            currCellularRxBytes = prevCellularRxBytes;

            printDataUsageLogInfo("getCurCellularRxAndTxBytes; RESET: cellularRxBytes<0; setting currRx to prevRx");

        }

    }


    if (currCellularTxBytes < 0.0) {


        // we are resetting both variables to be anew if the previous one was anew

        if (prevCellularTxBytes < 0.0) {

            currCellularTxBytes = 0.0;
            prevCellularTxBytes = -1.0;

            printDataUsageLogInfo("getCurCellularRxAndTxBytes; RESET: cellularTxBytes<0; setting currTx to 0 ; prevTx to -1");

        } else {

            currCellularTxBytes = prevCellularTxBytes;

            printDataUsageLogInfo("getCurCellularRxAndTxBytes; RESET: cellularRxBytes<0; setting currTx to prevTx");

        }

    }

    
    printDataUsageLogInfo("getCurrCellularRxAndTxBytes-at end of method");


    

    return bSuccess;
  }

  //---------------------------------------------------------------------- 

  @SuppressLint("NewApi")
  private synchronized boolean getCurWifiRxAndTxBytes() {

    // Reads the wifi counters the same way as the cellular reader, with the same validity and
    // replacement rules. From TrafficStats the wifi figure is the device total minus the mobile
    // total, so 10,000,000 bytes received in total less 4,000,000 on mobile gives 6,000,000.
    boolean bSuccess = false;
    currWifiRxBytes = -1.0;
    currWifiTxBytes = -1.0;

    try {
        
        if(WiseWiFiService.getSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && wifiService.getWifiState()) {


            currWifiRxBytes = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
            currWifiTxBytes = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
            
            printDataUsageLogInfo("getCurrWifiRxAndTxBytes-received currWifiRxBytes and TxBytes from TrafficStats");
        }             

        if (currWifiRxBytes == 0.0 && currWifiTxBytes == 0.0) {

            printDataUsageLogInfo("getCurrWifiRxAndTxBytes-no valid data from traffic stats");

            currWifiRxBytes = -1.0;
            currWifiTxBytes = -1.0;

        }
        

        // fall back to the interface counters
        if (currWifiRxBytes < 0.0 && currWifiTxBytes < 0.0) {


            // The interface fallback needs a resolved name; on the pass that resolves it the
            // counters are not read.
            if (interfaceWifi != null) {


                if(wifiService.getWifiState()) {

                    currWifiRxBytes = WiseSysClassNet.getRxBytes(interfaceWifi);
                    currWifiTxBytes = WiseSysClassNet.getTxBytes(interfaceWifi);
                }
   

            } else {

                printDataUsageLogInfo("getCurrWifiDataUsage - attempting to set wifi inteface name");

                setWifiInterfaceName();

                if (interfaceWifi == null) {                     
                    printDataUsageLogInfo("getCurrWifiDataUsage - unable to set wiif inteface name");
                }

            }

        }


    } catch (IOException e) {
        printDataUsageLogInfo("getCurrWifiDataUsage - ioexception in getting wifi tx and/or rx bytes");
        SmartWiFiLog.e(TAG, "getCurWifiRxAndTxBytes: " + e.getMessage(), e);
    } catch (Exception e) {
        printDataUsageLogInfo("getCurrWifiDataUsage - exception in getting wifi tx and/or rx bytes");
        SmartWiFiLog.e(TAG, "getCurWifiRxAndTxBytes: " + e.getMessage(), e);
    }

    if (currWifiRxBytes == 0.0 && currWifiTxBytes == 0.0) {

        printDataUsageLogInfo("getCurrWifiRxAndTxBytes-no valid data; 0.0 returned for both");

        currWifiRxBytes = -1.0;
        currWifiTxBytes = -1.0;

    } else if (currWifiRxBytes >= 0.0 || currWifiTxBytes >= 0.0) { 

        bSuccess = true;
        printDataUsageLogInfo("getCurWifiRxAndTxBytes-success");

    } else {

        printDataUsageLogInfo("getCurWifiRxAndTxBytes-no valid data");

    }



    // Same replacement as in the cellular reader: with no baseline the sample becomes 0 and the
    // baseline stays -1.
    if (currWifiRxBytes < 0.0) {

        // we are resetting both variables to be anew if the previous one was anew

        if (prevWifiRxBytes < 0.0) {

            currWifiRxBytes = 0.0; 
            prevWifiRxBytes = -1.0;

            printDataUsageLogInfo("getCurWifiRxAndTxBytes; RESET: currWifiRxBytes<0; setting currRx to 0 ; prevRx to -1");

        } else {

            currWifiRxBytes = prevWifiRxBytes;

            printDataUsageLogInfo("getCurWifiRxAndTxBytes; RESET: currWifiRxBytes<0; setting currRx to prevRx");

        }

    }



    if (currWifiTxBytes < 0.0) {

        // we are resetting both variables to be anew if the previous one was anew

        if (prevWifiTxBytes < 0.0) {

            currWifiTxBytes = 0.0;
            prevWifiTxBytes = -1.0;

            printDataUsageLogInfo("getCurWifiRxAndTxBytes; RESET: currWifiTxBytes<0; setting currTx to 0 ; prevTx to -1");

        } else {

            currWifiTxBytes = prevWifiTxBytes;

            printDataUsageLogInfo("getCurWifiRxAndTxBytes; RESET: currWifiRxBytes<0; setting currTx to prevTx");

        }

    }


    printDataUsageLogInfo("getCurWifiRxAndTxBytes-at end of method");


    return bSuccess;
  }

}
