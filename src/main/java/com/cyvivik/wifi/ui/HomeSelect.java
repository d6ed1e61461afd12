/*
 * Drives the hotspot setup screen. onCreate picks its texts from the generic extra; when Wi-Fi is
 * off it first opens WiFiSettings, whose result either starts the scan or ends it. startScanning
 * shows the application's scan list, or asks for a scan and polls for the list. Tapping a row
 * opens a dialog for the label and passphrase. connectToHotspot asks WiseWiFiService to join and
 * polls the current SSID, and saveMyHotspot stores the record and moves on to ConnectionSaved;
 * failures go to ConnectionError. Both polls share pollHandler and pollCount, and shownDialog
 * keeps the last dialog shown so onDestroy can close it.
 */
package com.cyvivik.wifi.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.HotspotLabel;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.database.WiseContentManager;
import com.cyvivik.wifi.model.MyHotSpot;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;
import com.cyvivik.wifi.utils.WiseUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scanned hotspots. The user picks one, gives the passphrase of a secured one and a
 * label; the app connects to it through the service and saves it as a My Hotspot.
 */
public class HomeSelect extends ListActivity implements OnClickListener {

	private static final String TAG = "HomeSelect";

	/**
	 * The scan list is polled this often, and given up after SCAN_TIMEOUT_COUNT polls.
	 */
	private static final int POLL_INTERVAL_IN_MILLISECONDS = 1000;
	/**
	 * At the 1000 ms interval, the scan wait gives up after about 15 seconds without a hotspot it
	 * can list.
	 */
	private static final int SCAN_TIMEOUT_COUNT = 15;
	/**
	 * The connect wait gives up after 30 polls, about 30 seconds after the join was started.
	 */
	private static final int CONNECT_TIMEOUT_COUNT = 30;

	private CustomFonts customFonts = new CustomFonts();
	private WiseContentManager wiseContentManager;
	private WifiManager wifiManager;
	private HomeSelectListAdapter adapter;
	private ProgressBar scanningProgress;
	private TextView scanningText;
	/**
	 * Built with the no-argument constructor while the activity is created, so it posts to the
	 * main thread and the polls may touch views.
	 */
	private Handler pollHandler = new Handler();
	/**
	 * Shared by the scan poll and the connect poll; each one resets it to 0 just before posting
	 * its first run.
	 */
	private int pollCount = 0;
	/**
	 * Also passed on to ConnectionSaved and ConnectionError, and it decides whether skipping
	 * offers the home reminder.
	 */
	private boolean generic = false;
	/**
	 * Only the most recent dialog passed to showDialog is kept, so onDestroy dismisses that one
	 * and no earlier one.
	 */
	private Dialog shownDialog = null;

	/** Poll that waits for the service's scan list. */
	private Runnable scanPoll = new Runnable() {
		@Override
		public void run() {
			// Counted before the check, so the first run is poll 1; the 15th empty poll stops
			// instead of posting a 16th.
			pollCount++;
			// A filled list ends the poll simply because no further run is posted.
			if (!showScanList()) {
				if (pollCount < SCAN_TIMEOUT_COUNT) {
					pollHandler.postDelayed(scanPoll, POLL_INTERVAL_IN_MILLISECONDS);
				} else {
					SmartWiFiLog.d(TAG, "No hotspots found");
					scanningProgress.setVisibility(View.GONE);
					scanningText.setText(R.string.home_select_no_hotspots_found);
					showNoHotspotsFoundDialog();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SmartWiFiLog.d(TAG, "Entering onCreate");
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_select);

		TextView homeSelectText1 = (TextView) findViewById(R.id.homeSelectText1);
		TextView homeSelectText2 = (TextView) findViewById(R.id.homeSelectText2);
		TextView homeSelectText3 = (TextView) findViewById(R.id.homeSelectText3);
		scanningProgress = (ProgressBar) findViewById(R.id.scanningProgress);
		scanningText = (TextView) findViewById(R.id.scanningText);
		Button skipButton = (Button) findViewById(R.id.skipButton);

		homeSelectText1.setTypeface(customFonts.avantGardeGothicBold);
		homeSelectText2.setTypeface(customFonts.avantGardeGothicBook);
		homeSelectText3.setTypeface(customFonts.avantGardeGothicBook);
		scanningText.setTypeface(customFonts.avantGardeGothicBook);
		skipButton.setTypeface(customFonts.avantGardeGothicDemi);

		// Extras are absent when the home reminder notification opens this screen.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getBoolean returns false when the key is missing, so an intent that has other extras
			// but no generic flag also gets the home texts.
			generic = extras.getBoolean("generic");
		}

		// A generic setup adds any hotspot; otherwise the texts ask for the home hotspot.
		if (generic) {
			homeSelectText1.setText(R.string.new_hotspot_select_text1);
			homeSelectText2.setText(R.string.new_hotspot_select_text2);
			homeSelectText3.setText(R.string.new_hotspot_select_text3);
		} else {
			homeSelectText1.setText(R.string.home_select_text1);
			homeSelectText2.setText(R.string.home_select_text2);
			homeSelectText3.setText(R.string.home_select_text3);
		}

		skipButton.setOnClickListener(this);

		wiseContentManager = new WiseContentManager();
		wiseContentManager.init(getApplicationContext());
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		// The adapter starts empty and is attached before any scan, so showScanList only has to
		// clear it and refill it.
		adapter = new HomeSelectListAdapter(this);
		setListAdapter(adapter);

		// Scanning needs Wi-Fi; WiFiSettings returns here with its result.
		if (!wifiManager.isWifiEnabled()) {
			Intent wiFiSettingsIntent = new Intent(HomeSelect.this, WiFiSettings.class);
			wiFiSettingsIntent.putExtra("FROM_ACTIVITY", getClass().getName());
			startActivityForResult(wiFiSettingsIntent, 0);
		} else {
			startScanning();
		}
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending runnable, so neither a scan poll nor a connect poll
		// runs after the activity is gone.
		pollHandler.removeCallbacksAndMessages(null);
		// Dismissed here so the dialog's window does not outlive the activity.
		if (shownDialog != null && shownDialog.isShowing()) {
			shownDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SmartWiFiLog.d(TAG, "Entering onActivityResult with resultCode=" + resultCode);
		// Only the result code is checked; the request code is ignored because WiFiSettings is the
		// only activity this screen starts for a result.
		switch (resultCode) {
		case RESULT_OK:
			startScanning();
			break;
		case RESULT_CANCELED:
			// Wi-Fi stayed off, so no hotspot can be found.
			scanningProgress.setVisibility(View.GONE);
			scanningText.setText(R.string.home_select_no_hotspots_found);
			showNoHotspotsFoundDialog();
			break;
		default:
			SmartWiFiLog.w(TAG, "Unexpected resultCode received from WiFiSettings: " + resultCode);
		}
	}

	/**
	 * Shows the service's scan list at once if it holds entries; otherwise asks for a scan and polls
	 * the list until it fills or the poll times out.
	 */
	private void startScanning() {
		scanningProgress.setVisibility(View.VISIBLE);
		scanningText.setText(R.string.home_select_scanning_text);
		// The list the application already holds is tried first, so hotspots from an earlier scan
		// appear without waiting for a new scan.
		if (!showScanList()) {
			WiseWiFiService wiseWiFiService = WiseWiFiService.getWiseService();
			// When the service is not running, the scan is requested from WifiManager directly;
			// either way, the poll below reads the application's scan list.
			if (wiseWiFiService != null) {
				wiseWiFiService.startScan();
			} else {
				wifiManager.startScan();
			}
			// Reset so that the 15-poll limit counts from this scan request.
			pollCount = 0;
			// The first check runs one interval later, since showScanList has just returned false.
			pollHandler.postDelayed(scanPoll, POLL_INTERVAL_IN_MILLISECONDS);
		}
	}

	/**
	 * Fills the list from the scan list, strongest first, one row per SSID.
	 *
	 * @return true if a hotspot was listed
	 */
	private boolean showScanList() {
		WiseApplicationClass appClsObj = (WiseApplicationClass) getApplication();
		// A null or empty list returns false, which makes the caller start polling or keep
		// polling.
		if (appClsObj.getScanList() == null || appClsObj.getScanList().isEmpty()) {
			return false;
		}
		// Holds the SSIDs already listed. Because entries arrive strongest first, the row kept for
		// an SSID is its strongest result; for example, two "Cafe" entries at -50 and -70 dBm
		// leave only the -50 one.
		List<String> listedSsids = new ArrayList<String>();
		// Cleared first because each poll rebuilds the list from scratch; without this, rows would
		// repeat.
		adapter.clear();
		for (ScanResults scanResult : appClsObj.getScanListBySignalStrength()) {
			String ssid = WiseUtility.RemoveQuotes(scanResult.getSSID());
			// An entry whose SSID is null or empty after quote removal has no name to show, so it
			// is left out.
			if (ssid != null && ssid.length() > 0 && !listedSsids.contains(ssid)) {
				listedSsids.add(ssid);
				adapter.add(scanResult);
			}
		}
		// A list that holds only unnamed entries counts as empty, so polling goes on.
		if (adapter.isEmpty()) {
			return false;
		}
		scanningProgress.setVisibility(View.GONE);
		scanningText.setVisibility(View.GONE);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		showHotspotSelectDialog(adapter.getItem(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skipButton:
			// Skipping the home hotspot offers the home reminder while no Home is set.
			if (!generic && !wiseContentManager.isHomeNetworkSet()) {
				showHomeReminderDialog();
			} else {
				// A generic setup, or a home setup once a Home is already saved, skips the step
				// straight away.
				skipHotspotSetup();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the hotspot step the way ConnectionError's skip does.
	 */
	private void skipHotspotSetup() {
		// Checkpoint 2 is written on both paths below, before the screen is left.
		WiseSharedPrefUtils.setWelcomeCheckpoint(getApplicationContext(), 2);
		// With no destination extra, or in a generic setup, the screen just closes and the user
		// goes back to the previous screen.
		if (generic != true && getNextActivity() != null) {
			Intent nextActivity = new Intent(HomeSelect.this, getNextActivity());
			startActivity(nextActivity);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * This method gets the Class of the next screen from the intent for navigation
	 *
	 * @return Class of activity
	 */
	@SuppressWarnings("rawtypes")
	private Class<?> getNextActivity() {
		// Null when the intent carries no hotspotSetupDestination extra, which callers treat as no
		// next screen.
		return (Class) getIntent().getSerializableExtra("hotspotSetupDestination");
	}

	private void showHotspotSelectDialog(final ScanResults selectedHotspot) {
		final Dialog dialog = new Dialog(HomeSelect.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.hotspot_select_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// A touch outside the dialog does not close it; Cancel or the back key does.
		dialog.setCanceledOnTouchOutside(false);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.hotspotSelectDialogTitle);
		TextView hotspotNameLabel = (TextView) dialog.findViewById(R.id.hotspotNameLabel);
		TextView hotspotNameText = (TextView) dialog.findViewById(R.id.hotspotNameText);
		View passphraseLayout = dialog.findViewById(R.id.passphraseLayout);
		TextView passphraseLabel = (TextView) dialog.findViewById(R.id.passphraseLabel);
		final EditText passphraseText = (EditText) dialog.findViewById(R.id.passphraseText);
		View hotspotAlreadyConnectedLayout = dialog.findViewById(R.id.hotspotAlreadyConnectedLayout);
		TextView hotspotAlreadyConnectedText = (TextView) dialog.findViewById(R.id.hotspotAlreadyConnectedText);
		final RadioGroup radioHSType = (RadioGroup) dialog.findViewById(R.id.radioHSType);
		RadioButton radioHomeButton = (RadioButton) dialog.findViewById(R.id.radioHome);
		RadioButton radioWorkButton = (RadioButton) dialog.findViewById(R.id.radioWork);
		RadioButton radioOtherButton = (RadioButton) dialog.findViewById(R.id.radioOther);
		Button connectButton = (Button) dialog.findViewById(R.id.connectButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

		dialogTitle.setTypeface(customFonts.avantGardeGothicBold);
		hotspotNameLabel.setTypeface(customFonts.avantGardeGothicBook);
		hotspotNameText.setTypeface(customFonts.avantGardeGothicBold);
		passphraseLabel.setTypeface(customFonts.avantGardeGothicBook);
		passphraseText.setTypeface(customFonts.avantGardeGothicBook);
		hotspotAlreadyConnectedText.setTypeface(customFonts.avantGardeGothicBook);
		radioHomeButton.setTypeface(customFonts.avantGardeGothicBook);
		radioWorkButton.setTypeface(customFonts.avantGardeGothicBook);
		radioOtherButton.setTypeface(customFonts.avantGardeGothicBook);
		connectButton.setTypeface(customFonts.avantGardeGothicDemi);
		cancelButton.setTypeface(customFonts.avantGardeGothicDemi);

		final String ssid = WiseUtility.RemoveQuotes(selectedHotspot.getSSID());
		hotspotNameText.setText(ssid);
		// Home starts checked, so pressing Connect without touching the radios saves the hotspot
		// as Home and demotes any earlier Home.
		radioHomeButton.setChecked(true);

		// Already on this hotspot: it only needs saving, so no passphrase is asked.
		final boolean alreadyConnected = ssid.equals(Startup.getCurrentSsid(getApplicationContext()));
		// Worked out from the scan's capabilities string; it only matters when the hotspot is not
		// the current one.
		final boolean secured = WiseUtility.getWifiTypeScan(selectedHotspot.getCapabilities()) == WiseUtility.SECURE_WIFI;
		// An already connected hotspot hides the passphrase field even when it is secured.
		if (alreadyConnected) {
			hotspotAlreadyConnectedText.setText(generic ? R.string.new_hotspot_already_connected_text
					: R.string.hotspot_select_already_connected_text);
			hotspotAlreadyConnectedLayout.setVisibility(View.VISIBLE);
			passphraseLayout.setVisibility(View.GONE);
		} else {
			hotspotAlreadyConnectedLayout.setVisibility(View.GONE);
			passphraseLayout.setVisibility(secured ? View.VISIBLE : View.GONE);
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String passphrase = passphraseText.getText().toString();
				// A secured hotspot cannot be joined without its passphrase.
				if (!alreadyConnected && secured && passphrase.length() == 0) {
					passphraseText.requestFocus();
					return;
				}
				HotspotLabel hotspotLabel;
				// Any id other than Home or Work, including -1 when nothing is checked, gives
				// OTHER.
				switch (radioHSType.getCheckedRadioButtonId()) {
				case R.id.radioHome:
					hotspotLabel = HotspotLabel.HOME;
					break;
				case R.id.radioWork:
					hotspotLabel = HotspotLabel.WORK;
					break;
				default:
					hotspotLabel = HotspotLabel.OTHER;
				}
				// Closed before connecting, because connectToHotspot may open the connecting
				// dialog or leave the screen.
				dialog.dismiss();
				// The passphrase is null unless a new one is needed. Null selects the open join in
				// connectToHotspot and keeps the stored password in saveMyHotspot; a secured
				// hotspot that is already connected therefore passes null.
				connectToHotspot(selectedHotspot, ssid, secured && !alreadyConnected ? passphrase : null, hotspotLabel,
						alreadyConnected);
			}
		});

		showDialog(dialog);
	}

	/**
	 * Joins the hotspot through the service, then waits for the Wi-Fi connection to that SSID.
	 */
	private void connectToHotspot(final ScanResults selectedHotspot, final String ssid, final String passphrase,
			final HotspotLabel hotspotLabel, boolean alreadyConnected) {
		// Already joined, so the record is saved at once, with no join attempt and no wait.
		if (alreadyConnected) {
			saveMyHotspot(selectedHotspot, passphrase, hotspotLabel);
			return;
		}
		// Shown before the join starts; it cannot be cancelled, so it stays until the poll or the
		// failure path below dismisses it.
		final Dialog connectingDialog = showConnectingDialog();

		WiseWiFiService wiseWiFiService = WiseWiFiService.getWiseService();
		// Stays false when the service is not running, which leads straight to ConnectionError.
		boolean connectStarted = false;
		if (wiseWiFiService != null) {
			SmartWiFiLog.d(TAG, "Connecting to " + ssid);
			// A non-null passphrase means a secured join; null means an open one.
			if (passphrase != null) {
				connectStarted = wiseWiFiService.connectToSecuredHS(selectedHotspot, passphrase);
			} else {
				connectStarted = wiseWiFiService.connectToOpenNetwork(selectedHotspot);
			}
		} else {
			SmartWiFiLog.w(TAG, "WiseWiFiService is not running. Unable to connect to " + ssid);
		}

		if (!connectStarted) {
			connectingDialog.dismiss();
			showConnectionError(ssid);
			return;
		}

		// Reset here as well, so the 30-poll limit counts from the join request.
		pollCount = 0;
		// The runnable re-posts itself through this once a second, until the SSID matches or the
		// limit is reached.
		pollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pollCount++;
				// Success is judged only by whether the current SSID matches the chosen one.
				if (ssid.equals(Startup.getCurrentSsid(getApplicationContext()))) {
					SmartWiFiLog.d(TAG, "Connected to " + ssid);
					connectingDialog.dismiss();
					saveMyHotspot(selectedHotspot, passphrase, hotspotLabel);
				} else if (pollCount < CONNECT_TIMEOUT_COUNT) {
					pollHandler.postDelayed(this, POLL_INTERVAL_IN_MILLISECONDS);
				} else {
					SmartWiFiLog.d(TAG, "Connection to " + ssid + " timed out");
					connectingDialog.dismiss();
					// The service is looked up again, as it may have stopped during the wait.
					if (WiseWiFiService.getWiseService() != null) {
						WiseWiFiService.getWiseService().forgetAppNetwork();
					}
					showConnectionError(ssid);
				}
			}
		}, POLL_INTERVAL_IN_MILLISECONDS);
	}

	/**
	 * Saves the hotspot as a My Hotspot and shows ConnectionSaved. Only one hotspot may be Home: an
	 * earlier Home is demoted to Other, as EditMyHotspot does.
	 */
	private void saveMyHotspot(ScanResults selectedHotspot, String passphrase, HotspotLabel hotspotLabel) {
		String ssid = WiseUtility.RemoveQuotes(selectedHotspot.getSSID());
		// The SSID is then overwritten with the unquoted one, so the stored record matches the
		// lookup below.
		MyHotSpot myHotSpot = MyHotSpot.convertScanResultToMyHotSpot(selectedHotspot);
		myHotSpot.setSsid(ssid);
		myHotSpot.setHotspotLabel(hotspotLabel);
		// Only a newly entered passphrase is encrypted and stored.
		if (passphrase != null) {
			// Stored encrypted, the way getMySpotList reads it back.
			myHotSpot.setPassword(selectedHotspot.getMySpotPasswordEncrypt(passphrase));
		}

		// Matched on both SSID and capabilities, so the same name with a different security type
		// is a separate record.
		List<MyHotSpot> savedHotSpots = wiseContentManager.getMyHotSpotRecordsBySsidAndCapabilities(ssid,
				selectedHotspot.getCapabilities());
		if (savedHotSpots != null && !savedHotSpots.isEmpty()) {
			// Taking the first match's seed number turns the save below into an update of that
			// record; a seed of 0 means no record was found.
			myHotSpot.setSeedNumber(savedHotSpots.get(0).getSeedNumber());
			if (passphrase == null) {
				// No passphrase was asked for: the one saved before stays.
				myHotSpot.setPassword(savedHotSpots.get(0).getPassword());
			}
		}

		if (hotspotLabel.equals(HotspotLabel.HOME)) {
			MyHotSpot previousHomeHotSpot = wiseContentManager.getHomeHotSpot();
			// Seed numbers are compared so that re-saving the current Home does not demote itself.
			// With Home at seed 5, saving seed 5 again changes nothing, while saving a new hotspot
			// (seed 0) turns seed 5 into Other.
			if (previousHomeHotSpot != null && previousHomeHotSpot.getSeedNumber() != myHotSpot.getSeedNumber()) {
				SmartWiFiLog.d(TAG, "Updating existing Home HS to Other.");
				previousHomeHotSpot.setHotspotLabel(HotspotLabel.OTHER);
				wiseContentManager.updateSingleMyHotSpot(previousHomeHotSpot);
			}
		}

		// A hotspot saved before is updated instead of being added twice.
		if (myHotSpot.getSeedNumber() != 0) {
			wiseContentManager.updateSingleMyHotSpot(myHotSpot);
		} else {
			wiseContentManager.insertSingleMyHotSpot(myHotSpot);
		}
		SmartWiFiLog.d(TAG, "Saved My Hotspot " + myHotSpot);

		// ConnectionSaved receives the SSID, the label by enum name, the generic flag and the
		// destination; finish() then keeps this screen off the back stack.
		Intent connectionSaved = new Intent(HomeSelect.this, ConnectionSaved.class);
		connectionSaved.putExtra("ssid", ssid);
		connectionSaved.putExtra("hotspotLabel", hotspotLabel.name());
		connectionSaved.putExtra("generic", generic);
		connectionSaved.putExtra("hotspotSetupDestination", getNextActivity());
		startActivity(connectionSaved);
		finish();
	}

	/**
	 * Passes the same setup extras as saveMyHotspot except the label, then closes this screen.
	 */
	private void showConnectionError(String ssid) {
		Intent connectionError = new Intent(HomeSelect.this, ConnectionError.class);
		connectionError.putExtra("ssid", ssid);
		connectionError.putExtra("generic", generic);
		connectionError.putExtra("hotspotSetupDestination", getNextActivity());
		startActivity(connectionError);
		finish();
	}

	private Dialog showConnectingDialog() {
		final Dialog dialog = new Dialog(HomeSelect.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.connecting_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so only the connect poll or the failure path closes it.
		dialog.setCancelable(false);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setTypeface(customFonts.avantGardeGothicBold);
		dialogTitle.setText(R.string.connecting_dialog_title);
		// Shown through showDialog, so it becomes shownDialog and onDestroy can close it if the
		// activity ends during the wait.
		showDialog(dialog);
		return dialog;
	}

	private void showNoHotspotsFoundDialog() {
		final Dialog dialog = new Dialog(HomeSelect.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.no_hotspots_found_dialog);
		// Left cancelable, so the back key closes it as well as OK.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView dialogText = (TextView) dialog.findViewById(R.id.dialogText);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		dialogText.setTypeface(customFonts.avantGardeGothicBook);
		okButton.setTypeface(customFonts.avantGardeGothicDemi);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		showDialog(dialog);
	}

	/**
	 * Asked when the home hotspot step is skipped: remind later keeps the home reminder on, never
	 * turns it off. Either way the step is skipped.
	 */
	private void showHomeReminderDialog() {
		final Dialog dialog = new Dialog(HomeSelect.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.home_reminder_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so the user must press one of the two buttons.
		dialog.setCancelable(false);

		TextView homeReminderTitle = (TextView) dialog.findViewById(R.id.homeReminderTitle);
		TextView homeReminderText = (TextView) dialog.findViewById(R.id.homeReminderText);
		Button remindMeButton = (Button) dialog.findViewById(R.id.remindMeButton);
		Button neverRemindButton = (Button) dialog.findViewById(R.id.neverRemindButton);
		homeReminderTitle.setTypeface(customFonts.avantGardeGothicBold);
		homeReminderText.setTypeface(customFonts.avantGardeGothicBook);
		remindMeButton.setTypeface(customFonts.avantGardeGothicDemi);
		neverRemindButton.setTypeface(customFonts.avantGardeGothicDemi);

		remindMeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Turns the reminder setting on; the alert is set up right away only if the
				// service is running.
				wiseContentManager.setHomeNetworkReminder(true);
				if (WiseWiFiService.getWiseService() != null) {
					WiseWiFiService.getWiseService().initializeHomeReminderAlert();
				}
				skipHotspotSetup();
			}
		});

		neverRemindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				wiseContentManager.setHomeNetworkReminder(false);
				skipHotspotSetup();
			}
		});

		showDialog(dialog);
	}

	/**
	 * Shows the dialog across the screen width.
	 */
	private void showDialog(Dialog dialog) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The attributes are copied first so that only the width differs from the dialog's own.
		params.copyFrom(dialog.getWindow().getAttributes());
		// FILL_PARENT has the same value as MATCH_PARENT.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		shownDialog = dialog;
		dialog.show();
		dialog.getWindow().setAttributes(params);
	}

	private class HomeSelectListAdapter extends ArrayAdapter<ScanResults> {

		public HomeSelectListAdapter(Context context) {
			// Starts with its own empty list; R.id.ssidText is the TextView the base class fills
			// in.
			super(context, R.layout.home_select_list_entry, R.id.ssidText, new ArrayList<ScanResults>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base class inflates or reuses the row and writes the item's toString(); the
			// lines below overwrite that with the custom font and the unquoted SSID.
			View view = super.getView(position, convertView, parent);
			TextView ssidText = (TextView) view.findViewById(R.id.ssidText);
			ssidText.setTypeface(customFonts.avantGardeGothicBold);
			ssidText.setText(WiseUtility.RemoveQuotes(getItem(position).getSSID()));
			return view;
		}
	}
}
