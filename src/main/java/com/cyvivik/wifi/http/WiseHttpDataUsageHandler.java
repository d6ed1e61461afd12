/*
 * Fetches a subscriber's cellular data usage by posting a form request on a background thread, and
 * keeps the figures in static fields read through static getters. Constructing an instance starts
 * the thread at once, and run calls submitDUPost for SUBMIT_DATA_UPLOAD. That method retries a
 * failed post once and, on HTTP 200, parses usage, allotment and cycle end date from response
 * headers. Every counter and result is static and shared by all instances. isDataUsageStale resets
 * the submittal count when it decides a new fetch is due, and initWiseHttpDataUsageHandler sets
 * the base URL and clears the in-progress flag and count.
 */
package com.cyvivik.wifi.http;

import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseWiFiService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WiseHttpDataUsageHandler extends Thread
{

    private static final String TAG = "WiseHttpDataUsageHandler";

    /**
     * Base URL that the service name is appended to. When it is null, submitDUPost stores its
     * built-in default here on first use.
     */
    private static String mInfoUrl = null;
    private static long mLastDataUsageUpdateTime = 0;
    private static float mDataUsageUpdateIntervalInHours = 24.0f;

    // calculated by above value.
    private static long mDataUsageUpdateIntervalInMillisecs = 1000 * 60 * 60 * 5;
    /**
     * With the count starting at zero, one failed post leaves it at 1, which is not above this
     * limit, so one retry follows. The second failure (count 2) stops the loop.
     */
    private static int mAllowedSubmittalsInInterval = 1;
    /**
     * US symbols keep the decimal point a dot, so the formatted text parses back with
     * Float.valueOf in any device locale. For example, 123.456 becomes "123.46" and then 123.46f.
     */
    private static DecimalFormat fmt2Decimals = new DecimalFormat("#########0.00", new DecimalFormatSymbols(Locale.US));
    private static float mfDataUsedInCycle = 0.0f, mfDataAvail = 0.0f;
    private static String mstrCycleEndDate = null;
    
    //check for submital.
    private static boolean mbSubmittalInitiated = false;
    /**
     * Counted before each execute, so failed attempts count too. It is cleared by
     * initWiseHttpDataUsageHandler and by the stale checks.
     */
    private static int miSubmittalCount = 0;
    private static int miSubmittalSuccess = 0;

    public enum HttpTask
    {
        SUBMIT_DATA_UPLOAD
    }

    HttpTask mtask;
    private String mstrMobileNumber = null;
	private String mstrPw = "";

    public WiseHttpDataUsageHandler(HttpTask task, String strMobileNumber)
    {
        mtask = task;
        mstrMobileNumber = strMobileNumber;
        // Converts hours to milliseconds, rounding to hundredths. For 24 h: 86,400,000.005 times
        // 100 truncates to 8,640,000,000, and integer division by 100 gives 86,400,000 ms.
        mDataUsageUpdateIntervalInMillisecs = (long) ((double) (mDataUsageUpdateIntervalInHours * 3600000.0 + 0.005) * 100.0) / 100;
        // The thread starts here, so the task and number must be assigned first.
        start();
    }
    
	/**
	 * Points later posts at a different base URL and clears the count, so hasRequestBeenSubmitted
	 * reads false again.
	 */
	public static void initWiseHttpDataUsageHandler(String strInfo)
	{
		//reset locations and flag
		mbSubmittalInitiated = false;
		miSubmittalCount = 0;
		
		//init url
		mInfoUrl = strInfo;
	}

    @Override
    public void run()
    {
        SmartWiFiLog.i(TAG, "In WiseHttpDataUsageHandler, run");

        if (HttpTask.SUBMIT_DATA_UPLOAD.equals(mtask))
            submitDUPost();
    }
    
    /**
     * Blocking and public. run calls it on the handler's thread, but a direct call performs the
     * post on the caller's thread. Returns true only when a reply had status 200.
     */
    public boolean submitDUPost()
    {
        boolean bRetVal = false;
        mbSubmittalInitiated = true;

        HttpResponse httpResponse;
        StringEntity tmpEntity;
        boolean bKeepTrying = true;
        // Each pass builds a fresh client with 10-second connect and read timeouts. Its connection
        // manager is shut down in finally, so no connection outlives an attempt.
        while(bKeepTrying)
        {
            HttpClient httpClient = null;
            try
            {
	            HttpParams httpParameters = new BasicHttpParams();
	            // set the timeout in milliseconds until a connection is established
	            // The default value is zero, that means the timeout is not used.
	            int timeoutConnection = 10000;
	            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	            // set the default socket timeout (SO_TIMEOUT)
	            // in milliseconds which is the timeout for waiting for data.
	            int timeoutSocket = 10000;
	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	            httpClient = new DefaultHttpClient(httpParameters);
	            String serviceName = "iSub";
	            if (mInfoUrl == null)
	            	mInfoUrl = "https://dashboard.example/gateway/";
	            String urlService = mInfoUrl + serviceName;
	            miSubmittalCount++;
	            HttpPost httpPost = new HttpPost(urlService);
	            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
	            httpPost.addHeader("Cache-Control", "max-age=0,no-cache,no-store");
	            httpPost.addHeader("Pragma", "no-cache");
	
	            // * * * iServe post parameters * * *
	            String strAllParams = "applicationName=ACMUsageMeter&applicationVersion=1.0"
	            		+ "&requestName=iGetUnbilledUsage"
	            		+ "&customerTelephoneNumber=" + mstrMobileNumber;
	            strAllParams += "&password=" + mstrPw;
	            strAllParams += "&deviceIpAddress=10.10.10.10"
	            		+ "&requestTime=12345"
	            		+ "&timeZone=UTC-5";
	            tmpEntity = new StringEntity(strAllParams, "UTF-8");
	            httpPost.setEntity(tmpEntity);
	            httpResponse = httpClient.execute(httpPost);
	
	            // Only status 200 records the fetch time and counts a success; the header parsing
	            // below runs only in this branch.
	            if (httpResponse.getStatusLine().getStatusCode() == 200)
	            {
	                bRetVal = true;
	                bKeepTrying = false;
	                miSubmittalSuccess++;
	                mLastDataUsageUpdateTime = System.currentTimeMillis();
	                
	                //let's try to get the data avail /used and date.
	                Header hdrDataInfo = httpResponse.getFirstHeader("Subscriber-Info-First-Day-Of-Next-Cycle-Date");
	            	// A missing header becomes an empty string, whose split yields one element, so
	            	// the length check skips it. A present header's string form begins with its
	            	// name and a colon, so element 1 is the first word of the value.
	            	String strInfo = (hdrDataInfo != null) ? hdrDataInfo.toString() : "";
	            	String[] aDataInfo = strInfo.split(" ");
	            	if (aDataInfo != null && aDataInfo.length > 1 && aDataInfo[1] != null)
	            	{
	            		mstrCycleEndDate = aDataInfo[1];
	            		if (WiseWiFiService.getWiseService() != null)
	            		{
	            			if (mstrCycleEndDate != null) {
	            				WiseWiFiService.getWiseService().mAppClsObj.setCycleEndDate(mstrCycleEndDate);
							}
	            		}
	            	}
	            
                    hdrDataInfo = httpResponse.getFirstHeader("Subscriber-Data-1.0-GPRS-Used-Units");
                    if (hdrDataInfo != null)
                    {
                        strInfo = hdrDataInfo.toString();
                        aDataInfo = strInfo.split(" ");
                        if (aDataInfo != null && aDataInfo.length > 1 && aDataInfo[1] != null)
                        {
                            float fValue = Float.valueOf(aDataInfo[1]);
                            mfDataUsedInCycle = Float.valueOf(fmt2Decimals.format(fValue));
                        }
                        
                    }
                    
                    hdrDataInfo = httpResponse.getFirstHeader("Subscriber-Data-1.0-GPRS-Allotted-Units");
                    if (hdrDataInfo != null)
                    {
                        strInfo = hdrDataInfo.toString();
                        aDataInfo = strInfo.split(" ");
                        if (aDataInfo != null && aDataInfo.length > 1 && aDataInfo[1] != null)
                        {
                            Float fValue = Float.valueOf(aDataInfo[1]);
                            mfDataAvail =  Float.valueOf(fmt2Decimals.format(fValue));
                        }
                        
                    }
                    
	            }
	
	            SmartWiFiLog.i(TAG, " Post Response : " + httpResponse.getStatusLine().getStatusCode());
	            SmartWiFiLog.i(TAG, " Post Response : " + httpResponse.getStatusLine().getReasonPhrase());
	
	            // Any reply that gets here, 200 or not, ends the loop; only exceptions cause
	            // another attempt.
	            bKeepTrying = false;
            }
            catch (Exception ex)
            {
                SmartWiFiLog.e(TAG, "Exception in Post Data to iServe");
                SmartWiFiLog.e(TAG, "submitDUPost: " + ex.getMessage(), ex);

                // retry until the allowed number of submittals is exceeded
                if(miSubmittalCount > mAllowedSubmittalsInInterval)
                	bKeepTrying = false;
            }
            finally
            {
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
        }
        // Cleared whatever the outcome, so hasRequestBeenInitiated is true only while a post loop
        // runs.
        mbSubmittalInitiated = false;

        return bRetVal;
    }
	
	public static boolean isDataUsageStale()
	{
		boolean bListStale = false;
		// With no usage figure or no success, and no attempt yet, the answer is stale at once.
		// Otherwise it is stale only after the interval: with a fetch an hour ago, 3,600,000 ms is
		// below 86,400,000, so false. After a failed attempt with no success, the difference from
		// zero exceeds the interval, so true.
		if ((!(mfDataUsedInCycle == 0.0 || mLastDataUsageUpdateTime == 0))	|| miSubmittalCount >= mAllowedSubmittalsInInterval)
		{
			long lCurrTime = System.currentTimeMillis();
			long lTimeDifference = lCurrTime - mLastDataUsageUpdateTime;
			if(lTimeDifference > mDataUsageUpdateIntervalInMillisecs)
			{
				bListStale = true;
				miSubmittalCount = 0; //reset because its time to update
			}
			else
				bListStale = false;
		}
		else
		{
			bListStale = true;
			miSubmittalCount = 0; //reset because its time to update
		}
		return bListStale;
	}
	
	/**
	 * Same rule as above, but measured against the supplied time instead of the clock.
	 */
	public static boolean isDataUsageStale(long lCurrTime)
	{
		boolean bListStale = false;
		if ((!(mfDataUsedInCycle == 0.0 || mLastDataUsageUpdateTime == 0))	|| miSubmittalCount >= mAllowedSubmittalsInInterval)
		{
			long lTimeDifference = lCurrTime - mLastDataUsageUpdateTime;
			if(lTimeDifference > mDataUsageUpdateIntervalInMillisecs)
			{
				bListStale = true;
				miSubmittalCount = 0; //reset because its time to update
			}
			else
				bListStale = false;
		}
		else
		{
			bListStale = true;
			miSubmittalCount = 0; //reset because its time to update
		}
		return bListStale;
	}
	
	public static boolean hasRequestBeenInitiated()
	{
		//lets check if the request has been initiated.
		return mbSubmittalInitiated;
	}
    
	public static boolean hasRequestBeenSubmitted()
	{
		//lets check if the request has been submitted.
		return (miSubmittalCount > 0);
	}

	/**
	 * Stays true once any post has returned 200, since the success count only increases.
	 */
	public static boolean hasRequestBeenSubmittedSuccessfully()
	{
		//lets check if the request has been submitted successfull.
		return (miSubmittalSuccess > 0);
	}

	public static String getCycleEndDate()
    {
        return mstrCycleEndDate;
    }

	public static float getDataUsedInCycle()
	{
		return mfDataUsedInCycle;
	}
	
	public static float getDataAvail()
	{
		return mfDataAvail;
	}
}
