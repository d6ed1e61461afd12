/*
 * Collects SQL text as string constants for use with a content resolver: where-clauses with ?
 * placeholders, a sort order, and one full insert statement for the MySpot table. Table and column
 * names are written inline, so each constant must keep matching the schema.
 */
package com.cyvivik.wifi.database;

import com.cyvivik.wifi.common.HotspotLabel;

public class DaoConstants {

    /*
     * Opportunity Table strings
     */
    public final static String OPPURTUNITY_TABLE_NAME = "Oppurtunitylist";

    public final static String[] OPPURTUNITY_BSSID_ARRAY = {"WIFI_BSSID"};
    /**
     * Matches TIMES_SEEN from 4 to 9998; 9999 and above are left out, as in the >= 20 variant,
     * which spans 20 to 9998.
     */
    public final static String TIMES_SEEN_GREATER_THAN_3 = "TIMES_SEEN" + " > 3 AND " + "TIMES_SEEN" + " < 9999";
    public final static String TIMES_SEEN_GT_OR_EQ_20 = "TIMES_SEEN" + " >= 20 AND " + "TIMES_SEEN" + " < 9999";
    public final static String TIMES_SEEN_SORT_DESC = "TIMES_SEEN" + " DESC";

    public final static String NOTIFIABLE_OPPORTUNITIES =  TIMES_SEEN_GREATER_THAN_3 + " AND " + "PROMPT" + " = 1";
    /**
     * Starts with AND and ends before a value list, so it only forms valid SQL when appended after
     * another clause and followed by a parenthesised list of BSSIDs.
     */
    public final static String NOTIFIABLE_OPPORTUNITIES_NOT_IN_TOP = " AND " + "WIFI_BSSID" + " NOT IN ";


    /*
     * MYSPOT Table Strings
     */

    public final static String MYSPOT_SSID_BSSID_EQUALS = "WIFI_SSID" + " = ? AND " + "WIFI_BSSID" + " = ?";
    public final static String MYSPOT_BSSID_EQUALS = "WIFI_BSSID" + " = ?";
    public final static String MYSPOT_SSID_EQUALS = "WIFI_SSID" + " = ?";
    public final static String MYSPOT_SSID_CAPABILITY_EQUALS = "WIFI_SSID" + " = ? AND " + "CAPABILITIES" + " = ?";
    public final static String MYSPOT_SNO_EQUALS = "WIFI_SNO" + " = ?";
    public final static String MYSPOT_SSID_EQUALS_CAPABILITY_NOT_EQUALS = "WIFI_SSID" + " = ? AND " + "CAPABILITIES" + " != ?";

    /**
     * Fifteen columns map to fifteen placeholders in order, from WIFI_BSSID to CAPABILITIES, so
     * values must be bound in that order. INSERT OR REPLACE replaces an existing row that
     * conflicts on a unique key.
     */
    public final static String MYSPOT_BULK_INSERT = new StringBuilder().append("Insert or Replace into ")
    .append("MySpot").append(" (").append("WIFI_BSSID").append(", ")
    .append("WIFI_SSID").append(", ").append("TIMES_CONNECTED").append(", ")
    .append("TIMES_FAILED").append(", ").append("LAST_USED").append(", ").append("NET_ID")
    .append(", ").append("LAT").append(", ").append("LONG").append(", ").append("ACCURACY")
    .append(", ").append("CONNECTION_MSG").append(", ").append("DISCONNECTION_MSG").append(", ")
    .append("MSG_SEND_CRITERIA").append(", ").append("PHONE_NUMBERS").append(", ")
    .append("PASSWORD").append(", ").append("CAPABILITIES").append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();

    public final static String MYSPOT_LABEL_NOT_NULL = "LABEL" + " is not null";
    /**
     * The label text is embedded as a quoted literal rather than passed as a ? argument.
     */
    public final static String MYSPOT_LABEL_EQUALS_HOME = "LABEL" + " = '" + HotspotLabel.HOME + "'";
}
