/*
 * Gathers app-wide constants: screen and intent-extra names, shared-preference keys, capability
 * markers, location defaults, sleep timer ranges, hotspot type and list codes, network interface
 * names and broadcast timing. The class has only static fields and no methods, so values are read
 * directly and compared by equality against stored or received values. All fields are final except
 * HOTSPOT_NOTUPDATED_TYPE, which any code can reassign at run time.
 */
package com.cyvivik.wifi.common;

import android.app.AlarmManager;

public class WiseContants {
	// intents names list
	public static final String APP_CYCLE = "APP_CYCLE";
	public static final String HOMESELECT_SCREEN = "HomeSelect";
	public static final String EDITHOTSPOT_SCREEN = "EditMyHotspot";
	public static final String OPPORTUNITYCONNECT_SCREEN = "OpportunityConnectView";
    public static final String TUTORIAL_SCREEN = "TutorialScreen";
    /**
     * Sender and receiver must use the same key; Android returns a missing extra as null or the
     * default, so a mismatch shows up as absent data rather than an error.
     */
    public static final String INTENT_EXTRA_BSSID = "bssid";
    public static final String INTENT_EXTRA_SSID = "ssid";
    public static final String INTENT_EXTRA_MYHOTSPOT = "myHotSpot";
    public static final String INTENT_EXTRA_HOTSPOT_LABEL = "hotspotLabel";
    public static final String INTENT_EXTRA_FROM_EULA_REMINDER = "fromEulaReminder";
    
    // Constants For SharedPreference
    public static final String SETTINGS_VALUES = "SETTINGS_VALUES";
    /**
     * Changing a key string leaves any value already saved under the old key unread.
     */
    public static final String SP_WIFI_LAC="wifiLac";
    public static final String SP_CELL_LAC="cellLac";
    public static final String SP_CELL_RSSI="cellRssi";
    public static final String SP_WIFI_RSSI="wifiRssi";
    public static final String SP_CELL_TECH_TYPE="cellTechType";
    public static final String SP_WIFI_TECH_TYPE="wifiTechType";
    public static final String SP_CELL_NEIGHBORS="cellNeighbors";
    public static final String SP_CELL_PRIMARY_CELL_ID="cellCellId";
    public static final String SP_WIFI_PRIMARY_CELL_ID="wifiCellId";
    public static final String SP_WIFI_NEIGHBORS="wifiNeighbors";
    public static final String SP_LATLONPROVIDER="latLonProvider";
    public static final String SP_LATITUDE="latitude";
    public static final String SP_LONGITUDE="longitude";
    public static final String SP_ACCURACY="accuracy";
    public static final String SP_ENCRYPTION="encryption";
    public static final String SP_CHANNEL_FREQUENCY="channelFrequency";
    public static final String SP_LATENCY="latency";
    public static final String SP_UPLOAD_SPEED="uploadSpeed";
    public static final String SP_DOWNLOAD_SPEED="downloadSpeed";
    public static final String SP_SPEED_TEST_BSSID="speedTestBssid";
	
	/**
	 * Substring markers for Android scan capability strings: "-EAP-" appears inside entries such
	 * as "[WPA2-EAP-CCMP]", and "[IBSS]" marks an ad hoc network.
	 */
	public static final String ENTERPRISE_CAPABILITY = "-EAP-";
	public static final String ADHOC_CAPABILITY = "[IBSS]";
	//Latitude and Longitude 
	public static final double LAT_DEFAULT=0;
	public static final double LON_DEFAULT=0;
	/**
	 * These defaults and PROVIDER_DEFAULT equal the starting values of the matching ScanResults
	 * fields.
	 */
	public static final double ACCURACY_DEFAULT=-1;
	
	//Location Provider
	public static final String PROVIDER_DEFAULT="unknown";

	//Voice Prompt category
	public static final int CONNECT_OFF=0;
	/**
	 * Voice prompt levels run 0, 1, 2 in order.
	 */
	public static final int CONNECT_A_LITTLE=1;
	public static final int CONNECT_A_LOT=2;
	
	/**
	 * The default 60 lies inside the 45 to 120 range set by SLEEP_TIMER_MIN and SLEEP_TIMER_MAX.
	 */
	public static final int SLEEP_TIMER_DEFAULT = 60;
	public static final int SLEEP_TIMER_MAX = 120;
	public static final int SLEEP_TIMER_MIN = 45;
	/**
	 * Aggressive 1 and saving 5 bracket the default 3.
	 */
	public static final int SUPER_SLEEP_TIMER_DEFAULT = 3;
	public static final int SUPER_SLEEP_TIMER_AGGRESSIVE = 1;
	public static final int SUPER_SLEEP_TIMER_SAVING = 5;
	
    /**
     * Not final, unlike its neighbours; -1 also equals the starting value of
     * ScanResults.mBussinessLocation, while 0 and 1 are the two assigned types.
     */
    public static int HOTSPOT_NOTUPDATED_TYPE = -1;
	public static final int HOTSPOT_NON_RESIDENTIAL_TYPE = 0;
	public static final int HOTSPOT_RESIDENTIAL_TYPE = 1;
	
	/**
	 * List codes start at 1, so 0 matches none of them.
	 */
	public static final int MY_SPOTS = 1;
	public static final int POPULAR = 2;
	public static final int PUBLIC = 3;
	//interfaces 
	 // Interfaces of sit0 (for tunnelling) ;eth0 ( wired) ;pdp0 ( 3G) ;	
	public static final String  IFACE_SIT0 ="sit0";
	public static final String  IFACE_ETH0 ="eth0";
	public static final String  IFACE_PDP0 ="pdp0";
	/**
	 * tiwlan0, wlan0 and rmnet0 are further interface names beyond the three named in the comment
	 * above.
	 */
	public static final String  IFACE_TIWLAN0 ="tiwlan0";
	public static final String  IFACE_WLAN0 ="wlan0";
	public static final String  IFACE_RMNET0 ="rmnet0";

    //broadcast param
    public static final int BROADCAST_INTERVAL=360000;//6 min
	/**
	 * 360000 is 6 × 60 × 1000 milliseconds and fits in an int; the interval below is a long
	 * because AlarmManager.INTERVAL_DAY, 86,400,000 milliseconds, is a long.
	 */
	public static final int BROADCAST_INITIAL_DELAY = 360000; //6 min
	public static final long INITIAL_DATA_UPDATE_INTERVAL = AlarmManager.INTERVAL_DAY; //1 day
	public static final String UPDATE_WIDGET = "WISE_APPWIDGET_UPDATE";
    public static final String INTENT_EXTRA_HOTSPOT_SETUP_DESTINATION = "hotspotSetupDestination";

}
