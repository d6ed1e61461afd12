package com.cyvivik.wifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.AppVersion;
import com.cyvivik.wifi.common.CustomFonts;
import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.http.HttpResponseCallback;
import com.cyvivik.wifi.http.InitialDataRestClient;
import com.cyvivik.wifi.utils.Env;
import com.cyvivik.wifi.utils.EulaUtils;
import com.cyvivik.wifi.utils.ReflectionUtils;
import com.cyvivik.wifi.utils.ServiceUtils;
import com.cyvivik.wifi.utils.WiseSharedPrefUtils;
import com.cyvivik.wifi.utils.WiseUtility;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Entry screen. It waits a fixed time, may fetch version data, then opens the update dialog, the
 * terms screen or the next setup step based on stored checkpoints.
 */
public class SplashScreen extends Activity {

	// 3 secs - Delay
	protected int m_splashTime = 3000;
	
	public static WifiManager m_wifimng;

	private static boolean m_bWifiDisabledAtSplashScreen = false;
	public static WiseWiFiService mWifiWiseWiFiService = null;

	public static boolean m_servicestate = false;

	public volatile Thread splashThread = null;
	private TextView wifiTitle = null;
	private TextView splashText1 = null;
	private TextView splashText2 = null;
	private TextView splashText3 = null;

	private WiseApplicationClass mAppClsObj;
	private SharedPreferences appSettings;
	private static final String TAG = "SplashScreen";

	private volatile AppVersion appVersionFromServer;
	private final SplashScreenHandler handler = new SplashScreenHandler(this);
	private int usersVersionCode = 0;

	private static final int SHOW_UPDATE_VERSION_DIALOG = 1;

	private String CarrierCode = "310150";

	/***********************************************************************/
	/**
	 * @MethodName : isPhoneRoaming
	 * @Description: This is to determine that phone is roaming or not.
	 * @param Void
	 * 
	 * @return :Returns a boolean: True - Phone is Roaming False - Phone is in
	 *         Home Network
	 */
	public boolean isPhoneRoaming() {
		// Returns the roaming state reported by the telephony service.
		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.isNetworkRoaming();
	}

/***********************************************************************/
/**
 * @MethodName : isMobileApEnabled
 * @Description: Internal API
 * @param : Void
 * @return :Returns a boolean: True - Hot Spot is Enabled.. False - Hot Spot is
 *         DisEnabled..
 */

public Boolean isMobileApEnabled () {
		m_wifimng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// getWifiApState is called by reflection and only when the SDK version is above 7. Any
		// reflection failure is logged and the method returns false.
		if (WiseWiFiService.getSdkVersion() > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			try {
				Method method = m_wifimng.getClass().getMethod("getWifiApState");
				try {
					int wifiApState = ((Integer) method.invoke(m_wifimng)).intValue();
					// Only states 2 and 3 count as enabled; every other value returns false.
					if (wifiApState == 2 /*
					 * WIFI_AP_STATE_ENABLING
					 */ || wifiApState == 3 /*
					 * WIFI_AP_STATE_ENABLED
					 */) {
					return true;
				}
			} catch (IllegalArgumentException e) {
				SmartWiFiLog.e(TAG, "isMobileApEnabled: "+e.getMessage(), e);
			} catch (IllegalAccessException e) {
				SmartWiFiLog.e(TAG, "isMobileApEnabled: "+e.getMessage(), e);
			} catch (InvocationTargetException e) {
				SmartWiFiLog.e(TAG, "isMobileApEnabled: "+e.getMessage(), e);
			}
		} catch (SecurityException e) {
			SmartWiFiLog.e(TAG, "isMobileApEnabled: "+e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			SmartWiFiLog.e(TAG, "isMobileApEnabled: "+e.getMessage(), e);
		}
	}
	return false;
}

/***********************************************************************/
/**
 * @MethodName : onCreate
 * @Description: To Initialize the Screen
 * @param : Bundle savedInstanceState
 * @return : Void
 */
@Override
public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	// requestWindowFeature must come before setContentView, or the framework throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	setContentView(R.layout.splash);
	mAppClsObj = ((WiseApplicationClass) getApplication());
	appSettings = getSharedPreferences("SETTINGS_VALUES", MODE_PRIVATE);
	requestVersionDataFromServer();


		boolean result = true;
		if (Env.isOperatorCheckEnabled()) {
			TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = mTelephony.getSimOperator();

			// Any SIM operator other than CarrierCode leads to exitDialog, and no splash thread is
			// started. The check runs only when Env.isOperatorCheckEnabled is true; otherwise
			// result stays true.
			result = simOperator.equals(CarrierCode);
		}
				if(result){
					// When Wise is enabled, the settings defaults and configured-list setup are
					// skipped, and only the timed wait and navigation run.
					if(mAppClsObj.isWiseEnabled()){
						SetThreadForSplashDisplay();
					}
					else{
						SetThreadForSplash();
					}
				}else{
					exitDialog();
				}
}
/***********************************************************************/
/**
 * @MethodName : SetThreadForSplash
 * @Description: Starts the thread for Setting the initial settings & the
 *               Splash Image
 * @param : Void
 * @return : Void
 */

public void SetThreadForSplash() {

	setContentView(R.layout.splash);

	splashThread = new Thread() {
		public void run() {
			try {
				int waited = 0;
				// Waits in 100 ms steps until m_splashTime is reached: 3000 gives 30 sleeps. An
				// interrupt skips the rest of the wait; the finally block moves on to the next
				// screen only while this is still the screen's splash thread.
				while (waited < m_splashTime) {
					sleep(100);
					waited += 100;
				}
			} catch (InterruptedException e) {
				// do nothing
				SmartWiFiLog.i(TAG, e.toString());
			} finally {
				// Running this in finally means the configured list and home-network preference
				// are set even if the wait is interrupted.
				SetInitialSetup();
				// True only when the list is non-null and non-empty; a null list and an empty list
				// both store false.
				if ( (mAppClsObj.getConfiguredNetworkList() != null)
						&& (mAppClsObj.getConfiguredNetworkList() == null 
						|| mAppClsObj.getConfiguredNetworkList().size() != 0) ) {
					WiseUtility.setHomeNWPref(SplashScreen.this, true);
				} else {
					WiseUtility.setHomeNWPref(SplashScreen.this, false);
				}
				if (splashThread == this) {
					accessNextActivity();
				}
			}
		}
	};
	splashThread.start();
	// This runs on the UI thread at the same time as the splash thread. Every pass through this
	// path writes these defaults over any stored values.
	SetAllSettingsValues();

}

/***********************************************************************/
/**
 * @MethodName : SetThreadForSplashDisplay
 * @Description: Starts the thread for Setting the initial settings & the
 *               Splash Image
 * @param : Void
 * @return : Void
 */
public void SetThreadForSplashDisplay() {

	setContentView(R.layout.splash);

	splashThread = new Thread() {
		@Override
		public void run() {
			try {
				int waited = 0;
				while (waited < m_splashTime) {
					sleep(100);
					waited += 100;
				}
			} catch (InterruptedException e) {
				// do nothing
				SmartWiFiLog.i(TAG, e.toString());
			} finally {
				// Unlike SetThreadForSplash, no Wi-Fi setup happens before moving on.
				if (splashThread == this) {
					accessNextActivity();
				}
			}
		}
	};
	splashThread.start();

}
	
	protected void onPause() {
		SmartWiFiLog.d(TAG, "onPause() called");
		super.onPause();
		if (splashThread != null) {
			handler.removeCallbacks(splashThread); 
		}
	}
	
	protected void onDestroy() {
		SmartWiFiLog.d(TAG, "onDestroy() called");
		super.onDestroy();
		if (splashThread != null) {
			Thread stopped = splashThread;
			splashThread = null;
			stopped.interrupt();
		}
	}

	public void finish() {
		SmartWiFiLog.d(TAG, "finish() called");
		super.finish();
		if (splashThread != null) {
			handler.removeCallbacks(splashThread);
			splashThread = null;
		}
	}
	
	/***********************************************************************/
	/**
	 * @MethodName : onStart
	 * @Description: Called to Set Various Preferences Initially before Screen
	 *               is visible to User
	 * @param : NULL
	 * @return : NULL
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The text views are looked up and given fonts on every start, after onCreate has set the
		// layout.
		CustomFonts cricketFonts = new CustomFonts();
		// code to set the fonts for the text

		wifiTitle = (TextView) findViewById(R.id.wifiTitle);
		splashText1 = (TextView) findViewById(R.id.splashText1);
		splashText2 = (TextView) findViewById(R.id.splashText2);
		splashText3 = (TextView) findViewById(R.id.splashText3);

		wifiTitle.setTypeface(cricketFonts.avantGardeGothicBold);
		splashText1.setTypeface(cricketFonts.avantGardeGothicBold);
		splashText2.setTypeface(cricketFonts.avantGardeGothicBold);
		splashText3.setTypeface(cricketFonts.avantGardeGothicBold);

	}

	/***********************************************************************/
	/**
	 * @MethodName : SetInitialSetup
	 * @Description: To generate the Configured list from Wifi Manager
	 * @param : Void
	 * @return :Void
	 */
	public void SetInitialSetup() {
		try {
			m_wifimng = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			// check for the network
			if (m_wifimng.isWifiEnabled()) {
				updateConfiguredList();
			}

			// m_wifimng must be set before updateConfiguredList runs, because that method reads
			// the static field rather than a parameter; it is cleared afterwards.
			m_wifimng = null;
		} catch (Exception e) {
			SmartWiFiLog.i(TAG, e.toString());
		}

	}

	/***********************************************************************/
	/**
	 * @MethodName : getWifiState
	 * @Description: To check whether Wifi is connected or not
	 * @param : Void
	 * @return :Returns a boolean: True - Wifi is connected False - Wifi
	 *         is not connected
	 */

	public Boolean getWifiState() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		// Boxed Boolean; every path below gives it a non-null value before returning it.
		Boolean b = null;

		if (mConnectivityManager == null)
			return false;
		try {
			// getNetworkInfo can return null; the resulting exception is caught and reported as
			// not connected.
			b = mConnectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnected();
		} catch (Exception e) {
			SmartWiFiLog.e(TAG, "getWifiState: "+e.getMessage(), e);
			return false;
		}
		return b;
	}

	/***********************************************************************/
	/**
	 * @MethodName : updateConfiguredList
	 * @Description: To Update the Configured List from the Wifi Manager
	 * @param : Void
	 * @return : Void
	 */
	public void updateConfiguredList() {
		// The old list is emptied in place before being replaced. If m_wifimng is null, the
		// application keeps an empty list rather than null.
		if (mAppClsObj.getConfiguredNetworkList() != null) {
			mAppClsObj.getConfiguredNetworkList().clear();
		}
		if (m_wifimng != null) {
			mAppClsObj.setConfiguredNetworkList(m_wifimng
					.getConfiguredNetworks());		
		}
	}

	/***********************************************************************/
	/**
	 * @MethodName : SetAllSettingsValues
	 * @Description: Set the default Settings Value for the Preferences
	 * @param : Void
	 * @return : Void
	 */
	private void SetAllSettingsValues() {
		final SharedPreferences.Editor editor = appSettings.edit();
		int sleepTime = 60;
		// sleeptimer and settings_sleep_timer both start from the same 60.
		editor.putInt("sleeptimer", sleepTime);
		editor.putInt("superSleepTimer", 5);
		editor.putInt("rfRssiRange", 60);
		editor.putInt("L1HotspotDis", 30);
		editor.putInt("OpptyListUpdateFreq", 200);
		editor.putString("dblocation", "10.10.10.10");
		editor.putString("dblogin", "Login");
		editor.putString("dbpassword", "password");
		editor.putBoolean("SuperCycleTestMode", false);
		editor.putBoolean("UserSettingPrompt", false);
		editor.putInt("settingsLevel", 1);
		editor.putBoolean("settingsPrompt", true);
		editor.putFloat("DataUsage", 0);
		editor.putBoolean("WiseDisabledbyUser",false);
		editor.putInt("settings_sleep_timer", sleepTime);
		editor.putInt("fLAC", 0);
		editor.putInt("sLAC", 0);
		editor.putInt("mLAC", 0);
		editor.putInt("fLAC_ANDSF", 0);
		editor.putInt("sLAC_ANDSF", 0);
		editor.putInt("mLAC_ANDSF", 0);
		editor.putBoolean("isRememberMeEnabledInIntro", false);

		ReflectionUtils.apply(editor);
	}

	public static boolean isWifiDisabledAtSplashScreen() {
		return m_bWifiDisabledAtSplashScreen;
	}

	/**
	 * Static, so the flag is shared by all instances and outlives this activity.
	 */
	public static void setWifiDisabledAtSplashScreen(boolean bVal) {
		m_bWifiDisabledAtSplashScreen = bVal;
	}

	/***********************************************************************/
	/**
	 * @MethodName : requestVersionDataFromServer
	 * @Description : asynchronously get version data from the server
	 * @return : void
	 */
	private void requestVersionDataFromServer() {
		if (!EulaUtils.isLatestTermsAccepted(getApplicationContext())) {
			SmartWiFiLog.d(TAG,
					String.format("Terms have not been accepted"));
			AppVersionRetrievalTask asyncAppVersionRetrieval = new AppVersionRetrievalTask();
			asyncAppVersionRetrieval.execute(mAppClsObj
					.getString(R.string.submit_url));
			// This is set before the splash thread starts in onCreate, so the wait becomes 5000 ms
			// (50 steps of 100 ms). That gives the background request two more seconds to fill
			// appVersionFromServer before appUpdateNeeded reads it.
			m_splashTime = 5000;
		}
		else if (mAppClsObj.getParamInfo() != null) {
			SmartWiFiLog.d(TAG, String.format("ParamInfo Exists"));
			int latestVersionCode = mAppClsObj.getParamInfo()
					.getLatestAppVersionCode();
			int criticalVersionCode = mAppClsObj.getParamInfo()
					.getLatestCriticalAppVersionCode();
			appVersionFromServer = new AppVersion(latestVersionCode,
					criticalVersionCode);
		}

	}

	/**
	 * @MethodName : appUpdateNeeded
	 * @Description : determine if a new version of the app is required
	 * @return : boolean - true if new app version needed
	 */
	private boolean appUpdateNeeded() {
		boolean updateNeeded = false;

		///// Compare Version //////
		try {
			if (appVersionFromServer != null) {
				usersVersionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;

				// Log the version codes
				SmartWiFiLog.d(
						TAG,
						String.format("Latest Version Code : [%s]",
								appVersionFromServer.getLatestAppVersion()));
				SmartWiFiLog.d(
						TAG,
						String.format("Latest Critical Version Code : [%s]",
								appVersionFromServer
										.getLatestCriticalAppVersion()));
				SmartWiFiLog.d(TAG,
						String.format("User Version Code : [%s]",
								usersVersionCode));

				// The terms-accepted flag is passed in, so the same server versions can give a
				// different answer before and after acceptance. If the package lookup fails, no
				// update is reported.
				updateNeeded = appVersionFromServer.isUpdateNeeded(
						usersVersionCode,
						EulaUtils.isLatestTermsAccepted(getApplicationContext()));
			}
		} catch (PackageManager.NameNotFoundException NameNotFoundException) {
			SmartWiFiLog.e(TAG, NameNotFoundException.getMessage());
		}

		return updateNeeded;
	}

	/***********************************************************************/
	/**
	 * @MethodName : accessNextActivity
	 * @Description: Called after the splasThread ends the Sleep for {startTime}
	 *               seconds
	 * @param : NULL
	 * @return :Return Void
	 */
	public void accessNextActivity() {
		if (appUpdateNeeded()) {
			// This runs on the splash thread, so the dialog is sent through the handler. The
			// handler was created with the activity on the main thread, so the dialog is built
			// there.
			handler.sendMessage(Message.obtain(handler, SHOW_UPDATE_VERSION_DIALOG));
		}else if (EulaUtils.isLatestTermsAccepted(getApplicationContext())) {
			//Terms have been Accepted
			int welcomeCheckpoint = WiseSharedPrefUtils.getWelcomeCheckpoint(getApplicationContext());
			SmartWiFiLog.d(TAG, "WelcomeCheckpoint: " + welcomeCheckpoint);
			// 0 opens the tutorial, 1 opens HomeSelect, 2 opens the data-save screen, and any
			// other value goes to Startup or WiFiSettings depending on whether Wi-Fi is on.
			switch (welcomeCheckpoint) {
				case 0:  //User has not been here before
					Intent tutorialScreen = new Intent(getApplicationContext(), TutorialScreen.class);
					startActivity(tutorialScreen);
					break;
				case 1:  //User was in HomeNetworkWaring At Home Select Screen
					Intent intentHomeSelect = new Intent(getApplicationContext(), HomeSelect.class);
					// A Class object is passed as a Serializable extra naming the screen to open
					// after hotspot setup.
					intentHomeSelect.putExtra("hotspotSetupDestination", DataSaveScreen.class);
					startActivity(intentHomeSelect);
					break;
				case 2:  //User Was in Data Save Page
					Intent dataSaveScreen = new Intent(getApplicationContext(), DataSaveScreen.class);
					startActivity(dataSaveScreen);
					break;
				default: //User has viewed all screens before
					//Check Wifi state here
					m_wifimng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					if (m_wifimng.isWifiEnabled()) {
						Intent startupScreen = new Intent(getBaseContext(),
								Startup.class);
						startActivity(startupScreen);
					} else {
						Intent wifisettings = new Intent(getBaseContext(),
								WiFiSettings.class);
						startActivity(wifisettings);
					}
					break;
			}
			//Launch the wifi service if not already running
			if (!WiseUtility.IsServiceRunning(getApplicationContext())) {
				ServiceUtils.startServices(getApplicationContext(), false);
			}
			//Regardless, finish this activity
			finish();
		}else{
			//Terms have not been Accepted
			Intent termsScreen = new Intent(getBaseContext(),
					TermsAndCondition.class);
			startActivity(termsScreen);
			finish();
		}
	}

	/***********************************************************************/
	/**
	 * @MethodName : exitDialog
	 * @Description: Exit the Dialog when the settings value from third party
	 *               doesnt matches cricket When CarrierCode does'nt matches
	 *               default carrier code
	 * @param :
	 * @return :Return Void
	 */
	private void exitDialog() {
		// Builds the restriction dialogue and displays it

		final Dialog restrictionDialog = new Dialog(this);
		// As in onCreate, the feature request has to precede setContentView on the dialog.
		restrictionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		restrictionDialog.setContentView(R.layout.apprestrictiondialog);
		restrictionDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		TextView dialogTitle = (TextView) restrictionDialog
				.findViewById(R.id.appRestrictionDialogTitle);
		TextView dialogBody = (TextView) restrictionDialog
				.findViewById(R.id.appRestrictionDialogBody);
		Button dialogOkButton = (Button) restrictionDialog
				.findViewById(R.id.appRestrictionOkButton);

		CustomFonts customeDialogFonts = new CustomFonts();
		SpannableStringBuilder dialogSpan = new SpannableStringBuilder(
				getString(R.string.app_restriction_text));
		// Offsets 93 to 112 index into app_restriction_text. The string must be at least 112
		// characters long, or setSpan throws. All three spans share the same range, so changing
		// the text means moving them together.
		dialogSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.cricket_blue)), 93, 112,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialogSpan.setSpan(new StyleSpan(Typeface.BOLD), 93, 112,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialogSpan.setSpan(
				new URLSpan(getString(R.string.official_website)), 93, 112,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Not cancelable, so Back does not close it; the OK button is the only way out, and it
		// also finishes the activity.
		restrictionDialog.setCancelable(false);

		dialogBody.setText(dialogSpan);
		dialogTitle.setTypeface(customeDialogFonts.avantGardeGothicBold);
		dialogBody.setTypeface(customeDialogFonts.avantGardeGothicBook);
		dialogOkButton.setTypeface(customeDialogFonts.avantGardeGothicDemi);

		dialogOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Dismiss the dialogue
				if (restrictionDialog != null && restrictionDialog.isShowing()) {
					restrictionDialog.dismiss();
				}
				finish();
			}
		});

		restrictionDialog.show();

	}

	/**
	 * @MethodName : showUpdateVersionDialog
	 * @Description: If the user is alerted of their need to update from the
	 *               Google Play.
	 * @param : None
	 * @return :Nothing
	 */
	private void showUpdateVersionDialog() {
		final Dialog updateVersionDialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		updateVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove
																			// Title
		updateVersionDialog.setContentView(R.layout.versionupdate);

		CustomFonts cricketFonts = new CustomFonts();
		// code to set the fonts for the text

		TextView updateTitle = (TextView) updateVersionDialog
				.findViewById(R.id.wifiTitle);
		TextView updateText1 = (TextView) updateVersionDialog
				.findViewById(R.id.updateText1);
		TextView updateText2 = (TextView) updateVersionDialog
				.findViewById(R.id.updateText2);
		Button updateButton = (Button) updateVersionDialog
				.findViewById(R.id.updateVersionButton);

		updateTitle.setTypeface(cricketFonts.avantGardeGothicBold);
		updateText1.setTypeface(cricketFonts.avantGardeGothicBold);
		updateText2.setTypeface(cricketFonts.avantGardeGothicBold);
		updateButton.setTypeface(cricketFonts.avantGardeGothicDemi);

		// Not cancelable, so leaving the dialog always goes through the update button.
		updateVersionDialog.setCancelable(false);

		// set button listener anonymous inner class
		updateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SmartWiFiLog.d(TAG,
						"Sending User to GooglePlay to update Cricket-Wifi.");
				String packageName = getPackageName();

				// Dismiss the progress dialogue
				if (updateVersionDialog != null
						&& updateVersionDialog.isShowing()) {
					updateVersionDialog.dismiss();
				}
				// Try Android Market app first.
				// If Cricket App (for example) is not available,
				// use the google play store page link.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName)));
				} catch (android.content.ActivityNotFoundException ex) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ packageName)));
				}
				// Finishing after the store opens keeps the user from returning to a splash screen
				// with no dialog on it.
				finish();
			}
		});

		updateVersionDialog.show();
	}

	/**
	 * Static, and holds the activity only weakly, so queued messages do not keep a finished
	 * activity in memory.
	 */
	private static final class SplashScreenHandler extends Handler {
		private final WeakReference<SplashScreen> activity;

		public SplashScreenHandler(SplashScreen activity) {
			this.activity = new WeakReference<SplashScreen>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_UPDATE_VERSION_DIALOG:
				activity.get().showUpdateVersionDialog();
				break;
			}
		}
	}

	/**
	 * @MethodName : AppVersionRetrievalTask
	 * @Description : AsyncTask that retrieves version data from the server and updates the model
	 * @param : submit_url - the url to get version data from
	 * @return : void
	 */
	private class AppVersionRetrievalTask extends AsyncTask<String, Void, Void> {

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(String... strSubmitUrl) {
			// restClient.get() is called from doInBackground, off the UI thread. Results come back
			// through the callback below.
			InitialDataRestClient restClient = new InitialDataRestClient(
					strSubmitUrl[0], new HttpResponseCallback() {

						@Override
						public void onSuccess(List<? extends WisePojo> response) {
							// Only the first WiseParamInfo in the response is used. A null
							// response or an error leaves appVersionFromServer unchanged.
							if (response != null) {
								for (WisePojo listItem : response) {
									if (listItem instanceof WiseParamInfo) {
										WiseParamInfo initialDataInfo = (WiseParamInfo) listItem;
										appVersionFromServer = new AppVersion(
												initialDataInfo
														.getLatestAppVersionCode(),
												initialDataInfo
														.getLatestCriticalAppVersionCode());
										break;
									}
								}
							}
						}

						@Override
						public void onError(String errorMessage) {
							SmartWiFiLog.e(TAG,
									"Failed to fetch data from server.");
						}
					});

			restClient.get();
			return null;
		}
	};
	
}		// end of class
