/*
 * Holds what the app tracks about one Wi-Fi access point: scan and radio details, connection
 * counters and timestamps, a location fix, user labels and messages, and a per-hotspot password
 * that can be encrypted or decrypted. Apart from the two password methods, toString and the
 * int/boolean location flag conversion, members are plain accessors over one field each, with no
 * checks or conversion, so callers own the format of the String counters and timestamps. Both
 * password methods share a key built on first use from BSSID through WiseEncryptDecrypt and cached
 * in m_secretKeySpec, so BSSID must be set before the first call. Failures there are logged
 * through SmartWiFiLog and reach the caller only as a null return.
 */
package com.cyvivik.wifi.common;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseEncryptDecrypt;

import javax.crypto.spec.SecretKeySpec;

public class ScanResults
{
    /**
     * Log tag passed to each SmartWiFiLog call in the password methods.
     */
    private static final String TAG = "ScanResults";
    /**
     * SSID, BSSID, Capabilities, Community, the coordinates and conState are public, so callers
     * can bypass the setters; the password key is built from BSSID whichever way it was assigned.
     */
    public String SSID =  null;
    public String BSSID = null;
    public String Capabilities  = null;
    private String ipAddress = null;
    /**
     * Boxed, so null is a possible third state besides true and false, and getPingResult can
     * return it.
     */
    private Boolean pingResult = null;
    public String Community = null;
    private String LastUsed     = null;
	private String LastSeen     = null;
	private String LastAttempt  = null;
	/**
	 * These counters are kept as Strings, unlike the int count and failCount fields; nothing here
	 * parses or increments them.
	 */
	private String TimesConnected = null;
	private String TimesFailed = null;
	private String TimesSeen = null;
	private String connectMsg = null;
	private String disConnectMsg = null;
	private String phoneNum = null;
	private int messageSendCriteria = 0;
	private int networkID = 0;
	private boolean myspotflag = false;
	private boolean myspotAddedFlag = false;
	private int sno = 0;
	private int RATING;
	private int count =0;
	private int failCount = 0;
	private int LAC = 0;
	private int level, prompt=0;
	private int linkSpeed;
	private int signalStrength;
	private int channelFrequency;
	public double Latitude=0, Longitude=0;
    /**
     * Starting values equal WiseContants.ACCURACY_DEFAULT and PROVIDER_DEFAULT, and the zero
     * coordinates equal LAT_DEFAULT and LON_DEFAULT, though this class does not reference those
     * constants.
     */
    private float Accuracy=-1;
    private String locationProvider="unknown";
    /**
     * Not set automatically when latitude, longitude or accuracy change; callers must set it
     * themselves.
     */
    private boolean isLocationInfoPopulated = false;
    private boolean isForInsert = false;
    public int  conState;

    /**
     * contains value for OppListStatus. Default value is Y.
     */
    private String OppListStatus = "Y";
    private String mySpotPasswordUnEx = null;
    /**
     * Key cache shared by both password methods: built once from BSSID and kept afterwards.
     * setBSSID does not clear it, so after a BSSID change the key derived from the earlier BSSID
     * is still used.
     */
    private SecretKeySpec m_secretKeySpec = null;
    /**
     * Starts at -1, the same value as WiseContants.HOTSPOT_NOTUPDATED_TYPE.
     */
    private int mBussinessLocation = -1;
	private long lastNotificationTime = 0;
	private long lastTimeSeen =0;
	private int isSentToServer = 0;
	private String lastTimeSeenTimeZone = "";
    private String nickname = null;
	private HotspotLabel hotspotLabel = null;
	private String networkCarrierCode = null;
	
	public void setPrompt(int data){
		this.prompt = data;
	}	
	/**
	 * Returns the raw int prompt value, same as getPrompt, not a boolean; callers decide which
	 * values count as active.
	 */
	public int IsPromptActive(){
		return getPrompt();
	}
	public void setCount(int acount){
		this.count = acount;
	}
	public int getCount(){
		return this.count;
	}
	public void setFailCount(int iCount){
		this.failCount = iCount;
	}
	public int getFailCount(){
		return this.failCount;
	}
	public void setSNo(int netId){
		this.sno = netId;
	}
	public int getSNo(){
		return this.sno;
	}
	public void setNetworkId(int netId){
		this.networkID = netId;
	}
	public int getNetworkId(){
		return this.networkID;
	}
	/**
	 * myspotflag and myspotAddedFlag are independent; setting one leaves the other unchanged.
	 */
	public boolean isMyspot(){
		return this.myspotflag;
	}
	public boolean isMyspotAdded(){
		return this.myspotAddedFlag;
	}
	public void setMyspot(boolean state){
		this.myspotflag = state;
	}
	public int getLAC(){
		return this.LAC;
	}
	public void setLAC(int lAC){
		this.LAC = lAC;
	}
	public void setMyspotAdded(boolean state){
		this.myspotAddedFlag = state;
	}
	public String getLastUsed() {
		return this.LastUsed;
	}
	public void setLastUsed(String data) {
		this.LastUsed = data;
	}
	public String getLastSeen() {
		return this.LastSeen;
	}
	public void setLastSeen(String data) {
		this.LastSeen = data;
	}
	public String getLastAttempt() {
		return this.LastAttempt;
	}
	public void setLastAttempt(String data) {
		this.LastAttempt = data;
	}
	public String getTimesConnected() {
		return this.TimesConnected;
	}
	public void setTimesConnected(String data) {
		this.TimesConnected = data;
	}
	public String getTimesFailed() {
		return this.TimesFailed;
	}
	public void setTimesFailed(String data) {
		this.TimesFailed = data;
	}
	public String getTimesSeen() {
		return this.TimesSeen;
	}
	public void setTimesSeen(String data) {
		this.TimesSeen = data;
	}
	public String getMySpotPasswordUnEx() {
		return this.mySpotPasswordUnEx;
	}

	public void setMySpotPasswordUnEx(String strValue) {
		this.mySpotPasswordUnEx = strValue;
	}

    /**
     * Encrypts the argument, not the mySpotPasswordUnEx field, with the cached key. Returns null
     * when the input is null or empty, when BSSID is null or empty so no key can be built, or when
     * key creation or encryption throws; each case is logged. Example: with BSSID set and no key
     * yet, the first call builds and caches the key and later calls on this object reuse it.
     */
    public String getMySpotPasswordEncrypt(String dataUnencrypted) {
		String strEncryptedValue = null;
		if (dataUnencrypted != null && dataUnencrypted.length() > 0) {
			// Key creation is retried on each call while the cache is empty, so a call made before
			// BSSID was set does not stop later calls from building it.
			if (m_secretKeySpec == null) {
				try {
					if(this.BSSID != null  && this.BSSID.length() > 0){
						m_secretKeySpec = WiseEncryptDecrypt.getSecretKeySpec(this.BSSID);
					}else{
						SmartWiFiLog.i(TAG,"ECY: in gMSPEcry-1:: bss null");
					}
				} catch (Exception e) {
					SmartWiFiLog.i(TAG,"ECY: in gMSPEcry-2 : Exception");
					SmartWiFiLog.e(TAG,"getMySpotPasswordEncrypt: " + e.getMessage(), e);
				}
			}// m_secretKeySpec == null
			// Checked again because the block above may have left the key null when BSSID was
			// missing or key creation threw.
			if (m_secretKeySpec != null) {
				try {
					strEncryptedValue = WiseEncryptDecrypt.getEncryptedValue(dataUnencrypted, m_secretKeySpec);
				} catch (Exception e) {
					SmartWiFiLog.i(TAG,"ECY: in gMSPEcry-3 : Exception");
					SmartWiFiLog.e(TAG,"getMySpotPasswordEncrypt: " + e.getMessage(), e);
				}
			} else {
				SmartWiFiLog.i(TAG,"ECY: warn: in gMSPEcry-4 msks null");
			}
		} else {
			SmartWiFiLog.i(TAG,"ECY: warn: in gMSPEcry-5 unex null");
		}
		return strEncryptedValue;
	}// //getMySpotPasswordEncrypt
	
	/**
	 * Mirrors getMySpotPasswordEncrypt with the same cached key and the same null returns: null or
	 * empty input, no BSSID, or an exception from key creation or decryption.
	 */
	public String getMySpotPasswordDecrypt(String strPsEncrypt) {
		String strDecryptedValue = null;
		if (strPsEncrypt != null && strPsEncrypt.length() > 0) {
			if (m_secretKeySpec == null) {
				try {
					if(this.BSSID != null  && this.BSSID.length() > 0){
						m_secretKeySpec = WiseEncryptDecrypt.getSecretKeySpec(this.BSSID);
					}else{
						SmartWiFiLog.i(TAG,"ECY: in gMSPdex-1:: bss null");
					}
				} catch (Exception e) {
					SmartWiFiLog.i(TAG,"ECY: in gMSPdex-2:: Exception");
					SmartWiFiLog.e(TAG,"getMySpotPasswordDecrypt: " + e.getMessage(), e);
				}
			}//m_secretKeySpec == null
			if (m_secretKeySpec != null) {
				try {
					strDecryptedValue = WiseEncryptDecrypt.getDecryptedValue(strPsEncrypt, m_secretKeySpec);
				} catch (Exception e) {
					SmartWiFiLog.i(TAG,"ECY: in gMSPDex-3 : Exception");
					SmartWiFiLog.e(TAG,"getMySpotPasswordDecrypt: " + e.getMessage(), e);
				}
			} else {
				SmartWiFiLog.i(TAG,"ECY: warn: in gMSPdex-4 msks null");
			}
		} else {
			SmartWiFiLog.i(TAG,"ECY: warn: in gMSPdex-5 ecy null");
		}
		return strDecryptedValue;
	}//getMySpotPasswordDecrypt
    public Boolean getPingResult(){
    	return pingResult;
    }
    public void setPingResult(Boolean pingResult){
    	this.pingResult=pingResult;
    }
    public void setCommunity(String community){
    	Community=community;
    }
    public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public int getLinkSpeed() {
		return linkSpeed;
	}
	public void setLinkSpeed(int linkSpeed) {
		this.linkSpeed = linkSpeed;
	}
	public int getSignalStrength() {
		return signalStrength;
	}
	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}
	public int getChannelFrequency() {
		return channelFrequency;
	}
	/**
	 * Returns the same Community field that setCommunity writes; there is no getCommunity.
	 */
	public String getHSCommunity(){
		return Community;
	}
	public void setChannelFrequency(int channelFrequency) {
		this.channelFrequency = channelFrequency;
	}
	
	public int getConState() {
		return conState;
	}
	public void setConState(int conState) {
		this.conState = conState;
	}
		
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public ScanResults() {
		super();
	}
	public String getCapabilities() {
		return Capabilities;
	}
	public void setCapabilities(String capabilities) {
		Capabilities = capabilities;
	}
	public String getBSSID() {
		return BSSID;
	}
	public void setBSSID(String bSSID) {
		BSSID = bSSID;
	}
	public String getSSID() {
		return SSID;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}
	public double getLatitude()
	{
		return Latitude;
	}
	public void setLatitude(double LAT)
	{
		Latitude=LAT;
	}
	public double getLongitude()
	{
		return Longitude;
	}
	public void setLongitude(double LONG)
	{
		Longitude=LONG;
	}
	public float getAccuracy(){
        return Accuracy;
    }
	
	/**
	 * Takes a boxed Float that is unboxed into the float field, so passing null throws
	 * NullPointerException.
	 */
	public void setAccuracy(Float accuracy){
        Accuracy=accuracy;
    }
	public String getLocationProvider(){
        return locationProvider;
    }
	
	public void setLocationProvider(String locationProvider){
        this.locationProvider=locationProvider;
    }
	
	public boolean isLocationInfoPopulated() {
		return isLocationInfoPopulated;
	}
	
	/**
	 * Integer form of the flag, 1 for true and 0 for false, the inverse of the int setter below.
	 */
	public int getLocationInfoPopulated(){
		return (isLocationInfoPopulated) ? 1 : 0;
	}
	
	
	public void setLocationInfoPopulated(boolean isLocationInfoPopulated) {
		this.isLocationInfoPopulated = isLocationInfoPopulated;
	}
	
	/**
	 * Only 1 gives true; 0, 2 or -1 all give false, so a value read from getLocationInfoPopulated
	 * round-trips unchanged.
	 */
	public void setLocationInfoPopulated(int isLocationInfoPopulated) {
		if(isLocationInfoPopulated  == 1){
			this.isLocationInfoPopulated = true;
		}else{
			this.isLocationInfoPopulated = false;
		}
	}

	public boolean isForInsert() {
		return isForInsert;
	}
	public void setForInsert(boolean isForInsert) {
		this.isForInsert = isForInsert;
	}
	
	/**
	 * This function returns the value of OppListStatus variable
	 * @return value of OppListStatus
	 */
	public String getOppListStatus() {
		return this.OppListStatus;
	}
	
	/**
	 * This function is used to set the value of OppListStatus variable.
	 * @param strOppListStatus- Value to be set.
	 */
	public void setOppListStatus(String strOppListStatus) {
		this.OppListStatus = strOppListStatus;
	}

	/**
	 * This funciton is used to set the rating value for the hotspot.
	 * @param rating - parameter to be set.
	 */
	public void setRating(int rating){
		// setRating/getRating and setRATING/getRATING all read and write the single RATING field.
		this.setRATING(rating);
	}
	/**
	 * 
	 * @return Rating of the hotspot.
	 */
	public int getRating(){
		return this.getRATING();
	}
	/**
	 * Returns the value of prompt variable
	 * @return returns value of prompt
	 */
	public int getPrompt(){
		return this.prompt;
	}
	/**
	 * Function used to set the rating value
	 * @param rATING value to be set.
	 */
	public void setRATING(int rATING) {
		RATING = rATING;
	}
	/**
	 * Function used to get the rating of the hotspot 
	 * @return rating of the hotspot
	 */
	public int getRATING() {
		return RATING;
	}
	
	public String getConnectMsg() {
		return connectMsg;
	}
	
	public void setConnectMsg(String connectingMsg) {
		this.connectMsg = connectingMsg;
	}
	
	public String getDisConnectMsg() {
		return disConnectMsg;
	}
	
	public void setDisConnectMsg(String disConnectingMsg) {
		this.disConnectMsg = disConnectingMsg;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}
	
	public void setPhoneNum(String phoneNumber) {
		this.phoneNum = phoneNumber;
	}
	
	public int getMessageSendCriteria() {
		return messageSendCriteria;
	}

	public void setMessageSendCriteria(int messageCriteria) {
		this.messageSendCriteria = messageCriteria;
	}
	
	public int getBussinessLocation() {
		return mBussinessLocation;
	}

	public void setBussinessLocation(int type) {
		this.mBussinessLocation = type;
	}
	
	/**
	 * @return the lastNotificationTime
	 */
	public long getLastNotificationTime() {
		return lastNotificationTime;
	}

	/**
	 * @param lastNotificationTime the lastNotificationTime to set
	 */
	public void setLastNotificationTime(long lastNotificationTime) {
		this.lastNotificationTime = lastNotificationTime;
	}
	
	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the hotspotLabel
	 */
	public HotspotLabel getHotspotLabel() {
		return hotspotLabel;
	}

	/**
	 * @param hotspotLabel the hotspotLabel to set
	 */
	public void setHotspotLabel(HotspotLabel hotspotLabel) {
		this.hotspotLabel = hotspotLabel;
	}
	
	/**
	 * @return the networkCarrierCode
	 */
	public String getNetworkCarrierCode() {
		return networkCarrierCode;
	}
	/**
	 * @param networkCarrierCode the networkCarrierCode to set
	 */
	public void setNetworkCarrierCode(String networkCarrierCode) {
		this.networkCarrierCode = networkCarrierCode;
	}
	@Override
	public String toString() {
		// Includes only five fields; the password text, key and location data are left out.
		return "ScanResults [SSID=" + SSID + ", BSSID=" + BSSID + ", TimesSeen=" + TimesSeen + ", prompt=" + prompt + ", lastNotificationTime=" + lastNotificationTime +"]";
	}
	/**
	 * @return the lastTimeSeen
	 */
	public long getLastTimeSeen() {
		return lastTimeSeen;
	}
	/**
	 * @param lastTimeSeen the lastTimeSeen to set
	 */
	public void setLastTimeSeen(long lastTimeSeen) {
		this.lastTimeSeen = lastTimeSeen;
	}
	/**
	 * @return the isSentToServer
	 */
	public int getIsSentToServer() {
		return isSentToServer;
	}
	/**
	 * @param isSentToServer the isSentToServer to set
	 */
	public void setIsSentToServer(int isSentToServer) {
		this.isSentToServer = isSentToServer;
	}
	
	/**
	 * @return the lastTimeSeenTimeZone
	 */
	public String getLastTimeSeenTimeZone() {
		return lastTimeSeenTimeZone;
	}
	/**
	 * @param lastTimeSeenTimeZone the lastTimeSeenTimeZone to set
	 */
	public void setLastTimeSeenTimeZone(String lastTimeSeenTimeZone) {
		this.lastTimeSeenTimeZone = lastTimeSeenTimeZone;
	}

}
