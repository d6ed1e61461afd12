/*
 * Holds a flat set of tunable settings: timers, scan and location thresholds, auto-connect and
 * feedback switches, and reminder and upload intervals. Each setting starts from its field default
 * and is overwritten through its setter. No method reads or checks another field; each getter
 * returns its field as stored and each setter replaces it, so callers fill the object and later
 * code reads the values back. The mi-prefixed integers and the data-usage interval are set from
 * strings parsed on the way in, while the rest take typed values. The fields are plain and
 * unsynchronized, so any sharing between threads is up to the caller.
 */
package com.cyvivik.wifi.common;

/**
 * WisePojo declares no methods, so implementing it adds no obligations here.
 */
public class WiseParamInfo implements WisePojo {

    private boolean mbisANDSFListDownloadedEverytime = false;
    /**
     * Written only by setSleepTimer, which parses text. If the string is malformed, parseInt
     * throws before the assignment and this default of 60 stays in place.
     */
    private int miSleepTimer = 60;
    private int miSuperSleepTimer = 5;
    private int miTimerConnected = 0;
    private int miKeepAliveTimerMax = 180;
    private int miKeepAliveCountMax = 0;
    private int miRfRssiRange = 0;
    private int miL1HotSpotDis = 0;
    private int miOpptyListUpdateFrequency = 0;
    private int miUserSettingPrompt = 3;
    private int miSettingsLevel = 3;
    private int miSuperCycleTestMode = 0;


    /**
     * Written only by setDataUsageUpdateIntervalInHours, which parses text. A float keeps about
     * seven significant digits, so 0.1f holds the nearest float to one tenth, not the exact value.
     */
    private float mfDataUsageUpdateIntervalInHours = 0.1f;
    /**
     * Stored exactly as given. No code here compares it against Y or any other value, so any
     * string, including null, is accepted and returned unchanged.
     */
    private String mstrDataUsageUpdateOverWifiOnlyFlag = "Y";

    private boolean mBlockClickThrough = false;
    private int mLatencyIntervalCheck = 4;
    private int mMinLatenceyValue  = 300;
    private int mManualWifiOffTimer = 20;

    private boolean mScanOnDuringCharging = true;
    private int mScanIntervalDuringCharging = 15;
    private boolean mScanOnDeviceLock = true;
    private int mScanIntervalDeviceLock = 15;
    private boolean mOpportunityReminderBanner = true;

    private int mOpportunityReminderBannerCounter = 3;
    private boolean mConnectionBannerNotification = true;
    private boolean mEnableBatterySaver = false;

    private int mQOSfailure = 60;

    private boolean mAutoClickThroughEnabled = false;
    private boolean mAutoClickThroughFeedbackOn = false;
    private boolean mAutoHtmlFeedbackOn = true;

    private boolean mAutoConnectClickingOn = false;
    private boolean mAutoClickingFeedbackOn = false;
    private boolean mFetchAutoConnectClicking = false;

    private boolean mAutoConnectDbScriptOn = true;
    private boolean mAutoDbScriptFeedbackOn = false;
    private boolean mFetchAutoConnectDbScript = true;

    private boolean mAutoConnectJsScriptOn = true;
    private boolean mAutoJsScriptFeedbackOn = false;
    private boolean mFetchAutoConnectJsScript = false;

    private int mUrlPingLatency = 600;
    private int mRetryLoginAttemts = 3;
    
    /**
     * This group is plain ints with no unit stated in this class. Setters copy values unchanged,
     * so callers must use whatever unit the reading code expects.
     */
    private int maxTimeLocationResultsValid = 60000;
    private int locationServiceTimerDelay = 20000;
    private int minTimeBetweenLocationUpdates = 300000;
    /**
     * Declared float but initialised from the int literal 100, which widens to 100.0f. Both setter
     * overloads write into this same field.
     */
    private float minDistanceBetweenLocationUpdates = 100;
    
    private int passiveMinTime = 0;
    private float passiveMinDistance = 0;
    
    private int oppMaxLocationFailedCycles = 5;
    private int oppResetLocationFailTime = 3600000;
    /**
     * The A and B min/max pairs are independent fields. Nothing keeps each min at or below its
     * max, so a caller changing one bound of the defaults 2/4 or 40/42 should check the other.
     */
    private int oppTimesSeenMinA = 2;
    private int oppTimesSeenMaxA = 4;
    private int oppTimesSeenMinB = 40;
    private int oppTimesSeenMaxB = 42;
    private int maxOppListLocationAttempts = 4;
    private int oppListLoacationFailThreshold = 600000;
    
  	/**
  	 * These two strings are returned until setApAppName or setApVersion replaces them. Those
  	 * setters accept null, which getters then return.
  	 */
  	private String apAppName = "aioSmartWifi";
  	private String apVersion = "1.0";
  	
  	private boolean topHotspotNotificationEnabled=true;
  	/**
  	 * Declared long, so setTopHotspotNotificationThreshold also accepts thresholds beyond int
  	 * range, for example 30 days written as 2,592,000,000.
  	 */
  	private long topHotspotNotificationThreshold=86400000; //In milliseconds - 24 hours
  	private int topHotspotCount = 5;
  	
  	//App Upgrade parameters
  	private int latestAppVersionCode = 0;
  	/**
  	 * Starts at 0 like latestAppVersionCode, so a caller comparing either against a real version
  	 * code sees no newer version until a setter stores one.
  	 */
  	private int latestCriticalAppVersionCode = 0;
    
    private boolean userEventsUploadEnabled = false;
    /**
     * The product is computed in int arithmetic and only then widened to long, so it must stay
     * below 2,147,483,647. Here it is 86,400,000; written the same way, 30 days would overflow
     * before widening.
     */
    private long userEventsUploadTimeInterval = 1000*60*60*24; //Default - 24 hours. 

    private long homeReminderWaitTime = 1000*60*60*24; //Default - 24 hours. 
    private boolean homeReminderEnabled = true; //Default - true

	/**
	 * 1000*60*60*24*3 gives 259,200,000, still within int range before it widens to long. Adding a
	 * factor such as *10 would overflow and store a negative value.
	 */
	private long wifiTurnedOffReminderWaitTime = 1000*60*60*24*3; //Default - 3 days. 
    private boolean wifiReminderEnabled = true; //Default - true

    /**
     * Reads homeReminderEnabled. No separate server-side field exists, so this getter and its
     * setter share one flag whose default is true.
     */
    public boolean getHomeReminderEnabledFromServer() {
        return homeReminderEnabled;
    }

    public void setHomeReminderEnabledFromServer(boolean homeReminderEnabledFromServer) {
        this.homeReminderEnabled = homeReminderEnabledFromServer;
    }

    public long getHomeReminderWaitTime() {
        return homeReminderWaitTime;
    }

    public void setHomeReminderWaitTime(long homeReminderWaitTime) {
        this.homeReminderWaitTime = homeReminderWaitTime;
    }

    public int getLatestAppVersionCode() {
        return latestAppVersionCode;
    }

    public void setLatestAppVersionCode(int latestAppVersionCode) {
        this.latestAppVersionCode = latestAppVersionCode;
    }

    public int getLatestCriticalAppVersionCode() {
        return latestCriticalAppVersionCode;
    }

    public void setLatestCriticalAppVersionCode(int latestCriticalAppVersionCode) {
        this.latestCriticalAppVersionCode = latestCriticalAppVersionCode;
    }

    public String getApAppName() {
        return apAppName;
    }

    public void setApAppName(String apAppName) {
        this.apAppName = apAppName;
    }

    public String getApVersion() {
        return apVersion;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public int getSleepTimer() {
        return miSleepTimer;
    }

    /**
     * The getter and setDownloadANDSFListEverytime have different names but read and write the
     * same boolean.
     */
    public boolean isANDSFListDownloadedEverytime() {
        return mbisANDSFListDownloadedEverytime;
    }
    public void setDownloadANDSFListEverytime(boolean mbdownloadANDSFListEverytime){
        mbisANDSFListDownloadedEverytime = mbdownloadANDSFListEverytime;

    }

    /**
     * Parses a decimal string with Integer.parseInt. For example, "45" and "+45" both store 45,
     * while "45.0", " 45", an empty string or null throw NumberFormatException. In each failing
     * case the previous value is kept.
     */
    public void setSleepTimer(String strSleepTimer) {
        miSleepTimer = Integer.parseInt(strSleepTimer);
    }

    public int getSuperSleepTimer() {
        return miSuperSleepTimer;
    }

    public float getDataUsageUpdateIntervalInHours() {
        return mfDataUsageUpdateIntervalInHours;
    }

    /**
     * Float.parseFloat trims surrounding whitespace and accepts forms such as "0.25" or "1e-1".
     * Null throws NullPointerException, text such as "abc" throws NumberFormatException, and
     * either way the field is unchanged.
     */
    public void setDataUsageUpdateIntervalInHours(String strValue) {
        mfDataUsageUpdateIntervalInHours = Float.parseFloat(strValue);
    }

    public String getDataUsageUpdateOverWifiOnlyFlag() {
        return mstrDataUsageUpdateOverWifiOnlyFlag;
    }

    /**
     * No check is made against Y or any other value. The string, including null, replaces the
     * field directly.
     */
    public void setDataUsageUpdateOverWifiOnlyFlag(String strValue) {
        mstrDataUsageUpdateOverWifiOnlyFlag = strValue;
    }

    /**
     * Follows the same parseInt rule as setSleepTimer: "5" stores 5, and a non-numeric string
     * throws and keeps the old value.
     */
    public void setSuperSleepTimer(String strSuperSleepTimer) {
        miSuperSleepTimer = Integer.parseInt(strSuperSleepTimer);
    }

    public int getTimerConnected() {
        return miTimerConnected;
    }

    /**
     * Follows the parseInt rule. Input outside int range, such as "3000000000", also throws rather
     * than wrapping.
     */
    public void setTimerConnected(String strTimerConnected) {
        miTimerConnected = Integer.parseInt(strTimerConnected);
    }

    public int getKeepAliveTimerMax() {
        return miKeepAliveTimerMax;
    }

    public void setKeepAliveTimerMax(String strKeepAliveTimerMax) {
        miKeepAliveTimerMax = Integer.parseInt(strKeepAliveTimerMax);
    }

    public int getKeepAliveCountMax() {
        return miKeepAliveCountMax;
    }

    /**
     * Follows the parseInt rule. A negative string such as "-1" parses and is stored, since no
     * range is enforced.
     */
    public void setKeepAliveCountMax(String strKeepAliveCountMax) {
        miKeepAliveCountMax = Integer.parseInt(strKeepAliveCountMax);
    }

    public int getRfRssiRange() {
        return miRfRssiRange;
    }

    /**
     * Follows the parseInt rule. Signed values like "-70" are stored as given, because nothing
     * here restricts the sign.
     */
    public void setRfRssiRange(String strRfRssiRange) {
        miRfRssiRange = Integer.parseInt(strRfRssiRange);
    }

    public int getL1HotSpotDis() {
        return miL1HotSpotDis;
    }

    public void setL1HotSpotDis(String strL1HotSpotDis) {
        miL1HotSpotDis = Integer.parseInt(strL1HotSpotDis);
    }

    public int getOpptyListUpdateFrequency() {
        return miOpptyListUpdateFrequency;
    }

    public void setOpptyListUpdateFrequency(String strOpptyListUpdateFrequency) {
        miOpptyListUpdateFrequency = Integer.parseInt(strOpptyListUpdateFrequency);
    }

    public int getUserSettingPrompt() {
        return miUserSettingPrompt;
    }

    public void setUserSettingPrompt(String strUserSettingPrompt) {
        miUserSettingPrompt = Integer.parseInt(strUserSettingPrompt);
    }

    public int getSettingsLevel() {
        return miSettingsLevel;
    }

    /**
     * Follows the parseInt rule. Any parsed int is stored, whether or not it matches the default
     * level of 3.
     */
    public void setSettingsLevel(String strSettingsLevel) {
        miSettingsLevel = Integer.parseInt(strSettingsLevel);
    }

    public int getSuperCycleTestMode() {
        return miSuperCycleTestMode;
    }

    /**
     * Follows the parseInt rule. The parameter name differs from the field, but the string is
     * simply parsed into miSuperCycleTestMode.
     */
    public void setSuperCycleTestMode(String strSuperCycleMode) {
        miSuperCycleTestMode = Integer.parseInt(strSuperCycleMode);
    }


    /**
     * From here on, setters take typed values and store them directly. Callers holding text must
     * parse it themselves, unlike with the string setters above.
     */
    public void setBlockClickThrough(boolean blockClickThrough) {
        mBlockClickThrough = blockClickThrough;
    }

    public boolean getBlockClickThrough() {
        return mBlockClickThrough;
    }

    public void setLatencyIntervalCheck(int latencyIntervalCheck) {
        mLatencyIntervalCheck = latencyIntervalCheck;
    }

    public int getLatencyIntervalCheck() {
        return mLatencyIntervalCheck;
    }

    /**
     * The method names keep the spelling Latencey and a space before the parentheses. Both are
     * legal Java, and callers must match that spelling.
     */
    public void setMinLatenceyValue (int minLatenceyValue) {
        mMinLatenceyValue = minLatenceyValue;
    }

    public int getMinLatenceyValue () {
        return mMinLatenceyValue;
    }

    public void setManualWifiOffTimer(int manualWifiOffTimer) {
        mManualWifiOffTimer = manualWifiOffTimer;
    }

    public int getManualWifiOffTimer() {
        return mManualWifiOffTimer;
    }

    public void setScanOnDuringCharging(boolean scanOnDuringCharging) {
        mScanOnDuringCharging = scanOnDuringCharging;
    }

    public boolean getScanOnDuringCharging() {
        return mScanOnDuringCharging;
    }

    public void setScanIntervalDuringCharging(int scanIntervalDuringCharging) {
        mScanIntervalDuringCharging = scanIntervalDuringCharging;
    }

    public int getScanIntervalDuringCharging() {
        return mScanIntervalDuringCharging;
    }

    public void setScanOnDeviceLock(boolean scanOnDeviceLock) {
        mScanOnDeviceLock = scanOnDeviceLock;
    }

    public boolean getScanOnDeviceLock() {
        return mScanOnDeviceLock;
    }

    public void setScanIntervalDeviceLock(int scanIntervalDeviceLock) {
        mScanIntervalDeviceLock = scanIntervalDeviceLock;
    }

    public int getScanIntervalDeviceLock() {
        return mScanIntervalDeviceLock;
    }

    public void setOpportunityReminderBanner(boolean opportunityReminderBanner) {
        mOpportunityReminderBanner = opportunityReminderBanner;
    }

    public boolean getOpportunityReminderBanner() {
        return mOpportunityReminderBanner;
    }

    public void setOpportunityReminderBannerCounter(int opportunityReminderBannerCounter) {
        mOpportunityReminderBannerCounter = opportunityReminderBannerCounter;
    }

    public int getOpportunityReminderBannerCounter() {
        return mOpportunityReminderBannerCounter;
    }

    public void setConnectionBannerNotification(boolean connectionBannerNotification) {
        mConnectionBannerNotification = connectionBannerNotification;
    }

    public boolean getConnectionBannerNotification() {
        return mConnectionBannerNotification;
    }

    public void setEnableBatterySaver(boolean enableBatterySaver) {
        mEnableBatterySaver = enableBatterySaver;
    }

    public boolean getEnableBatterySaver() {
        return mEnableBatterySaver;
    }

    /**
     * The accessors spell QOSFailure while the field is mQOSfailure. Both refer to the single int
     * with default 60.
     */
    public void setQOSFailure(int qosfailure) {
        mQOSfailure = qosfailure;
    }

    public int getQOSFailure() {
        return mQOSfailure;
    }

    /**
     * The parameter shadows the field, so this. is required. Without it, the parameter would be
     * assigned to itself and the field would keep its default. The same pattern repeats in the
     * setters below.
     */
    public void setAutoClickThroughEnabled(boolean mAutoClickThroughEnabled) {
        this.mAutoClickThroughEnabled = mAutoClickThroughEnabled;
    }

    public boolean isAutoClickThroughEnabled() {
        return mAutoClickThroughEnabled;
    }

    public void setAutoClickThroughFeedbackOn(boolean mAutoClickThroughFeedbackOn) {
        this.mAutoClickThroughFeedbackOn = mAutoClickThroughFeedbackOn;
    }

    public boolean isAutoClickThroughFeedbackOn() {
        return mAutoClickThroughFeedbackOn;
    }

    public void setAutoHtmlFeedbackOn(boolean mAutoHtmlFeedbackOn) {
        this.mAutoHtmlFeedbackOn = mAutoHtmlFeedbackOn;
    }

    public boolean isAutoHtmlFeedbackOn() {
        return mAutoHtmlFeedbackOn;
    }

    public void setAutoConnectClickingOn(boolean mAutoConnectClickingOn) {
        this.mAutoConnectClickingOn = mAutoConnectClickingOn;
    }

    public boolean isAutoConnectClickingOn() {
        return mAutoConnectClickingOn;
    }

    public void setAutoClickingFeedbackOn(boolean mAutoClickingFeedbackOn) {
        this.mAutoClickingFeedbackOn = mAutoClickingFeedbackOn;
    }

    public boolean isAutoClickingFeedbackOn() {
        return mAutoClickingFeedbackOn;
    }

    public void setFetchAutoConnectClicking(boolean mFetchAutoConnectClicking) {
        this.mFetchAutoConnectClicking = mFetchAutoConnectClicking;
    }

    public boolean isFetchAutoConnectClicking() {
        return mFetchAutoConnectClicking;
    }

    public void setAutoConnectDbScriptOn(boolean mAutoConnectDbScriptOn) {
        this.mAutoConnectDbScriptOn = mAutoConnectDbScriptOn;
    }

    public boolean isAutoConnectDbScriptOn() {
        return mAutoConnectDbScriptOn;
    }

    public void setAutoDbScriptFeedbackOn(boolean mAutoDbScriptFeedbackOn) {
        this.mAutoDbScriptFeedbackOn = mAutoDbScriptFeedbackOn;
    }

    public boolean isAutoDbScriptFeedbackOn() {
        return mAutoDbScriptFeedbackOn;
    }

    /**
     * Defaults to true, unlike the clicking and JS fetch flags, which start false. A caller
     * toggling these three together should not assume they share a starting state.
     */
    public void setFetchAutoConnectDbScript(boolean mFetchAutoConnectDbScript) {
        this.mFetchAutoConnectDbScript = mFetchAutoConnectDbScript;
    }

    public boolean isFetchAutoConnectDbScript() {
        return mFetchAutoConnectDbScript;
    }

    public void setAutoConnectJsScriptOn(boolean mAutoConnectJsScriptOn) {
        this.mAutoConnectJsScriptOn = mAutoConnectJsScriptOn;
    }

    public boolean isAutoConnectJsScriptOn() {
        return mAutoConnectJsScriptOn;
    }

    public void setAutoJsScriptFeedbackOn(boolean mAutoJsScriptFeedbackOn) {
        this.mAutoJsScriptFeedbackOn = mAutoJsScriptFeedbackOn;
    }

    public boolean isAutoJsScriptFeedbackOn() {
        return mAutoJsScriptFeedbackOn;
    }

    public void setFetchAutoConnectJsScript(boolean mFetchAutoConnectJsScript) {
        this.mFetchAutoConnectJsScript = mFetchAutoConnectJsScript;
    }

    public boolean isFetchAutoConnectJsScript() {
        return mFetchAutoConnectJsScript;
    }

    public int getUrlPingLatency() {
        return mUrlPingLatency;
    }

    public void setUrlPingLatency(int mUrlPingLatency) {
        this.mUrlPingLatency = mUrlPingLatency;
    }

    public int getRetryLoginAttemts() {
        return mRetryLoginAttemts;
    }

    /**
     * Copies the value unchanged. Zero or negative counts are stored as given, and any meaning
     * they carry is left to the reading code.
     */
    public void setRetryLoginAttemts(int mRetryLoginAttemts) {
        this.mRetryLoginAttemts = mRetryLoginAttemts;
    }
    
    public int getMaxTimeLocationResultsValid() {
        return maxTimeLocationResultsValid;
    }

    public void setMaxTimeLocationResultsValid(int maxTimeLocationResultsValid) {
        this.maxTimeLocationResultsValid = maxTimeLocationResultsValid;
    }
    
    public int getLocationServiceTimerDelay() {
        return locationServiceTimerDelay;
    }

    public void setLocationServiceTimerDelay(int locationServiceTimerDelay) {
        this.locationServiceTimerDelay = locationServiceTimerDelay;
    }

    public int getMinTimeBetweenLocationUpdates() {
        return minTimeBetweenLocationUpdates;
    }

    public void setMinTimeBetweenLocationUpdates(int minTimeBetweenLocationUpdates) {
        this.minTimeBetweenLocationUpdates = minTimeBetweenLocationUpdates;
    }
    
    public float getMinDistanceBetweenLocationUpdates() {
        return minDistanceBetweenLocationUpdates;
    }

    /**
     * When an argument is float, or an int that widens to float, Java picks this overload over the
     * double one, because float is the more specific parameter type.
     */
    public void setMinDistanceBetweenLocationUpdates(float minDistanceBetweenLocationUpdates) {
        this.minDistanceBetweenLocationUpdates = minDistanceBetweenLocationUpdates;
    }
    
    /**
     * This overload serves double arguments. The cast rounds to the nearest float, so
     * 100.123456789 is stored as about 100.12346. Magnitudes beyond float range become infinity,
     * and NaN stays NaN.
     */
    public void setMinDistanceBetweenLocationUpdates(double minDistanceBetweenLocationUpdates) {
        
        float temp = (float)minDistanceBetweenLocationUpdates;
        
        try {
            this.minDistanceBetweenLocationUpdates = temp;
        } catch (Exception e) {
            this.minDistanceBetweenLocationUpdates = 100;
        }
        
        
    }
    
    public int getPassiveMinTime() {
        return passiveMinTime;
    }

    public void setPassiveMinTime(int passiveMinTime) {
        this.passiveMinTime = passiveMinTime;
    }
    
    public float getPassiveMinDistance() {
        return passiveMinDistance;
    }

    public void setPassiveMinDistance(float passiveMinDistance) {
        this.passiveMinDistance = passiveMinDistance;
    }
    
    /**
     * This double overload narrows the value to float the same way as
     * setMinDistanceBetweenLocationUpdates(double). An int argument still goes to the float
     * overload.
     */
    public void setPassiveMinDistance(double passiveMinDistance) {
        
        float temp = (float)passiveMinDistance;
        
        try {
            this.passiveMinDistance = temp;
        } catch (Exception e) {
            this.passiveMinDistance = 0;
        }
        
        
    }
    


    public int getOppMaxLocationFailedCycles() {
        return oppMaxLocationFailedCycles;
    }

    public void setOppMaxLocationFailedCycles(int oppMaxLocationFailedCycles) {
        this.oppMaxLocationFailedCycles = oppMaxLocationFailedCycles;
    }

    public int getOppResetLocationFailTime() {
        return oppResetLocationFailTime;
    }

    /**
     * The value is an int, so it must stay within 2,147,483,647. The default 3,600,000 fits with
     * ample room.
     */
    public void setOppResetLocationFailTime(int oppResetLocationFailTime) {
        this.oppResetLocationFailTime = oppResetLocationFailTime;
    }

    public int getOppTimesSeenMinA() {
        return oppTimesSeenMinA;
    }

    public void setOppTimesSeenMinA(int oppTimesSeenMinA) {
        this.oppTimesSeenMinA = oppTimesSeenMinA;
    }

    public int getOppTimesSeenMaxA() {
        return oppTimesSeenMaxA;
    }

    public void setOppTimesSeenMaxA(int oppTimesSeenMaxA) {
        this.oppTimesSeenMaxA = oppTimesSeenMaxA;
    }

    public int getOppTimesSeenMinB() {
        return oppTimesSeenMinB;
    }

    public void setOppTimesSeenMinB(int oppTimesSeenMinB) {
        this.oppTimesSeenMinB = oppTimesSeenMinB;
    }

    public int getOppTimesSeenMaxB() {
        return oppTimesSeenMaxB;
    }

    public void setOppTimesSeenMaxB(int oppTimesSeenMaxB) {
        this.oppTimesSeenMaxB = oppTimesSeenMaxB;
    }

    public int getMaxOppListLocationAttempts() {
        return maxOppListLocationAttempts;
    }

    public void setMaxOppListLocationAttempts(int maxOppListLocationAttempts) {
        this.maxOppListLocationAttempts = maxOppListLocationAttempts;
    }

    public int getOppListLoacationFailThreshold() {
        return oppListLoacationFailThreshold;
    }

    /**
     * Copies the int unchanged. The method and field keep the spelling Loacation, which callers
     * must match.
     */
    public void setOppListLoacationFailThreshold(int oppListLoacationFailThreshold) {
        this.oppListLoacationFailThreshold = oppListLoacationFailThreshold;
    }
    
    public long getTopHotspotNotificationThreshold() {
        return topHotspotNotificationThreshold;
    }

    /**
     * Replaces the 24-hour default with no lower bound. Zero or a negative value is stored as
     * given.
     */
    public void setTopHotspotNotificationThreshold(long topHotspotNotificationThreshold) {
        this.topHotspotNotificationThreshold = topHotspotNotificationThreshold;
    }
    
    public int getTopHotspotCount() {
        return topHotspotCount;
    }

    /**
     * Any int is accepted, including 0 or a negative count.
     */
    public void setTopHotspotCount(int topHotspotCount) {
        this.topHotspotCount = topHotspotCount;
    }
    
    public boolean isTopHotspotNotificationEnabled() {
        return topHotspotNotificationEnabled;
    }

    public void setTopHotspotNotificationEnabled(boolean topHotspotNotificationEnabled) {
        this.topHotspotNotificationEnabled = topHotspotNotificationEnabled;
    }
    
    public long getWifiTurnedOffReminderWaitTime() {
        return wifiTurnedOffReminderWaitTime;
    }

    public void setWifiTurnedOffReminderWaitTime(long wifiTurnedOffReminderWaitTime) {
        this.wifiTurnedOffReminderWaitTime = wifiTurnedOffReminderWaitTime;
    }

    /**
     * Reads wifiReminderEnabled under a FromServer name. There is no separate server field, so
     * this getter and its setter share the one flag.
     */
    public boolean isWifiReminderEnabledFromServer() {
        return wifiReminderEnabled;
    }

    public void setWifiReminderEnabledFromServer(boolean wifiReminderEnabled) {
        this.wifiReminderEnabled = wifiReminderEnabled;
    }
    
    public boolean isUserEventsUploadEnabled() {
        return userEventsUploadEnabled;
    }

    public void setUserEventsUploadEnabled(boolean userEventsUploadEnabled) {
        this.userEventsUploadEnabled = userEventsUploadEnabled;
    }
    
    public long getUserEventsUploadTimeInterval() {
        return userEventsUploadTimeInterval;
    }

    /**
     * Declared long, but arguments built as int products such as 1000*60*60*24*30 overflow before
     * widening. Callers should use long arithmetic, for example 1000L*60*60*24*30.
     */
    public void setUserEventsUploadTimeInterval(long userEventsUploadTimeInterval) {
        this.userEventsUploadTimeInterval = userEventsUploadTimeInterval;
    }
}
