/*
 * Holds the process-wide state of the Wi-Fi logic in one Application object: scan lists, hotspot
 * lists, configuration lists, the current connection, click-through and speed-test records, and
 * many flags. Most members are plain getters and setters over in-memory fields. Those values last
 * only while the process lives and start as null, false or the declared default. Two flags, the
 * enabled flag and the first-launch flag, are written to the SETTINGS_VALUES shared preferences so
 * that they survive restarts. onCreate stores the application context in a static field, which
 * getAppContext hands out to code that has no Context.
 */
package com.cyvivik.wifi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;

import com.att.ndt.androidclient.service.ThroughputTestResult;
import com.cyvivik.wifi.clickthroughlogin.Page;
import com.cyvivik.wifi.common.AndsfHotSpotDetails;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.WiseAppInfo;
import com.cyvivik.wifi.common.WiseBlackListInfo;
import com.cyvivik.wifi.common.WiseBusinessWordListInfo;
import com.cyvivik.wifi.common.WiseClickThroughBlackListInfo;
import com.cyvivik.wifi.common.WiseDoNotConnectInfo;
import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.common.WisePublicTrustedHSWordInfo;
import com.cyvivik.wifi.common.WiseTrustedHSWordInfo;
import com.cyvivik.wifi.model.WiseClickThroughParsingWords;
import com.cyvivik.wifi.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WiseApplicationClass extends Application {

    private static final String TAG = "WiseApplicationClass";
    /**
     * Owned list: setScanList refills this same instance instead of replacing it, so a list
     * returned earlier by getScanList or setScanList also sees later scans. It stays null until
     * the first setScanList call.
     */
    private ArrayList<ScanResults> mScanList;

    private ArrayList<ScanResults> mNelosList;
    private ArrayList<ScanResults> mPromptMeList;

    private ArrayList<ScanResults> mAList;
    private ArrayList<ScanResults> mMySpotsList;
    private List<WifiConfiguration> mWificonfig;
    private ScanResults conHsInfo;
    /**
     * Created lazily by getAndsfHsList and replaced only by a copy in setAndsfHsList.
     */
    private ArrayList<AndsfHotSpotDetails> andsfHsList = null;
    /**
     * These two BSSID lists stay null until their setters run; their getters do not create them.
     */
    private ArrayList<String> andsfBssidListfLac = null;
    private ArrayList<String> andsfBssidListsLac = null;
    private ScanResults connectionData;
    private String mNetType;
    private boolean m_bSubmittalStatus = false;
    private boolean Update_once = false;
    private boolean clickThrough = false;
    private boolean openHotSpotPromptVisible = false;
    private boolean connectRetry = false;
    private int oppurtunityListCount = 0;
    private boolean disconnectFromUI = false;
    private boolean mMySpotUpdated = false;
    private boolean mWiseDisabledWifi = false;
    private boolean mClickThroughReject = false;
    private boolean mUserDisabledWifi = false;
    private boolean mMySpotsConnection = false;
    private int mWiseCommunitySetting = 1;
    /**
     * Name of the preferences file that holds the persisted flags. The first-launch key is below,
     * and the enabled key is written as a literal in setWiseEnabled and isWiseEnabled.
     */
    private final static String SETTINGSSHARED = "SETTINGS_VALUES";
    private final static String APP_FIRST_LAUNCH = "mAppFirstLaunch";
    private int superSleepCounter = 0;
    private int mSusperSleepTimer = 0;
    private int mCurrentLAC = 0;
    /**
     * isWiseEnabled falls back to this field only while no value is stored in the preferences;
     * setWiseEnabled keeps it in step with the stored value.
     */
    private boolean mWiseEnabled = false;
    private boolean mBetterySaverMode = false;
    private List<WiseDoNotConnectInfo> mListDoNotConnect = null;
    private ArrayList<ScanResults> mBadHSList = null;
    private ArrayList<ScanResults> mL2List = null;
    private ArrayList<ScanResults> mL1List = null;
    private ThroughputTestResult mSpeedTestResult;
    /**
     * Keyed by BSSID, filled through addToSpeedTestResultsMap and handed out live by
     * getSpeedTestResultsMap.
     */
    private HashMap<String, ThroughputTestResult> speedTestResultsMap = new HashMap<String, ThroughputTestResult>();
    
    
    private List<WiseAppInfo> mPriorityAppList = null;
    private List<WiseParamInfo> mParamInfoList = null;
    /**
     * One shared default instance. getParamInfo and getWiseParamInfo return it whenever the
     * parameter list is null or empty, so a change a caller makes to it is seen by later callers.
     */
    private WiseParamInfo defaultWiseParamInfo = new WiseParamInfo();
    private List<WiseBlackListInfo> mBlackList = null;
    private List<WiseBusinessWordListInfo> mBusinessList = null;
    private List<WiseClickThroughBlackListInfo> mClickThroughBlackList = null;
    private List<WiseClickThroughParsingWords> clickThroughParsingWords = null;
    private List<WiseTrustedHSWordInfo> mTrustedHSWordList = null;
    private List<WisePublicTrustedHSWordInfo> mPublicTrustedHSWordList = null;
    private String mConnectingSSID = null;
    private String mConnectedSSID = null;
    private String mCurrentLatencyCheckSSID = null;
    /**
     * Holds -1 until setClickThroughInfo stores a value.
     */
    private int mClickThroughInfo = -1;
    /**
     * Maps a BSSID to the System.currentTimeMillis value of its latest addToDelaySpeedTestList
     * call.
     */
    private HashMap<String, Long> delaySpeedTestList = new HashMap<String, Long>();
    private Page mClickThroughLoginPageForFeedback = null;
    private boolean speedTestrun = false;
    /**
     * Maps a BSSID to the flag last given to addToSpeedTestRunList; that flag may be null.
     */
    private HashMap<String, Boolean> speedTestRunList = new HashMap<String, Boolean>();
    private String cycleEndDate = null;
    
    /**
     * Kept as the string it was given, with no parsing or checks.
     */
    public String getCycleEndDate() {
		return cycleEndDate;
	}

	public void setCycleEndDate(String cycleEndDate) {
		this.cycleEndDate = cycleEndDate;
	}

	/**
	 * Returns the stored list object itself, which stays null until setConfiguredNetworkList is
	 * called.
	 */
	public List<WifiConfiguration> getConfiguredNetworkList() {

        return mWificonfig;
    }

    public void setConfiguredNetworkList(List<WifiConfiguration> m_wificonfig) {
        mWificonfig = m_wificonfig;
    }

    /**
     * @return the disconnectFromUI
     */
    public boolean isDisconnectFromUI() {
        return disconnectFromUI;
    }

    /**
     * @param disconnectFromUI
     *            the disconnectFromUI to set
     */
    public void setDisconnectFromUI(boolean disconnectFromUI) {
        this.disconnectFromUI = disconnectFromUI;
    }

    /**
     * @return the update_once
     */
    public boolean isUpdate_once() {
        return Update_once;
    }

    /**
     * @param update_once
     *            the update_once to set
     */
    public void setUpdate_once(boolean update_once) {
        Update_once = update_once;
    }

    /**
     * @return the mNetType
     */
    public String getmNetType() {
        return mNetType;
    }

    /**
     * @param setmNetType
     *            the mNetType to set
     */
    public void setmNetType(String setmNetType) {
        this.mNetType = setmNetType;
    }

    public boolean isM_bSubmittalStatus() {
        return m_bSubmittalStatus;
    }

    public void setM_bSubmittalStatus(boolean m_bSubmittalStatus) {
        this.m_bSubmittalStatus = m_bSubmittalStatus;
    }

    /**
     * Writes conHsInfo, the field that getConnectionData returns. setConHsInfo and getConHsInfo
     * work on the separate connectionData field, so the two pairs never see each other's value.
     */
    public void setConnectionData(ScanResults connectionData) {
        this.conHsInfo = connectionData;
    }

    /**
     * Connected access point
     * 
     * @return
     */
    public ScanResults getConnectionData() {
        return conHsInfo;
    }

    /**
     * Set current session go through the clicksession or not
     * 
     * @param value
     */
    public void setClickThrough(boolean value) {
        this.clickThrough = value;
    }

    /**
     * @return the clickThrough
     */
    public boolean isClickThrough() {
        return clickThrough;
    }

    /**
     * Check whether the hotSpotPrompt is visible or not
     * 
     * @param openHotSpotPromptVisible
     */
    public void setOpenHotSpotPromptVisible(boolean openHotSpotPromptVisible) {
        this.openHotSpotPromptVisible = openHotSpotPromptVisible;
    }

    /**
     * 
     * @return if hotspotprompt is visible return true else false
     */
    public boolean isOpenHotSpotPromptVisible() {
        return openHotSpotPromptVisible;
    }

    /**
     * Set the connect retry status
     * 
     * @param connectRetry
     */
    public void setConnectRetry(boolean connectRetry) {
        this.connectRetry = connectRetry;
    }

    /**
     * 
     * @return if connectretry is in progess or not
     */
    public boolean isConnectRetry() {
        return connectRetry;
    }

    /**
     * Set count for how many times the connect was invoked for same oplist.
     * 
     * @param oppurtunityListCount
     */

    public void setOppurtunityListCount(int oppurtunityListCount) {
        this.oppurtunityListCount = oppurtunityListCount;
    }

    /**
     * 
     * @return how many times the application tried attempted connection
     */

    public int getOppurtunityListCount() {
        return oppurtunityListCount;
    }

    /**
     * @param conHsInfo
     *            the conHsInfo to set
     */
    public void setConHsInfo(ScanResults conHsInfo) {
        this.connectionData = conHsInfo;
    }

    /**
     * @return the conHsInfo
     */
    public ScanResults getConHsInfo() {
        return connectionData;
    }

    /**
     * @return the andsfHsList
     */
    public ArrayList<AndsfHotSpotDetails> getAndsfHsList() {
        // Creates an empty list on first use, so this getter never returns null and callers may
        // add to the returned list directly.
        if (andsfHsList == null) {
            andsfHsList = new ArrayList<AndsfHotSpotDetails>();
        }
        return andsfHsList;
    }

    /**
     * @param objAndsfHsList
     *            the andsfHsList to set
     */
    public void setAndsfHsList(ArrayList<AndsfHotSpotDetails> objAndsfHsList) {
        // A null argument leaves the current list in place. Otherwise the content is copied, so
        // later changes to the caller's list are not seen here.
        if (objAndsfHsList != null) {
            this.andsfHsList = new ArrayList<AndsfHotSpotDetails>(objAndsfHsList);
        }
    }

    /**
     * Returns null until setAndsfBssidListfLac has run.
     */
    public ArrayList<String> getAndsfBssidListfLac() {
        return andsfBssidListfLac;
    }

    public void setAndsfBssidListfLac(List<String> objAndsfBssidListfLac) {
        // Copies the argument. A null argument makes the ArrayList constructor throw
        // NullPointerException rather than clearing the list; setAndsfBssidListsLac behaves the
        // same way.
        this.andsfBssidListfLac = new ArrayList<String>(objAndsfBssidListfLac);
    }

    public ArrayList<String> getAndsfBssidListsLac() {
        return andsfBssidListsLac;
    }

    public void setAndsfBssidListsLac(List<String> objandsfBssidListsLac) {
        this.andsfBssidListsLac = new ArrayList<String>(objandsfBssidListsLac);
    }
    
    public void setAppFirstLaunch(boolean mAppFirstLaunch) {
		// Mode 0 is Context.MODE_PRIVATE. The edit is handed to ReflectionUtils.apply to be saved.
		SharedPreferences settings = getSharedPreferences(SETTINGSSHARED, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(APP_FIRST_LAUNCH, mAppFirstLaunch);
		ReflectionUtils.apply(editor);
    }
    
    public boolean isAppFirstLaunch() {
    	SharedPreferences settings = getSharedPreferences(SETTINGSSHARED, 0);
    	// Defaults to true, so an absent key reads as a first launch.
    	boolean value = true;
    	
		// When the key is missing it is written as true, so every call returns true until false is
		// stored. For example, two calls on a fresh install both return true; the second finds the
		// key that the first wrote.
		if (settings.contains(APP_FIRST_LAUNCH))
			value = settings.getBoolean(APP_FIRST_LAUNCH, true);
		else
			setAppFirstLaunch(true);
		return value;
    }

    public void setMySpotUpdated(boolean value) {
        mMySpotUpdated = value;
    }

    public boolean isMySpotUpdated() {
        return mMySpotUpdated;
    }

    public void setClickThroughReject(boolean mClickThroughReject) {

        this.mClickThroughReject = mClickThroughReject;
    }

    public boolean isClickThroughReject() {
        return mClickThroughReject;
    }

    public void setAList(ArrayList<ScanResults> m_A_List) {
        mAList = m_A_List;
    }

    public ArrayList<ScanResults> getAList() {
        return mAList;
    }

    /**
     * Clears and refills the existing list instead of storing the argument, then returns that
     * internal list. Passing in the list from getScanList empties it, because clear runs before
     * addAll reads the same object. A null argument throws NullPointerException from addAll after
     * any existing list has already been cleared.
     */
    public ArrayList<ScanResults> setScanList(ArrayList<ScanResults> mScanList) {

        if (this.mScanList != null)
            this.mScanList.clear();
        else
            this.mScanList = new ArrayList<ScanResults>();

        this.mScanList.addAll(mScanList);
        return this.mScanList;
    }

    public ArrayList<ScanResults> getScanList() {
        return mScanList;
    }
    
    // Returns a copy of the scan list sorted by descending signal strength
    public ArrayList<ScanResults> getScanListBySignalStrength(){
    	// Requires setScanList to have run first: a null mScanList makes this copy constructor
    	// throw NullPointerException. Sorting the copy leaves mScanList untouched.
    	ArrayList<ScanResults> ordScanList = new ArrayList<ScanResults>(mScanList);
    	
    	// Insertion-style sort: each element is swapped leftward while it is stronger than its
    	// left neighbour. The inner loop runs down to index 1 without stopping early, but the
    	// prefix to the left is already ordered, so no later swap happens. The strict > keeps
    	// equal strengths in scan order. Example: strengths -70, -50, -60 become -50, -70, -60 at
    	// i=1, then -50, -60, -70 at i=2.
    	for (int i=1; i<ordScanList.size(); i++){
    		for(int j = i ; j > 0 ; j--){
    			if (ordScanList.get(j).getSignalStrength() > ordScanList.get(j-1).getSignalStrength()) {
    				ScanResults tempScanResult = ordScanList.get(j);
    				ordScanList.set(j, ordScanList.get(j-1));
    				ordScanList.set(j-1, tempScanResult);
    			}
    		}
    		
    	}
    	
    	return ordScanList;
    	
    }

    public void setUserDisabledWifi(boolean mUserDisabledWifi) {
        this.mUserDisabledWifi = mUserDisabledWifi;
    }

    public boolean isUserDisabledWifi() {
        return mUserDisabledWifi;
    }

    public void setWiseCommunitySetting(int mWiseCommunitySetting) {
        this.mWiseCommunitySetting = mWiseCommunitySetting;
    }

    public int getWiseCommunitySetting() {
        return mWiseCommunitySetting;
    }

    /**
     * Like the other list setters except setScanList and the ANDSF setters, this keeps the
     * caller's list object, so later changes by the caller show through the getter.
     */
    public void setDoNotConnectList(List<WiseDoNotConnectInfo> m_listDoNotConnect) {
        this.mListDoNotConnect = m_listDoNotConnect;
    }

    public List<WiseDoNotConnectInfo> getDoNotConnectList() {
        return mListDoNotConnect;
    }

    public void setSuperSleepCounter(int superSleepCounter) {
        this.superSleepCounter = superSleepCounter;
    }

    public int getSuperSleepCounter() {
        return superSleepCounter;
    }

    public void setSusperSleepTimer(int mSusperSleepTimer) {
        this.mSusperSleepTimer = mSusperSleepTimer;
    }

    public int getSusperSleepTimer() {
        return mSusperSleepTimer;
    }

    public void setPromptMeList(ArrayList<ScanResults> mPromptMeList) {
        this.mPromptMeList = mPromptMeList;
    }

    public ArrayList<ScanResults> getPromptMeList() {
        return mPromptMeList;
    }

    public void setBadHSList(ArrayList<ScanResults> mBadHSList) {
        this.mBadHSList = mBadHSList;
    }

    public ArrayList<ScanResults> getBadHSList() {
        return mBadHSList;
    }

    public void setL2List(ArrayList<ScanResults> mL2List) {
        this.mL2List = mL2List;
    }

    public ArrayList<ScanResults> getL2List() {
        return mL2List;
    }

    public void setMySpotsConnection(boolean mMySpotsConnection) {
        this.mMySpotsConnection = mMySpotsConnection;
    }

    public boolean isMySpotsConnection() {
        return mMySpotsConnection;
    }

    public void setSpeedTestResult(ThroughputTestResult mSpeedTestResult) {
        this.mSpeedTestResult = mSpeedTestResult;
    }

    public ThroughputTestResult getSpeedTestResult() {
        return mSpeedTestResult;
    }

    public void setL1List(ArrayList<ScanResults> mL1List) {
        this.mL1List = mL1List;
    }

    public ArrayList<ScanResults> getL1List() {
        return mL1List;
    }

    public void setWiseDisabledWifi(boolean mWiseDisabledWifi) {
        this.mWiseDisabledWifi = mWiseDisabledWifi;
    }

    public boolean isWiseDisabledWifi() {
        return mWiseDisabledWifi;
    }

    public void setMySpotsList(ArrayList<ScanResults> mMySpotsList) {
        this.mMySpotsList = mMySpotsList;
    }

    public ArrayList<ScanResults> getMySpotsList() {
        return mMySpotsList;
    }

    public void setCurrentLAC(int mCurrentLAC) {
        this.mCurrentLAC = mCurrentLAC;
    }

    public int getCurrentLAC() {
        return mCurrentLAC;
    }

    public void setWiseEnabled(boolean enabled) {
		// Saves the flag both to the preferences file and to mWiseEnabled, so isWiseEnabled gives
		// the same answer whether or not the key exists.
		SharedPreferences settings = getSharedPreferences(SETTINGSSHARED, 0);
		SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("mWiseEnabled", enabled);
	    ReflectionUtils.apply(editor);
        mWiseEnabled = enabled;
    }

    public boolean isWiseEnabled() {
    	SharedPreferences settings = getSharedPreferences(SETTINGSSHARED, 0);
    	// The stored value wins whenever the key exists, including a value saved by an earlier run
    	// of the process. Otherwise the in-memory field answers, and it is false unless
    	// setWiseEnabled has run.
    	return settings.contains("mWiseEnabled") ? settings.getBoolean("mWiseEnabled", false) : mWiseEnabled;
    }

    public List<WiseAppInfo> getAppList() {
        return mPriorityAppList;
    }

    public void setAppList(List<WiseAppInfo> appList) {
        this.mPriorityAppList = appList;
    }

    public List<WiseParamInfo> getParamList() {
        return mParamInfoList;
    }

    public void setParamList(List<WiseParamInfo> paramInfoList) {
        this.mParamInfoList = paramInfoList;
    }
    
    public WiseParamInfo getParamInfo(){
    	// Only the first entry of the parameter list is used, and any later entries are ignored. A
    	// null or empty list yields defaultWiseParamInfo.
    	if(mParamInfoList != null && mParamInfoList.size() > 0) 
    		return mParamInfoList.get(0);
    	else
    		return defaultWiseParamInfo;
    }

    /**
     * Same lookup as getParamInfo, so it returns the same object for the same list.
     */
    public WiseParamInfo getWiseParamInfo() {
    	if(mParamInfoList != null && mParamInfoList.size() > 0) 
    		return mParamInfoList.get(0);
    	else
    		return defaultWiseParamInfo;
    }
    
    public List<WiseTrustedHSWordInfo> getTrustedHSWordList() {
        return mTrustedHSWordList;
    }
    
    public void setTrustedHSWordList(List<WiseTrustedHSWordInfo> trustedList) {
        this.mTrustedHSWordList = trustedList;
    }

    public void setBetterySaverMode(boolean enabled) {
        this.mBetterySaverMode = enabled;
    }

    public boolean isBetterySaverMode() {
        return mBetterySaverMode;
    }

    /**
     * Static so that getAppContext works from code that holds no Context; it is null until
     * onCreate below has run.
     */
    private static Context context;

    public static Context getAppContext() {
        return WiseApplicationClass.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context rather than an activity context, so the value lasts for
        // the whole process.
        WiseApplicationClass.context = getApplicationContext();

    }
    
    public void setConnectingSSID(String mConnectingSSID) {
		this.mConnectingSSID = mConnectingSSID;
	}

	public String getConnectingSSID() {
		return mConnectingSSID;
	}
	
	public void setConnectedSSID(String mConnectedSSID) {
		this.mConnectedSSID = mConnectedSSID;
	}

	public String getConnectedSSID() {
		return mConnectedSSID;
	}
	
	public String getCurrentLatencyCheckSSID() {
        return mCurrentLatencyCheckSSID;
    }
    
    public void setCurrentLatencyCheckSSID(String ssid) {
        mCurrentLatencyCheckSSID = ssid;
    }
	
	public void setClickThroughInfo(int mClickThroughInfo) {
		this.mClickThroughInfo = mClickThroughInfo;
	}

	public int getClickThroughInfo() {
		return mClickThroughInfo;
	}
    
    public List<WiseBlackListInfo> getBlackList() {
        return mBlackList;
    }

    public void setBlackList(List<WiseBlackListInfo> blackList) {
        this.mBlackList = blackList;
    }
    
	public List<WiseBusinessWordListInfo> getBusinessList() {
		return mBusinessList;
	}

	public void setBusinessList(List<WiseBusinessWordListInfo> mBusinessList) {
		this.mBusinessList = mBusinessList;
	}

	public List<WiseClickThroughBlackListInfo> getClickThroughBlackList() {
        return mClickThroughBlackList;
    }

    public void setClickThroughBlackList(List<WiseClickThroughBlackListInfo> blackList) {
        this.mClickThroughBlackList = blackList;
    }
    
    public List<WiseClickThroughParsingWords> getClickThroughParsingWords() {
        return clickThroughParsingWords;
    }

    public void setClickThroughParsingWords(List<WiseClickThroughParsingWords> parsingWords) {
        this.clickThroughParsingWords = parsingWords;
    }

    /**
     * Returns the live map, so callers can read or remove entries directly.
     */
    public HashMap<String, Long> getDelaySpeedTestList() {
        return delaySpeedTestList;
    }

    public void addToDelaySpeedTestList(String strBSSID) {
        // Null or empty BSSIDs are ignored. Both branches store the current time, so a repeated
        // BSSID just gets its timestamp refreshed: calls at 1000 and 5000 ms leave 5000 for that
        // key.
        if (strBSSID != null && strBSSID.length() > 0) {
            long tCurrentTime = System.currentTimeMillis();
            SmartWiFiLog.i(TAG, "added to do not connect list SSID" + strBSSID);
            if (!delaySpeedTestList.containsKey(strBSSID)) {
                delaySpeedTestList.put(strBSSID,tCurrentTime);
            } else
                delaySpeedTestList.put(strBSSID, tCurrentTime);
        }
    }

    /**
     * Returns the page stored by setClickThroughLoginPageForFeedback; this getter and that setter
     * have different names but share mClickThroughLoginPageForFeedback.
     */
    public Page getClickThroughLoginHtmlForFeedback() {
        return mClickThroughLoginPageForFeedback;
    }

    public void setClickThroughLoginPageForFeedback(final Page htmlCode) {
        this.mClickThroughLoginPageForFeedback = htmlCode;
    }
    
    public boolean isSpeedTestrun() {
        return speedTestrun;
    }

    public void setSpeedTestrun(boolean speedTestrun) {
        this.speedTestrun = speedTestrun;
    }

	public List<WisePublicTrustedHSWordInfo> getPublicTrustedHSWordList() {
		return mPublicTrustedHSWordList;
	}

	public void setPublicTrustedHSWordList(
			List<WisePublicTrustedHSWordInfo> mPublicTrustedHSWordList) {
		this.mPublicTrustedHSWordList = mPublicTrustedHSWordList;
	}
	
	public void addToSpeedTestResultsMap(String strBSSID, ThroughputTestResult result) {
        // Does nothing for a null or empty BSSID or a null result. A later result for the same
        // BSSID replaces the earlier one.
        if (strBSSID != null && strBSSID.length() > 0 && result != null) {
            SmartWiFiLog.i(TAG, "Added to speed test results map with : " + strBSSID);
            speedTestResultsMap.put(strBSSID,result);
        }
    }
	
	/**
	 * Returns the live map, so entries added later appear in it.
	 */
	public HashMap<String, ThroughputTestResult> getSpeedTestResultsMap(){
		return this.speedTestResultsMap;
	}
	
	public void addToSpeedTestRunList(String strBSSID, Boolean run) {
        // Only the BSSID is checked; a null run value is stored as given. So a get on this map may
        // return null either for an absent key or for a stored null.
        if (strBSSID != null && strBSSID.length() > 0) {
            SmartWiFiLog.i(TAG, "Added to speed test run list with : [" + strBSSID + " , " + run + "]");
            speedTestRunList.put(strBSSID,run);
        }
    }
	
	public HashMap<String, Boolean> getSpeedTestRunList(){
		return speedTestRunList;
	}

}
