/*
 * Shows one saved hotspot passed in by the launching intent and lets the user rename it, change
 * its Home/Work/Other label, save, cancel or delete it. The hotspot and the two managers are set
 * up in onCreate, and the click handlers rely on them. Saving writes the record through
 * WiseContentManager. Choosing Home first demotes a different stored Home hotspot to Other.
 * Deleting needs Wi-Fi on: if it is off, WiFiSettings is opened for a result, and on RESULT_OK the
 * confirmation dialog appears. Confirming removes the database record and every configured network
 * with the same SSID, then closes the screen.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.WiseUtility;

import java.util.List;

/**
 * This class will be responsible for showing and updating user's entered My
 * HotSpots.
 *
 */
public class EditMyHotspot extends Activity implements View.OnClickListener {

	/**
	 * Text used for logging.
	 */
	private static final String TAG = "EditMyHotspot";
	
	/**
	 * Set up in onCreate from the application context; it must be initialised before any read,
	 * update or delete of saved hotspots.
	 */
	private WiseContentManager wiseContentManager;
	/**
	 * Used to check whether Wi-Fi is on before a delete and to remove configured networks
	 * afterwards.
	 */
	private WifiManager wifiManager;
			
	/**
	 * Supplies the typefaces for this screen's views and for both dialogs it builds.
	 */
	private CustomFonts customFonts = new CustomFonts();

	/**
	 * My Hot Spot object to get/set user's hotspot information.
	 */
	private MyHotSpot myHotSpot= null;

	/**
	 * Expects the intent extras to hold a parcelable under "myHotSpot"; the bundle and the hotspot
	 * are used without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SmartWiFiLog.d(TAG, "Entering onCreate");
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView (R.layout.edit_hotspot);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		Bundle bundle = getIntent().getExtras();
		myHotSpot = (MyHotSpot) bundle.getParcelable("myHotSpot");

		TextView editHSText = (TextView)findViewById(R.id.editHSText);
		TextView ssidLabelText = (TextView)findViewById(R.id.nameOfSsidLabel);
		TextView ssidNameText = (TextView)findViewById(R.id.nameOfSsidText);
		TextView nickNameLabelText = (TextView)findViewById(R.id.nickNameLabel);
		EditText nickNameText = (EditText)findViewById(R.id.nickNameText);
		TextView iconLabelText  = (TextView)findViewById(R.id.iconLabel);
		RadioButton radioHomeButton = (RadioButton)findViewById(R.id.radioHome);
		RadioButton radioWorkButton = (RadioButton)findViewById(R.id.radioWork);
		RadioButton radioOtherButton = (RadioButton)findViewById(R.id.radioOther);

		Button cancelButton = (Button) findViewById(R.id.cancelEditButton);
		Button saveButton = (Button) findViewById(R.id.saveEditButton);
		Button deleteButton = (Button) findViewById(R.id.deleteEditButton);
		editHSText.setTypeface(customFonts.avantGardeGothicBold);		
		ssidLabelText.setTypeface(customFonts.avantGardeGothicBook);
		ssidNameText.setTypeface(customFonts.avantGardeGothicBook);
		nickNameLabelText.setTypeface(customFonts.avantGardeGothicBook);		
		nickNameText.setTypeface(customFonts.avantGardeGothicBook);		
		iconLabelText.setTypeface(customFonts.avantGardeGothicBook);
		radioHomeButton.setTypeface(customFonts.avantGardeGothicBook);
		radioWorkButton.setTypeface(customFonts.avantGardeGothicBook);
		radioOtherButton.setTypeface(customFonts.avantGardeGothicBook);
		cancelButton.setTypeface(customFonts.avantGardeGothicDemi);
		saveButton.setTypeface(customFonts.avantGardeGothicDemi);
		deleteButton.setTypeface(customFonts.avantGardeGothicDemi);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// init must run before the click handlers call getHomeHotSpot, updateSingleMyHotSpot or
		// deleteSingleMyHotspot.
		wiseContentManager = new WiseContentManager();
		wiseContentManager.init(getApplicationContext());

		ssidNameText.setText(myHotSpot.getSsid());
		// TextUtils.isEmpty also covers null, so a missing nickname leaves the field with its
		// layout default.
		if(!TextUtils.isEmpty(myHotSpot.getNickName()))
			nickNameText.setText(myHotSpot.getNickName());

		 // equals is called on the stored label, so it must be non-null; any label other than HOME
		 // or WORK checks Other, which means exactly one button starts checked.
		 if (myHotSpot.getHotspotLabel().equals(HotspotLabel.HOME)){
			 radioHomeButton.setChecked(true);
		 }
		 else if (myHotSpot.getHotspotLabel().equals(HotspotLabel.WORK)){
			 radioWorkButton.setChecked(true);
		 }
		 else {
			 radioOtherButton.setChecked(true);

		 }
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()){
		case R.id.saveEditButton:
		{
			// The update runs synchronously on the UI thread, so the screen closes only after the
			// record is written.
			updateMyHotspot();
			startNextActivity();
		}
		break;

		case R.id.cancelEditButton:
			startNextActivity();
			break;

		case R.id.deleteEditButton:

			// With Wi-Fi off, WiFiSettings is started with request code 0 and this class name as
			// FROM_ACTIVITY; onActivityResult reopens the confirmation when it returns RESULT_OK.
			if (!wifiManager.isWifiEnabled())
			{
				Intent wiFiSettingsIntent = new Intent(EditMyHotspot.this, WiFiSettings.class);
				wiFiSettingsIntent.putExtra("FROM_ACTIVITY", getClass().getName());
				startActivityForResult(wiFiSettingsIntent, 0);
			}
			else
			{
				showDelteMyHotspotDialog(myHotSpot);	
			}
		default:
			break;
		}
	}

	/**
	 * Close this screen and return to the previous one.
	 */
	private void startNextActivity()
	{
		finish();
	}

	/**
	 * Builds a confirmation dialog that ignores outside touches: Cancel only dismisses it, while
	 * OK deletes the hotspot and finishes this activity.
	 */
	private void showDelteMyHotspotDialog(final MyHotSpot selectedMyHotSpot)
	{
		final Dialog dialog =new Dialog(EditMyHotspot.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_cancel_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);

		final TextView deleteHSText =(TextView)dialog.findViewById(R.id.deleteHotspotText);
		final TextView confirmationText = (TextView)dialog.findViewById(R.id.confirmationText);
		final TextView extraNoteText = (TextView)dialog.findViewById(R.id.extraNoteText);	

		// Keeps a long display name to one line ending in an ellipsis, so the dialog does not
		// grow.
		confirmationText.setEllipsize(TextUtils.TruncateAt.END);
		confirmationText.setMaxLines(1);

		Button cancelButton = (Button)dialog.findViewById(R.id.cancelActionButton);
		Button okButton = (Button)dialog.findViewById(R.id.yesActionButton);

		deleteHSText.setText(getString(R.string.delete_hotspot_dialog_title));

		String hotspotDisplayName = selectedMyHotSpot.getDisplayName();
		confirmationText.setText(hotspotDisplayName);
		extraNoteText.setText(R.string.delete_hotspot_dialog_body);

		//Set Custom Fonts
		confirmationText.setTypeface(customFonts.avantGardeGothicBold);
		extraNoteText.setTypeface(customFonts.avantGardeGothicBook);
		deleteHSText.setTypeface(customFonts.avantGardeGothicBold);
		cancelButton.setTypeface(customFonts.avantGardeGothicDemi);
		okButton.setTypeface(customFonts.avantGardeGothicDemi);

		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) 
			{
				dialog.dismiss();

			}
		});

		okButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0)
			{
				// The confirmation is dismissed before the delete shows its own progress dialog.
				dialog.dismiss();
				deleteMyHotspot(selectedMyHotSpot);
				startNextActivity();
			}
		});

		showDialog(dialog);
	}

	/**
	 * Copies the dialog's window attributes and widens them to full width; they are applied after
	 * show() so the shown window takes the new width.
	 */
	private void showDialog(Dialog dialog)
	{
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog.show();
		dialog.getWindow().setAttributes(params);
	}

	private void updateMyHotspot()
	{
		// The label is chosen from the checked button's displayed text, compared
		// case-insensitively, so "HOME" and "home" both give HOME, and any text other than Home or
		// Work gives OTHER.
		String savingString = getResources().getString(R.string.saving);
		final Dialog showSavingDialog = showProgressDialog(savingString);

		RadioGroup radioHSType = (RadioGroup)findViewById(R.id.radioHSType);
		int selectedId = radioHSType.getCheckedRadioButtonId();
		// getCheckedRadioButtonId is -1 when nothing is checked; onCreate always checks one
		// button, so a view is found here.
		RadioButton radioConnectionTypeButton = (RadioButton)findViewById(selectedId);

		String connectionType = radioConnectionTypeButton.getText().toString();
		EditText nickNameText = (EditText)findViewById(R.id.nickNameText);
		String nickName = nickNameText.getText().toString();
		myHotSpot.setNickName(nickName);

		//Set appropriate connection type for this hotspot.
		if (connectionType.equalsIgnoreCase("Home"))
		{
			myHotSpot.setHotspotLabel(HotspotLabel.HOME);
			// Example: the hotspot with seed 3 is stored as Home and the user saves seed 7 as
			// Home, so seed 3 is saved as Other first and seed 7 is then saved as Home. Re-saving
			// seed 7 when it is already Home demotes nothing.
			MyHotSpot previousHomeHotSpot = wiseContentManager.getHomeHotSpot();
			if (previousHomeHotSpot != null  && previousHomeHotSpot.getSeedNumber() != myHotSpot.getSeedNumber())
			{
				SmartWiFiLog.d(TAG, "Updating existing Home HS to Other.");
				previousHomeHotSpot.setHotspotLabel(HotspotLabel.OTHER);
				wiseContentManager.updateSingleMyHotSpot(previousHomeHotSpot);
			}
		}
		else if (connectionType.equalsIgnoreCase("Work"))
		{
			myHotSpot.setHotspotLabel(HotspotLabel.WORK);
		}
		else
		{
			myHotSpot.setHotspotLabel(HotspotLabel.OTHER);
		}

		// Written after any demotion; the progress dialog is shown and dismissed in the same call.
		wiseContentManager.updateSingleMyHotSpot(myHotSpot);
		showSavingDialog.dismiss();
	}

	private void deleteMyHotspot(MyHotSpot selectedMyHotSpot)
	{
		String deletingString = getResources().getString(R.string.deleting);
		final Dialog showDeletingDialog = showProgressDialog(deletingString);
		// The record is removed by seed number, while the Wi-Fi configurations are removed by
		// SSID.
		wiseContentManager.deleteSingleMyHotspot(selectedMyHotSpot.getSeedNumber());
		removeConfiguredNetworks(selectedMyHotSpot.getSsid());
		showDeletingDialog.dismiss();

	}

	/**
	 * Returns a non-cancelable, full-width progress dialog that is already showing; the caller
	 * owns it and must dismiss it.
	 */
	private Dialog showProgressDialog(String progressText)
	{
		final Dialog dialog =new Dialog(EditMyHotspot.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.connecting_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);

		TextView dialogTitle =(TextView)dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setTypeface(customFonts.avantGardeGothicBold);
		dialogTitle.setText(progressText);
		showDialog(dialog);
		return dialog;
	}

	/**
	 * Remove any configured networks with a SSID value equal to {@code ssid}
	 * from {@link #wifiManager}
	 * @param ssid SSID of the network to remove. No action performed if {@code
	 * ssid} is null or if no network with this SSID exists.
	 */
	public void removeConfiguredNetworks(String ssid){
		
		SmartWiFiLog.d(TAG,String.format(
				"Attempting to remove any configured networks with SSID: [%s]",
				ssid));
		
		// Nothing is removed or saved when ssid or the configured list is null.
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		
		if (ssid != null && configuredNetworks != null){
			
			for (WifiConfiguration conf : configuredNetworks)
				
			{
				// Stored SSIDs are compared after RemoveQuotes, since WifiConfiguration keeps
				// quotes around text SSIDs; every matching entry is removed, not just the first.
				String confListSsid = WiseUtility.RemoveQuotes(conf.SSID);
				if (confListSsid.equals(ssid))
				{
					SmartWiFiLog.d(TAG,String.format(
							"Removing configured network " +
							"with SSID [%s] and networkId [%s]",
							ssid, conf.networkId));
								
					wifiManager.removeNetwork(conf.networkId);
				}
			}
						
			// Persists all removals in one call after the loop.
			wifiManager.saveConfiguration();
		}
	}
 	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		SmartWiFiLog.d(TAG,"Entering onActivityResult with resultCode=" +
				resultCode);
		
		// Only resultCode is examined; the request code is ignored because WiFiSettings is the
		// only activity started for a result.
		switch(resultCode){
		case RESULT_CANCELED:
			break;
		case RESULT_OK:
			showDelteMyHotspotDialog(myHotSpot);
			break;
		default:
			SmartWiFiLog.w(TAG,"Unexpected resultCode received from WiFiSettings: " +
					resultCode);
		}
			
	}
}
