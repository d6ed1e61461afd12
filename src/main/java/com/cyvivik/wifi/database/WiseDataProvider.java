/*
 * Exposes the app's SQLite database through Android's ContentResolver. A static UriMatcher turns
 * each content URI into an integer code, and query, insert, update, delete and getType each switch
 * on that code to choose a table. Each table has a list code for a path such as "rf" and an item
 * code for a path such as "rf/7". The nested DatabaseHelper owns the schema: it creates the tables
 * in a new file and alters older files in steps keyed by their stored version, and the provider
 * reaches it through mOpenHelper. Successful inserts, and every delete and update that returns,
 * call notifyChange, and query registers its cursor on the incoming URI so those notifications
 * reach open cursors.
 */
package com.cyvivik.wifi.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvivik.wifi.SmartWiFiLog;

import java.util.HashMap;

/**
 * Content provider for the "com.cyvivik.wifi" authority over WISEFingerPrintDB.db. Each
 * table has a list code and an item code that every method dispatches on.
 */
public class WiseDataProvider extends ContentProvider {
	/**
	 * Log tag passed to every SmartWiFiLog call in the provider and in DatabaseHelper.
	 */
	private static final String TAG = "WiseDataProvider";

	/**
	 * SQLiteOpenHelper opens or creates this file in the app's database directory the first time a
	 * readable or writable database is requested.
	 */
	private static final String DATABASE_NAME = "WISEFingerPrintDB.db";
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file. If the stored
	 * version is lower, for example 19, it calls onUpgrade(db, 19, 21) and then records 21.
	 * Raising this number is the only way the upgrade steps below get run on installed databases.
	 */
	private static final int DATABASE_VERSION = 21;
	/**
	 * These names are used both in the CREATE and ALTER statements and in every query, insert,
	 * update and delete. onUpgrade has no rename step, so changing a name here would leave
	 * existing files with tables the provider no longer addresses.
	 */
	private static final String RFFINGERPRINT_TABLE_NAME = "RFfingerprintMaster";
	private static final String FINGERPRINT_SUB_TABLE_NAME = "FingerPrintSubTable";
	private static final String HOTSPOTS_TABLE_NAME = "CommunityList";
	/**
	 * The only table name in the class that is public; every other name is private.
	 */
	public static final String MYSPOT_TABLE_NAME = "MySpot";
	private static final String OPPURTUNITY_TABLE_NAME = "Oppurtunitylist";
	private static final String BADHOTSPOT_TABLE_NAME = "BadHotspotTable";
	private static final String HOTSPOT_TRACKER_TABLE_NAME = "HotspotTracker";
	private static final String FAILED_USAGE_TABLE_NAME = "FailedUsageUploads";
	private static final String CLICK_THROUGH_LOGIN_INFO_TABLE_NAME = "ClickThroughLoginInfo";
	private static final String AUTO_CLICK_ENTRY_TABLE_NAME = "AutoClickEntryTable";
	private static final String USER_EVENT_TABLE_NAME = "UserEventDataTable";

	/**
	 * Each map is handed to SQLiteQueryBuilder in query. With a map set, a null projection selects
	 * exactly the mapped columns, and a requested column missing from the map is rejected with
	 * IllegalArgumentException unless it contains an " AS " alias. A column added to a table
	 * therefore also needs an entry in its map before it can be queried.
	 */
	private static HashMap<String, String> hotspotsTableProjectionMap;
	private static HashMap<String, String> rffingerprintTableProjectionMap;
	private static HashMap<String, String> myspotTableProjectionMap;
	private static HashMap<String, String> oppurtunityTableProjectionMap;
	private static HashMap<String, String> hotspottrackerTableProjectionMap;
	private static HashMap<String, String> rfsubTableProjectionMap;
	private static HashMap<String, String> badhotspotTableProjectionMap;
	private static HashMap<String, String> failedUsageTableProjectionMap;
	private static HashMap<String, String> clickThroughLoginInfoTableProjectionMap;
	private static HashMap<String, String> autoClickEntryTableProjectionMap;
	private static HashMap<String, String> userEventDataTableProjectionMap;

	/**
	 * Built once in the static block and shared by all instances. match() returns
	 * UriMatcher.NO_MATCH (-1) for any URI with another authority or path, which every switch
	 * below sends to its default branch.
	 */
	private static UriMatcher sUriMatcher = null;

	/** The incoming URI matches the hotspots URI pattern.*/
	public static final int HOTSPOTS = 1;

	/** The incoming URI matches the hotspots ID URI pattern.*/
	public static final int HOTSPOT_ID = 2;

	/**Rffingerprint Table*/
	public static final int RF = 3;
	/**
	 * Each *_ID code is registered with a "/#" pattern. The switches read the numeric segment only
	 * where they call getPathSegments().get(1).
	 */
	public static final int RF_ID = 4;

	/**MySpot Table*/
	public static final int MYSPOT = 5;
	public static final int MYSPOT_ID = 6;
	/**
	 * No addURI call in the static block registers this code, so sUriMatcher never returns it, and
	 * no switch below has a case labelled with it.
	 */
	public static final int MYSPOT_SSID = 10;

	/**Oppurtunity Table*/
	public static final int OPPURTUNITY = 7;
	public static final int OPPURTUNITY_ID = 8;
	/**
	 * Not registered with sUriMatcher either, so no URI resolves to this code.
	 */
	public static final int OPPURTUNITY_SSID = 14;

	/**HotspotTracker Table*/
	public static final int HOT_TRACK = 9;
	public static final int HOT_TRACK_ID = 10;

	/**RfsubTable*/
	public static final int RF_SUB = 11;
	public static final int RF_SUB_ID = 12;
	/**
	 * Not registered with sUriMatcher, so no URI resolves to this code.
	 */
	public static final int RF_SUB_CELLID = 22;

	/**BadhotspotTable*/
	public static final int BADHOTSPOT = 13;
	public static final int BADHOTSPOT_ID = 14;

	/**FailedUsageTable*/
	public static final int FAILED_USAGE = 15;
	public static final int FAILED_USAGE_ID = 16;

	/**ClickThroughLoginInfoTable*/
	public static final int CLICK_THROUGH_LOGIN = 17;
	public static final int CLICK_THROUGH_LOGIN_ID = 18;

	/**AutoClickEntryTable*/
	public static final int AUTO_CLICK_ENTRY = 19;
	public static final int AUTO_CLICK_ENTRY_ID = 20;

	/**UserEventDataTable*/
	public static final int USER_EVENT_ENTRY = 21;
	public static final int USER_EVENT_ENTRY_ID = 22;

	static {
		// Create and initialize URI matcher.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.cyvivik.wifi", "hotspots", HOTSPOTS);
		sUriMatcher.addURI("com.cyvivik.wifi", "hotspots/#", HOTSPOT_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "rf", RF);
		sUriMatcher.addURI("com.cyvivik.wifi", "rf/#", RF_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "myspot", MYSPOT);
		sUriMatcher.addURI("com.cyvivik.wifi", "myspot/#", MYSPOT_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "oppurtunity", OPPURTUNITY);
		sUriMatcher.addURI("com.cyvivik.wifi", "oppurtunity/#", OPPURTUNITY_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "hottrack", HOT_TRACK);
		sUriMatcher.addURI("com.cyvivik.wifi", "hottrack/#", HOT_TRACK_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "rfsub", RF_SUB);
		sUriMatcher.addURI("com.cyvivik.wifi", "rfsub/#", RF_SUB_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "badhotspot", BADHOTSPOT);
		sUriMatcher.addURI("com.cyvivik.wifi", "badhotspot/#", BADHOTSPOT_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "failedusage", FAILED_USAGE);
		sUriMatcher.addURI("com.cyvivik.wifi", "failedusage/#", FAILED_USAGE_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "clickthroughlogininfo", CLICK_THROUGH_LOGIN);
		sUriMatcher.addURI("com.cyvivik.wifi", "clickthroughlogininfo/#", CLICK_THROUGH_LOGIN_ID);
		// The auto-click and user-event tables use the short paths "ace" and "ued", so a URI built
		// from the table name would not match.
		sUriMatcher.addURI("com.cyvivik.wifi", "ace", AUTO_CLICK_ENTRY);
		sUriMatcher.addURI("com.cyvivik.wifi", "ace/#", AUTO_CLICK_ENTRY_ID);
		sUriMatcher.addURI("com.cyvivik.wifi", "ued", USER_EVENT_ENTRY);
		sUriMatcher.addURI("com.cyvivik.wifi", "ued/#", USER_EVENT_ENTRY_ID);

		// Create and initialize projection map for all columns.  This is
		// simply an identity mapping.
		hotspotsTableProjectionMap = new HashMap<String, String>();
		// Key and value are the same, so a requested column name passes to SQL unchanged. An
		// unlisted name, such as rowid here, cannot be requested by plain name.
		hotspotsTableProjectionMap.put("WIFI_SSID", "WIFI_SSID");
		hotspotsTableProjectionMap.put("WIFI_BSSID", "WIFI_BSSID");
		hotspotsTableProjectionMap.put("WIFI_CAPABILITY", "WIFI_CAPABILITY");
		hotspotsTableProjectionMap.put("WIFI_LEVEL", "WIFI_LEVEL");
		hotspotsTableProjectionMap.put("WIFI_CHANNEL_FREQUENCY", "WIFI_CHANNEL_FREQUENCY");
		hotspotsTableProjectionMap.put("WIFI_LINK_SPEED", "WIFI_LINK_SPEED");
		hotspotsTableProjectionMap.put("WIFI_IP_ADDRESS", "WIFI_IP_ADDRESS");
		hotspotsTableProjectionMap.put("WIFI_PING_RESULT", "WIFI_PING_RESULT");
		hotspotsTableProjectionMap.put("HS_COMMUNITY", "HS_COMMUNITY");
		hotspotsTableProjectionMap.put("WIFI_SIGNALSTRENGTH", "WIFI_SIGNALSTRENGTH");
		hotspotsTableProjectionMap.put("HS_LATITUDE", "HS_LATITUDE");
		hotspotsTableProjectionMap.put("HS_LONGITUDE", "HS_LONGITUDE");
		hotspotsTableProjectionMap.put("HS_PASSWORD", "HS_PASSWORD");
		hotspotsTableProjectionMap.put("CELL_LAC", "CELL_LAC");
		hotspotsTableProjectionMap.put("RATING", "RATING");

		rffingerprintTableProjectionMap = new HashMap<String, String>();
		rffingerprintTableProjectionMap.put("WIFI_BSSID", "WIFI_BSSID");
		rffingerprintTableProjectionMap.put("WIFI_SSID", "WIFI_SSID");
		rffingerprintTableProjectionMap.put("RSSI_RANGE", "RSSI_RANGE");
		rffingerprintTableProjectionMap.put("MATCH_COUNT", "MATCH_COUNT");
		rffingerprintTableProjectionMap.put("LAT", "LAT");
		rffingerprintTableProjectionMap.put("LONG", "LONG");
		rffingerprintTableProjectionMap.put("PHONE_NUMBER", "PHONE_NUMBER");
		rffingerprintTableProjectionMap.put("SECURITY_TYPE", "SECURITY_TYPE");

		// Covers every MySpot column created in onCreate, including WIFI_SNO, which is the integer
		// primary key.
		myspotTableProjectionMap = new HashMap<String, String>();
		myspotTableProjectionMap.put("WIFI_SNO", "WIFI_SNO");
		myspotTableProjectionMap.put("WIFI_BSSID", "WIFI_BSSID");
		myspotTableProjectionMap.put("WIFI_SSID", "WIFI_SSID");
		myspotTableProjectionMap.put("TIMES_CONNECTED", "TIMES_CONNECTED");
		myspotTableProjectionMap.put("TIMES_FAILED", "TIMES_FAILED");
		myspotTableProjectionMap.put("LAST_USED", "LAST_USED");
		myspotTableProjectionMap.put("NET_ID", "NET_ID");
		myspotTableProjectionMap.put("LAT", "LAT");
		myspotTableProjectionMap.put("LONG", "LONG");
		myspotTableProjectionMap.put("ACCURACY", "ACCURACY");

		myspotTableProjectionMap.put("PASSWORD", "PASSWORD");
		myspotTableProjectionMap.put("CAPABILITIES", "CAPABILITIES");
		myspotTableProjectionMap.put("CONNECTION_MSG", "CONNECTION_MSG");
		myspotTableProjectionMap.put("DISCONNECTION_MSG", "DISCONNECTION_MSG");
		myspotTableProjectionMap.put("PHONE_NUMBERS", "PHONE_NUMBERS");
		myspotTableProjectionMap.put("MSG_SEND_CRITERIA", "MSG_SEND_CRITERIA");
		myspotTableProjectionMap.put("LABEL", "LABEL");
		myspotTableProjectionMap.put("NICKNAME", "NICKNAME");

		// Must stay in step with the Oppurtunitylist columns in both onCreate and the oldVersion <
		// 6 and < 20 upgrade blocks. A column missing from here cannot be selected through query.
		oppurtunityTableProjectionMap = new HashMap<String, String>();
		oppurtunityTableProjectionMap.put("WIFI_BSSID", "WIFI_BSSID");
		oppurtunityTableProjectionMap.put("WIFI_SSID", "WIFI_SSID");
		oppurtunityTableProjectionMap.put("OPPURTUNITY_LAC", "OPPURTUNITY_LAC");
		oppurtunityTableProjectionMap.put("TIMES_SEEN", "TIMES_SEEN");
		oppurtunityTableProjectionMap.put("COMMUNITY", "COMMUNITY");
		oppurtunityTableProjectionMap.put("CAPABILITIES", "CAPABILITIES");
		oppurtunityTableProjectionMap.put("PROMPT", "PROMPT");
		oppurtunityTableProjectionMap.put("LAT", "LAT");
		oppurtunityTableProjectionMap.put("LONG", "LONG");
		oppurtunityTableProjectionMap.put("ACCURACY", "ACCURACY");
		oppurtunityTableProjectionMap.put("OPPURTUNITY_PROVIDER", "OPPURTUNITY_PROVIDER");
		oppurtunityTableProjectionMap.put("OPPURTUNITY_IS_LOCATION_POPULATED", "OPPURTUNITY_IS_LOCATION_POPULATED");
		oppurtunityTableProjectionMap.put("RATING", "RATING");
		oppurtunityTableProjectionMap.put("LAST_NOTIFY_TIME", "LAST_NOTIFY_TIME");
		oppurtunityTableProjectionMap.put("NETWORK_CARRIER_CODE", "NETWORK_CARRIER_CODE");
		oppurtunityTableProjectionMap.put("OPPURTUNITY_LAST_TIME_SEEN", "OPPURTUNITY_LAST_TIME_SEEN");
		oppurtunityTableProjectionMap.put("LAST_TIME_SEEN_TIMEZONE", "LAST_TIME_SEEN_TIMEZONE");
		oppurtunityTableProjectionMap.put("IS_SENT_TO_SERVER", "IS_SENT_TO_SERVER");

		hotspottrackerTableProjectionMap = new HashMap<String, String>();
		hotspottrackerTableProjectionMap.put("HT_BSSID", "HT_BSSID");
		hotspottrackerTableProjectionMap.put("HT_COUNT", "HT_COUNT");
		hotspottrackerTableProjectionMap.put("HT_FAIL", "HT_FAIL");
		hotspottrackerTableProjectionMap.put("HT_DATE", "HT_DATE");
		hotspottrackerTableProjectionMap.put("HT_TYPE", "HT_TYPE");

		rfsubTableProjectionMap = new HashMap<String, String>();
		rfsubTableProjectionMap.put("WIFI_BSSID", "WIFI_BSSID");
		rfsubTableProjectionMap.put("CELLID", "CELLID");
		rfsubTableProjectionMap.put("RSSI", "RSSI");

		// WIFI_LASTATTEMP is spelled exactly as in the CREATE statement, and the map key must
		// match it character for character.
		badhotspotTableProjectionMap = new HashMap<String, String>();
		badhotspotTableProjectionMap.put("WIFI_BSSID", "WIFI_BSSID");
		badhotspotTableProjectionMap.put("WIFI_SSID", "WIFI_SSID");
		badhotspotTableProjectionMap.put("WIFI_LASTATTEMP", "WIFI_LASTATTEMP");

		failedUsageTableProjectionMap = new HashMap<String, String>();
		failedUsageTableProjectionMap.put("FU_INDEX", "FU_INDEX");
		failedUsageTableProjectionMap.put("FU_UPLOAD", "FU_UPLOAD");

		clickThroughLoginInfoTableProjectionMap = new HashMap<String, String>();
		clickThroughLoginInfoTableProjectionMap.put("CT_TRANSACTION_ID", "CT_TRANSACTION_ID");
		clickThroughLoginInfoTableProjectionMap.put("CT_SSID", "CT_SSID");
		clickThroughLoginInfoTableProjectionMap.put("CT_MAC_ADDRESS", "CT_MAC_ADDRESS");
		clickThroughLoginInfoTableProjectionMap.put("CT_STEP_NUMBER", "CT_STEP_NUMBER");
		clickThroughLoginInfoTableProjectionMap.put("CT_HTML", "CT_HTML");
		clickThroughLoginInfoTableProjectionMap.put("CT_APP_VERSION", "CT_APP_VERSION");
		clickThroughLoginInfoTableProjectionMap.put("CT_OS_VERSION", "CT_OS_VERSION");
		// The column name "Cyy" is used as it stands in both this map and the
		// ClickThroughLoginInfo CREATE statement.
		clickThroughLoginInfoTableProjectionMap.put("Cyy", "Cyy");

		autoClickEntryTableProjectionMap = new HashMap<String, String>();
		autoClickEntryTableProjectionMap.put("ACE_ID", "ACE_ID");
		autoClickEntryTableProjectionMap.put("ACE_JSON", "ACE_JSON");
		autoClickEntryTableProjectionMap.put("ACE_CREATION", "ACE_CREATION");
		autoClickEntryTableProjectionMap.put("ACE_UTS", "ACE_UTS");

		// The user event table has no primary key column, so only these three names can be
		// selected.
		userEventDataTableProjectionMap = new HashMap<String, String>();
		userEventDataTableProjectionMap.put("EVENT_TYPE", "EVENT_TYPE");
		userEventDataTableProjectionMap.put("EVENT_DATE_TIME", "EVENT_DATE_TIME");
		userEventDataTableProjectionMap.put("EVENT_TIMEZONE", "EVENT_TIMEZONE");
	}

	// Creates a new helper object. 
	// Note that the database itself isn't opened until something tries to access it, and it's only created if it doesn't already exist.

	@Override
	public boolean onCreate() {

		// Every CRUD method dereferences mOpenHelper. Android calls onCreate on the main thread
		// before any of them, so the helper exists by the time query, insert, update or delete
		// runs. No database file is opened here.
		mOpenHelper = new DatabaseHelper(getContext());
		// Assumes that any failures will be reported by a thrown exception.
		return true;
	}

	/**
	 * This method is called when a client calls
	 * {@link android.content.ContentResolver#query(Uri, String[], String, String[], String)}.
	 * Queries the database and returns a cursor containing the results.
	 *
	 * @return A cursor containing the results of the query.
	 * @throws IllegalArgumentException if the incoming URI pattern is invalid.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// The builder collects the table, the projection map and any fixed WHERE text. query()
		// then combines these with the caller's projection, selection and sort order into one
		// SELECT.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Each case only configures the builder. The SQL runs once after the switch, so a new
		// table needs a case here plus matching cases in getType, insert, update and delete.
		switch (sUriMatcher.match(uri)) {
		case HOTSPOTS:
			qb.setTables(HOTSPOTS_TABLE_NAME);
			qb.setProjectionMap(hotspotsTableProjectionMap);
			break;		
		case HOTSPOT_ID:
			qb.setTables(HOTSPOTS_TABLE_NAME);
			qb.setProjectionMap(hotspotsTableProjectionMap);
			// Segment 1 is the part matched by '#', which UriMatcher limits to digits. For
			// example, hotspots/42 adds "rowid=42" to every selection the caller passes.
			qb.appendWhere("rowid=" + uri.getPathSegments().get(1));
			break; 
		// No WHERE is appended, so the caller's selection alone decides which rows are returned.
		case RF:
			qb.setTables(RFFINGERPRINT_TABLE_NAME);
			qb.setProjectionMap(rffingerprintTableProjectionMap);
			break;
		// As in the list case, the numeric segment is not read here. A query on "rf/7" returns the
		// rows chosen by selection and selectionArgs, not row 7.
		case RF_ID:
			try{
				qb.setTables(RFFINGERPRINT_TABLE_NAME);
				qb.setProjectionMap(rffingerprintTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		// MySpot rows are likewise filtered only by the caller's selection, both here and in the
		// MYSPOT_ID case below.
		case MYSPOT:
			qb.setTables(MYSPOT_TABLE_NAME);
			qb.setProjectionMap(myspotTableProjectionMap);

			break;
		case MYSPOT_ID:
			try{
				qb.setTables(MYSPOT_TABLE_NAME);
				qb.setProjectionMap(myspotTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}

		case OPPURTUNITY:
			qb.setTables(OPPURTUNITY_TABLE_NAME);
			qb.setProjectionMap(oppurtunityTableProjectionMap);
			break;
		case OPPURTUNITY_ID:
			try{
				qb.setTables(OPPURTUNITY_TABLE_NAME);
				qb.setProjectionMap(oppurtunityTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}

		// The tracker table has no primary key, so a selection on HT_BSSID can match several rows.
		case HOT_TRACK:
			try{
				qb.setTables(HOTSPOT_TRACKER_TABLE_NAME);
				qb.setProjectionMap(hotspottrackerTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}

		case HOT_TRACK_ID:
			try{
				qb.setTables(HOTSPOT_TRACKER_TABLE_NAME);
				qb.setProjectionMap(hotspottrackerTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}

		case RF_SUB:
			try{
				qb.setTables(FINGERPRINT_SUB_TABLE_NAME);
				qb.setProjectionMap(rfsubTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}

		case RF_SUB_ID:
			try{
				qb.setTables(FINGERPRINT_SUB_TABLE_NAME);
				qb.setProjectionMap(rfsubTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}

		case BADHOTSPOT:
			try{
				qb.setTables(BADHOTSPOT_TABLE_NAME);
				qb.setProjectionMap(badhotspotTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		case BADHOTSPOT_ID:
			try{
				qb.setTables(BADHOTSPOT_TABLE_NAME);
				qb.setProjectionMap(badhotspotTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		case FAILED_USAGE:
			try{
				qb.setTables(FAILED_USAGE_TABLE_NAME);
				qb.setProjectionMap(failedUsageTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		case FAILED_USAGE_ID:
			try{
				qb.setTables(FAILED_USAGE_TABLE_NAME);
				qb.setProjectionMap(failedUsageTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		case CLICK_THROUGH_LOGIN:
			try{
				qb.setTables(CLICK_THROUGH_LOGIN_INFO_TABLE_NAME);
				qb.setProjectionMap(clickThroughLoginInfoTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		case CLICK_THROUGH_LOGIN_ID:
			try{
				qb.setTables(CLICK_THROUGH_LOGIN_INFO_TABLE_NAME);
				qb.setProjectionMap(clickThroughLoginInfoTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		// The query switch has no case for AUTO_CLICK_ENTRY_ID. A URI such as "ace/3" falls to
		// default and throws IllegalArgumentException.
		case AUTO_CLICK_ENTRY:
			try{
				qb.setTables(AUTO_CLICK_ENTRY_TABLE_NAME);
				qb.setProjectionMap(autoClickEntryTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		case USER_EVENT_ENTRY:
			try{
				qb.setTables(USER_EVENT_TABLE_NAME);
				qb.setProjectionMap(userEventDataTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		case USER_EVENT_ENTRY_ID:
			try{
				qb.setTables(USER_EVENT_TABLE_NAME);
				qb.setProjectionMap(userEventDataTableProjectionMap);
				break;
			}
			catch(Exception e){
				SmartWiFiLog.e(TAG, "query: " + e.getMessage(), e);
				break;
			}
		// Reached for NO_MATCH and for any code with no case above, such as AUTO_CLICK_ENTRY_ID.
		default:
			// If the URI doesn't match any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy;
		// Null and "" are both turned into null, which leaves the row order to SQLite rather than
		// sending an empty ORDER BY.
		if (TextUtils.isEmpty(sortOrder)) {
			
			orderBy = null;
		} else {
			orderBy = sortOrder;
		}


		// Open the database
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		//Performs the query and return a cursor containing the results
		Cursor c = qb.query(db, projection, selection, selectionArgs,null,null ,orderBy);

		// Tells the Cursor what URI to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// The cursor stays open after the call; the caller must close it.
		return c;
	}
	/**
	 * Creates and upgrades the provider's SQLite database.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Passing null as the factory gives SQLite's default cursors. The name and version come
		 * from the constants above.
		 */
		DatabaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the file has no schema yet, that is, when its
		 * stored version is 0. On that path onUpgrade is not called, so every column added by
		 * upgrades must also appear in these CREATE statements.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// The eleven CREATE statements run in sequence inside one try. If one throws, the rest
			// are skipped and the error is only logged. The helper then still records
			// DATABASE_VERSION, so onCreate is not retried on the next open.
			try {

				SmartWiFiLog.d(TAG, "Creating WISE Tables");
				// WIFI_BSSID is the primary key here and in CommunityList, Oppurtunitylist and
				// BadHotspotTable. A second insert with the same BSSID violates the constraint, so
				// SQLiteDatabase.insert returns -1 and the provider's insert returns null.
				db.execSQL("CREATE TABLE " + RFFINGERPRINT_TABLE_NAME + " (WIFI_BSSID TEXT PRIMARY KEY,"
						+ "WIFI_SSID TEXT,RSSI_RANGE integer,"
						+ "MATCH_COUNT integer,LAT double,"
						+ "LONG double,PHONE_NUMBER NUMERIC,"
						+ "SECURITY_TYPE TEXT" + ");");


				db.execSQL("CREATE TABLE " + HOTSPOTS_TABLE_NAME + " (WIFI_BSSID TEXT PRIMARY KEY,"
						+ "WIFI_SSID TEXT,WIFI_CAPABILITY TEXT,"
						+ "WIFI_LEVEL integer,WIFI_CHANNEL_FREQUENCY TEXT,"
						+ "WIFI_LINK_SPEED integer,WIFI_SIGNALSTRENGTH integer,"
						+ "WIFI_IP_ADDRESS TEXT,WIFI_PING_RESULT TEXT,"
						+ "HS_COMMUNITY TEXT,HS_LATITUDE double,"
						+ "HS_LONGITUDE double,HS_PASSWORD TEXT,"
						+ "CELL_LAC TEXT,RATING integer"
						+ ");");

				// WIFI_SNO is an INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases rowid and never
				// reuses a deleted id. WIFI_SSID is NOT NULL, so an insert without it fails.
				db.execSQL("CREATE TABLE " + MYSPOT_TABLE_NAME + " (WIFI_SNO integer PRIMARY KEY AUTOINCREMENT,"
						+ "WIFI_BSSID TEXT,WIFI_SSID TEXT NOT NULL,"
						+ "LAST_USED TEXT,"
						+ "TIMES_CONNECTED integer,"
						+ "TIMES_FAILED integer,"
						+ "NET_ID integer,"
						+ "LAT double,"
						+ "LONG double,"
						+ "PASSWORD TEXT,"
						+ "CAPABILITIES TEXT,"
						+ "CONNECTION_MSG TEXT,"
						+ "DISCONNECTION_MSG TEXT,"
						+ "PHONE_NUMBERS TEXT,"
						+ "MSG_SEND_CRITERIA integer,"
						+ "ACCURACY float,"
						+ "LABEL TEXT,"
						+ "NICKNAME TEXT"
						+ ");");

				db.execSQL("CREATE TABLE " + BADHOTSPOT_TABLE_NAME + " (WIFI_BSSID TEXT PRIMARY KEY ,"
						+ "WIFI_SSID TEXT,WIFI_LASTATTEMP TEXT" + ");");

				// On a fresh database the columns are laid out in this order. Upgraded databases
				// gain their columns at the end in ALTER order, so readers should look columns up
				// by name with getColumnIndex rather than by fixed position.
				db.execSQL("CREATE TABLE " + OPPURTUNITY_TABLE_NAME + " (WIFI_BSSID TEXT PRIMARY KEY,"
						+ "WIFI_SSID TEXT ,"
						+ "OPPURTUNITY_LAC integer ,"
						+ "TIMES_SEEN integer ,"
						+ "COMMUNITY TEXT ,"
						+ "CAPABILITIES TEXT ,"
						+ "PROMPT integer ,"
						+ "LAT double ,"
						+ "LONG double ,"
						+ "ACCURACY float ,"
						+ "OPPURTUNITY_PROVIDER TEXT ,"
						+ "OPPURTUNITY_IS_LOCATION_POPULATED integer ,"
						+ "RATING integer,"
						+ "LAST_NOTIFY_TIME integer ,"
						+ "NETWORK_CARRIER_CODE TEXT , "
						+ "IS_SENT_TO_SERVER integer ,"
						+ "OPPURTUNITY_LAST_TIME_SEEN long ,"
						+ "LAST_TIME_SEEN_TIMEZONE TEXT" + ");");

				// The table has no declared key, so repeated rows for one HT_BSSID are allowed,
				// and insert's returned id is the implicit rowid.
				db.execSQL("CREATE TABLE " + HOTSPOT_TRACKER_TABLE_NAME + " (HT_BSSID TEXT, "
						+ "HT_DATE date,"
						+ "HT_COUNT integer, "
						+ "HT_FAIL integer, "
						+ "HT_TYPE TEXT" + ");");

				db.execSQL("CREATE TABLE " + FINGERPRINT_SUB_TABLE_NAME + " (WIFI_BSSID TEXT, "
						+ "CELLID integer,"
						+ "RSSI integer" + ");");

				// FU_INDEX is a plain integer column, not a key, so equal FU_INDEX values may
				// coexist.
				db.execSQL("CREATE TABLE " + FAILED_USAGE_TABLE_NAME + " (FU_INDEX integer, "
						+ "FU_UPLOAD TEXT" + ");");

				// CT_TRANSACTION_ID as an INTEGER PRIMARY KEY aliases rowid. If a caller supplies
				// 123, insert returns 123 and the row URI ends in /123; if it is omitted, SQLite
				// assigns the next rowid.
				db.execSQL("CREATE TABLE " + CLICK_THROUGH_LOGIN_INFO_TABLE_NAME + " (CT_TRANSACTION_ID integer PRIMARY KEY, "
						+ "CT_SSID TEXT, "
						+ "CT_MAC_ADDRESS TEXT, "
						+ "CT_STEP_NUMBER integer, "
						+ "CT_HTML TEXT, "
						+ "CT_APP_VERSION TEXT, "
						+ "CT_OS_VERSION TEXT, "
						+ "Cyy TEXT" + ");");

				// ACE_ID is a TEXT primary key, so it does not alias rowid. insert returns the
				// separate implicit rowid, and duplicate ACE_ID values fail. ACE_UTS defaults to 0
				// when omitted.
				db.execSQL("CREATE TABLE " + AUTO_CLICK_ENTRY_TABLE_NAME + " (ACE_ID TEXT PRIMARY KEY, "
						+ "ACE_CREATION TEXT, "
						+ "ACE_JSON TEXT, "
						+ "ACE_UTS BOOLEAN NOT NULL DEFAULT 0" + ");");

				// Same DDL as the oldVersion < 20 block in onUpgrade. The two must be changed
				// together so that fresh and upgraded databases end with the same table.
				db.execSQL("CREATE TABLE " + USER_EVENT_TABLE_NAME + " (EVENT_TYPE TEXT, EVENT_DATE_TIME"
						+ " long, EVENT_TIMEZONE TEXT" + ");");
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "onCreate: " + e.getMessage(), e);
			}
		}
		
		/**
		 * The version checks are independent ifs, not else-ifs, so an old file runs every step
		 * newer than itself in order. From 5, all three "<" blocks run. From 19, only the "< 20"
		 * block runs. From 20, only the delete block runs. No step here is wrapped in try, so a
		 * failing ALTER throws out of the upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Create the table that doesn't exists or Alter the table that needs a change
			SmartWiFiLog.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
			// Adds the three Oppurtunitylist columns introduced at version 6. Each ALTER appends
			// one nullable column to existing rows.
			if (oldVersion < 6) {
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN OPPURTUNITY_LAC integer;");
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN OPPURTUNITY_PROVIDER TEXT;");
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN OPPURTUNITY_IS_LOCATION_POPULATED integer;");
			}
			if (oldVersion < 7) {
				// NOT NULL is accepted in ADD COLUMN only because a non-null DEFAULT 0 is given,
				// which also fills existing rows with 0.
				db.execSQL("ALTER TABLE " + AUTO_CLICK_ENTRY_TABLE_NAME + " ADD COLUMN ACE_UTS BOOLEAN NOT NULL DEFAULT 0" + ";");
			}
			// Creates the user event table and appends the five Oppurtunitylist and two MySpot
			// columns. Upgraded files get these columns at the end of each table.
			if (oldVersion < 20) {
				db.execSQL("CREATE TABLE " + USER_EVENT_TABLE_NAME + " (EVENT_TYPE TEXT, EVENT_DATE_TIME"
						+ " long, EVENT_TIMEZONE TEXT" + ");");
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN LAST_NOTIFY_TIME integer;");
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN NETWORK_CARRIER_CODE TEXT;");
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN OPPURTUNITY_LAST_TIME_SEEN LONG;");
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN LAST_TIME_SEEN_TIMEZONE TEXT;");
				db.execSQL("ALTER TABLE " + OPPURTUNITY_TABLE_NAME + " ADD COLUMN IS_SENT_TO_SERVER integer;");
				db.execSQL("ALTER TABLE " + MYSPOT_TABLE_NAME + " ADD COLUMN LABEL TEXT;");
				db.execSQL("ALTER TABLE " + MYSPOT_TABLE_NAME + " ADD COLUMN NICKNAME TEXT;");
			}
			// This matches only a file stored exactly at version 20. It removes every user event
			// row while keeping the table, since delete with a null where clause clears all rows.
			// A file coming from 19 skips this because its table was just created empty.
			if (oldVersion == 20) {
				db.delete(USER_EVENT_TABLE_NAME, null, null);
				SmartWiFiLog.i(TAG, "Upgraded from Cricket WiFi 2.0 - Data cleared");
			}
		}


	}
	/**
	 * Created in onCreate and shared by all provider calls. The SQLiteDatabase it returns is
	 * cached by SQLiteOpenHelper, so repeated getReadableDatabase and getWritableDatabase calls
	 * reuse one connection object.
	 */
	private DatabaseHelper mOpenHelper;

	/**
	 * List codes map to "vnd.android.cursor.dir/..." and HOTSPOT_ID and RF_ID to
	 * "vnd.android.cursor.item/...". Other item codes, for example "myspot/3", have no case and
	 * throw IllegalArgumentException like an unknown URI.
	 */
	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case HOTSPOTS:
			return "vnd.android.cursor.dir/vnd.att.hotspot";

		case HOTSPOT_ID:
			return "vnd.android.cursor.item/vnd.att.hotspot";

		case RF:
			return "vnd.android.cursor.dir/vnd.att.rffingerprint";

		case RF_ID:
			return "vnd.android.cursor.item/vnd.att.rffingerprint";

		case MYSPOT:
			return "vnd.android.cursor.dir/vnd.att.myspot";

		case OPPURTUNITY:
			return "vnd.android.cursor.dir/vnd.att.oppurtunity";

		case HOT_TRACK:
			return "vnd.android.cursor.dir/vnd.att.hottrack";
		case RF_SUB:
			return "vnd.android.cursor.dir/vnd.att.rfsub";
		case BADHOTSPOT:
			return "vnd.android.cursor.dir/vnd.att.badhotspot";
		case FAILED_USAGE:
			return "vnd.android.cursor.dir/vnd.att.failedusage";
		case CLICK_THROUGH_LOGIN:
			return "vnd.android.cursor.dir/vnd.att.clickthroughlogininfo";
		case AUTO_CLICK_ENTRY:
			return "vnd.android.cursor.dir/vnd.att.ace";
		case USER_EVENT_ENTRY:
			return "vnd.android.cursor.dir/vnd.att.ued";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}


	/**
	 * Returns the new row's URI, or null when the insert fails or the URI is an item URI. A list
	 * URI with no case throws SQLException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// Stays null unless one of the branches below gets a positive row id, so callers must
		// check the result for null.
		Uri rowUri = null;
		long WifirowId = 0;
		long myspotID = 0;
		long RFFingerPrintId = 0;
		long oppurtunityid = 0;
		long hottrackid = 0;
		long rfsub = 0;
		long badhotspotrowId = 0;
		long failedusagerowId = 0;
		ContentValues values = null;
		// The values are copied into a fresh ContentValues, so the caller's object is not
		// modified. A null argument becomes an empty set, which the nullColumnHack below turns
		// into one NULL column.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// The writable database is opened before dispatch. An unmatched URI therefore still opens,
		// and on first use creates, the database before default throws.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (sUriMatcher.match(uri)) {
		case HOTSPOTS:
			try {
				// The second argument is the null column hack: when values is empty, SQLite
				// inserts NULL into WIFI_BSSID instead of issuing an insert with no columns.
				WifirowId = db.insert(HOTSPOTS_TABLE_NAME, "WIFI_BSSID", values);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "insert: " + e.getMessage(), e);
			}
			// SQLiteDatabase.insert returns -1 when the row is rejected, for example on a
			// duplicate WIFI_BSSID. The "> 0" test then leaves rowUri null and skips notification.
			if (WifirowId > 0) {
				// The change is reported on a row URI built from the WiseData.WiseDatabase
				// constant and the new id, not on the incoming URI. Observers registered on that
				// constant's path with descendants are the ones notified.
				rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI, WifirowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
			}
			break;

		// Inserting into an item URI does nothing here and returns null without an error, while
		// the database has already been opened.
		case HOTSPOT_ID:
		case RF_ID:
		case MYSPOT_ID:
		case OPPURTUNITY_ID:
		case HOT_TRACK_ID:
		case BADHOTSPOT_ID:
		case FAILED_USAGE_ID:
		case CLICK_THROUGH_LOGIN_ID:
			break;

		case RF:
			// Unlike the hotspot case, this insert is not wrapped in try. SQLiteDatabase.insert
			// catches SQL errors itself and returns -1, but any other runtime exception reaches
			// the caller.
			RFFingerPrintId = db.insert(RFFINGERPRINT_TABLE_NAME, "WIFI_BSSID", values);
			if (RFFingerPrintId > 0) {
				rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_RF, RFFingerPrintId);
				getContext().getContentResolver().notifyChange(rowUri, null);
			}
			break;

		case MYSPOT:

			// The null column hack names WIFI_SSID, which is declared NOT NULL, so an empty values
			// set is rejected and the call returns null.
			myspotID = db.insert(MYSPOT_TABLE_NAME, "WIFI_SSID", values);
			if (myspotID > 0) {
				rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_MYSPOT, myspotID);
				getContext().getContentResolver().notifyChange(rowUri, null);
			}
			break;

		case OPPURTUNITY:
			try {
				oppurtunityid = db.insert(OPPURTUNITY_TABLE_NAME, "WIFI_BSSID", values);

				if (oppurtunityid > 0) {
					rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_OPPURTUNITY, oppurtunityid);
					getContext().getContentResolver().notifyChange(rowUri, null);
				}

			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "insert: " + e.getMessage(), e);
			}
			break;

		case HOT_TRACK:

			// Tracker rows have no unique key, so this insert succeeds for repeated HT_BSSID
			// values and each call adds a row.
			hottrackid = db.insert(HOTSPOT_TRACKER_TABLE_NAME, "HT_BSSID", values);

			if (hottrackid > 0) {
				rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK, hottrackid);
				getContext().getContentResolver().notifyChange(rowUri, null);
			}
			break;

		case RF_SUB:

			// Stores one WIFI_BSSID, CELLID and RSSI row. Duplicates are allowed because the table
			// has no key.
			rfsub = db.insert(FINGERPRINT_SUB_TABLE_NAME, "WIFI_BSSID", values);

			if (rfsub > 0) {
				rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_RF_SUB, rfsub);
				getContext().getContentResolver().notifyChange(rowUri, null);
			}
			break;

		case BADHOTSPOT:
			try {
				badhotspotrowId = db.insert(BADHOTSPOT_TABLE_NAME, "WIFI_BSSID", values);

				if (badhotspotrowId > 0) {
					rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, badhotspotrowId);
					getContext().getContentResolver().notifyChange(rowUri, null);
				}

			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "insert: " + e.getMessage(), e);
			}
			break;

		case FAILED_USAGE:
			try {
				// FU_INDEX is the null column hack, and any FU_INDEX value is accepted since the
				// column is not unique.
				failedusagerowId = db.insert(FAILED_USAGE_TABLE_NAME, "FU_INDEX", values);

				if (failedusagerowId > 0) {
					rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS, failedusagerowId);
					getContext().getContentResolver().notifyChange(rowUri, null);
				}
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "insert: " + e.getMessage(), e);
			}
			break;

		case CLICK_THROUGH_LOGIN:
			try {
				// For a row with CT_TRANSACTION_ID 123, clickThroughID is 123 because that column
				// aliases rowid, so the returned URI ends in /123.
				long clickThroughID = db.insert(CLICK_THROUGH_LOGIN_INFO_TABLE_NAME, "CT_TRANSACTION_ID", values);
				if (clickThroughID > 0) {
					rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.CONTENT_URI_CLICK_THROUGH_LOGIN, clickThroughID);
					getContext().getContentResolver().notifyChange(rowUri, null);
				}
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "insert: " + e.getMessage(), e);
			}
			break;

		case AUTO_CLICK_ENTRY:
			try {
				// entryID is the implicit rowid, not ACE_ID. A repeated ACE_ID makes insert return
				// -1, so the method returns null.
				long entryID = db.insert(AUTO_CLICK_ENTRY_TABLE_NAME, "ACE_ID", values);
				if (entryID > 0) {
					rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI, entryID);
					getContext().getContentResolver().notifyChange(rowUri, null);
				}
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "insert: " + e.getMessage(), e);
			}
			break;
		case USER_EVENT_ENTRY:
			try {
				// Every column of this table is nullable, so even an empty values set produces a
				// row, with NULL in EVENT_TYPE.
				long entryID = db.insert(USER_EVENT_TABLE_NAME, "EVENT_TYPE", values);
				if (entryID > 0) {
					rowUri = ContentUris.withAppendedId(WiseData.WiseDatabase.USER_EVENT_DATA_URI, entryID);
					getContext().getContentResolver().notifyChange(rowUri, null);
				}
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "insert: " + e.getMessage(), e);
			}
			break;


		// Reached for NO_MATCH and for the item codes without a case here: RF_SUB_ID,
		// AUTO_CLICK_ENTRY_ID and USER_EVENT_ENTRY_ID.
		default:
			throw new SQLException("Failed to insert row into " + uri);
		}

		return rowUri;
	}

	/**
	 * Returns the number of rows removed. A null where passed to SQLiteDatabase.delete removes
	 * every row of the chosen table.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Opens the database object in "write" mode.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		// The code is stored so the switch below can dispatch on it.
		int number = sUriMatcher.match(uri);
		switch (number) {
		case HOTSPOTS:
			count = db.delete(HOTSPOTS_TABLE_NAME, where, whereArgs);
			break;
		case HOTSPOT_ID:
			// The numeric segment is not applied to the delete. "hotspots/42" with a null where
			// clears the whole CommunityList table.
			count = db.delete(HOTSPOTS_TABLE_NAME, where, whereArgs);
			break;

		case RF:

			count = db.delete(RFFINGERPRINT_TABLE_NAME, where, whereArgs);
			break;
		case RF_ID:
			count = db.delete(RFFINGERPRINT_TABLE_NAME, where, whereArgs);
			break;
		case MYSPOT:
			count = db.delete(MYSPOT_TABLE_NAME, where, whereArgs);
			break;
		case MYSPOT_ID:
			count = db.delete(
					MYSPOT_TABLE_NAME,  
					where, whereArgs);
			break;

		case OPPURTUNITY:
			count = db.delete(OPPURTUNITY_TABLE_NAME, where, whereArgs);
			break;
		case OPPURTUNITY_ID:
			count = db.delete(
					OPPURTUNITY_TABLE_NAME,  
					where, whereArgs);
			break;

		// Errors from this delete are logged and count stays 0, yet the notification after the
		// switch still fires.
		case HOT_TRACK:
			try{
				count = db.delete(HOTSPOT_TRACKER_TABLE_NAME, where, whereArgs);
			}catch(Exception e){
				SmartWiFiLog.e(TAG, "delete: " + e.getMessage(), e);
			}
			break;
		case HOT_TRACK_ID:
			// Item URIs for the tracker, bad-hotspot, failed-usage and click-through tables delete
			// nothing and return 0, but still notify observers.
			break;
		case RF_SUB:
			try{

				count = db.delete(FINGERPRINT_SUB_TABLE_NAME, where, whereArgs);
			}catch(Exception e){
				SmartWiFiLog.e(TAG, "delete: " + e.getMessage(), e);
			}
			break;
		case BADHOTSPOT:
			try {

				count = db.delete(BADHOTSPOT_TABLE_NAME, where, whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "delete: " + e.getMessage(), e);
			}
			break;
		case BADHOTSPOT_ID:
			break;
		case FAILED_USAGE:
			try {

				count = db.delete(FAILED_USAGE_TABLE_NAME, where, whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "delete: " + e.getMessage(), e);
			}
			break;
		case FAILED_USAGE_ID:
			break;
		case CLICK_THROUGH_LOGIN:
			try {

				count = db.delete(CLICK_THROUGH_LOGIN_INFO_TABLE_NAME, where, whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "delete: " + e.getMessage(), e);
			}
			break;
		case CLICK_THROUGH_LOGIN_ID:
			break;
		case AUTO_CLICK_ENTRY:
			try {
				count = db.delete(AUTO_CLICK_ENTRY_TABLE_NAME, where, whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "delete: " + e.getMessage(), e);
			}
			break;
		case USER_EVENT_ENTRY:
			try {
				count = db.delete(USER_EVENT_TABLE_NAME, where, whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "delete: " + e.getMessage(), e);
			}
			break;

		default:
			// Also reached for RF_SUB_ID, AUTO_CLICK_ENTRY_ID and USER_EVENT_ENTRY_ID, which have
			// no case here.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Fires on the incoming URI for every case that returns, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns the number of rows changed. As with delete, a null where applies the values to every
	 * row of the chosen table.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		// Opens the database object in "write" mode.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Filled in only by the HOTSPOT_ID case; all other cases pass the caller's where
		// unchanged.
		String finalWhere = "";
		int count = 0;
		String rowId = "";
		switch (sUriMatcher.match(uri)) {
		case HOTSPOTS:
			count = db.update(HOTSPOTS_TABLE_NAME,
					values,
					where,
					whereArgs);
			break;

		// Segment 1 is the digits matched by "#", so "hotspots/42" gives rowId "42". With a null
		// or empty where, the clause is just "rowid=42", which limits the update to that single
		// row.
		case HOTSPOT_ID:
			// From the incoming URI, get the note ID
			rowId = uri.getPathSegments().get(1);

			/*
			 * Starts creating the final WHERE clause by putting the
			 * requested note ID
			 * in the WHERE clause.
			 */
			finalWhere = 
					"rowid=" + rowId;

			// If there were additional selection criteria, append them to the final WHERE clause
			if (!TextUtils.isEmpty(where)) {
				// The caller's clause is wrapped in parentheses so an OR inside it cannot widen
				// the id match. For example, id 5 with where "a=1 OR b=2" becomes "rowid=5 AND (a=1
				// OR b=2)".
				finalWhere = finalWhere + " AND (" + where + ")";
			}

			// Perform the update
			count = db.update(
					HOTSPOTS_TABLE_NAME, // The table to update
					values, // A map of column names, and the values to insert into the columns.
					finalWhere, // The final WHERE clause
					whereArgs // An array of selection criteria
					);
			break;

		case RF:
			count = db.update(RFFINGERPRINT_TABLE_NAME,
					values,
					where,
					whereArgs);
			break;

		// Here the numeric segment is not read, so the rows updated are exactly those chosen by
		// where and whereArgs.
		case RF_ID:
			count = db.update(
					RFFINGERPRINT_TABLE_NAME, // The table to update
					values, // A map of column names, and the values to insert into the columns.
					where, // The WHERE clause
					whereArgs // An array of selection criteria
					);
			break;

		case MYSPOT:
			count = db.update(MYSPOT_TABLE_NAME,
					values,
					where,
					whereArgs);
			break;
		case MYSPOT_ID:
			count = db.update(
					MYSPOT_TABLE_NAME, // The table to update
					values, // A map of column names, and the values to insert into the columns.
					where, // The WHERE clause
					whereArgs // An array of selection criteria
					);
			break;

		case OPPURTUNITY:
			count = db.update(OPPURTUNITY_TABLE_NAME,
					values,
					where,
					whereArgs);
			break;
		case OPPURTUNITY_ID:
			count = db.update(
					OPPURTUNITY_TABLE_NAME, // The table to update
					values, // A map of column names, and the values to insert into the columns.
					where, // The WHERE clause
					whereArgs // An array of selection criteria
					);
			break;

		// SQL errors from this update are caught and logged, which leaves count at 0 while the
		// notification still fires.
		case HOT_TRACK:
			try{
				count = db.update(HOTSPOT_TRACKER_TABLE_NAME,
						values,
						where,
						whereArgs);
			}catch(Exception e){
				SmartWiFiLog.e(TAG, "update: " + e.getMessage(), e);
			}
			break;
		case HOT_TRACK_ID:
			break;
		case RF_SUB:
			try{
				count = db.update(FINGERPRINT_SUB_TABLE_NAME,
						values,
						where,
						whereArgs);
			}catch(Exception e){
				SmartWiFiLog.e(TAG, "update: " + e.getMessage(), e);
			}
			break;
		case BADHOTSPOT:
			try {
				count = db.update(BADHOTSPOT_TABLE_NAME,
						values,
						where,
						whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "update: " + e.getMessage(), e);
			}
			break;
		case BADHOTSPOT_ID:
			break;
		// No update runs for the failed-usage table; the method returns 0 and still notifies the
		// URI.
		case FAILED_USAGE:

			break;
		case FAILED_USAGE_ID:
			break;
		case CLICK_THROUGH_LOGIN:
			try {
				count = db.update(CLICK_THROUGH_LOGIN_INFO_TABLE_NAME,
						values,
						where,
						whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "update: " + e.getMessage(), e);
			}
			break;
		case CLICK_THROUGH_LOGIN_ID:
			break;
		// The auto-click table is the last one with an update branch. Its ACE_ID is a TEXT key, so
		// where usually selects rows by ACE_ID.
		case AUTO_CLICK_ENTRY:
			try {
				count = db.update(AUTO_CLICK_ENTRY_TABLE_NAME,
						values,
						where,
						whereArgs);
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "update: " + e.getMessage(), e);
			}
			break;

		// Also reached for RF_SUB_ID, AUTO_CLICK_ENTRY_ID, USER_EVENT_ENTRY and
		// USER_EVENT_ENTRY_ID, so user event rows cannot be changed through update.
		default:

			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notification uses the incoming URI. A cursor whose notification URI is "hotspots" hears
		// an update on "hotspots/42" only if it was registered to also receive notifications for
		// descendant URIs.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
