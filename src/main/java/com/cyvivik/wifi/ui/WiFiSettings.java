/*
 * Asks the user to turn on Wi-Fi and closes itself once Wi-Fi is on. onCreate picks the body text
 * from the FROM_ACTIVITY extra and wires both buttons. onResume also runs when the user returns
 * from the system Wi-Fi settings; it re-checks Wi-Fi and, if enabled, opens HomeSelect, reports
 * RESULT_OK to the caller, or opens Startup, depending on the sending screen, then finishes. The
 * back key is swallowed.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.CustomTypefaceSpan;

public class WiFiSettings extends Activity implements OnClickListener
{
	private final String TAG = "WiFiSettings";	
	private Button doneButton = null;
	private Button wifiSettingsButton = null;
	private TextView wifiSettingsTitle = null;
	private TextView wifiSettingsText = null;
	/**
	 * Static and assigned in onResume, which runs before any click is possible, so onClick can
	 * rely on it.
	 */
	public static WifiManager m_wifimng = null;
	private String previousActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SmartWiFiLog.d(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifisettings);
		
        // Get references to the views
		doneButton = (Button)findViewById(R.id.doneButton);
        wifiSettingsButton = (Button)findViewById(R.id.wifiSettingsButton);
        wifiSettingsTitle = (TextView)findViewById(R.id.wifiSettingsTitle);
        wifiSettingsText = (TextView)findViewById(R.id.wifiSettingsText);
        Bundle extras = getIntent().getExtras();
        if (extras != null) 
        {
        	previousActivity = extras.getString("FROM_ACTIVITY");
        }
        CustomFonts font = new CustomFonts();
        SpannableStringBuilder span;
        // previousActivity holds a class name matched by substring; a caller whose name contains
        // EditMyHotspot gets the delete wording.
        if (previousActivity != null && previousActivity.contains("EditMyHotspot"))
        {
            span = new SpannableStringBuilder(Html.fromHtml(getString(R.string.wifi_settings_delete_body)));
            span.setSpan(new CustomTypefaceSpan("", font.avantGardeGothicBook), 0, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        else
        {
            span = new SpannableStringBuilder(Html.fromHtml(getString(R.string.wifi_settings_body)));
            span.setSpan(new CustomTypefaceSpan("", font.avantGardeGothicBook), 0, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Overlays the bold face on characters 19 through 28 (end index 29 is exclusive) of
            // the parsed body; that range must lie inside the string or setSpan throws.
            span.setSpan(new CustomTypefaceSpan("", font.avantGardeGothicBold), 19, 29, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        wifiSettingsText.setText(span);
        doneButton.setTypeface(font.avantGardeGothicDemi);
        wifiSettingsButton.setTypeface(font.avantGardeGothicDemi);
        wifiSettingsTitle.setTypeface(font.avantGardeGothicBold);
        
        doneButton.setOnClickListener(this);
        wifiSettingsButton.setOnClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	private Class<?> getHotspotSetupDestination(){
		// Returns the Class sent by the caller, or null when the extra is absent; it is only
		// forwarded here, never launched.
		return (Class<?>) getIntent().getSerializableExtra("hotspotSetupDestination");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		SmartWiFiLog.d(TAG, "onResume");
		super.onResume();
		m_wifimng = (WifiManager)getSystemService(WIFI_SERVICE);
		// While Wi-Fi is still off nothing happens, so the screen stays up until a later resume
		// finds it enabled.
		if (m_wifimng.isWifiEnabled()) {
			// Checked first, so a TutorialScreen caller is sent on to HomeSelect with the
			// forwarded destination and home=true instead of receiving a result.
			if (previousActivity != null && previousActivity.contains("TutorialScreen")) {
				Intent homeSelect = new Intent(getApplicationContext(),HomeSelect.class);
				homeSelect.putExtra("hotspotSetupDestination", getHotspotSetupDestination());
				homeSelect.putExtra("home", true);
				startActivity(homeSelect);
			} else if (previousActivity != null && (previousActivity.contains("HomeSelect") || 
					previousActivity.contains("OpportunityConnectView") || previousActivity.contains("EditMyHotspot"))) {
				//return to the caller with an OK result
				Intent returnIntent = new Intent();
				setResult(RESULT_OK,returnIntent);
			} else {
				// Any other caller, including a missing FROM_ACTIVITY, falls through to Startup.
				Intent startupScreen = new Intent(getApplicationContext(),Startup.class);
				startActivity(startupScreen);		    
			}
			finish();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.doneButton:
			SmartWiFiLog.d(TAG, "Done pressed");
			Intent returnIntent = new Intent();
			//report to the caller whether wifi is enabled
			if (m_wifimng.isWifiEnabled()) {
				setResult(RESULT_OK,returnIntent);
			} else {
				setResult(RESULT_CANCELED,returnIntent);
			}
			finish();
			break;
		case R.id.wifiSettingsButton:
			SmartWiFiLog.d(TAG, "Setting pressed");
			// Opens the system Wi-Fi settings without finishing; coming back triggers onResume's
			// check.
			Intent wifisettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			startActivity(wifisettingsIntent);
			break;
		}
	}
	
	// Swallow the back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 		
	    // Consuming back means the screen closes only through Done or when onResume finds Wi-Fi
	    // enabled.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Do nothing
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
