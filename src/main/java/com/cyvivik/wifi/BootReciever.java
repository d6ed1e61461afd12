/*
 * Restarts the app's services from a broadcast when a saved flag says they were running before. It
 * first stores serviceRunning as true in the serviceState preferences, then calls
 * ServiceUtils.startServices; any exception inside that restart is caught and logged.
 */
package com.cyvivik.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvivik.wifi.utils.ServiceUtils;

public class BootReciever extends BroadcastReceiver {
	private static final String TAG = "BootReciever";
	public static final String SERVICE_STATE = "serviceState";
	@Override
	public void onReceive(Context context, Intent bootintent) {
		// The flag defaults to false, so with no saved state nothing starts; the intent's action
		// is never examined.
		if (context.getSharedPreferences("servicebootsettings",Context.MODE_PRIVATE).getBoolean("servicepriorstate",false)){
			try{
				SharedPreferences mServicePrefs = context.getSharedPreferences(SERVICE_STATE,Context.MODE_PRIVATE);
				SharedPreferences.Editor mServiceEditor = mServicePrefs.edit();
				mServiceEditor.putBoolean("serviceRunning", true);
				// commit writes synchronously, so the running flag is stored before the services
				// are started.
				mServiceEditor.commit();
				SmartWiFiLog.i(TAG, "Wifi Service Starting in Boot Receiver");
				SmartWiFiLog.i(TAG, "4.0Issue : Wifi Service Starting in Boot Receiver");
				ServiceUtils.startServices(context, false);
			}catch(Exception e){
				SmartWiFiLog.i(TAG, e.toString());
			}
		}
	}
}
