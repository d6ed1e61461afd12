package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivik.wifi.NotificationType;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.utils.WiseUtility;

/**
 * Opened from the nearby-opportunities notification. The user connects to the notified hotspot,
 * ignores it, or never wants it again.
 */
public class OpportunityConnectView extends Activity implements OnClickListener {

	private static final String TAG = "OpportunityConnectView";

	/**
	 * The Wi-Fi connection is checked this often, and given up after CONNECT_TIMEOUT_COUNT checks.
	 */
	private static final int POLL_INTERVAL_IN_MILLISECONDS = 1000;
	private static final int CONNECT_TIMEOUT_COUNT = 30;

	private CustomFonts customFonts = new CustomFonts();
	private WifiManager wifiManager;
	private Handler pollHandler = new Handler();
	private int pollCount = 0;
	private String ssid = null;
	private String bssid = null;
	private ScanResults opportunity = null;
	private boolean secured = false;
	private EditText passphraseText;
	private Dialog shownDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SmartWiFiLog.d(TAG, "Entering onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opportunity_connect);

		// The notification always sends the ssid; the bssid may be missing.
		ssid = getIntent().getStringExtra("ssid");
		bssid = getIntent().getStringExtra("bssid");

		TextView oppConnectTitle = (TextView) findViewById(R.id.opp_connect_title);
		TextView hotspotNameText = (TextView) findViewById(R.id.hotspotNameText);
		View passphraseLayout = findViewById(R.id.passphraseLayout);
		passphraseText = (EditText) findViewById(R.id.passphraseText);
		Button connectButton = (Button) findViewById(R.id.connectButton);
		Button ignoreButton = (Button) findViewById(R.id.ignoreButton);
		Button neverButton = (Button) findViewById(R.id.neverButton);

		oppConnectTitle.setTypeface(customFonts.avantGardeGothicBold);
		hotspotNameText.setTypeface(customFonts.avantGardeGothicBold);
		passphraseText.setTypeface(customFonts.avantGardeGothicBook);
		connectButton.setTypeface(customFonts.avantGardeGothicDemi);
		ignoreButton.setTypeface(customFonts.avantGardeGothicDemi);
		neverButton.setTypeface(customFonts.avantGardeGothicDemi);

		hotspotNameText.setText(ssid);

		opportunity = getOpportunity();
		secured = WiseUtility.getWifiTypeScan(opportunity.getCapabilities()) == WiseUtility.SECURE_WIFI;
		passphraseLayout.setVisibility(secured ? View.VISIBLE : View.GONE);

		connectButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);
		neverButton.setOnClickListener(this);

		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	}

	@Override
	protected void onDestroy() {
		pollHandler.removeCallbacksAndMessages(null);
		if (shownDialog != null && shownDialog.isShowing()) {
			shownDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The notified hotspot from the scan list (matched by SSID, and by BSSID when given), else the
	 * service's notified entry, else one made from the extras.
	 */
	private ScanResults getOpportunity() {
		WiseApplicationClass appClsObj = (WiseApplicationClass) getApplication();
		if (appClsObj.getScanList() != null) {
			for (ScanResults scanResult : appClsObj.getScanList()) {
				if (ssid.equals(WiseUtility.RemoveQuotes(scanResult.getSSID()))
						&& (bssid == null || bssid.equals(scanResult.getBSSID()))) {
					return scanResult;
				}
			}
		}
		ScanResults connectionData = appClsObj.getConnectionData();
		if (connectionData != null && ssid.equals(WiseUtility.RemoveQuotes(connectionData.getSSID()))) {
			return connectionData;
		}
		ScanResults scanResult = new ScanResults();
		scanResult.setSSID(ssid);
		scanResult.setBSSID(bssid);
		return scanResult;
	}

	@Override
	public void onClick(View v) {
		WiseWiFiService wiseWiFiService = WiseWiFiService.getWiseService();
		switch (v.getId()) {
		case R.id.connectButton:
			// A secured hotspot cannot be joined without its passphrase.
			if (secured && passphraseText.getText().toString().length() == 0) {
				passphraseText.requestFocus();
				break;
			}
			// Joining needs Wi-Fi; WiFiSettings returns here with its result.
			if (!wifiManager.isWifiEnabled()) {
				Intent wiFiSettingsIntent = new Intent(OpportunityConnectView.this, WiFiSettings.class);
				wiFiSettingsIntent.putExtra("FROM_ACTIVITY", getClass().getName());
				startActivityForResult(wiFiSettingsIntent, 0);
			} else {
				connectToOpportunity();
			}
			break;

		case R.id.ignoreButton:
			finish();
			break;

		case R.id.neverButton:
			// The same as the notification's never action (NotificationActionBroadcastReceiver).
			if (wiseWiFiService != null) {
				wiseWiFiService.addToTempDoNotConnectList(bssid, ssid);
				wiseWiFiService.cancelAppNotification(NotificationType.NEARBY_OPPORTUNITIES);
				SmartWiFiLog.d(TAG, String.format("Added opportunity to do not connect list - ssid: [%s] mac: [%s]", ssid, bssid));
			} else {
				SmartWiFiLog.w(TAG, "WiseWiFiService is not running. Unable to add to do not connect list: " + ssid);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SmartWiFiLog.d(TAG, "Entering onActivityResult with resultCode=" + resultCode);
		switch (resultCode) {
		case RESULT_CANCELED:
			break;
		case RESULT_OK:
			connectToOpportunity();
			break;
		default:
			SmartWiFiLog.w(TAG, "Unexpected resultCode received from WiFiSettings: " + resultCode);
		}
	}

	/**
	 * Joins the hotspot through the service and waits for the Wi-Fi connection to its SSID; this
	 * screen closes once connected.
	 */
	private void connectToOpportunity() {
		final Dialog connectingDialog = showConnectingDialog();

		WiseWiFiService wiseWiFiService = WiseWiFiService.getWiseService();
		boolean connectStarted = false;
		if (wiseWiFiService != null) {
			SmartWiFiLog.d(TAG, "Connecting to " + ssid);
			wiseWiFiService.cancelAppNotification(NotificationType.NEARBY_OPPORTUNITIES);
			if (secured) {
				connectStarted = wiseWiFiService.connectToSecuredHS(opportunity, passphraseText.getText().toString());
			} else {
				connectStarted = wiseWiFiService.connectToOpenNetwork(opportunity);
			}
		} else {
			SmartWiFiLog.w(TAG, "WiseWiFiService is not running. Unable to connect to " + ssid);
		}

		if (!connectStarted) {
			connectingDialog.dismiss();
			showConnectionErrorDialog();
			return;
		}

		pollCount = 0;
		pollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pollCount++;
				if (ssid.equals(Startup.getCurrentSsid(getApplicationContext()))) {
					SmartWiFiLog.d(TAG, "Connected to " + ssid);
					connectingDialog.dismiss();
					finish();
				} else if (pollCount < CONNECT_TIMEOUT_COUNT) {
					pollHandler.postDelayed(this, POLL_INTERVAL_IN_MILLISECONDS);
				} else {
					SmartWiFiLog.d(TAG, "Connection to " + ssid + " timed out");
					connectingDialog.dismiss();
					if (WiseWiFiService.getWiseService() != null) {
						WiseWiFiService.getWiseService().forgetAppNetwork();
					}
					showConnectionErrorDialog();
				}
			}
		}, POLL_INTERVAL_IN_MILLISECONDS);
	}

	private Dialog showConnectingDialog() {
		final Dialog dialog = new Dialog(OpportunityConnectView.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.connecting_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setTypeface(customFonts.avantGardeGothicBold);
		dialogTitle.setText(R.string.connecting_dialog_title);
		showDialog(dialog);
		return dialog;
	}

	/**
	 * The join failed; try again repeats it, and Back leaves the dialog for this screen.
	 */
	private void showConnectionErrorDialog() {
		final Dialog dialog = new Dialog(OpportunityConnectView.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.connecting_dialog_error);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView connectionErrorTitle = (TextView) dialog.findViewById(R.id.connectionErrorTitle);
		TextView connectionErrorBody = (TextView) dialog.findViewById(R.id.connectionErrorBody);
		Button tryAgainButton = (Button) dialog.findViewById(R.id.tryAgainButton);
		connectionErrorTitle.setTypeface(customFonts.avantGardeGothicBold);
		connectionErrorBody.setTypeface(customFonts.avantGardeGothicBook);
		tryAgainButton.setTypeface(customFonts.avantGardeGothicDemi);

		tryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				connectToOpportunity();
			}
		});

		showDialog(dialog);
	}

	/**
	 * Shows the dialog across the screen width.
	 */
	private void showDialog(Dialog dialog) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		shownDialog = dialog;
		dialog.show();
		dialog.getWindow().setAttributes(params);
	}
}
