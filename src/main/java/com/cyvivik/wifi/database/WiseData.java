package com.cyvivik.wifi.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract constants for the provider: content URIs, MIME types, column names and cursor column
 * indices.
 */
public final class WiseData {

	/**
	 * Every content URI below is built from this authority, so it must equal the authority the
	 * serving provider is registered under. Changing it changes every URI at once.
	 */
	public static final String AUTHORITY = "com.cyvivik.wifi";

	/**
	 * Implementing BaseColumns adds the _ID and _COUNT column names. The column-name constants for
	 * several tables all live in this one class.
	 */
	public static final class WiseDatabase implements BaseColumns {
		/**
		 * The content Uri for the hotspot category table.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + WiseData.AUTHORITY + "/hotspots");
		public static final Uri AUTO_CLICK_ENTRY_URI = Uri.parse("content://" + WiseData.AUTHORITY + "/ace");

		// User Event Data Start
		/**
		 * The content Uri for the User Event Data table.
		 */
		public static final Uri USER_EVENT_DATA_URI = Uri.parse("content://"
				+ WiseData.AUTHORITY + "/ued");

		/**
		 * The time the Event occurred.
		 */
		public static final String USER_EVENT_DATA_EVENT_DATE_TIME = "EVENT_DATE_TIME";

		/**
		 * The time zone in which the Event occurred.
		 */
		public static final String USER_EVENT_DATA_TIMEZONE = "EVENT_TIMEZONE";

		/**
		 * The Event Type.
		 */
		public static final String USER_EVENT_DATA_EVENT_TYPE = "EVENT_TYPE";

		/**
		 * The Mime type of a directory of events.
		 */
		public static final String USER_EVENT_DATA_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.att.ued";

		// User Event Data End

		/**
		 * The content Uri for the RF fingerprint table.
		 */
		public static final Uri CONTENT_URI_RF = Uri.parse("content://" + WiseData.AUTHORITY + "/rf");

		/**
		 * The MIME Type of a directory of hotspots.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.att.hotspot";
		

		/**
		 * Item MIME types (vnd.android.cursor.item) describe a single row, and the matching dir
		 * types describe a set of rows.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.att.hotspot";

		/**
		 * The BSSID of a wireless network. It is usally a MAC address.
		 */
		public static final String WIFI_BSSID = "WIFI_BSSID";

		/**
		 * The SSID of a wireless network.
		 */
		public static final String WIFI_SSID = "WIFI_SSID";
		/**
		 * The constant name and the stored string differ (WIFISIGNAL_STRENGTH vs
		 * WIFI_SIGNALSTRENGTH). Queries use the string, so changing the string changes which
		 * column is read.
		 */
		public static final String WIFISIGNAL_STRENGTH = "WIFI_SIGNALSTRENGTH";
		public static final String IP_ADDRESS = "WIFI_IP_ADDRESS";
		public static final String LEVEL = "WIFI_LEVEL";
		public static final String PING_RESULT = "WIFI_PING_RESULT";
		public static final String LINK_SPEED = "WIFI_LINK_SPEED";
		public static final String CHANNEL_FREQUENCY =  "WIFI_CHANNEL_FREQUENCY"; 
		public static final String COMMUNITY = "HS_COMMUNITY";
		public static final String HS_LATITUDE = "HS_LATITUDE";
		public static final String HS_LONGITUDE = "HS_LONGITUDE";
		public static final String HS_PASSWORD = "HS_PASSWORD";
		public static final String CAPABILITY = "WIFI_CAPABILITY";

		// Click through logs
		public static final String CLICK_THROUGH_TRANSACTION_ID = "CT_TRANSACTION_ID";
		public static final String CLICK_THROUGH_APP_VERSION = "CT_APP_VERSION";
		public static final String CLICK_THROUGH_MAC_ADDRESS = "CT_MAC_ADDRESS";
		public static final String CLICK_THROGUH_SSID = "CT_SSID";
		/**
		 * Unlike the CT_ columns around it, this column is named "Cyy", and queries must use that
		 * exact string.
		 */
		public static final String CLICK_THROUGH_DEVICE_TYPE = "Cyy";
		public static final String CLICK_THROUGH_OS_VERSION = "CT_OS_VERSION";
		public static final String CLICK_THROUGH_STEP_NUMBER = "CT_STEP_NUMBER";
		public static final String CLICK_THROGUH_HTML = "CT_HTML";

		/**
		 * The Mime type of a dir of click through log infos.
		 */
		public static final String CONTENT_TYPE_CLICK_THROUGH_LOGIN = "vnd.android.cursor.dir/vnd.att.clickthroughlogininfo";
		public static final Uri CONTENT_URI_CLICK_THROUGH_LOGIN = Uri
				.parse("content://" + AUTHORITY + "/clickthroughlogininfo");
		public static final String CONTENT_ITEM_CLICK_THROUGH_LOGIN = "vnd.android.cursor.item/vnd.att.clickthroughlogininfo";

		// MySpot Data
		/**
		 * The SSID of a wireless network.
		 */
		public static final String MYSP_SSID = "WIFI_SSID";

		/**
		 * Nick name which user fill for the connection;
		 */
		public static final String MYSP_NICKNAME = "NICKNAME";

		/**
		 * The BSSID of a wireless network.
		 */
		public static final String MYSP_BSSID = WIFI_BSSID;

		/**
		 * The SNO of a wireless network.
		 */
		public static final String MYSP_SNO = "WIFI_SNO";

		/**
		 * Network ID
		 */
		public static final String MYSP_NETID = "NET_ID";

		/**
		 * Label for the connection
		 */
		public static final String MYSP_LABEL = "LABEL";
		/**
		 * Same string as OPPURTUNITY_CAPABILITIES, so the two constants name the same column
		 * wherever they meet in one table.
		 */
		public static final String MYSP_CAPABILITIES = "CAPABILITIES";

		/**
		 * Latitude where the connection used
		 */
		public static final String MYSP_LAT = "LAT";

		/**
		 * Longitude where the connection used
		 */
		public static final String MYSP_LONG = "LONG";

		/**
		 * Accuracy calculated to the lat/long
		 */
		public static final String MYSP_ACCURACY = "ACCURACY";
		/**
		 * Last connection time
		 */
		public static final String MYSP_LAST_USED = "LAST_USED";
		/**
		 * Last Disconnect Message Date time
		 */
		public static final String MYSP_DISCONNECTIONMSG = "DISCONNECTION_MSG";
		/**
		 * Last Connect Message Date Time
		 */
		public static final String MYSP_CONNECTIONMSG = "CONNECTION_MSG";
		/**
		 * Disconnect Message Criteria
		 */
		public static final String MYSP_MSGCRITERIA = "MSG_SEND_CRITERIA";

		/**
		 * Phone Numbers Entered by user
		 */
		public static final String MYSP_PHONENUM = "PHONE_NUMBERS";

		/**
		 * Times connection succeded
		 */
		public static final String MYSP_TIMESCONNECTED = "TIMES_CONNECTED";

		/**
		 * Times connection Failed
		 */
		public static final String MYSP_TIMESFAILED = "TIMES_FAILED";

		/**
		 * The Mime type of a dir of myspot networks.
		 */
		public static final String CONTENT_TYPE_MYSPOT = "vnd.android.cursor.dir/vnd.att.myspot";
		public static final Uri CONTENT_URI_MYSPOT = Uri.parse("content://" + AUTHORITY + "/myspot");

		public static final String CONTENT_ITEM_MYSPOT = "vnd.android.cursor.item/vnd.att.myspot";
		public static final String MYSP_PASSWORD = "PASSWORD";

		//Failed Usage Logs
		public static final String FAILED_USAGE_UPLOAD = "FU_UPLOAD";
		public static final String FAILED_USAGE_INDEX = "FU_INDEX";
		public static final Uri CONTENT_URI_FAILED_USAGE_UPLOADS = Uri.parse("content://" + AUTHORITY + "/failedusage");
		public static final String CONTENT_TYPE_FAILED_USAGE ="vnd.android.cursor.dir/vnd.att.failedusage";
		public static final String CONTENT_ITEM_FAILED_USAGE = "vnd.android.cursor.item/vnd.att.failedusage";

		//HotTrack Data 
		public static final String HOT_TRCK_BSSID = "HT_BSSID";
		public static final String HOT_TRCK_DATE = "HT_DATE";
		public static final String HOT_TRCK_COUNT = "HT_COUNT";
		public static final String HOT_TRCK_TYPE = "HT_TYPE";
		public static final String HOT_TRCK_FAIL_COUNT = "HT_FAIL";
		public static final String CONTENT_TYPE_HOT_TRACK = "vnd.android.cursor.dir/vnd.att.hottrack";
		public static final Uri CONTENT_URI_HOT_TRACK = Uri.parse("content://" + AUTHORITY + "/hottrack");
		public static final String CONTENT_ITEM_HOT_TRACK = "vnd.android.cursor.item/vnd.att.hottrack";

		// AUTO CLICK ENTRY
		public static final String AUTO_CLICK_ENTRY_JSON = "ACE_JSON";
		public static final String AUTO_CLICK_ENTRY_ID = "ACE_ID";
		public static final String AUTO_CLICK_ENTRY_CREATION = "ACE_CREATION";
		public static final String AUTO_CLICK_ENTRY_UPDATED_TO_SERVER = "ACE_UTS";

		/**
		 * The MIME type of a directory of auto click entries.
		 */
		public static final String AUTO_CLICK_ENTRY_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.att.ace";

		// Cell Id
		public static final int CELLID = 2;
		/**
		 * CELL_ID is the column-name string, and the int CELLID above is 2. No other RF
		 * fingerprint index constant in this class uses index 2.
		 */
		public static final String CELL_ID = "CELLID";
		public static final String CELL_LAC = "CELL_LAC";



		// OPPURTUNITY Networks

		/**
		 * The BSSID of a wireless network.
		 */
		public static final String OPPURTUNITY_BSSID = WIFI_BSSID;

		/**
		 * The SSID of a wireless network.
		 */
		public static final String OPPURTUNITY_SSID = WIFI_SSID;

		/**
		 * The Last time the hotspot was seen.
		 */
		public static final String OPPURTUNITY_LAST_TIME_SEEN = "OPPURTUNITY_LAST_TIME_SEEN";

		/**
		 * The time zone of the last time the hotspot was seen.
		 */
		public static final String OPPURTUNITY_LAST_TIMES_SEEN_TIMEZONE = "LAST_TIME_SEEN_TIMEZONE";

		/**
		 * The Times this hotspot was seen.
		 */
		public static final String OPPURTUNITY_TIMESSEEN = "TIMES_SEEN";

		/**
		 * The LAT/LONG of a wireless network.
		 */
		public static final String OPPURTUNITY_LAT = "LAT";
		/**
		 * "LAT" and "LONG" are also the values of MYSP_LAT, MYSP_LONG, GPS_LAT and GPS_LONG.
		 */
		public static final String OPPURTUNITY_LONG = "LONG";

		/**
		 * Used to identify that the lat/long has been populated
		 */
		public static final String OPPURTUNITY_IS_LOCATION_POPULATED = "OPPURTUNITY_IS_LOCATION_POPULATED";
		public static final String OPPURTUNITY_LAC = "OPPURTUNITY_LAC";

		/**
		 * These are column-name strings. MATCHCOUNT, RSSIRANGE and SECURITYTYPE below are int
		 * indices with similar names, so don't mix them up.
		 */
		public static final String MATCH_COUNT = "MATCH_COUNT";
		public static final String RSSI = "RSSI";
		public static final String RSSI_RANGE = "RSSI_RANGE";
		public static final String SECURITY_TYPE = "SECURITY_TYPE";
		/**
		 * This column is "COMMUNITY", while the COMMUNITY constant holds "HS_COMMUNITY". Use the
		 * constant that belongs to the table being queried.
		 */
		public static final String OPPURTUNITY_COMMUNITY = "COMMUNITY";
		public static final String OPPURTUNITY_IS_SENT_TO_SERVER = "IS_SENT_TO_SERVER";
		public static final String RATING = "RATING";
		/**
		 * Alias of RATING, so both constants always give the same column name.
		 */
		public static final String OPPORTUNITY_RATING = RATING;
		/**
		 * Same string as MYSP_ACCURACY.
		 */
		public static final String OPPORTUNITY_ACCURACY = "ACCURACY";
		public static final String OPPURTUNITY_PROVIDER = "OPPURTUNITY_PROVIDER";
		public static final String OPPORTUNITY_LAST_NOTIFY_TIME = "LAST_NOTIFY_TIME";
		public static final String OPPORTUNITY_NETWORK_CARRIER_CODE = "NETWORK_CARRIER_CODE";
		public static final String CONTENT_ITEM_OPPURTUNITY = "vnd.android.cursor.item/vnd.att.oppurtunity";

		/**
		 * The Mime type of a dir of OPPURTUNITY networks.
		 */
		public static final String CONTENT_TYPE_OPPURTUNITY = "vnd.android.cursor.dir/vnd.att.oppurtunity";
		/**
		 * The path keeps the spelling "/oppurtunity", and the URI must use it exactly.
		 */
		public static final Uri CONTENT_URI_OPPURTUNITY = Uri.parse("content://"
				+ AUTHORITY + "/oppurtunity");

		public static final String OPPURTUNITY_CAPABILITIES = "CAPABILITIES";
		public static final String OPPURTUNITY_PROMPT = "PROMPT";

		/**
		 * The default sort order for this table.
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		// Access Point Detail

		/**
		 * The BSSID of a wireless network.
		 */
		public static final String RF_BSSID = WIFI_BSSID;

		/**
		 * The SSID of a wireless network.
		 */
		public static final String RF_SSID = WIFI_SSID;

		public static final String CONTENT_ITEM_RFID = "vnd.android.cursor.item/vnd.att.rffingerprint";

		// Column indices in the RF fingerprint table.
		public static final int RFBSSID = 0;
		/**
		 * Cursor column indices are positional. They only match a cursor whose columns come in
		 * this table order.
		 */
		public static final int RFSSID = 1;


		/**
		 * The indices are not declared in order: MATCHCOUNT is 15 and RSSIRANGE is 14.
		 */
		public static final int MATCHCOUNT = 15;

		public static final int RSSIRANGE = 14;

		public static final int CURRENTRSSI = 3;

		/**
		 * 19 is the last index, RFTABLE_TOTALCOLUMN - 1 (20 - 1).
		 */
		public static final int SECURITYTYPE = 19;

		/**
		 * Neighbour n (1..5) has its PSC at 2 + 2n and its RSSI right after it, e.g. N3PSC = 8,
		 * N3RSSI = 9.
		 */
		public static final int N1PSC = 4;
		public static final int N1RSSI = 5;
		public static final int N2PSC = 6;
		public static final int N2RSSI = 7;
		public static final int N3PSC = 8;
		public static final int N3RSSI = 9;
		public static final int N4PSC = 10;
		public static final int N4RSSI = 11;
		public static final int N5PSC = 12;
		public static final int N5RSSI = 13;

		/**
		 * The MIME Type of a directory of RF fingerprints.
		 */
		public static final String CONTENT_TYPE_RF = "vnd.android.cursor.dir/vnd.att.rffingerprint";

		/**
		 * The total number of columns in the RF fingerprint table.
		 */
		public static final int RFTABLE_TOTALCOLUMN = 20;

		// RF Sub Finger Print Databse

		/**
		 * The MIME Type of the Uri for retrieving the subfingerprint from
		 * RFfinger print table.
		 */
		public static final String CONTENT_TYPE_RF_SUB = "vnd.android.cursor.dir/vnd.att.rfsub";

		/**
		 * The MIME Type of the Uri for retrieving the subfingerprint from
		 * RFfinger print table.
		 */
		public static final String CONTENT_ITEM_RF_SUB = "vnd.android.cursor.item/vnd.att.rfsub";

		/**
		 * The content Uri for the RF sub fingerprint table.
		 */
		public static final Uri CONTENT_URI_RF_SUB = Uri.parse("content://" + WiseData.AUTHORITY + "/rfsub");

		// Bad Hotspot
		/**
		 * The SSID of a bad hotspot.
		 */
		public static final String BADHOTSPOT_SSID = WIFI_SSID;

		/**
		 * The BSSID of a bad hotspot.
		 */
		public static final String BADHOTSPOT_BSSID = WIFI_BSSID;

		/**
		 * The column is named WIFI_LASTATTEMP and is stored under exactly this spelling.
		 */
		public static final String BADHOTSPOT_LASTATTEMP = "WIFI_LASTATTEMP";

		public static final String CONTENT_TYPE_BADHOTSPOT = "vnd.android.cursor.dir/vnd.att.badhotspot";

		public static final String CONTENT_ITEM_BADHOTSPOT = "vnd.android.cursor.item/vnd.att.badhotspot";

		public static final Uri CONTENT_URI_BADHOTSPOT = Uri.parse("content://"
				+ WiseData.AUTHORITY + "/badhotspot");

		/**
		 * GPS_LAT and GPS_LONG reuse the strings "LAT" and "LONG". GPSLAT and GPSLONG below are
		 * separate int indices, 16 and 17.
		 */
		public static final String GPS_LAT = "LAT";
		public static final String GPS_LONG = "LONG";
		public static final String PHONE_NUMBER = "PHONE_NUMBER";

		/**
		 * With CELLID's 2, the int indices in this class cover 0..19, matching RFTABLE_TOTALCOLUMN
		 * = 20.
		 */
		public static final int GPSLAT = 16;
		public static final int GPSLONG = 17;
		public static final int PHONENO = 18;
	}
}
