package com.cyvivik.wifi.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvivik.wifi.DataUsageRecorder;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.FailedUsageUploadInfo;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.UserEventData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**Class name- WiseContentManager
Functionality- used for generalized operation like inseting or truncating table
Parent- Activity
*/
public class WiseContentManager extends Activity
{
	/**
	 * Every method reads through the context field, which must be assigned before any call;
	 * otherwise the resulting exception is caught and logged and the call does nothing.
	 */
	private String TAG;
	/**
	 * a context object
	 */
	Context context;
	/**
	 * table uri
	 */
	private Uri mUriOppurtunitytable, mUrihotspottrackertable,mUrirfsub,mUriUserEventTable;

	/**
	 * Returns null, not an empty list, both when the table has no rows and when the query throws,
	 * so callers must check for null. Synchronized with the failed-upload insert and delete
	 * methods on this instance.
	 */
	public synchronized ArrayList<FailedUsageUploadInfo> getFailedUsageUploadList() 
	{
		Cursor mCursor = null;
		ArrayList<FailedUsageUploadInfo> headlines1 = null;
		Uri mUriFailedUsageUpload = WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS;
		
		try
		{	
			mCursor = context.getContentResolver().query(mUriFailedUsageUpload, null, null, null, null);

			if(mCursor != null && mCursor.getCount() > 0)
			{
				headlines1 = new ArrayList<FailedUsageUploadInfo>();
				// The count check above guarantees a first row, so the do-while body always runs
				// at least once on valid data.
				mCursor.moveToFirst();
				
				do
				{
					FailedUsageUploadInfo failedUploadInfo = new FailedUsageUploadInfo();

					String failedIndex = mCursor.getString(mCursor.getColumnIndexOrThrow("FU_INDEX"));
					failedUploadInfo.setFailedUsageIndex(failedIndex);
					String failedUpload = mCursor.getString(mCursor.getColumnIndexOrThrow("FU_UPLOAD"));
					failedUploadInfo.setFailedUsageUpload(failedUpload);
					
					DataUsageRecorder.printLogInfo("in WiseContentManager.getFailedUsageUploadList" + " getting from failed usage failedIndex: " +  failedUploadInfo.getFailedUsageIndex() + " and failedUpload = " + failedUploadInfo.getFailedUsageUpload());
					headlines1.add(failedUploadInfo);	
				}
				while(mCursor.moveToNext());
			}	
		}
		
		catch(Exception e)
		{
			// Failures are logged and swallowed, so callers cannot tell a failed query from an
			// empty table.
			SmartWiFiLog.e(TAG, "getFailedUsageUploadList: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		
		return headlines1;
	}
	
	/**
	 * Returns the JSON strings of the auto-click entries whose ACE_UTS is 0,
	 * or null if there are none.
	 */
	public ArrayList<String> getHotspotStringArray() 
	{
		Cursor mCursor = null;
		ArrayList<String> jsonlist = null;
		
		try 
		{
			// Only entries whose ACE_UTS is 0 are returned.
			mCursor = context.getContentResolver().query(WiseData.WiseDatabase.AUTO_CLICK_ENTRY_URI, null, "ACE_UTS = 0", null, null);

			if(mCursor != null && mCursor.getCount() > 0)
			{
				jsonlist = new ArrayList<String>();
				mCursor.moveToFirst();
				
				do
				{
					String jsonentry = mCursor.getString(mCursor.getColumnIndexOrThrow("ACE_JSON"));
					
					jsonlist.add(jsonentry);	
				}
				while(mCursor.moveToNext());
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "getHotspotStringArray: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		
		return jsonlist;
	}
	

	
	public void InsertIntoRFSubTable(String bssid, int CellId,int rssi)
	{
		Cursor mCursor = null;
		
		try 
		{
			 Uri mUri = WiseData.WiseDatabase.CONTENT_URI_RF_SUB;
			 mCursor = context.getContentResolver().query(mUri,null,null, null, null);
			 
			// A null bssid writes no row.
			if(bssid != null)
			{	
				ContentValues mNewRecord = new ContentValues(4);
				mNewRecord.put("WIFI_BSSID",bssid);
				mNewRecord.put("CELLID",CellId);
				mNewRecord.put("RSSI",rssi);
				context.getContentResolver().insert(mUri, mNewRecord);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoRFSubTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	
	public void InsertIntoBadHotSpot(ScanResults configlist)
	{
		Cursor mCursor = null;
		try 
		{
			mCursor = context.getContentResolver().query(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, null, null, null, null);
			ContentValues mBadHotspot = new ContentValues(4);

			if(configlist != null)
			{
				mBadHotspot.put("WIFI_BSSID", configlist.getBSSID());
				mBadHotspot.put("WIFI_SSID",configlist.getSSID());
				mBadHotspot.put("WIFI_LASTATTEMP",configlist.getLastAttempt());
				context.getContentResolver().insert(WiseData.WiseDatabase.CONTENT_URI_BADHOTSPOT, mBadHotspot);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoBadHotSpot: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	/**
	 * Inserts the given hotspot entry into the My Spot table.
	 * @param configlist hotspot entry to insert
	 */
	
	 public void InsertIntoMySpotTable(ScanResults configlist)
	 {
		Cursor mCursor = null;
		String capabilities;
		try 
		{
			Uri mUri = WiseData.WiseDatabase.CONTENT_URI_MYSPOT;
			ContentValues values = new ContentValues(8);
			
			// Nothing is inserted unless the entry has a non-empty SSID; a null entry or blank
			// SSID is a silent no-op.
			if(configlist !=null && configlist.getSSID() != null && !configlist.getSSID().equals(""))
			{
				values.put("WIFI_BSSID", configlist.getBSSID());
				values.put("WIFI_SSID", configlist.getSSID());
				values.put("TIMES_CONNECTED",configlist.getTimesConnected());
				values.put("TIMES_FAILED",configlist.getTimesFailed());
				values.put("LAST_USED",configlist.getLastUsed());
				values.put("NET_ID",configlist.getNetworkId()); 
				
				values.put("LAT",configlist.getLatitude());
				values.put("LONG",configlist.getLongitude());
				values.put("ACCURACY",configlist.getAccuracy());				
				values.put("CONNECTION_MSG",configlist.getConnectMsg());
				values.put("DISCONNECTION_MSG",configlist.getDisConnectMsg());
				values.put("MSG_SEND_CRITERIA",configlist.getMessageSendCriteria());
				values.put("PHONE_NUMBERS",configlist.getPhoneNum());				 										 			
				
				String strPsUnEx = configlist.getMySpotPasswordUnEx();
				// Only the output of getMySpotPasswordEncrypt is stored; the plain password itself
				// is never put into the values. An empty or null password leaves the PASSWORD
				// column unset.
				if(strPsUnEx != null && strPsUnEx.length() > 0)
				{
					String strPsEx = configlist.getMySpotPasswordEncrypt(strPsUnEx);
					if(strPsEx != null && strPsUnEx.length() > 0)
						values.put("PASSWORD", strPsEx);
				}
				
				capabilities = configlist.getCapabilities();
				if(configlist.isMyspotAdded())
				{
					// A hotspot added as a My Spot stores its capabilities with an "added:::"
					// prefix. Anything reading CAPABILITIES must strip that prefix before using
					// the value.
					capabilities = "added:::" + configlist.getCapabilities();
				}
				
				values.put("CAPABILITIES", capabilities);
				
				values.put("NICKNAME", configlist.getNickname());                                             
				// LABEL is set only when a label exists, so rows without one take the column
				// default.
				if(configlist.getHotspotLabel() != null)
				{
					values.put("LABEL", configlist.getHotspotLabel().toString());
				}
				context.getContentResolver().insert(mUri, values);
			}
		}
		catch(Exception e)
		{
			SmartWiFiLog.e(TAG, "InsertIntoMySpotTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}

	/**
	 * @param configlist --- hotspot whose usage details are recorded
	 * This method inserts the hotspot entry in the hotspot tracker table
	 */
	public void InsertIntoHotspotTrackerTable(ScanResults configlist,String type,int successCount, int failcount)
	{
		Cursor mCursor = null;
		
		try 
		{
			Uri uri = WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK;
			mCursor = context.getContentResolver().query(uri, null, null, null, null);
		
			ContentValues values = new ContentValues(4);
			// The time uses a 12-hour clock with an AM/PM marker and the default locale. As text
			// it does not sort by time, since within one day "01" PM sorts before "11" AM.
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
			
			if(configlist != null)
			{
				values.put("HT_BSSID",configlist.getBSSID());	
				values.put("HT_DATE",simpledateformat.format(Calendar.getInstance().getTime()));
				values.put("HT_COUNT",successCount);
				values.put("HT_FAIL",failcount);
				values.put("HT_TYPE",type);
				context.getContentResolver().insert(uri, values);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoHotspotTrackerTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	/**
	 * @param configlist --- BSSID of the hotspot whose usage details are recorded
	 * This method inserts the hotspot entry in the hotspot tracker table
	 */
	public void InsertIntoHotspotTrackerTable(String configlist,String type,int successCount, int failcount)
	{
		Cursor mCursor = null;
		
		try 
		{
			 Uri uri = WiseData.WiseDatabase.CONTENT_URI_HOT_TRACK;
			 mCursor = context.getContentResolver().query(uri, null, null, null, null);
		
			ContentValues values = new ContentValues(4);
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd 'at' hh:mm:ss a");
			
			if(configlist != null)
			{
				values.put("HT_BSSID",configlist);	
				values.put("HT_DATE",simpledateformat.format(Calendar.getInstance().getTime()));
				values.put("HT_COUNT",successCount);
				values.put("HT_FAIL",failcount);
				values.put("HT_TYPE",type);
				context.getContentResolver().insert(uri, values);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoHotspotTrackerTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	public void InsertIntoUserEventDataTable(UserEventData userEventData)
	{
		Cursor mCursor = null;
		
		try 
		{
			 Uri mUriUserEventData = WiseData.WiseDatabase.USER_EVENT_DATA_URI;
			 mCursor = context.getContentResolver().query(mUriUserEventData, null, null, null, null);
		
			ContentValues values = new ContentValues(3);

			// A null userEventData throws here; the exception is caught and logged, and no row is
			// inserted.
			values.put("EVENT_TYPE",userEventData.getUserEventType());	
			values.put("EVENT_DATE_TIME", userEventData.getUserEventDate());
			values.put("EVENT_TIMEZONE", userEventData.getUserEventTimeZone());
			
			context.getContentResolver().insert(mUriUserEventData, values);	
		}
		
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoUserEventDataTable: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	public void DeleteUserEventTableData()
	{
		Cursor mCursor = null;
		
		try 
		{
			 Uri mUriUserEventData = WiseData.WiseDatabase.USER_EVENT_DATA_URI;
			 mCursor = context.getContentResolver().query(mUriUserEventData, null, null, null, null);
			 // A null selection removes every row in the user event table.
			 context.getContentResolver().delete(mUriUserEventData, null, null);
		}
		
		catch(Exception e)
		{
			SmartWiFiLog.e(TAG, "DeleteUserEventTableData: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}
	
	public ArrayList<UserEventData> getUserEventData() 
	{
		Cursor mCursor = null;
		// Unlike the other readers, this list is created up front, so the result is never null; it
		// is empty when there are no rows or the query fails.
		ArrayList<UserEventData> userEventDataList = new ArrayList<UserEventData>();
		
		try 
		{
			mCursor = context.getContentResolver().query(mUriUserEventTable, null, null, null, null);

			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				
				do
				{
					UserEventData userEventData = new UserEventData();
					userEventData.setUserEventDate(mCursor.getLong(mCursor.getColumnIndexOrThrow("EVENT_DATE_TIME")));
					userEventData.setUserEventType(mCursor.getString(mCursor.getColumnIndexOrThrow("EVENT_TYPE")));
					userEventData.setUserEventTimeZone(mCursor.getString(mCursor.getColumnIndexOrThrow("EVENT_TIMEZONE")));
			
					userEventDataList.add(userEventData);
				}
					
				while(mCursor.moveToNext());		
			}
		}
		
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "getUserEventData: " + e.getMessage(), e);
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		
		return userEventDataList;
	}	
	/**
	 * insert/delete into failed usage upload table
	 * @param strUpload
	 * The string upload to insert
	 * @param iIndexToDeleteFrom
	 * The int index to delete from
	 */
	public synchronized void deleteOrInsertIntoFailedUsageUploadTable(String strUpload, int iIndexToDeleteFrom)
	{
		// Deletion runs before insertion, so the row count read by the insert already reflects the
		// removal. A negative index skips the delete and a null upload skips the insert, so either
		// half can be used alone.
		if(iIndexToDeleteFrom >= 0)
		{
			deleteFailedUsageUploadList(iIndexToDeleteFrom);
	    }
		
		if(strUpload != null)
		{	
			insertIntoFailedUsageUploadTable(strUpload);
		}	
	}
	
	/** 
	 * insert into failed usage upload table
	 * @param strUpload
	 * The upload to insert
	 */
	public synchronized void insertIntoFailedUsageUploadTable(String strUpload)
	{
		Cursor mCursor = null;
		Uri mUriFailedUsageUpload = WiseData.WiseDatabase.CONTENT_URI_FAILED_USAGE_UPLOADS;
		
		try
		{
			if(strUpload != null)
			{
				mCursor = context.getContentResolver().query(mUriFailedUsageUpload, null, null, null, null);
				// FU_INDEX is the current row count plus two, stored as text; with 3 rows already
				// in the table the new row gets "5". Because it depends on the count, deleting
				// rows lets later inserts reuse earlier index values.
				String strIndexVal = Integer.toString( mCursor.getCount() + 1 + 1);
				ContentValues mNewFailedUpload = new ContentValues(4);
				mNewFailedUpload.put("FU_INDEX", strIndexVal);
				mNewFailedUpload.put("FU_UPLOAD", strUpload);
				context.getContentResolver().insert(mUriFailedUsageUpload, mNewFailedUpload);
			}
			
			else
				DataUsageRecorder.printLogInfo(TAG + "HDU: infu u is null");
		}
		
		catch(Exception e)
		{
			DataUsageRecorder.printLogInfo("in WiseContentManager.insertIntoFailedUsageUpload" + " ERR In trying delete, exception : " + e.toString());
		}
		
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}
	
	public int GetTimesCount(String bssid)
	{
		Cursor mCursor = null;
		int ret = 0;
		String whereClause = null;

		try 
		{
			whereClause = "HT_BSSID=?";
			// String.valueOf turns a null bssid into the text "null", so the query then matches
			// only rows stored with that literal value.
			mCursor = context.getContentResolver().query(mUrihotspottrackertable, null,whereClause, new String[] { String.valueOf(bssid) }, null);
			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				
				do
				{
					// Sums HT_COUNT over every tracker row for this BSSID; rows holding 2 and 3
					// give 5. Returns 0 when there are no rows or the query fails, and a large
					// total wraps as an int.
					ret += mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_COUNT"));
				}
				while(mCursor.moveToNext());
				
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "GetTimesCount: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return ret;
	}
	
	public int GetTimesFail(String bssid)
	{
		Cursor mCursor = null;
		int iFailCount = 0;
		String whereClause = null;
			
		try 
		{
			whereClause = "HT_BSSID=?";
			mCursor = context.getContentResolver().query(mUrihotspottrackertable, null,whereClause, new String[] { String.valueOf(bssid) }, null);
			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				
				do
				{
					// Same summation as GetTimesCount but over HT_FAIL; 0 means either no failures
					// recorded or a failed query.
					iFailCount += mCursor.getInt(mCursor.getColumnIndexOrThrow("HT_FAIL"));
				}
				while(mCursor.moveToNext());  
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "GetTimesFail: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		return iFailCount;
	}
	
	
	public void InsertIntoOppurtunityTable(ScanResults configlist)
	{
		Cursor mCursor = null;
		
		try 
		{
			 mCursor = context.getContentResolver().query(mUriOppurtunitytable, null, null, null, null);
		
			ContentValues values = new ContentValues(4);
			
			if(configlist != null)
			{
				values.put("WIFI_BSSID", configlist.getBSSID());
				values.put("WIFI_SSID",configlist.getSSID());
				values.put("OPPURTUNITY_LAC",configlist.getLAC());
				// A missing times-seen value is stored as "1", so a first sighting counts as one.
				if(configlist.getTimesSeen() != null)
					values.put("TIMES_SEEN",configlist.getTimesSeen());
				else
					values.put("TIMES_SEEN","1");
				
				values.put("COMMUNITY",configlist.getHSCommunity());
				values.put("CAPABILITIES",configlist.getCapabilities());
				values.put("PROMPT",configlist.IsPromptActive());
				
				values.put("LAT",configlist.getLatitude());
				values.put("LONG",configlist.getLongitude());
				values.put("ACCURACY",configlist.getAccuracy());
				
				values.put("OPPURTUNITY_PROVIDER", configlist.getLocationProvider());
				values.put("OPPURTUNITY_IS_LOCATION_POPULATED", configlist.getLocationInfoPopulated());
				values.put("LAST_NOTIFY_TIME", configlist.getLastNotificationTime());

				values.put("NETWORK_CARRIER_CODE", configlist.getNetworkCarrierCode());
				
				values.put("OPPURTUNITY_LAST_TIME_SEEN", configlist.getLastTimeSeen());
				values.put("IS_SENT_TO_SERVER", configlist.getIsSentToServer());
				values.put("LAST_TIME_SEEN_TIMEZONE", configlist.getLastTimeSeenTimeZone());
				context.getContentResolver().insert(mUriOppurtunitytable, values);
				
				SmartWiFiLog.d(TAG, "Inserted opportunity: " + configlist);
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "InsertIntoOppurtunityTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}	
	
	public void UpdateRFSubTable(String bssid, int CellId,int rssi)
	{
		Cursor mCursor = null;
		
		try 
		{
			 mCursor = context.getContentResolver().query(mUrirfsub,null,null, null, null);
			 
			if(bssid != null)
			{	
				ContentValues mNewRecord = new ContentValues(4);
				mNewRecord.put("WIFI_BSSID",bssid);
				mNewRecord.put("CELLID",CellId);
				mNewRecord.put("RSSI",rssi);
				// Only rows matching both BSSID and cell id are changed. If none match, update
				// writes nothing, so a new pair needs InsertIntoRFSubTable instead.
				context.getContentResolver().update(mUrirfsub, mNewRecord, "WIFI_BSSID=? AND CELLID=?"
															, new String[] { bssid, String.valueOf(CellId) });
			}
		}
		catch (Exception e) 
		{
			SmartWiFiLog.e(TAG, "UpdateRFSubTable: " + e.getMessage(), e);
		}
		finally
		{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}
}
