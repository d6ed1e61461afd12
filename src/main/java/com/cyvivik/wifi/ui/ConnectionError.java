/*
 * Error screen for a failed hotspot connection. It shows the SSID from the launching intent and
 * swaps the header image when the "generic" extra is true. The intent also carries a destination
 * class under "hotspotSetupDestination". Try Again forwards both the generic flag and that
 * destination to HomeSelect. Skip This records welcome checkpoint 2 and opens the destination only
 * when generic is false and a destination is present; otherwise it just finishes. The back key is
 * consumed.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

public class ConnectionError extends Activity implements OnClickListener{
	/**
	 * Copied from the intent's "generic" extra in onCreate, and onClick reads it for both buttons.
	 */
	private boolean generic = false; 
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//  set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connection_error);

		TextView connectionError = (TextView) findViewById(R.id.connectionErrorTitle);
		TextView hotSpotName = (TextView) findViewById(R.id.connectedHsName);
		TextView connectionBody = (TextView) findViewById(R.id.connectionErrorBody);

		Button tryAgainButton = (Button) findViewById(R.id.TryAgainButton);
		Button skipThisButton = (Button) findViewById(R.id.SkipThisButton);

		ImageView header = (ImageView) findViewById(R.id.connectionTypeImage);
		 
		CustomFonts connectionErrorFonts = new CustomFonts();

		connectionError.setTypeface(connectionErrorFonts.avantGardeGothicBold);
		connectionBody.setTypeface(connectionErrorFonts.avantGardeGothicBook);

		tryAgainButton.setTypeface(connectionErrorFonts.avantGardeGothicDemi);
		skipThisButton.setTypeface(connectionErrorFonts.avantGardeGothicDemi);

		hotSpotName.setText(getIntent().getStringExtra("ssid"));
		
		skipThisButton.setOnClickListener(this);
		tryAgainButton.setOnClickListener(this);
		
		// getExtras() must be non-null here, so the launching intent has to carry extras. A
		// missing "generic" key reads as false.
		generic=getIntent().getExtras().getBoolean("generic");
		
		if(generic==true)
			header.setImageResource(R.drawable.blue_wifi_circle_icon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TryAgainButton:
			// The same generic flag and destination are passed along, so the retry flow can route
			// through the same choice again.
			Intent intent = new Intent(v.getContext(), HomeSelect.class);
			intent.putExtra("generic",generic);
			intent.putExtra("hotspotSetupDestination", getNextActivity());
			startActivity(intent);
			finish();
			break;

		case R.id.SkipThisButton: 
			
			//update the current screen checkpoint value 
			WiseSharedPrefUtils.setWelcomeCheckpoint(getApplicationContext(), 2);
			// Example: if generic is false and a destination is set, that class opens. If generic
			// is true, or no destination was passed, this screen only finishes.
			if(generic!=true && getNextActivity() != null){
				Intent nextActivity = new Intent(v.getContext(), getNextActivity());
				startActivity(nextActivity);
				finish();
			}
			else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This method gets the Class of the next screen from the intent for navigation
	 * 
	 * @return Class of activity
	 */
	@SuppressWarnings("rawtypes")
	private Class<?> getNextActivity() {
		// Returns null when the extra is absent, and Skip This checks for null before it builds an
		// Intent.
		return (Class) getIntent().getSerializableExtra("hotspotSetupDestination");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling super, so this screen can only be left through its
		// buttons.
		if(keyCode == KeyEvent.KEYCODE_BACK) {       
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
}
