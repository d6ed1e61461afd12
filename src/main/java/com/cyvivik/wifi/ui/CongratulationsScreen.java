package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.common.CustomFonts;

public class CongratulationsScreen extends Activity implements OnClickListener{

	private final String TAG="CongratulationsScreen";

	/**
	 * Holds the last dialog built by popOverlay, so onResume can avoid stacking a second overlay
	 * over one that is still showing. It is null until the first resume.
	 */
	private Dialog overlayDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//  set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.congratulations);

		TextView congratsTitle = (TextView) findViewById(R.id.congratsTitle);
		TextView congratsBody = (TextView) findViewById(R.id.congratsBody);
		TextView congratsOr = (TextView) findViewById(R.id.congratsOr);

		Button reviewMySettingsButton = (Button) findViewById(R.id.reviewMySettings);
		Button iAmDoneButton = (Button) findViewById(R.id.IAmDone);

		// Fonts come from fields of a fresh CustomFonts: bold for the title, book for body text,
		// demi for buttons.
		CustomFonts congratulationsFonts = new CustomFonts();

		congratsTitle.setTypeface(congratulationsFonts.avantGardeGothicBold);
		congratsBody.setTypeface(congratulationsFonts.avantGardeGothicBook);
		congratsOr.setTypeface(congratulationsFonts.avantGardeGothicBook);

		reviewMySettingsButton.setTypeface(congratulationsFonts.avantGardeGothicDemi);
		iAmDoneButton.setTypeface(congratulationsFonts.avantGardeGothicDemi);

		// Both buttons share this activity as listener, and onClick tells them apart by view id.
		reviewMySettingsButton.setOnClickListener(this);
		iAmDoneButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new overlay dialog is built and shown on every resume where none is already showing,
		// not only on first create, so coming back to this screen shows it again.
		if (overlayDialog == null || !overlayDialog.isShowing()) {
			popOverlay();
		}
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.reviewMySettings:
			// The destination depends on the Wi-Fi state at click time: enabled goes to Startup,
			// disabled goes to WiFiSettings.
			WifiManager m_wifimng=(WifiManager)getSystemService(Context.WIFI_SERVICE);
			if (m_wifimng.isWifiEnabled()) {
				Intent startupScreen = new Intent(getBaseContext(), Startup.class);
				startActivity(startupScreen);
			}else  {
				Intent wifisettings=new Intent(getBaseContext(), WiFiSettings.class);
				startActivity(wifisettings);
			}
			// finish() runs after startActivity in either branch, so this screen leaves the back
			// stack.
			finish();
			break;
		case R.id.IAmDone:
			//here send it to the homescreen of the device
			Intent i = new Intent();
	        i.setAction(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_HOME);			
	        startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super consumes the back key, so back does not close this
		// screen. All other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {       
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
	
	private void popOverlay(){
		
		// Each call builds a new dialog, and the one held in overlayDialog is replaced rather than
		// reused.
		final Dialog dialog = new Dialog(this, R.style.dialogTranslucentTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.overlay_screen);
		CustomFonts dialogFonts = new CustomFonts();
		
		TextView dialogBody = (TextView) dialog.findViewById(R.id.overlayText);
		Button dialogButton = (Button) dialog.findViewById(R.id.okGotItButton);
		
		dialogBody.setTypeface(dialogFonts.avantGardeGothicBook);
		dialogButton.setTypeface(dialogFonts.avantGardeGothicDemi);
		
		dialogButton.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v){
                // The isShowing check makes a repeated tap on the button do nothing once the
                // dialog is gone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
			}
		});
		
		// The dialog is stored before show() so that the next onResume sees it as showing.
		overlayDialog = dialog;
		dialog.show();
	}
}
