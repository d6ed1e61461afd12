/*
 * Pairs an index string with the upload data string for a usage upload that failed; both start
 * null and are stored exactly as given, with no parsing or checks.
 */
package com.cyvivik.wifi.common;

/////////////////////////////////////////////////////////////
//  This is to save information for Failed Usage Upload data
/////////////////////////////////////////////////////////////
public class FailedUsageUploadInfo {

    String FailedUsageIndex = null;
	String FailedUsageUpload = null;

    public void setFailedUsageIndex(String strIndex){
        FailedUsageIndex = strIndex;
    }

    public String getFailedUsageIndex()
    {
        return FailedUsageIndex;
    }

    public void setFailedUsageUpload(String strUpload){
        FailedUsageUpload = strUpload;
    }

    public String getFailedUsageUpload()
    {
        return FailedUsageUpload;
    }
}
