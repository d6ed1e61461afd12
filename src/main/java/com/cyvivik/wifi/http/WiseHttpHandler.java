/*
 * Runs one background network task per instance: each constructor stores its arguments and starts
 * the thread, and run picks the work from the HttpTask value. Uploads go through
 * submitWifiDataToServer, which posts the instance's mPostEntity as JSON to the static submit URL
 * plus a service path and counts only HTTP 200 as success. The local-database resend paths first
 * load stored payloads into mPostEntity and then call it. Hotspot and community lookups go through
 * rest clients whose callbacks write into shared static fields and into the running service's app
 * object. initWiseHttpHandler sets the submit URL, alive-test URL and version that later tasks and
 * the static reachability probe checkHttpConnection read.
 */
package com.cyvivik.wifi.http;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseNITSubmission;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.clickthroughlogin.ClickthroughLogininfo;
import com.cyvivik.wifi.clickthroughlogin.Hotspot;
import com.cyvivik.wifi.clickthroughlogin.HotspotInfo;
import com.cyvivik.wifi.clickthroughlogin.Hotspots;
import com.cyvivik.wifi.common.AndsfHotSpot;
import com.cyvivik.wifi.common.AndsfHotSpotDetails;
import com.cyvivik.wifi.common.FailedUsageUploadInfo;
import com.cyvivik.wifi.common.ResponseCallback;
import com.cyvivik.wifi.common.UserEventData;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.common.WiseRFingerPrint;
import com.cyvivik.wifi.httphandler.RequestParams;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;


public class WiseHttpHandler extends Thread
{

	/**
	 * Selects the work run performs. Declaration order matters because the second constructor
	 * takes EnumSet.range from PING_TEST to GET_LOAD_L1_L2, which covers exactly PING_TEST,
	 * SUBMIT_WIFI_DETAIL and GET_LOAD_L1_L2.
	 */
	public static enum HttpTask
	{
		PING_TEST, SUBMIT_WIFI_DETAIL, GET_LOAD_L1_L2, DIAGNOSTIC, SUBMIT_OP_LIST, GET_INITIAL_DATA, SUBMIT_RF_FP, SUBMIT_HISTORICAL_DETAIL, SUBMIT_HISTORICAL_DETAIL_FROM_DB,
		SUBMIT_HISTORICAL_USER_DETAIL, GET_BSSID, GET_ANDSF_LIST, SUBMIT_AUTOCLICK_DETAIL_FROM_DB, SUBMIT_USER_EVENT_DATA
	}

	private final static String TAG = "WiseHttpHandler";
	/**
	 * Base URL that every service path is appended to with no separator added; stays null until
	 * initWiseHttpHandler runs.
	 */
	private static String mSubmitUrl = null;
	/**
	 * When null, checkHttpConnection falls back to its built-in probe URL.
	 */
	private static String mAliveTestUrl = null;

	/**
	 * Sent as the version header on every request; replaced by initWiseHttpHandler.
	 */
	private static String appVersion = "1.0.0";
	/**
	 * Community fingerprints keyed by the MAC of each fingerprint's first cell detail; created
	 * lazily by the first community lookup and shared by all handler instances.
	 */
	private static Map<String, WiseRFingerPrint> communityList = null;
	public static List<AndsfHotSpotDetails> mListANDSF = null;
	
	/**
	 * Scratch list of hotspot MACs from the latest GET_BSSID response; it is static, so every
	 * GET_BSSID task writes the same field.
	 */
	public static List<String> tempList = null;
	private static boolean isForcedUpdate = false;
	/**
	 * Running count of failed live usage uploads; wraps back to 1 once it passes one million, so
	 * 1000001 becomes 1.
	 */
	private static int countFailedUpload = 0;
	// Object members
	private transient HttpTask mTask;
	/**
	 * Cell location area code sent as the cellLac request parameter by the lookup tasks.
	 */
	private transient int mLac = 0;
	/**
	 * JSON body posted by submitWifiDataToServer; the resend paths overwrite it with each stored
	 * payload before posting.
	 */
	private transient String mPostEntity = null;
	private transient long mSleepTime = 0;

	private WiseHttpHandler()
	{

	}

	/**
	 * Starts the thread from inside the constructor, so mTask is assigned before start. This form
	 * leaves mLac at 0 and mPostEntity null; only the database-driven tasks load a body of their
	 * own.
	 */
	public WiseHttpHandler(HttpTask task)
	{
		this.mTask = task;
		if (WiseWiFiService.getWiseService() != null)
		{
			// Clears the service's submittal flag whenever a service is running, before the task
			// starts.
			WiseWiFiService.getWiseService().mAppClsObj.setM_bSubmittalStatus(false);
		}
		this.start();
	}

	/**
	 * All three fields are assigned before start because run, on the new thread, reads mLac and
	 * mPostEntity.
	 */
	public WiseHttpHandler(HttpTask task, int iLac, String postEntity)
	{
		this.mTask = task;
		this.mLac = iLac;
		this.mPostEntity = postEntity;
		// Only the first three task values clear the submittal flag here;
		// SUBMIT_HISTORICAL_DETAIL, for example, leaves it unchanged.
		EnumSet<HttpTask> ideompotent = EnumSet.range(HttpTask.PING_TEST, HttpTask.GET_LOAD_L1_L2);
		if (ideompotent.contains(task) && WiseWiFiService.getWiseService() != null)
		{
			WiseWiFiService.getWiseService().mAppClsObj.setM_bSubmittalStatus(false);
		}
		this.start();
	}

	/**
	 * Stores the sleep time and starts the task; like the single-argument form it clears the
	 * submittal flag whenever the service exists.
	 */
	public WiseHttpHandler(HttpTask task, long sleepTime)
	{
		this.mSleepTime = sleepTime;
		this.mTask = task;
		if (WiseWiFiService.getWiseService() != null)
		{
			WiseWiFiService.getWiseService().mAppClsObj.setM_bSubmittalStatus(false);
		}
		this.start();
	}

	/**
	 * Sets the shared URLs and version read by every handler started afterwards and by
	 * checkHttpConnection; starts no thread.
	 */
	public static void initWiseHttpHandler(String strSubmitUrl, String strAliveTestUrl, String strVersion)
	{
		if (WiseWiFiService.getWiseService() != null)
		{
			WiseWiFiService.getWiseService().mAppClsObj.setM_bSubmittalStatus(false);
		}
		WiseHttpHandler.isForcedUpdate = true;
		mSubmitUrl = strSubmitUrl;
		mAliveTestUrl = strAliveTestUrl;
		appVersion = strVersion;
	}

	@Override
	public void run()
	{
		// Dispatches on the task. PING_TEST, GET_LOAD_L1_L2, DIAGNOSTIC and GET_INITIAL_DATA reach
		// the default branch and return without network work.
		switch (mTask)
		{
			case SUBMIT_WIFI_DETAIL:
				if (WiseWiFiService.getWiseService() != null)
				{
					// Posts mPostEntity to the access-point path; skipped when no service instance
					// exists.
					submitWifiDataToServer("accessPoint/update/wiseData/", null);
				}
				break;
			case SUBMIT_OP_LIST:
				submitWifiWiseTableService("opportunity/update/opportunityList");
				break;
			case SUBMIT_RF_FP:
				submitWifiWiseTableService("RF_FP");
				break;
			case SUBMIT_HISTORICAL_DETAIL:
				// false sends the current mPostEntity and stores it locally on failure; true only
				// resends stored leftovers.
				submitHistoricalDataUsageDetail(false);
				break;
			case SUBMIT_HISTORICAL_DETAIL_FROM_DB:
				submitHistoricalDataUsageDetail(true);
				break;
			case SUBMIT_HISTORICAL_USER_DETAIL:
				submitWifiWiseTableService("historical/update/appSharing/");
				break;
			case GET_BSSID:
				if (WiseWiFiService.getWiseService() != null)
				{
					// Hotspot lookups need the service because their callbacks write into its app
					// object.
					getHotSpots(mLac);
				}
				break;
			case GET_ANDSF_LIST:
				if (WiseWiFiService.getWiseService() != null)
				{
					getHotSpotDetails(mLac, new ResponseCallback()
					{
						@Override
						public void onSuccess(List andsfPojoList)
						{
							// Appends the returned details to the service's cached hotspot list.
							WiseWiFiService.getWiseService().mAppClsObj.getAndsfHsList().addAll(andsfPojoList);
						}
					});
				}
				break;
			case SUBMIT_AUTOCLICK_DETAIL_FROM_DB:
				try
				{
					// The IOException this method declares is logged here and the thread ends.
					submitAutoClickDetailFromLocalDb();
				}
				catch (IOException e)
				{
					SmartWiFiLog.e(TAG, "run: " + e.getMessage(), e);
				}
				break;
			case SUBMIT_USER_EVENT_DATA:
				submitUserEventDataFromDB("/userEvents/update/userEvents");
				break;
			case DIAGNOSTIC:
			case GET_INITIAL_DATA:
			default:
				break;
		}

	}

	/**
	 * Fetches hotspot details for one cellLac and forwards the result list to the given callback.
	 * onError is empty, so on an error the callback is not invoked.
	 */
	private void getHotSpotDetails(int mLac, final ResponseCallback responseCallback)
	{
		AndsfHotSpotDetailsRestClient client = new AndsfHotSpotDetailsRestClient(mSubmitUrl, new HttpResponseCallback()
		{

			@Override
			public void onSuccess(List<? extends WisePojo> wisePojoList)
			{
				responseCallback.onSuccess(wisePojoList);
			}

			@Override
			public void onError(String errorMessage)
			{

			}
		});

		RequestParams rpm = new RequestParams("cellLac", mLac);
		client.get(rpm);
	}

	/**
	 * Fetches hotspot MACs for one cellLac and keeps them in a two-slot rolling history, held both
	 * in the fLAC_ANDSF and sLAC_ANDSF preferences and in the app object's two BSSID lists. It
	 * always returns true, so the result does not report whether the lookup succeeded.
	 */
	private boolean getHotSpots(final int iLac)
	{
		AndsfHotSpotRestClient client = new AndsfHotSpotRestClient(mSubmitUrl, new HttpResponseCallback()
		{

			@Override
			public void onSuccess(final List<? extends WisePojo> wisePojoList)
			{
				// A null or empty response leaves the stored LACs and lists unchanged.
				if (wisePojoList != null && !wisePojoList.isEmpty())
				{
					tempList = new ArrayList<String>();

					for (AndsfHotSpot ahp : (List<AndsfHotSpot>) wisePojoList)
					{
						tempList.add(ahp.getMacAddress());
					}

					try
					{
						SharedPreferences pref = WiseWiFiService.getWiseService().getSharedPreferences("SETTINGS_VALUES", 0);
						int fLAC = pref.getInt("fLAC_ANDSF", 0);
						int sLAC = pref.getInt("sLAC_ANDSF", 0);
						int LAC = iLac;
						SharedPreferences.Editor editor = pref.edit();
						// A stored 0 means an empty slot. The first slot is filled first, then the
						// second; once both are set, each new LAC shifts the second into the
						// first. For example, fLAC 100 and sLAC 200 with a new LAC 300 become fLAC
						// 200 and sLAC 300.
						if (fLAC == 0)
						{
							editor.putInt("fLAC_ANDSF", LAC); // Storing integer
							WiseWiFiService.getWiseService().mAppClsObj.setAndsfBssidListfLac(tempList);

							editor.commit(); // commit changes
						}
						else if (sLAC == 0)
						{
							editor.putInt("sLAC_ANDSF", LAC); // Storing integer
							WiseWiFiService.getWiseService().mAppClsObj.setAndsfBssidListsLac(tempList);

							editor.commit(); // commit changes
						}
						else
						{
							// The new pair is committed first, and the in-memory lists are then
							// rotated to match it.
							editor.putInt("fLAC_ANDSF", sLAC); // Storing integer
							editor.putInt("sLAC_ANDSF", LAC); // Storing integer

							editor.commit(); // commit changes

							WiseWiFiService.getWiseService().mAppClsObj.getAndsfBssidListfLac().clear();

							WiseWiFiService.getWiseService().mAppClsObj.setAndsfBssidListfLac(WiseWiFiService.getWiseService().mAppClsObj.getAndsfBssidListsLac());

							WiseWiFiService.getWiseService().mAppClsObj.getAndsfBssidListsLac().clear();
							
							
							WiseWiFiService.getWiseService().mAppClsObj.setAndsfBssidListsLac(tempList);

							// Clear the cached hotspot details
							if(WiseWiFiService.getWiseService().mAppClsObj.getAndsfHsList() != null)
							{
								WiseWiFiService.getWiseService().mAppClsObj.getAndsfHsList().clear();
							}

							for (int i = 0; i < WiseWiFiService.getWiseService().mAppClsObj.getAndsfHsList().size(); i++)
							{
								if (WiseWiFiService.getWiseService().mAppClsObj.getAndsfHsList().get(i).getLAC() == LAC)
								{
									WiseWiFiService.getWiseService().mAppClsObj.getAndsfHsList().remove(i);
								}
							}

						}

						tempList.clear();

					}
					catch (Exception e)
					{
						// Any failure, such as no running service, is logged and the response is
						// dropped.
						SmartWiFiLog.e(TAG, e.getMessage());
					}
				}
			}

			@Override
			public void onError(String errorMessage)
			{

			}
		});

		// The LAC goes out as the cellLac parameter; the response is handled by the callback
		// above.
		RequestParams rpm = new RequestParams("cellLac", iLac);
		client.get(rpm);
		return true;
	}

	/**
	 * Probes reachability with a GET and returns true only when the server answers 200 with a body
	 * of exactly one line reading 1. Each line read gets a trailing newline, so a body of 1, with
	 * or without its own line break, becomes the 1\n compared below.
	 */
	public static Boolean checkHttpConnection()
	{
		Boolean ret = false;

		String url = null;

		String str = null;

		HttpParams httpParameters = new BasicHttpParams();
		// 15 s connect and read timeouts, shorter than the 60 s used for uploads.
		int timeoutConnection = 15000;
		int timeoutSocket = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		if (mAliveTestUrl == null)
		{
			url = "http://alive-check.example/NDT/noop.html";
		}
		else
		{
			url = mAliveTestUrl;
		}
		HttpGet httpget = new HttpGet(url);

		// set headers
		httpget.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		httpget.addHeader("attEDSApplication", "aioSmartWifi");
		httpget.addHeader("clientOS", "android");
		httpget.addHeader("version", appVersion);

		try
		{
			HttpResponse response = httpclient.execute(httpget);
			try
			{
				InputStream is = response.getEntity().getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				str = sb.toString();
				is.close();

			}
			catch (Exception e)
			{
				// A read failure leaves str null, so the check below fails even on a 200.
				SmartWiFiLog.e(TAG, e.getMessage());
			}

			// check response status code
			if (response.getStatusLine().getStatusCode() == 200 && "1\n".equalsIgnoreCase(str))
			{
				ret = true;
			}

		}
		catch (Exception e)
		{
			SmartWiFiLog.e(TAG, e.getMessage());
		}
		finally
		{
			if (httpclient != null)
			{
				try
				{
					// Shutting down the connection manager releases this call's client; each probe
					// builds a new one.
					httpclient.getConnectionManager().shutdown();
				}
				catch (Exception e)
				{
					SmartWiFiLog.e(TAG, e.getMessage());
				}
			}
		}
		return ret;
	}

	/**
	 * First stage of a two-step community lookup: fills the shared map from the list response,
	 * then starts the details request with the same LAC and callback. Later fingerprints with the
	 * same first-cell MAC replace earlier ones.
	 */
	private boolean getCommunityList(int iLac, final ResponseCallback callback)
	{
		CommunityListRestClient client = new CommunityListRestClient(mSubmitUrl, new HttpResponseCallback()
		{
			@Override
			public void onSuccess(List<? extends WisePojo> listRFfp)
			{
				if (communityList == null)
				{
					communityList = new HashMap<String, WiseRFingerPrint>();
				}

				for (WiseRFingerPrint rfp : (List<WiseRFingerPrint>) listRFfp)
				{
					// Each fingerprint needs at least one cell detail, because only the first one
					// supplies the key.
					String mac = rfp.getCellDetails().get(0).getMacAddress();
					communityList.put(mac, rfp);
				}
				getCommunityListDetails(iLac, callback);
			}

			@Override
			public void onError(String errorMessage)
			{

			}
		});
		RequestParams rpm = new RequestParams("cellLac", iLac);
		client.get(rpm);
		return true;
	}

	/**
	 * Second stage: merges the detail fingerprints into the map created by getCommunityList,
	 * overwriting entries with matching MACs, then signals completion with a null list. Callers
	 * read the result back through getListCommunity.
	 */
	private boolean getCommunityListDetails(int iLac, final ResponseCallback callback)
	{
		CommunityListDetailsRestClient client = new CommunityListDetailsRestClient(mSubmitUrl, new HttpResponseCallback()
		{
			@Override
			public void onSuccess(List<? extends WisePojo> listRFfp)
			{
				for (WiseRFingerPrint rfp : (List<WiseRFingerPrint>) listRFfp)
				{
					String mac = rfp.getCellDetails().get(0).getMacAddress();
					communityList.put(mac, rfp);
				}
				callback.onSuccess(null);
			}

			@Override
			public void onError(String errorMessage)
			{

			}
		});
		RequestParams rpm = new RequestParams("cellLac", iLac);
		client.get(rpm);
		return true;
	}

	/**
	 * Either posts the current usage payload or only resends stored leftovers. When the live send
	 * fails, the payload is passed to the failed-upload table with index -1, so a later FROM_DB
	 * task can resend it. The return value reports only the send, not the save.
	 */
	private synchronized boolean submitHistoricalDataUsageDetail(boolean bSubmitLeftoversFromLocalDbOnly)
	{
		String strPostEntity = mPostEntity;
		String strErrContext = "in WiseHttpHandler.submitHistUsageDetail";
		DataUsageRecorder.printLogInfo(strErrContext + " calling historicalDataUsage ; strPostEntity = " + strPostEntity);
		boolean bSuccessForSendingUsage = false;
		// either submit the current post entity, or only the leftovers stored in the local DB
		if (!bSubmitLeftoversFromLocalDbOnly)
		{
			bSuccessForSendingUsage = submitWifiWiseTableService("historical/update/dataUsage");

			if (bSuccessForSendingUsage)
			{
				DataUsageRecorder.printLogInfo(strErrContext + " success in calling submitWifiWiseTableSerice");
			}
			else
			{
				DataUsageRecorder.printLogInfo(strErrContext + " failure in calling submitWifiWiseTableSerice");
				// The failure is counted before the local save is attempted, whether or not the
				// save succeeds.
				countFailedUpload++;
				if (countFailedUpload > 1000000)
				{
					countFailedUpload = 1;
				}
				boolean bSuccessForSavingToLDB = false;
				if (strPostEntity == null)
				{
					DataUsageRecorder.printLogInfo(strErrContext + " strPostEntity is null ");
					SmartWiFiLog.i(TAG, "HDU: warn: strPostEntity is null");
				}
				else
				{
					try
					{
						DataUsageRecorder.printLogInfo(strErrContext + " insert PostEntity:" + strPostEntity);
						int iDeleteIdx = -1;
						// Called with the payload and -1, the form this method uses to store a
						// failed upload.
						WiseWiFiService.getWiseService().getContentManagerRef().deleteOrInsertIntoFailedUsageUploadTable(strPostEntity, iDeleteIdx);
						bSuccessForSavingToLDB = true;
					}
					catch (Exception ex)
					{
						bSuccessForSavingToLDB = false;
						String strExtra = strErrContext + " ERROR: inserting usage into localdb failed for " + strPostEntity + " error:" + ex.getMessage();
						DataUsageRecorder.printLogInfo(strExtra);
						SmartWiFiLog.e(TAG, ex.getMessage());
					}
				}
				if (bSuccessForSavingToLDB)
				{
					SmartWiFiLog.i(TAG, "HDU:warn: failed sending hdu ...; saved ldb ");
				}
				else
				{
					SmartWiFiLog.i(TAG, "HDU:ERR: unable to save pst ldb");
				}
			}
		}
		else
		{
			strErrContext = strErrContext + " calling submitHistoricalDataUsageDetailFromLocalDb";
			DataUsageRecorder.printLogInfo(strErrContext);
			bSuccessForSendingUsage = submitHistoricalDataUsageDetailFromLocalDb();
		}
		return bSuccessForSendingUsage;
	}

	/**
	 * Resends each stored payload in list order and stops at the first failure, then deletes
	 * stored entries up to the largest index sent. For example, indexes 3, 5 and 7 with 7 failing
	 * delete up to 5 and return false. Returns true when there is nothing to send.
	 */
	private synchronized boolean submitHistoricalDataUsageDetailFromLocalDb()
	{
		// Resubmits the usage posts left over in the local DB
		int iLargestIdx = 0;
		int iIdxFromDb = -1;
		boolean bSuccess = true;
		String strErrContext = "in WiseHttpHandler.submitFromLocalDb";
		DataUsageRecorder.printLogInfo(strErrContext + " processing leftovers");
		try
		{
			ArrayList<FailedUsageUploadInfo> failedDataUsagePosts = null;
			if (WiseWiFiService.getWiseService() == null)
			{
				DataUsageRecorder.printLogInfo(strErrContext + " ;wsSvc is null");
				SmartWiFiLog.i(TAG, "warn: wsSvc is null ");
			}
			else if (WiseWiFiService.getWiseService().getContentManagerRef() != null)
			{
				failedDataUsagePosts = WiseWiFiService.getWiseService().getContentManagerRef().getFailedUsageUploadList();
			}
			else
			{
				DataUsageRecorder.printLogInfo(strErrContext + " ;wsSvc mCM is null");
				SmartWiFiLog.i(TAG, "warn: wsSvc mCM is null ");
			}
			boolean didSucceedOnce = false;
			String strIndex = null;
			if (failedDataUsagePosts != null && !failedDataUsagePosts.isEmpty())
			{
				for (int iIdx = 0; iIdx < failedDataUsagePosts.size(); iIdx++)
				{
					strIndex = failedDataUsagePosts.get(iIdx).getFailedUsageIndex();
					// A non-numeric index throws into the outer catch before that entry is sent,
					// which also skips the delete below.
					iIdxFromDb = Integer.parseInt(strIndex);
					String strUpload = failedDataUsagePosts.get(iIdx).getFailedUsageUpload();
					DataUsageRecorder.printLogInfo(strErrContext + " submitting payload to server: " + strUpload);
					bSuccess = submitHistoricalDataUsageDetailPayloadToServer(strUpload, strIndex);
					if (!bSuccess)
					{
						DataUsageRecorder.printLogInfo(strErrContext + " leftover failed for  strIndex = " + strIndex);
						break;
					}
					// Tracks the maximum rather than the last index, so the delete bound does not
					// depend on list order.
					if (iIdxFromDb > iLargestIdx)
					{
						iLargestIdx = iIdxFromDb;
					}
					DataUsageRecorder.printLogInfo(strErrContext + " leftover successful  submit for iIdxFromDb = " + iIdxFromDb);
					didSucceedOnce = true;
				}
				//remove from db at once (entries up to the largest submitted idx are removed together)
				if (didSucceedOnce && strIndex != null && WiseWiFiService.getWiseService() != null)
				{
					// Reached only after at least one entry was sent, so a failure on the first
					// entry deletes nothing.
					DataUsageRecorder.printLogInfo(strErrContext + "; calling deleteOrInsertUsageUpload  for largest idx = " + iLargestIdx);
					WiseWiFiService.getWiseService().getContentManagerRef().deleteOrInsertIntoFailedUsageUploadTable(null, iLargestIdx);
				}
				else
				{
					DataUsageRecorder.printLogInfo(strErrContext + "; did not call deleteOrInsert");
				}
			}
			else
			{
				DataUsageRecorder.printLogInfo(strErrContext + " ;okay: no failed ups to resend");
				SmartWiFiLog.i(TAG, "Okay: no failed ups to resend");
			}
		}
		catch (Exception ex)
		{
			SmartWiFiLog.e(TAG, "submitHistoricalDataUsageDetailFromLocalDb: " + ex.getMessage(), ex);
		}
		return bSuccess;
	}

	/**
	 * Loads one stored payload into mPostEntity, replacing this handler's current body, and posts
	 * it to the usage path. A null payload is not posted and counts as failure.
	 */
	private synchronized boolean submitHistoricalDataUsageDetailPayloadToServer(String strUpload, String strIndex)
	{
		mPostEntity = strUpload;
		String strErrContext = "in WiseHttpHandler.submitHDUDetailPayloadToServer; ";
		boolean bSuccess = false;
		if (mPostEntity != null)
		{
			DataUsageRecorder.printLogInfo(strErrContext + "PostEntity not null; strIndex = " + strIndex);
			DataUsageRecorder.printLogInfo(strErrContext + "calling submitTableService for strUpload" + strUpload);
			bSuccess = submitWifiWiseTableService("historical/update/dataUsage");
		}
		return bSuccess;
	}

	/**
	 * Builds one batch upload of stored click-through hotspots. Records without first-page HTML
	 * are skipped, records whose SSID is blacklisted or whose page has none of the parsing words
	 * are deleted, and the rest are wrapped as HotspotInfo entries inside a Hotspots object and
	 * posted as JSON. On success each sent record is marked through
	 * updateClickThroughLoginTableColumnUTS.
	 */
	private boolean submitAutoClickDetailFromLocalDb() throws IOException
	{
		boolean bSuccess = false;
		try
		{
			ArrayList<String> hotspotStringArray = null;
			if (WiseWiFiService.getWiseService() == null)
			{
				SmartWiFiLog.w(TAG, "warn: wsSvc is null ");
			}
			else if (WiseWiFiService.getWiseService().getContentManagerRef() != null)
			{
				hotspotStringArray = WiseWiFiService.getWiseService().getContentManagerRef().getHotspotStringArray();
			}
			else
			{
				SmartWiFiLog.i(TAG, "warn: wsSvc mCM is null ");
			}

			String strUpload = null;

			Gson gson = new Gson();
			ArrayList<Hotspot> hotspotArray = new ArrayList<Hotspot>();

			if (hotspotStringArray != null && !hotspotStringArray.isEmpty())
			{
				for (int iIdx = 0; iIdx < hotspotStringArray.size(); iIdx++)
				{
					Hotspot hs = gson.fromJson(hotspotStringArray.get(iIdx), Hotspot.class);
					// Skipped records stay in the table untouched.
					if (hs.getPages() == null || hs.getPages().isEmpty() || hs.getPages().get(0) == null
							|| hs.getPages().get(0).getHtml() == null)
					{
						continue;
					}
					if (!ClickthroughLogininfo.isHsPartOfClickThroughBlackList(WiseWiFiService.getWiseService().mAppClsObj, hs.getSsid())
							&& ClickthroughLogininfo.isPartOfParsingWords(WiseWiFiService.getWiseService().mAppClsObj, hs.getPages().get(0).getHtml()))
					{
						if (hs.getPages().get(0) != null && hs.getPages().get(0).getHtml() != null)
						{
							hotspotArray.add(gson.fromJson(hotspotStringArray.get(iIdx), Hotspot.class));
						}
					}
					else
					{
						// The deletion key is SSID concatenated with MAC, the same key used when
						// marking sent records.
						WiseWiFiService.getWiseService().getContentManagerRef().DeleteClickThroughRecord(hs.getSsid() + hs.getMacAddress());
					}

				}

				ArrayList<HotspotInfo> hotspotinfoarray = new ArrayList<HotspotInfo>();

				// With no kept hotspots, strUpload stays null, so nothing is posted and the method
				// returns false.
				if (hotspotArray.size() != 0)
				{
					for (int i = 0; i < hotspotArray.size(); i++)
					{
						HotspotInfo newobj = new HotspotInfo();
						newobj.setHotspot(hotspotArray.get(i));
						hotspotinfoarray.add(newobj);
					}
					Hotspots myhotspot = new Hotspots();
					myhotspot.setHotspotinfoarray(hotspotinfoarray);
					strUpload = gson.toJson(myhotspot);
					SmartWiFiLog.i(TAG, strUpload);
				}
				// Overwrites the body set by the constructor.
				mPostEntity = strUpload;
				if (mPostEntity != null)
					bSuccess = submitAutoClickEntryTableService("clickThroughLoginInfo/");
				if (bSuccess && WiseWiFiService.getWiseService() != null)
				{
					for (Hotspot hs : hotspotArray)
					{
						WiseWiFiService.getWiseService().getContentManagerRef().updateClickThroughLoginTableColumnUTS(hs.getSsid() + hs.getMacAddress(), true);
					}
				}
			}
			else
			{
				SmartWiFiLog.i(TAG, "Okay: no failed ups to resend");
			}
		}
		catch (Exception ex)
		{
			SmartWiFiLog.e(TAG, "submitAutoClickDetailFromLocalDb: " + ex.getMessage(), ex);
		}
		return bSuccess;
	}

	/**
	 * Posts mPostEntity to the path with no uid suffix.
	 */
	private boolean submitWifiWiseTableService(String strTadTableName)
	{
		return submitWifiDataToServer(strTadTableName, null);
	}

	/**
	 * Prefixes the path, so clickThroughLoginInfo/ becomes
	 * autoLogin/update/clickThroughLoginInfo/.
	 */
	private boolean submitAutoClickEntryTableService(String strTadTableName)
	{
		String s = "autoLogin/update/";

		s = s + strTadTableName;
		return submitWifiDataToServer(s, null);
	}

	/**
	 * Posts mPostEntity as UTF-8 JSON to mSubmitUrl followed by tableName and the optional uid,
	 * with no separator inserted between the parts, and returns true only for status 200. Any
	 * exception, including a failed connection or one of the 60 s timeouts, is logged and yields
	 * false. Each call builds and shuts down its own client.
	 */
	private boolean submitWifiDataToServer(String tableName, String uid)
	{
		HttpParams httpParameters;
		HttpClient httpclient = null;
		boolean ret = false;
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;

		try
		{

			httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			String url = mSubmitUrl + tableName;
			if (uid != null)
			{
				url = new StringBuffer().append(url).append(uid).toString();
			}
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);

			// set headers
			httppost.addHeader("Content-Type", "application/json");
			// The no-cache headers ask intermediaries not to answer the POST from a cache.
			httppost.addHeader("Cache-Control", "no-cache");
			httppost.addHeader("Pragma", "no-cache");
			httppost.addHeader("attEDSApplication", "aioSmartWifi");
			httppost.addHeader("clientOS", "android");
			httppost.addHeader("version", appVersion);
			StringEntity tmp = new StringEntity(mPostEntity, "UTF-8");
			httppost.setEntity(tmp);
			SmartWiFiLog.d(TAG, "Submitting JSON to server URL: " + url);
			HttpResponse response = httpclient.execute(httppost);
			// Other 2xx codes, such as 201 or 204, count as failure here.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				ret = true;
			}
		}
		catch (Exception e)
		{
			SmartWiFiLog.e(TAG, e.toString());
		}
		finally
		{
			if (httpclient != null)
			{
				try
				{
					httpclient.getConnectionManager().shutdown();
				}
				catch (Exception e)
				{
					SmartWiFiLog.e(TAG, e.getMessage());
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the shared map itself, which is null until a community lookup has succeeded.
	 */
	public static Map<String, WiseRFingerPrint> getListCommunity()
	{
		return communityList;
	}

	/**
	 * Sends all stored user events in one payload built with the phone number. The table is
	 * cleared only after a 200, while the last-submit time is recorded after any attempt. With no
	 * stored events, no request is made and the time is not updated.
	 */
	private void submitUserEventDataFromDB(String servicePath)
	{
		if (WiseWiFiService.getWiseService() == null)
		{
			SmartWiFiLog.w(TAG, "warn: wsSvc is null ");
		}
		else if (WiseWiFiService.getWiseService().getContentManagerRef() != null)
		{
			WiseNITSubmission nitSubmit = new WiseNITSubmission();
			String payload = null;
			ArrayList<UserEventData> userEventDataList = WiseWiFiService.getWiseService().getContentManagerRef().getUserEventData();
			if (userEventDataList != null && userEventDataList.size() > 0)
			{
				payload = nitSubmit.CreateUserEventDataPayload(Long.toString(WiseWiFiService.getWiseService().getPhoneNumber()), userEventDataList);
			}
			if (payload != null)
			{
				mPostEntity = payload;
				if (submitWifiWiseTableService(servicePath))
				{
					WiseSharedPrefUtils.setLastUserEventSubmitTime(WiseWiFiService.getWiseService().getApplicationContext(), System.currentTimeMillis());
					WiseWiFiService.getWiseService().getContentManagerRef().DeleteUserEventTableData();
				}
				else
				{
					// A failed attempt still updates the time and leaves the events in the table
					// for a later task.
					WiseSharedPrefUtils.setLastUserEventSubmitTime(WiseWiFiService.getWiseService().getApplicationContext(), System.currentTimeMillis());
				}
			}
		}
		else
		{
			SmartWiFiLog.i(TAG, "warn: wsSvc mCM is null ");
		}
	}
}
