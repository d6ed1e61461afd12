/*
 * Static helpers for the Wi-Fi app. They rate networks as secure or open from capability text,
 * keep flags and a reminder time in SharedPreferences, and mark first launch in "statusfile.dat"
 * in the app's files directory. They also stop the app's services, sort scan results in place by
 * signal strength, pick a network interface name, send SMS, match scan lists and format numbers.
 * getLocalSignalSortedList sets the shared static sortcriteria field before calling SortList,
 * which reads it on every comparison, so each sort must set the criterion first. UpdateLaunchFile
 * writes the marker text that CheckForAppSecondLaunch later reads back.
 */
package com.cyvivik.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WatchDog;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * @description -   This class consists of Generic Utility Methods.
 *
 */
public class WiseUtility {
    public static String TAG = "WiseUtility";
    /**
     * getWifiType and getWifiTypeScan return these two codes. Their fallback of 0 is the same
     * value as UNSECURE_WIFI, so a caller cannot tell unknown input from an open network.
     */
    public static int UNSECURE_WIFI = 0;
    public static int SECURE_WIFI = 1;
    /**
     * Criterion codes that SortList compares against sortcriteria to choose the field and the
     * direction of each scan.
     */
    private static final int LEVEL_SORT = 1;
    private static final int SIGNAL_SORT = 2;
    private static final int COMMUNITY_SORT = 3;
    /**
     * These values are not unique: CLOSESCANPAGE and DETAILS_UPDATE are both 8, and
     * UPDATE_OOPTY_LIST and UPDATE_SCAN_STATUS_BAR are both 15, so code that receives them sees
     * the same number for each pair.
     */
    public static final int  START_WISESERVICE=0;
    public static final int  STOP_WISESERVICE=1;
    public static final int  STOP_ALL_SERVICE=2;
    public static final int SCANLIST = 3;
    public static final int EMPTY_SCANLIST = 4;
    public static final int MYSPOTLIST = 5;
    public static final int MYSPOT_CONFIGLIST =6;
    public static final int OPPORTUNITYLIST = 7;
    public static final int CLOSESCANPAGE = 8;
    public static final int WISESERVICE_UPDATE = 9;
    public static final int UPDATE_OPPTY_COUNT = 10;
    public static final int REMINDER_POPUP = 11;
    public static final int STATUS_MSG = 12;
    public static final int UPDATE_MANAGE_SCREEN_UI = 13;
    public static final int UPDATE_SCAN_LIST = 14;
    public static final int UPDATE_OOPTY_LIST = 15;
    public static final int UPDATE_SCAN_STATUS_BAR = 15;
    public static final int initSettingsDialog = 16;
    public static final int DISABLE_WISESERVICE = 17;
    public static final int ENABLE_WISESERVICE =18;
    public static final int DETAILS_UPDATE = 8;
    public static final String BACK_KEY_PRESSED ="BACK_KEY_PRESSED";
    public static final String HOME_KEY_PRESSED = "HOME_KEY_PRESSED";
    public static final String CANCEL_PRESSED = "CANCEL_OR_NO_PRESSED";
    /**
     * setReminderTime uses this text as both the preferences file name and the entry key.
     * getReminderTime uses it as the file name and the same literal as the key.
     */
    private static final String reminderTimeString = "REMINDER_TIME";
    /**
     * Shared static state, so two sorts running at once on different threads would read whichever
     * criterion was written last.
     */
    static int sortcriteria;

    public static final Locale US_LOCALE = Locale.US;
    public static Locale USER_LOCALE = null;
    /**
     * Callers get the user's locale once USER_LOCALE has been assigned, and Locale.US until then.
     */
    public static Locale getLocale(){
        return USER_LOCALE == null ? US_LOCALE : USER_LOCALE;
    }
    /**
     * Compares for an exact, case-sensitive match: "LOCKED" gives SECURE_WIFI, and "OPEN" or any
     * other text gives 0. A null argument throws NullPointerException from equals.
     */
    public static int getWifiType(String strcap)
    {
        int stat = 0;
        if(strcap.equals("LOCKED"))
            stat = SECURE_WIFI;
        else if(strcap.equals("OPEN"))
            stat = UNSECURE_WIFI;
        return stat;

    }
    //fix the scan results having a prepended and postpended quote for ssid string.
    public static String RemoveQuotes(String strData)
    {
        String strResult = strData;
        try{
            int size = strData.length();
            // At least two characters are required, so a lone quote character comes back
            // unchanged. For example, the text "Home" wrapped in quotes comes back as Home. A null
            // argument throws inside the try and is logged, and null is returned.
            if (size > 1 && strData.charAt(0) == '"'
                    && strData.charAt(size-1) == '"') {
                strResult = strData.substring(1, size - 1);
            }

        } catch(Exception e) {
            SmartWiFiLog.e(TAG,"RemoveQuotes: " + e.getMessage(), e);
        }
        return strResult;
    }

    public static int getWifiTypeScan(String strcap)
    {
        int stat = 0;
        if(strcap!=null)
        {
            try{
                // Matches substrings anywhere in the capability text. For example,
                // "[WPA2-PSK-CCMP][ESS]" gives SECURE_WIFI and "[ESS]" gives UNSECURE_WIFI. Empty
                // or null text leaves 0.
                if((!strcap.equals("") && strcap.contains("WEP")) || strcap.contains("WPA") || strcap.contains("PSK") || strcap.contains("TKIP")|| strcap.contains("LOCKED"))
                    stat = SECURE_WIFI;
                else if(!strcap.equals(""))
                    stat = UNSECURE_WIFI;

            }catch(Exception e)
            {
                SmartWiFiLog.e(TAG, "getWifiTypeScan: "+e.getMessage(), e);
            }
        }
        return stat;
    }
    /**
     * The answer depends only on whether WiseWiFiService currently holds a static instance; the
     * Context argument is not read.
     */
    public static boolean IsServiceRunning(Context con)
    {
        boolean bstate;
        if(WiseWiFiService.getWiseService()!=null)//check if wise service is running
            bstate = true;
        else
            bstate = false;
        return bstate;
    }

    /**
     * Returns true only when the status file exists and its whole content equals "launched",
     * ignoring case. A missing file or any other content gives false. IOExceptions other than
     * FileNotFoundException, including one from close, reach the caller.
     */
    public static boolean CheckForAppSecondLaunch(Context con) throws IOException {
        //Read the status file in the Files directory of the Application.
        //If reading the statusfile, it implies this is not the first time app is launched
        boolean bstate = false;
        FileInputStream reader = null;
        try {
            String path = con.getFilesDir() + "/" + "statusfile.dat";
            SmartWiFiLog.i(TAG, path);
            //check if a file already exists
            File statusfile = new File(path);
            if (statusfile.exists()) {
                //read its contents to check whether the app was launched before.

                reader = new FileInputStream(statusfile);
                StringBuffer strContent = new StringBuffer("");
                int ch;
                // Each byte is cast straight to a char, which is enough to compare the ASCII
                // marker written by UpdateLaunchFile.
                while ((ch = reader.read()) != -1) {
                    strContent.append((char) ch);
                }

                SmartWiFiLog.i(TAG, "buffer contents " + strContent);
                if (strContent.toString().equalsIgnoreCase("launched")) {
                    SmartWiFiLog.i(TAG, "file exists");
                    bstate = true;
                }
            } else {
                bstate = false;
            }

        } catch (FileNotFoundException ex) {

            bstate = false;
            SmartWiFiLog.e(TAG, "exception in CheckForFirstLaunch " + ex.getMessage().toString());

        } finally {
            if (reader != null)
                reader.close();
        }
        return bstate;
    }

    /**
     * Opens the status file with append set to false so it holds only the marker afterwards, which
     * lets CheckForAppSecondLaunch return true from then on. Returns false if opening or writing
     * fails, while an error from close is thrown to the caller.
     */
    public static boolean UpdateLaunchFile(Context con)throws IOException
    {
        boolean bstate = false;
        String path = con.getFilesDir()+"/"+"statusfile.dat";
        SmartWiFiLog.i(TAG, path);

        File statusfile = new File(path);
        FileOutputStream fileswritetream = null;
        try{
            fileswritetream = new FileOutputStream(statusfile,false);

            //write the content into the file output stream
            fileswritetream.flush();
            byte[] writebuffer = "launched".getBytes();
            fileswritetream.write(writebuffer);
            bstate = true;
            SmartWiFiLog.i(TAG,"write sucessful ");

        }catch(IOException ex)
        {
            SmartWiFiLog.e(TAG,"UpdateLaunchFile: "+ex.getMessage(), ex);
        }finally{
            if(fileswritetream  != null)
                fileswritetream.close();
        }
        return bstate;

    }

    public static void Stopservice(Context con)
    {

        // WiseWiFiService is stopped only when its static instance exists. The WatchDog stop below
        // is attempted every time, and its boolean result is logged.
        boolean servicestate = IsServiceRunning(con);
        if(servicestate == true)
        {
            con.stopService(
                    new Intent(con,
                            WiseWiFiService.class));
        }
        try{
            //Stop the watchdog service
            boolean state = con.stopService(
                    new Intent(con,
                            WatchDog.class));

            SmartWiFiLog.i(TAG,"Stop Watchdog is "+state);

        }catch(Exception e)
        {
            SmartWiFiLog.e(TAG,"Stopservice: "+e.getMessage(), e);
        }

    }

    public static int getScaledSize(Context con,int fntSize)
    {
        // Shrinks sizes for lower-density screens, truncating toward zero. At medium density 24
        // becomes 16, and at low density 15 becomes 7. Any other density returns the size
        // unchanged.
        int density = (con.getResources().getDisplayMetrics()).densityDpi;
        if(DisplayMetrics.DENSITY_MEDIUM == density )
            fntSize = (int) (fntSize/1.5);
        else if (density == DisplayMetrics.DENSITY_LOW)
            fntSize = fntSize/2;

        return fntSize;
    }
    public static void setHomeNWPref(Context con,boolean val)
    {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously before the method returns.
        SharedPreferences serviceState = con.getSharedPreferences("HOME_NET_PREF", 0);
        SharedPreferences.Editor editor = serviceState.edit();

        if(val)
            SmartWiFiLog.i(TAG,"GetHome Set Home NetWork Pref true");
        else
            SmartWiFiLog.i(TAG,"GetHome Set Home NetWork Pref false");
        editor.putBoolean("homeNet", val);
        editor.commit();
    }
    public static boolean getHomeNWPref(Context con)
    {
        SharedPreferences serviceState = con.getSharedPreferences("HOME_NET_PREF", 0);
        // Defaults to false when nothing has been stored yet.
        boolean isHomeNet =	serviceState.getBoolean("homeNet",false);

        if(isHomeNet)
            SmartWiFiLog.i(TAG,"GetHome Get Home NetWork Pref true");
        else
            SmartWiFiLog.i(TAG,"GetHome Get Home NetWork Pref false");
        return isHomeNet;
    }

    public static boolean getReminderState(Context con){
        SharedPreferences serviceState = con.getSharedPreferences("REMINDER_STATE", 0);
        // Reminders count as disabled until setReminderState has stored a value.
        boolean isEnabled =	serviceState.getBoolean("REMINDER_STATE_BOOLEAN",false);
        return isEnabled;
    }

    public static void setReminderState(Context con,boolean val){
        SharedPreferences serviceState = con.getSharedPreferences("REMINDER_STATE", 0);
        SharedPreferences.Editor editor = serviceState.edit();
        editor.putBoolean("REMINDER_STATE_BOOLEAN", val);
        editor.commit();
    }

    public static Date getReminderTime(Context con){
        Date d = null;
        // Uses the same 12-hour pattern with an AM/PM marker and the default locale as
        // setReminderTime, so a stored value parses back into the same instant.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
        SharedPreferences serviceState = con.getSharedPreferences(reminderTimeString, 0);
        // This local hides the field of the same name. The key literal is the same text, so it
        // reads the entry setReminderTime writes. When nothing is stored, the default "1" fails to
        // parse, the error is logged and null is returned, so callers must handle null.
        String reminderTimeString = serviceState.getString("REMINDER_TIME","1");
        try{
            d = df.parse(reminderTimeString);
        }catch(ParseException ex){
            SmartWiFiLog.e(TAG,"getReminderTime: "+ex.getMessage(), ex);
        }
        return d;
    }
    public static void setReminderTime(Context con,Calendar d){
        Date d_StartTime = d.getTime();
        String pattern = "yyyy-MM-dd 'at' hh:mm:ss a";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // The Calendar is flattened to text with the shared pattern; its time-zone setting is not
        // kept in the string.
        String s_StartTime = format.format(d_StartTime);
        SharedPreferences serviceState = con.getSharedPreferences(reminderTimeString, 0);
        SharedPreferences.Editor editor = serviceState.edit();
        editor.putString(reminderTimeString, s_StartTime);
        editor.commit();
    }

    public static List<ScanResults> getLocalSignalSortedList(List<ScanResults> arrli_unsorteddata)
    {

        // The list is sorted in place, and the same reference is returned. A null list or one with
        // fewer than two items comes back untouched.
        List<ScanResults> arrli_Signalsorteddata = arrli_unsorteddata;
        if(arrli_unsorteddata!= null && arrli_unsorteddata.size()>1)
        {
            sortcriteria = SIGNAL_SORT;
            SortList(arrli_unsorteddata,0,arrli_unsorteddata.size()-1);
        }
        return arrli_Signalsorteddata;
    }
    /**
     * A quicksort with Hoare partitioning over the inclusive range i to len_minus_one, using the
     * value at the middle index as pivot. SIGNAL_SORT scans with reversed comparisons, so the
     * strongest signal ends up first; LEVEL_SORT sorts levels ascending. For example, strengths
     * [10,30,20] use pivot 30 and swap to [30,10,20]; the right half then swaps to [30,20,10].
     */
    private static void SortList(List<ScanResults> arr,int i,int len_minus_one)
    {
        int start = i;
        int j = len_minus_one;
        int midpos = (i + j)/2;
        // The sentinel stays only when the criterion matches neither LEVEL_SORT nor SIGNAL_SORT.
        int tempInt = -9999999;
        ScanResults tempResult = null;
        //getting the midpointvalue
        if(sortcriteria == LEVEL_SORT)
            tempInt = arr.get(midpos).getLevel();
        else if (sortcriteria == SIGNAL_SORT)
            tempInt = arr.get(midpos).getSignalStrength();
        else if (sortcriteria == COMMUNITY_SORT)
            ;
        do
        {
            if(sortcriteria == LEVEL_SORT)
            {
                while(arr.get(i).getLevel() < tempInt)
                    i++;
            }
            else if (sortcriteria == SIGNAL_SORT)
            {
                while(arr.get(i).getSignalStrength() > tempInt)
                    i++;
            }
            else if (sortcriteria == COMMUNITY_SORT)
                ;

            if(sortcriteria == LEVEL_SORT)
            {
                while(arr.get(j).getLevel() > tempInt)
                    j--;
            }
            else if (sortcriteria == SIGNAL_SORT)
            {
                while(arr.get(j).getSignalStrength() < tempInt)
                    j--;
            }
            else if (sortcriteria == COMMUNITY_SORT)
                ;
            // The pivot value lies inside the range and stops both scans, which keeps i and j
            // within bounds. After a swap both move past the swapped pair.
            if(i<=j)
            {
                tempResult = arr.get(i);
                arr.set(i,arr.get(j));
                arr.set(j,tempResult);
                i++;
                j--;
            }

        }while(i <= j);

        // Recurses on the left part and then the right part, each only when it still holds more
        // than one element.
        if(start < j)
            SortList(arr,start,j);
        if(i < len_minus_one)
            SortList(arr,i,len_minus_one);
    }
    /**
     * Returns the display name of the first interface, in platform enumeration order, that is not
     * "lo" and contains neither "dummy" nor "ip6tnl0". Returns null when none qualifies or when
     * listing the interfaces throws SocketException.
     */
    public static String getWifiInterfaceName()
    {
        String strInterfaceName = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                SmartWiFiLog.i(TAG,"Interface :"+ intf.getDisplayName());
                //take the first interface that is not loopback, dummy or ip6tnl0
                if(!intf.getDisplayName().equals("lo")  && !intf.getDisplayName().contains("dummy") && !intf.getDisplayName().contains("ip6tnl0"))
                {
                    if(strInterfaceName == null)
                    {
                        strInterfaceName = intf.getDisplayName();
                    }
                }
            }
        } catch (SocketException ex) {
            SmartWiFiLog.e(TAG,"getWifiInterfaceName: "+ ex.getMessage(), ex);
        }
        return strInterfaceName;
    }
    public static String getInterfaceName()
    {
        String strInterfaceName = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                SmartWiFiLog.i(TAG,"Interface :"+ intf.getDisplayName());
                //an rmnet_sdio interface takes precedence over any other interface
                if(intf.getDisplayName().contains("rmnet_sdio"))
                {
                    if(strInterfaceName == null)
                    {
                        strInterfaceName = intf.getDisplayName();
                    }
                    else if (strInterfaceName.contains("rmnet_sdio"))
                        SmartWiFiLog.i(TAG,"Interface : a1: "+ intf.getDisplayName());
                    else
                        strInterfaceName = intf.getDisplayName();
                }
                else if(!intf.getDisplayName().equals("lo")  && !intf.getDisplayName().contains("dummy")&& !intf.getDisplayName().contains("sit0") && !intf.getDisplayName().contains("ip6tnl0"))
                {
                    if(strInterfaceName == null)
                    {
                        strInterfaceName = intf.getDisplayName();
                    }
                }
            }
        } catch (SocketException ex) {
            SmartWiFiLog.e(TAG,"getInterfaceName: "+ ex.getMessage(), ex);
        }
        return strInterfaceName;
    }
    public static void sendSMS(String ph_no,String msg)
    {
        if(ph_no!= null)
        {
            SmsManager sms = SmsManager.getDefault();

            // Each comma-separated entry is used exactly as written, with no trimming, so "a,b"
            // sends the same text twice. A null number sends nothing.
            String[] numbers = ph_no.split(",");

            for (int i = 0; i < numbers.length; i++)

                sms.sendTextMessage(numbers[i], null, msg,
                        null, null);
        }

    }
    /**
     * Returns the elements of List1 that match some element of List2: by both BSSID and SSID when
     * the List1 element has a BSSID, and by SSID alone when it does not. An element is added once
     * for each match, so matching two entries in List2 adds it twice. Null or empty inputs give an
     * empty list.
     */
    public static ArrayList<ScanResults> GetCommonElements(ArrayList<ScanResults>List1,ArrayList<ScanResults>List2)
    {
        ArrayList<ScanResults>List = new ArrayList<ScanResults>();
        if(List1 !=null && List1.size()>0)
            if(List2!=null && List2.size()>0)
                for (ScanResults i : List1) {
                    for(int k=0;k<List2.size();k++)
                    {
                        if(i.BSSID!=null)
                        {
                            if(i.BSSID.equals(List2.get(k).BSSID) && (i.getSSID().equals(List2.get(k).getSSID())))
                            {
                                List.add(i);
                            }
                        }else
                        {
                            if(i.getSSID().equals(List2.get(k).getSSID()))
                            {
                                List.add(i);
                            }
                        }

                    }
                }
        return List;
    }
//truncates the fractional part of the value; returns "0" if there is no decimal point
    public static String ConvBytesToKb(double data)
    {
        // BigDecimal gives the exact decimal form, so large values do not turn into exponent
        // notation. For example, 1536.75 becomes "1536.7" and then "1536", and -2.9 becomes "-2".
        // NaN and infinity have no point in their text and give "0".
        String temp = (Double.isNaN(data) || Double.isInfinite(data)) ? Double.toString(data)
                : new BigDecimal(data).setScale(1, RoundingMode.DOWN).toPlainString();
        int index = temp.indexOf('.');
        if(index!=-1)
            temp = temp.substring(0, index);
        else
            temp ="0";
        return temp;
    }
    public static String getNetworkType(int networkType){
        // Only the GSM/UMTS-family types listed here get a label, and HSDPA is labelled "1xHSDPA".
        // The CDMA, EVDO, EHRPD, HSPAP and iDEN cases break out of the switch and return "UNKNOWN"
        // like any unlisted value.
        switch(networkType){
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "1xHSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            default:
                return "UNKNOWN";
        }
        return "UNKNOWN";
    }
}
