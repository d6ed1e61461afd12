/*
 * Shows the settings and support screen. It loads three stored alert flags from WiseContentManager
 * into toggle buttons, writes each toggle change straight back, and opens the FAQ or legal screens
 * from two buttons. onCreate must run contentManager.init before the toggles are read. It also
 * sets the toggles' starting state before attaching their change listeners, so loading does not
 * cause writes. Only the home reminder toggle also reaches the running WiseWiFiService. When Env
 * reports logs enabled, an options menu leads to the statistics screen.
 */
package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.utils.Env;

public class SupportScreen extends Activity implements View.OnClickListener {

	private final String TAG = SupportScreen.class.getSimpleName();

	private TextView supportTitle = null, version = null, homeReminderText = null, wifiAlertText = null;
	private Button faqButton = null, legalButton = null;
	private ToggleButton homeReminderToggle = null, wifiAlertToggle = null, seenHotspotAlertToggle = null;
	private CustomFonts cricketFonts = new CustomFonts();
	/**
	 * Settings store shared by every toggle read and write; it can be used only after init runs in
	 * onCreate.
	 */
	private WiseContentManager contentManager = new WiseContentManager();

	// settings screen
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.support);

		// Must come before intializeToggles, which reads the stored flags through this manager.
		this.contentManager.init(getApplicationContext());

		this.supportTitle = (TextView) findViewById(R.id.supportTitle);
		this.version = (TextView) findViewById(R.id.versionText);
		this.homeReminderText = (TextView) findViewById(R.id.homeReminderText);
		this.wifiAlertText = (TextView) findViewById(R.id.wifiAlertText);

		this.homeReminderToggle = (ToggleButton) findViewById(R.id.homeReminderToggle);
		this.wifiAlertToggle = (ToggleButton) findViewById(R.id.wifiAlertToggle);
		this.seenHotspotAlertToggle = (ToggleButton) findViewById(R.id.seenHotspotAlertToggle);

		this.faqButton = (Button) findViewById(R.id.faqButton);
		this.legalButton = (Button) findViewById(R.id.legalButton);

		// Runs before the change listeners are attached below, so setChecked here only mirrors the
		// stored values and fires no write or service call.
		intializeToggles();

		// populate version text with proper version
		this.version.setText(getString(R.string.version_title) + " " + getString(R.string.wise_version_no));

		// Titles use the bold face, labels the book face and buttons the demi face, all from the
		// one CustomFonts instance.
		this.supportTitle.setTypeface(this.cricketFonts.avantGardeGothicBold);
		this.version.setTypeface(this.cricketFonts.avantGardeGothicBold);
		this.homeReminderText.setTypeface(this.cricketFonts.avantGardeGothicBook);
		this.wifiAlertText.setTypeface(this.cricketFonts.avantGardeGothicBook);
		this.faqButton.setTypeface(this.cricketFonts.avantGardeGothicDemi);
		this.legalButton.setTypeface(this.cricketFonts.avantGardeGothicDemi);

		this.homeReminderToggle.setClickable(true);
		this.wifiAlertToggle.setClickable(true);
		this.seenHotspotAlertToggle.setClickable(true);

		this.faqButton.setOnClickListener(this);
		this.legalButton.setOnClickListener(this);

		this.homeReminderToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SupportScreen.this.contentManager.setHomeNetworkReminder(isChecked);
				// Turning the reminder on also asks the service to set up its alert, but only when
				// a service instance exists; turning it off only stores false.
				if (isChecked && WiseWiFiService.getWiseService() != null) {
					WiseWiFiService.getWiseService().initializeHomeReminderAlert();
				}
				// Logs the value read back from the store rather than isChecked, so the log shows
				// what was actually saved.
				SmartWiFiLog.d(SupportScreen.this.TAG,
						"onCheckedChanged: Home Reminder Toggle: " + SupportScreen.this.contentManager.getHomeNetworkReminder());
			}
		});

		this.seenHotspotAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SupportScreen.this.contentManager.setSeenHotspotAlert(isChecked);
				SmartWiFiLog.d(SupportScreen.this.TAG,
						"onCheckedChanged: Seen Hotspot Alert Toggle:" + SupportScreen.this.contentManager.getSeenHotspotAlert());
			}
		});

		this.wifiAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SupportScreen.this.contentManager.setWifiAlert(isChecked);

				SmartWiFiLog.d(SupportScreen.this.TAG, "onCheckedChanged: Wifi Alert Toggle:" + SupportScreen.this.contentManager.getWifiAlert());
			}
		});
	}

	/**
	 * Copies each stored flag into its toggle. If it were called after onCreate attached the
	 * listeners, each setChecked that changes state would write the same value back through them.
	 */
	public void intializeToggles() {
		SmartWiFiLog.d(this.TAG, "Setting Visual Toggles");

		this.seenHotspotAlertToggle.setChecked(this.contentManager.getSeenHotspotAlert());
		this.homeReminderToggle.setChecked(this.contentManager.getHomeNetworkReminder());
		this.wifiAlertToggle.setChecked(this.contentManager.getWifiAlert());
	}

	@Override
	public void onClick(View v) {

		// Only the two buttons registered in onCreate reach here; any other id matches no case and
		// does nothing.
		switch (v.getId()) {

		case R.id.faqButton:
			Intent faqScreen = new Intent(getApplicationContext(), FaqListView.class);
			startActivity(faqScreen);
			break;

		case R.id.legalButton:

			Intent legalScreen = new Intent(getApplicationContext(), HelpLegal.class);
			startActivity(legalScreen);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes this screen and consumes the event; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// close this screen on BACK
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The settings menu is inflated only when logs are enabled, so otherwise the menu has no
		// items of its own.
		if (Env.isLogsEnabled()) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.settingsmenu, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any selected item opens the statistics screen, whichever item it was, but only when logs
		// are enabled.
		if (Env.isLogsEnabled()) {
			startActivity(new Intent(this, StatisticsView.class));
		}

		return super.onOptionsItemSelected(item);
	}

}
