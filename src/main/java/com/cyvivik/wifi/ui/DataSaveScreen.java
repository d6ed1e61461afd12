/*
 * Asks how much the user wants to connect. "A little" stores connection level 1 and "a lot" stores
 * level 2 through WiseContentManager. Any click then logs the level, sets welcome checkpoint 3,
 * opens CongratulationsScreen and finishes. contentManager must be initialised with the
 * application context in onCreate before any click uses it. The back key is consumed.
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
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;

public class DataSaveScreen extends Activity implements OnClickListener {

	private final String TAG="DataSaveScreen";
	private TextView titleText=null,aLittleText=null,aLotText=null;
	private Button aLittleButton=null,aLotButton=null;
	private CustomFonts cricketFonts = new CustomFonts();
	/**
	 * Created along with the activity, but used only after init() runs in onCreate.
	 */
	private WiseContentManager contentManager = new WiseContentManager();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//  set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_save);

		//Ensure we have a reference to our application context
		contentManager.init(getApplicationContext());
		
		titleText = (TextView) findViewById(R.id.dataSaveTitle);
		aLittleText = (TextView) findViewById(R.id.aLittleText);
		aLotText = (TextView) findViewById(R.id.aLotText);
		aLittleButton = (Button) findViewById(R.id.aLittleButton);
		aLotButton = (Button) findViewById(R.id.aLotButton);

		titleText.setTypeface(cricketFonts.avantGardeGothicBold);
		aLittleText.setTypeface(cricketFonts.avantGardeGothicBook);
		aLotText.setTypeface(cricketFonts.avantGardeGothicBook);
		aLittleButton.setTypeface(cricketFonts.avantGardeGothicDemi);
		aLotButton.setTypeface(cricketFonts.avantGardeGothicDemi);

		// Both buttons share one listener, which tells them apart by view id.
		aLittleButton.setOnClickListener(this);
		aLotButton.setOnClickListener(this);	

	}

	@Override
	public void onClick(View v) {
		// The default branch leaves the level unchanged, but the steps after the switch still
		// advance the flow.
		switch (v.getId()) {
		case R.id.aLittleButton:
			contentManager.setConnectionLevel(1);
			break;
		case R.id.aLotButton:
			contentManager.setConnectionLevel(2);
			break;
		default:
			break;
		}
		// Logs the value returned by getConnectionLevel right after the set above.
		SmartWiFiLog.d(TAG, "Connection_Level: "+contentManager.getConnectionLevel());
		// Checkpoint 3 is recorded before navigating. It follows the 2 that ConnectionSaved and
		// ConnectionError set.
		WiseSharedPrefUtils.setWelcomeCheckpoint(getApplicationContext(), 3);
		
		Intent congratulationScreen = new Intent(getApplicationContext(),CongratulationsScreen.class);
		startActivity(congratulationScreen);
		finish();
	}

	/**
	 * Back is consumed without calling super, so the user must pick a level to leave.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {       
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
}
