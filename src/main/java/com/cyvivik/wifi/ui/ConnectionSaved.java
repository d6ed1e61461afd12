/*
 * Confirmation screen after a hotspot connection is saved. It shows the SSID and picks a header
 * icon from the "hotspotLabel" extra, then offers a single Next button. Next records welcome
 * checkpoint 2. It opens the class in "hotspotSetupDestination" only when "generic" is false and
 * that class is present; otherwise it just finishes. The back key is consumed.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

public class ConnectionSaved extends Activity {

	TextView connectedHSName = null;
	TextView connectionSavedTitle = null;
	TextView connectionSavedBody = null;
	Button nextButton = null;
	ImageView connectionTypeImage = null;
	private CustomFonts customFonts = new CustomFonts();
	/**
	 * This is a boxed Boolean. onCreate sets it from the intent, and the click listener compares
	 * it with true through auto-unboxing.
	 */
	Boolean generic=false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//  set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connection_saved);

		/*
		 * Grab values from intent for display to the user
		 */
		String connectedSSID = getIntent().getStringExtra("ssid");
		// valueOf throws when the extra is null or names no HotspotLabel constant, so the
		// launching intent must carry a valid label name.
		HotspotLabel hotspotLabel = HotspotLabel.valueOf(getIntent().getStringExtra("hotspotLabel"));

		connectedHSName = (TextView) findViewById(R.id.connectedHsName);
		nextButton = (Button) findViewById(R.id.connectionSavedNextButton);
		connectionTypeImage = (ImageView) findViewById(R.id.connectionTypeImage);
		connectionSavedBody = (TextView) findViewById(R.id.connectionSavedBody);
		connectionSavedTitle = (TextView) findViewById(R.id.connectionSavedTitle);

		//font-faces for various ui items on the activity
		connectedHSName.setTypeface(customFonts.avantGardeGothicBook);
		nextButton.setTypeface(customFonts.avantGardeGothicDemi);
		connectionSavedTitle.setTypeface(customFonts.avantGardeGothicBold);
		connectionSavedBody.setTypeface(customFonts.avantGardeGothicBook);

		// getExtras() must be non-null, and a missing "generic" key reads as false.
		generic=getIntent().getExtras().getBoolean("generic");
		
		// The SSID is set only when it was supplied; otherwise the layout's own text stays.
		if (connectedSSID != null) {
			connectedHSName.setText(connectedSSID);
		}

		if (hotspotLabel != null) {
			// HOME, WORK and OTHER each get their own icon. Any other label falls back to the
			// business icon, the same one WORK uses.
			if (hotspotLabel.equals(HotspotLabel.HOME)) {
				connectionTypeImage.setImageResource(R.drawable.home_with_wifi_icon);
			} else if (hotspotLabel.equals(HotspotLabel.WORK)) {
				connectionTypeImage.setImageResource(R.drawable.business_icon_blue);
			} else if (hotspotLabel.equals(HotspotLabel.OTHER)) {
				connectionTypeImage.setImageResource(R.drawable.blue_wifi_circle_icon);
			} else {
				connectionTypeImage.setImageResource(R.drawable.business_icon_blue);
			}
		}

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//update the current screen checkpoint value 
				WiseSharedPrefUtils.setWelcomeCheckpoint(getApplicationContext(), 2);
				
				// Example: if generic is false and a destination was passed, that class opens and
				// this screen finishes. Otherwise it only finishes.
				if(generic!=true && getNextActivity() != null){
				Intent nextActivity = new Intent(v.getContext(), getNextActivity());
				startActivity(nextActivity);
				finish();
				}
				else{
					finish();
				}
			}
		});
	}

	/**
	 * This method gets the Class of the next screen from the intent for navigation
	 * 
	 * @return Class of activity
	 */
	@SuppressWarnings("rawtypes")
	private Class<?> getNextActivity() {
		// Returns null when the extra is absent, and the Next handler checks for null before
		// building an Intent.
		return (Class) getIntent().getSerializableExtra("hotspotSetupDestination");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling super, so Next is the only way forward from here.
		if(keyCode == KeyEvent.KEYCODE_BACK) {       
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
	
}
