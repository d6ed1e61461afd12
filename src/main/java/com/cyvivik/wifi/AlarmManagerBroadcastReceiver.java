/*
 * Schedules and handles three one-shot RTC_WAKEUP alarms (home-network reminder, Wi-Fi-turned-off
 * reminder and new-EULA reminder), each a broadcast back to this receiver tagged with its own
 * action string. onReceive dispatches on that action, checks server parameters and user settings,
 * may show a notification, and then usually re-arms the same alarm, so each reminder recurs as a
 * chain of single alarms. The home and Wi-Fi paths need the WiseWiFiService instance, since server
 * parameters are read through its application object. Every PendingIntent here uses request code 0
 * with this class and one action, so setting an alarm again replaces the earlier one of that kind,
 * and cancelling works by rebuilding an equal intent.
 */
package com.cyvivik.wifi;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.EulaUtils;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver{

	private static final String TAG = "Cricket_AlarmManager";
	
	public static final String HOME_SET_REMINDER_ACTION = "com.cyvivik.wifi.HOME_SET_REMINDER_ACTION";
	public static final String WIFI_TURNEDOFF_REMINDER_ACTION = "com.cyvivik.wifi.WIFI_TURNEDOFF_REMINDER_ACTION";
	public static final String NEW_EULA_REMINDER_ACTION = "com.cyvivik.wifi.NEW_EULA_REMINDER_ACTION";
	
	/**
	 * Defaults to 86,400,000 ms, which is 24 hours. Both setHomeReminderAlarm(Context) and
	 * setWifiAlertAlarm overwrite it from server parameters before using it, so after a Wi-Fi
	 * scheduling call this field holds the Wi-Fi interval.
	 */
	private long homeReminderInterval = 86400000;
	
	private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		SmartWiFiLog.d(TAG, "Alarm Action Recieved: " + intentAction);
		// Home reminder path. Without a running service nothing is shown and no new alarm is set,
		// so the recurring chain stops here.
		if(intentAction.equals(HOME_SET_REMINDER_ACTION)){
			if (WiseWiFiService.getWiseService() != null) {
				WiseContentManager contentManager = new WiseContentManager();
				contentManager.init(context);
				
				SmartWiFiLog.d(TAG, "Home Network Reminder Enabled: " + contentManager.getHomeNetworkReminder());
				SmartWiFiLog.d(TAG, "User Home Network Hotspot Set: " + contentManager.isHomeNetworkSet());
				SmartWiFiLog.d(TAG, "Global Home Reminder Setting : " + getParamData().getHomeReminderEnabledFromServer());
				
				// The reminder is shown only when the server enables it, no home network is saved
				// yet and the user has left the reminder on.
				if(getParamData().getHomeReminderEnabledFromServer() && !contentManager.isHomeNetworkSet() && contentManager.getHomeNetworkReminder()){
					SmartWiFiLog.d(TAG, "WiseWiFiService is running.  Notification Sent.");
					WiseWiFiService.getWiseService().displayAppNotification(NotificationType.HOME_SET_ALERT);
				}
				// Re-arms on every firing, whether or not a notification was shown, so the
				// reminder keeps recurring at the server's wait time.
				setHomeReminderAlarm(context);
			} else {
				SmartWiFiLog.d(TAG, "WiseWiFiService is not running.  Notification Not Sent.");
			}
			
		}else if(intentAction.equals(WIFI_TURNEDOFF_REMINDER_ACTION)){
			
			// This branch has no else, so when the service is absent the action is dropped
			// silently and the chain ends.
			if (WiseWiFiService.getWiseService() != null) {
				
				WiseContentManager contentManager = new WiseContentManager();
				contentManager.init(context);
				
				SmartWiFiLog.d(TAG, "WiFi Alert Reminder Enabled: " + contentManager.getWifiAlert());
				
				// Unlike the home case, only the server flag and the user's Wi-Fi alert setting
				// are checked.
				if(getParamData().isWifiReminderEnabledFromServer() && contentManager.getWifiAlert()){
					SmartWiFiLog.d(TAG, "WiseWiFiService is running.  Notification Sent.");
					WiseWiFiService.getWiseService().displayAppNotification(NotificationType.WIFI_TURNEDOFF);
				}			
				// Passing 0 makes setWifiAlertAlarm compute the trigger as now plus the server's
				// Wi-Fi wait time.
				setWifiAlertAlarm(context, 0);
			}
		}else if(intentAction.equals(NEW_EULA_REMINDER_ACTION)){
			 // Re-arms and notifies only while the latest terms are unaccepted and some earlier
			 // terms were accepted. Otherwise no new alarm is set and the chain ends.
			 if (!EulaUtils.isLatestTermsAccepted(context)){
				 if (EulaUtils.isPreviousTermsAccepted(context)){
					 setEulaAlarm(context,true);
				 }else{
					 SmartWiFiLog.d(TAG,"Not showing EULA Reminder notification - user has not accepted a previous EULA");
				 }
			 }else{
				 SmartWiFiLog.d(TAG,"Not showing EULA Reminder notification - user has accepted the latest EULA since last notification");
			 }
		}else{
			SmartWiFiLog.d(TAG, "Alarm action received not recognized.");
		}
		
	}

	/**
	 * Dereferences getWiseService() without a null check, so it only works while the service
	 * instance exists.
	 */
	private WiseParamInfo getParamData() {
		WiseApplicationClass appClsObj = (WiseApplicationClass)WiseWiFiService.getWiseService().getApplication();
		return appClsObj.getParamInfo();
	}
	
	/**
	 * Schedules the next home reminder at now plus the server's home wait time and persists that
	 * time, e.g. a wait of 3,600,000 ms set at time T fires at T+3,600,000.
	 */
	public void setHomeReminderAlarm(Context context){
		
		SmartWiFiLog.d(TAG, "Attempting to initialize Home Reminder Alarm");
		
		if (WiseWiFiService.getWiseService() != null) {
			WiseContentManager mContentManager = new WiseContentManager();
			mContentManager.init(context);

			long scheduledAlarm;
			AlarmManager homeReminderAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent homeReminderIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
			homeReminderIntent.setAction(HOME_SET_REMINDER_ACTION); 
			// Request code 0 and the same action as the other overload make this PendingIntent
			// equal to any earlier one, so set replaces a pending home alarm instead of adding a
			// second.
			PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 0, homeReminderIntent, 0);

			
			homeReminderInterval = getParamData().getHomeReminderWaitTime();
			SmartWiFiLog.d(TAG, "Home Reminder Interval: " + homeReminderInterval);

			scheduledAlarm = System.currentTimeMillis() + homeReminderInterval;
			SmartWiFiLog.d(TAG, "Home Reminder Alarm Set and Started!");
			// RTC_WAKEUP takes a wall-clock time in epoch milliseconds and wakes the device if it
			// is asleep when the alarm fires.
			homeReminderAlarmManager.set(AlarmManager.RTC_WAKEUP, scheduledAlarm, pendingAlarmIntent);
			mContentManager.setHomeNetworkReminderETA(scheduledAlarm);
		} else {
			SmartWiFiLog.d(TAG, "WiseWiFiService is not running. Home Reminder Alert setup aborted.");
		}
		
	}
	
	/**
	 * Schedules the home reminder at a given absolute time. 0 means no time was given and falls
	 * back to the interval-based overload. Unlike that overload, this path stores no ETA.
	 */
	public void setHomeReminderAlarm(Context context, long scheduledAlarm){
		
		SmartWiFiLog.d(TAG, "Attempting to initialize Home Reminder Alarm [Scheduled Alarm]");
		if(scheduledAlarm == 0){
			SmartWiFiLog.d(TAG, "No Scheduled Alarm Time Set.  Initializing Regular Home Reminder Alarm.");
			setHomeReminderAlarm(context);
		} else {
			if (WiseWiFiService.getWiseService() != null) {
				SmartWiFiLog.d(TAG, "Home Reminder Scheduled Alarm: " + scheduledAlarm);
				AlarmManager homeReminderAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent homeReminderIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
				homeReminderIntent.setAction(HOME_SET_REMINDER_ACTION); 
				PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 0, homeReminderIntent, 0);
				SmartWiFiLog.d(TAG, "Home Reminder Alarm Set and Started! [Scheduled Alarm]");
				homeReminderAlarmManager.set(AlarmManager.RTC_WAKEUP, scheduledAlarm, pendingAlarmIntent);
			} else {
				SmartWiFiLog.d(TAG, "WiseWiFiService is not running. Home Reminder Alert setup aborted.");
			}
		}
		
	}
	
	/**
	 * scheduledAlarm is an absolute epoch-millisecond time, and 0 means compute one, e.g. a
	 * 7,200,000 ms server wait at time T gives T+7,200,000.
	 */
	public void setWifiAlertAlarm(Context context, long scheduledAlarm){
		
		if(scheduledAlarm == 0){
			homeReminderInterval = getParamData().getWifiTurnedOffReminderWaitTime();
			SmartWiFiLog.d(TAG, "Wifi Reminder Interval: " + homeReminderInterval);
			SmartWiFiLog.d(TAG, "isWifiReminderEnabledFromServer: " + getParamData().isWifiReminderEnabledFromServer());
			scheduledAlarm = System.currentTimeMillis() + homeReminderInterval;
		}
		if (WiseWiFiService.getWiseService() != null) {
			AlarmManager wifiOffReminderAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent wifiOffReminderIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
			wifiOffReminderIntent.setAction(WIFI_TURNEDOFF_REMINDER_ACTION);
			PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 0, wifiOffReminderIntent, 0);
			wifiOffReminderAlarmManager.set(AlarmManager.RTC_WAKEUP, scheduledAlarm, pendingAlarmIntent);

			SmartWiFiLog.d(TAG, "Attempting to initialize WiFi Alert Reminder Alarm [Scheduled Alarm] " + scheduledAlarm);
		} else {
			SmartWiFiLog.d(TAG, "WiseWiFiService is not running. WiFi Turned Off Reminder Alert setup aborted.");
		}
		
	}
	
	/**
	 * Matches the scheduled alarm only because the intent is rebuilt with the same class, action
	 * and request code 0. No service instance is needed here.
	 */
	public void cancelWifiAlertAlarm(Context context){
		SmartWiFiLog.d(TAG,"Cancelling Wifi Alert Reminder");
		AlarmManager wifiOffAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent wifiOffIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		wifiOffIntent.setAction(WIFI_TURNEDOFF_REMINDER_ACTION);
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 0, wifiOffIntent, 0);
		wifiOffAlarmManager.cancel(pendingAlarmIntent);
		SmartWiFiLog.d(TAG," Wifi Alert Reminder Cancelled");
		
	}
	
	/**
	 * When instaNotify is true, the EULA notification is shown at once before the next alarm is
	 * scheduled. The trigger time comes from EulaUtils rather than from server parameters, and
	 * this path needs no running service.
	 */
	public void setEulaAlarm(Context context, boolean instaNotify) {
		if (instaNotify)
			Notifications.show(context, NotificationType.NEW_EULA);
		
		AlarmManager eulaNotifyAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent eulaNotifyIntent = new Intent(context,
				AlarmManagerBroadcastReceiver.class);
		eulaNotifyIntent.setAction(NEW_EULA_REMINDER_ACTION);
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				0, eulaNotifyIntent, 0);
		long scheduledEulaAlarm = EulaUtils.calculateEulaReminderTime(context);
		eulaNotifyAlarmManager.set(AlarmManager.RTC_WAKEUP, scheduledEulaAlarm,
				pendingAlarmIntent);
		SmartWiFiLog.d(TAG,	"Initialized NEW Eula Reminder Alarm [Scheduled Notification] " + scheduledEulaAlarm);
	}

	/**
	 * Besides removing the pending alarm, this stores 0 as the next reminder time in EulaUtils,
	 * clearing the saved schedule.
	 */
	public void cancelEulaAlarm(Context context) {
		SmartWiFiLog.d(TAG, "Cancelling New Eula Reminder");
		AlarmManager eulaAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent eulaCancelNotify = new Intent(context,
				AlarmManagerBroadcastReceiver.class);
		eulaCancelNotify.setAction(NEW_EULA_REMINDER_ACTION);
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				0, eulaCancelNotify, 0);
		eulaAlarmManager.cancel(pendingAlarmIntent);
		EulaUtils.storeNextEulaReminderTime(context, 0L);
		SmartWiFiLog.d(TAG, "New Eula Reminder Cancelled");
	}

}
