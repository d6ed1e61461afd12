package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cyvivik.wifi.SmartWiFiLog;

/**
 * Shows nothing: it closes every screen of the app's task, which ends the app.
 */
public class CompleteClose extends Activity {

	private static final String TAG = "CompleteClose";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmartWiFiLog.d(TAG, "Closing the app's screens");
		finishAffinity();
	}
}
