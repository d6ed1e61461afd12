/*
 * Shows a settings screen whose preference items are inflated from the webview_preferences XML
 * resource at creation.
 */
package com.cyvivik.wifi.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.cyvivik.wifi.R;

public class WebViewPreferencesActivity extends PreferenceActivity { 
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) { 
		super.onCreate(icicle); 
		addPreferencesFromResource(R.xml.webview_preferences); 
	} 
}
