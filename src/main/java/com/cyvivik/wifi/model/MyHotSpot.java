/*
 * Holds the state of one WiFi hotspot: scan data such as SSID, BSSID, signal level and
 * capabilities, usage counters kept as strings, a location fix, and text-messaging settings. Plain
 * getters and setters expose each field, getDisplayName picks the label to show, and two static
 * converters copy the scan fields to and from ScanResults. Instances pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and CREATOR is how the platform rebuilds an instance.
 */
package com.cyvivik.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.common.ScanResults;

/**
 *
 * Model class for a WiFi hotspot.
 * This class is parcelable so that it can be passed in a Parcel.
 *
 */
public class MyHotSpot implements Parcelable {

    private static final String TAG = "MyHotSpot";

    /** private member variables **/
    private int seedNumber = 0;
    /**
     * Defaults to an empty string rather than null, so the getDisplayName fallback yields ""
     * rather than null unless setSsid(null) was called.
     */
    private String ssid = "";
    private String bssid = "";
    private int level = -1;
    /**
     * These defaults are what a hotspot built by convertScanResultToMyHotSpot keeps, since that
     * converter never sets encryption.
     */
    private String encryption =  "UNKNOWN";
    private HotspotLabel hotspotLabel = HotspotLabel.OTHER;

    private String capabilities ="";
    private String nickName = "";
    /**
     * Counters and last-use time are nullable strings, not numbers; toString prints each as "null"
     * until it is set.
     */
    private String timesConnected = null;
    private String timesFailed = null;
    private String lastUsed = null;
    private int networkId = 0;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private float accuracy = -1;
    private boolean myHotspotFlag = false;
    private String connectMsg = null;
    private String disConnectMsg = null;


    /** TextMessaging */
    private String phoneNum = null;
    private int messageSendCriteria = 0;
    private String password = null;

    /** public Constructors **/
    public MyHotSpot() {
    }

    public int getSeedNumber(){
        return this.seedNumber;
    }

    public void setSeedNumber(int seedNumber){
        this.seedNumber = seedNumber;
    }

    public String getSsid(){
        return this.ssid;
    }

    public void setSsid(String ssid){
        this.ssid = ssid;
    }

    public String getBssid(){
        return this.bssid;
    }

    public void setBssid(String bssid){
        this.bssid = bssid;
    }

    public int getLevel(){
        return this.level;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public String getEncryption(){
        return this.encryption;
    }

    public void setEncryption(String encryption){
        this.encryption = encryption;
    }

    public HotspotLabel getHotspotLabel(){
        return this.hotspotLabel;
    }

    public void setHotspotLabel(HotspotLabel hotspotLabel){
        this.hotspotLabel = hotspotLabel;
    }

    public String getCapabilities(){
        return this.capabilities;
    }

    public void setCapabilities(String capabilities){
        this.capabilities = capabilities;
    }

    public String getNickName(){
        return this.nickName;
    }

    public void setNickName(String nickName){
        this.nickName = nickName;
    }

    public String getTimesConnected(){
        return this.timesConnected;
    }

    public void setTimesConnected(String timesConnected){
        this.timesConnected = timesConnected;
    }

    public String getTimesFailed(){
        return this.timesFailed;
    }

    public void setTimesFailed(String timesFailed){
        this.timesFailed = timesFailed;
    }

    public String getLastUsed(){
        return this.lastUsed;
    }

    public void setLastUsed(String lastUsed){
        this.lastUsed = lastUsed;
    }

    public int getNetworkId(){
        return this.networkId;
    }

    public void setNetworkId(int networkId){
        this.networkId = networkId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isMyHotspotFlag() {
        return myHotspotFlag;
    }

    public void setMyHotspotFlag(boolean flag) {
        this.myHotspotFlag = flag;
    }

    public String getConnectMsg(){
        return this.connectMsg;
    }

    public void setConnectMsg(String connectMsg){
        this.connectMsg = connectMsg;
    }

    public String getDisConnectMsg(){
        return this.disConnectMsg;
    }

    public void setDisConnectMsg(String disConnectMsg){
        this.disConnectMsg = disConnectMsg;
    }

    public String getPhoneNum(){
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum){
        this.phoneNum = phoneNum;
    }

    public int getMessageSendCriteria(){
        return this.messageSendCriteria;
    }

    public void setMessageSendCriteria(int messageSendCriteria){
        this.messageSendCriteria = messageSendCriteria;
    }

    public String getPassword(){
        return this.password;
    }

    public void setPassword(String password){
        this.password = password;
    }

    /**
     * Prefers a non-empty nickname and otherwise falls back to ssid. For example, nickName "" with
     * ssid "Cafe" gives "Cafe", and a null nickName gives the same.
     */
    public String getDisplayName(){
        String displayName = "";
        if(nickName != null && nickName.length() > 0){
            displayName = nickName;
        }else{
            displayName = ssid;
        }
        return displayName;
    }

    /** public converting method from ScanResult to MyHotSpot **/

    public static final MyHotSpot convertScanResultToMyHotSpot(ScanResults inputScanResult){
        // Copies only SSID, BSSID, capabilities, nickname, label and level. Every other field
        // keeps its default, such as encryption "UNKNOWN", latitude 0.0 and a null password.
        SmartWiFiLog.i(TAG, "convertScanResultToMyHotSpot --- ");
        MyHotSpot myHotSpot = new MyHotSpot();

        myHotSpot.setSsid(inputScanResult.getSSID());
        myHotSpot.setBssid(inputScanResult.getBSSID());
        myHotSpot.setCapabilities(inputScanResult.getCapabilities());
        myHotSpot.setNickName(inputScanResult.getNickname());
        myHotSpot.setHotspotLabel(inputScanResult.getHotspotLabel());
        myHotSpot.setLevel(inputScanResult.getLevel());

        return myHotSpot;
    }

    /**
     * The reverse copy carries the same six fields, so a round trip through ScanResults loses
     * location, counters, messaging settings, networkId and encryption.
     */
    public static final ScanResults convertMyHotSpotToScanResult(MyHotSpot myHotSpot){
        SmartWiFiLog.i(TAG, "convertMyHotSpotToScanResult --- ");
        ScanResults scanResult = new ScanResults();

        scanResult.setSSID(myHotSpot.getSsid());
        scanResult.setBSSID(myHotSpot.getBssid());
        scanResult.setCapabilities(myHotSpot.getCapabilities());
        scanResult.setNickname(myHotSpot.getNickName());
        scanResult.setHotspotLabel(myHotSpot.getHotspotLabel());
        scanResult.setLevel(myHotSpot.getLevel());

        return scanResult;
    }


    @Override
    public String toString(){
        // Joins most fields with " , " separators; seedNumber, encryption, networkId and
        // myHotspotFlag are left out.
        return getBssid()+" , "+getSsid()+" , "+getCapabilities()
                + " , "+getHotspotLabel()+" , "+getNickName()+" , "+getLevel()
                + " , "+getLastUsed()+" , "+getTimesConnected()+" , "+getTimesFailed()
                + " , "+getLatitude()+" , "+getLongitude()+" , "+getAccuracy()
                + " , "+getPhoneNum()+" , "+getPassword()+" , "+getMessageSendCriteria()
                + " , "+getConnectMsg()+" , "+getDisConnectMsg();
    }

    /** constructor for the Parcelable mechanism **/
    protected MyHotSpot(Parcel in) {
        // Reads in exactly the order writeToParcel writes. Inserting, removing or reordering a
        // field on one side alone shifts every later read onto the wrong data.
        seedNumber = in.readInt();
        ssid = in.readString();
        bssid = in.readString();
        level = in.readInt();
        encryption = in.readString();
        // readValue needs HotspotLabel's class loader to rebuild the object that writeValue
        // stored, and the result is then cast back.
        hotspotLabel = (HotspotLabel) in.readValue(HotspotLabel.class.getClassLoader());
        capabilities = in.readString();
        nickName = in.readString();
        timesConnected = in.readString();
        timesFailed = in.readString();
        lastUsed = in.readString();
        networkId = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readFloat();
        // The flag was written as one byte, 1 or 0, so any non-zero byte reads back as true.
        myHotspotFlag = (in.readByte() != 0);
        connectMsg = in.readString();
        disConnectMsg = in.readString();
        phoneNum = in.readString();
        messageSendCriteria = in.readInt();
        password = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seedNumber);
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(level);
        dest.writeString(encryption);
        // Unlike the typed writeString and writeInt calls around it, writeValue tags the value
        // with its type so that readValue can restore it.
        dest.writeValue(hotspotLabel);
        dest.writeString(capabilities);
        dest.writeString(nickName);
        dest.writeString(timesConnected);
        dest.writeString(timesFailed);
        dest.writeString(lastUsed);
        dest.writeInt(networkId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(accuracy);
        dest.writeByte((byte) (myHotspotFlag ? 1 : 0));
        dest.writeString(connectMsg);
        dest.writeString(disConnectMsg);
        dest.writeString(phoneNum);
        dest.writeInt(messageSendCriteria);
        dest.writeString(password);
    }

    /**
     * Android finds this public static field named CREATOR by reflection when unparcelling, so
     * nothing in the app calls it directly.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MyHotSpot> CREATOR = new Parcelable.Creator<MyHotSpot>() {
        @Override
        public MyHotSpot createFromParcel(Parcel in) {
            return new MyHotSpot(in);
        }

        @Override
        public MyHotSpot[] newArray(int size) {
            // Returns an array of nulls for the platform to fill when it unparcels an array of
            // hotspots.
            return new MyHotSpot[size];
        }
    };

}
