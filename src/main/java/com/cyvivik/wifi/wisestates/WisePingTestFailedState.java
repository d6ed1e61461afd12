/*
 * Handles the service's state after a connectivity ping fails. Unless the previous state was the
 * latency check, it tries to log in to the connected open hotspot using the login method stored
 * for its SSID, and then passes control to the ping-passed state, to WiseJsAutoLoginState, or to
 * handleFailedConnection. Methods 2 and 4 run on background threads that choose the next state
 * themselves, and method 1 runs inline. Method 3 only sets a static flag that routes to JS
 * injection once per failure cycle. handleFailedConnection decides whether to put the access point
 * on the temporary do-not-connect list, disconnect and sleep, or move to the still-connected
 * state, using a static retry counter. The paths set a next state and then call StartWiseMainLoop,
 * either directly or through handleFailedConnection.
 */
package com.cyvivik.wifi.wisestates;

import android.content.Intent;
import android.os.Build;

import com.cyvivik.wifi.AutoLoginAttwifi;
import com.cyvivik.wifi.AutoLoginDD;
import com.cyvivik.wifi.LocationServices;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.clickthroughlogin.ClickthroughLogininfo;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.model.AutoLoginHotspot;
import com.cyvivik.wifi.model.LocationInfo;
import com.cyvivik.wifi.ui.Startup;
import com.cyvivik.wifi.ui.WebViewActivity;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;
import com.cyvivik.wifi.utils.WiseUtility;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class WisePingTestFailedState implements WiseWiFiService.State {

    private static final String TAG = "WisePingTestFailedState";
    /**
     * Counts failed auto-login rounds for SSIDs in the auto-login list; read and advanced in
     * handleFailedConnection and reset to 1 on any successful login or when the retry limit is
     * hit. It is static, so the count survives across instances of this state.
     */
    private static int mRetryAutoLogin = 1;
    /**
     * Set when control is handed to WiseJsAutoLoginState. If that state fails back here, the flag
     * is still true, so the second attempt goes to failure handling instead of looping into JS
     * injection again.
     */
    private static boolean isJsAutoLoginTried = false;
    /**
     * If Auto login to clickthrough portal fails then go to JS Injection
     */
    private static boolean moveToJsInjection = false;
    /**
     * Assigned at the start of execute; AutoLogin and handleFailedConnection both dereference it,
     * so they must only run after execute on the same instance.
     */
    private WiseApplicationClass mAppClsObj = null;

    /**
     * Entry point called by the service's main loop while this is the current state.
     */
    @Override
    public void execute(final WiseWiFiService wrapper) {
        SmartWiFiLog.d(TAG, "in ping test failed");
        SmartWiFiLog.d(TAG, TAG + "===WisePingTestFailedState===");
        // Only one time we need to do auto-login JS Injection, that's why we
        // reset the flag here, unless this failure is the JS injection's own.
        if (!WiseJsAutoLoginState.class.equals(wrapper.getPrevState()))
            isJsAutoLoginTried = false;
        mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
        // Caches the connected network's scan info, which handleFailedConnection reads back
        // through getWifiConIfo, so this must happen before any path reaches it.
        wrapper.setWifiConIfo();
        // Coming from the latency check skips the login attempt entirely; handleFailedConnection
        // then also puts auto-login SSIDs on the do-not-connect list at once instead of counting
        // retries.
        if (!wrapper.getPrevState().equals(WiseLatencyCheckState.class)) {
            AutoLogin(wrapper);
        } else {
            handleFailedConnection(wrapper);
        }
    }

    /*
     * Tries an automatic login for the connected open hotspot, using the login
     * method stored for its SSID.
     */
    private void AutoLogin(final WiseWiFiService wrapper) {
        // The first flag is only set by method 1, whose result is known synchronously. The second
        // marks methods 2 and 4, whose threads pick the next state themselves, so the tail of this
        // method must then do nothing.
        boolean autoLoggedInd = false, isLoginForStarbucksOrDD = false;
        try {
            // With WiFi off there is nothing to log in to, so it goes straight to failure
            // handling.
            if (wrapper.getWifiState()) {
                String BSSID = wrapper.getConnectedBSSID();
                String capability = wrapper.getConnectedcapabilityInfo(BSSID);
                // Only open hotspots are tried; a secured network goes directly to failure
                // handling.
                if (!wrapper.isHSOpen(capability)) {
                    handleFailedConnection(wrapper);
                } else {
                    String ssid = mAppClsObj.getConnectedSSID();
                    SmartWiFiLog.d(TAG, TAG + "===AutoLogin called : ssid: " + ssid);
                    boolean bAutoConnectDbScriptOn = mAppClsObj.getParamInfo().isAutoConnectDbScriptOn();
                    boolean bAutoConnectJsScriptOn = mAppClsObj.getParamInfo().isAutoConnectJsScriptOn();
                    // Either flag enters the lookup, but each login branch below also requires the
                    // DB-script flag, so with only the JS flag on a match reaches the final else
                    // branch and nothing is attempted.
                    if (bAutoConnectDbScriptOn || bAutoConnectJsScriptOn) {
                        SmartWiFiLog.d(TAG, "before auto player");
                        // Get a list of all the automated logins
                        List<AutoLoginHotspot> alist = ClickThroughDataUtility.getAllAutoLoginHotspots();
                        // See if there's a match for the current SSID.
                        for (AutoLoginHotspot hotspot : alist) {
                            SmartWiFiLog.d(TAG, TAG + "===AutoLogin : hotspot.getSsid() : " + hotspot.getSsid());


                            // A null connected SSID throws here, and the NullPointerException
                            // catch at the end sends it to failure handling.
                            if (ssid.equals(hotspot.getSsid())) {
                                SmartWiFiLog.d(TAG, TAG + "===AutoLogin : hotspot.getLoginMethod() : " + hotspot.getLoginMethod());

                                // Iterate through all methods of Auto click through attempts

                                ClickthroughLogininfo.getInstance(wrapper).collectFeedback("success");

                                // Method 1/ Autoclick of any unknown attwifi hotspots
                                if (hotspot.getLoginMethod().equals("1") && bAutoConnectDbScriptOn) {
                                    AutoLoginAttwifi autoLoginAttwifi = new AutoLoginAttwifi();
                                    // The result is read after the loop; true leads to the
                                    // ping-passed state.
                                    autoLoggedInd = autoLoginAttwifi.login(hotspot.getTestUrl());
                                }
                                // Method 2
                                else if (hotspot.getLoginMethod().equals("2") && bAutoConnectDbScriptOn) {
                                    SmartWiFiLog.e(TAG, TAG + "===AutoLogin : 2 : autoLoggedIn : " + autoLoggedInd + ", hotspot.getSpecialInstructions() : " + hotspot.getSpecialInstructions());
                                    isLoginForStarbucksOrDD = true;
                                    final String testUrlDD = hotspot.getTestUrl();
                                    final String ssidDD = hotspot.getSsid();
                                    // The auto-player runs off the calling thread, so AutoLogin
                                    // returns immediately and this thread alone decides the next
                                    // state and restarts the main loop.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AutoLoginDD al = new AutoLoginDD(wrapper);
                                            boolean waitForPlayer;
                                            waitForPlayer = al.enableAutoPlayer(wrapper.getWifiManager(), testUrlDD, ssidDD);
                                            // Success mirrors the synchronous path: click-through
                                            // info 6, retry counter back to 1, then the
                                            // ping-passed state.
                                            if (waitForPlayer) {
                                                mAppClsObj.setClickThroughInfo(6);
                                                mRetryAutoLogin = 1;
                                                wrapper.setPrevState(WisePingTestFailedState.class);
                                                wrapper.setState(new WisePingTestPassedState());
                                                wrapper.StartWiseMainLoop();
                                            } else {
                                                handleFailedConnection(wrapper);
                                            }
                                        }
                                    }).start();
                                }

                                // Method 3
                                else if (hotspot.getLoginMethod().equalsIgnoreCase("3") && bAutoConnectDbScriptOn) {

                                    // Hand over to JS injection.
                                    moveToJsInjection = true;
                                }
                                // Method 4
                                else if (hotspot.getLoginMethod().equalsIgnoreCase("4") && bAutoConnectDbScriptOn) {
                                    SmartWiFiLog.e(TAG, TAG + "===AutoLogin : 4");
                                    isLoginForStarbucksOrDD = true;
                                    // The POST in submitDataGoogleStarbucksServer sleeps and
                                    // blocks, so it runs on its own thread, which then picks the
                                    // next state just like the method 2 thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean retValue;
                                            retValue = submitDataGoogleStarbucksServer();
                                            if (retValue) {
                                                mAppClsObj.setClickThroughInfo(6);
                                                mRetryAutoLogin = 1;
                                                wrapper.setPrevState(WisePingTestFailedState.class);
                                                wrapper.setState(new WisePingTestPassedState());
                                                wrapper.StartWiseMainLoop();
                                            } else {
                                                handleFailedConnection(wrapper);
                                            }
                                        }
                                    }).start();
                                } else {
                                    SmartWiFiLog.d(TAG, TAG + "===AutoLogin : ELSE: didn't match a loginMethod so exit");
                                }
                                // Only the first hotspot entry whose SSID matches is used, even if
                                // later entries share the SSID.
                                break;
                            }
                        }
                        SmartWiFiLog.d(TAG, "player result " + autoLoggedInd);
                    }
                    SmartWiFiLog.d(TAG, TAG + "===AutoLogin : autoLoggedInd : " + autoLoggedInd + ", moveToJsInjection : " + moveToJsInjection);
                    // Skipped for methods 2 and 4 so that the background thread's state change is
                    // not overwritten here.
                    if (!isLoginForStarbucksOrDD) {
                        if (autoLoggedInd) {
                            // Uses the same success steps as the threaded methods: info 6, counter
                            // reset, then ping-passed.
                            mAppClsObj.setClickThroughInfo(6);
                            mRetryAutoLogin = 1;
                            wrapper.setPrevState(WisePingTestFailedState.class);
                            wrapper.setState(new WisePingTestPassedState());
                            wrapper.StartWiseMainLoop();
                        } else
                        {
                            // Try for JS Injection
                            if (moveToJsInjection) {
                                SmartWiFiLog.d(TAG, "in is else");
                                // Example with method 3: on the first failure moveToJsInjection is
                                // true and isJsAutoLoginTried is false, so control goes to
                                // WiseJsAutoLoginState. If that fails back here, execute keeps
                                // isJsAutoLoginTried true, method 3 sets moveToJsInjection again,
                                // and this else branch clears both flags and handles the failure.
                                if (!isJsAutoLoginTried) {
                                    // auto player result failed so go to javascript injection
                                    moveToJsInjection = false;
                                    isJsAutoLoginTried = true;
                                    SmartWiFiLog.d(TAG, TAG + "===AutoLogin : GO TO JAVASCRIPT INJECTION ");
                                    wrapper.setPrevState(WisePingTestFailedState.class);
                                    wrapper.setState(new WiseJsAutoLoginState());
                                    wrapper.StartWiseMainLoop();
                                } else {
                                    moveToJsInjection = false;
                                    isJsAutoLoginTried = false;

                                    SmartWiFiLog.d(TAG, "failed connection");
                                    SmartWiFiLog.d(TAG, TAG + "===AutoLogin : WOOT: FAILED COnnection " );
                                    handleFailedConnection(wrapper);
                                }
                            }

                            else if (mAppClsObj.getConnectedSSID() != null) {
                                // An SSID with a stored login that still did not succeed goes to
                                // failure handling without the background WebView attempt.
                                if (ClickThroughDataUtility.getAllAutoLoginSsids().contains(mAppClsObj.getConnectedSSID())) {
                                    handleFailedConnection(wrapper);
                                } else {
                                    if (mAppClsObj.getParamList() != null) {
                                        if (mAppClsObj.getParamInfo() != null) {

                                            // If any of these four parameters is on, a background
                                            // WebView click-through is launched. Failure handling
                                            // still runs right away, because the WebView runs on
                                            // its own.
                                            if (mAppClsObj.getParamInfo().isAutoHtmlFeedbackOn() || mAppClsObj.getParamInfo().isAutoClickingFeedbackOn() || mAppClsObj.getParamInfo().isAutoConnectClickingOn() || mAppClsObj.getParamInfo().isAutoConnectJsScriptOn()) {
                                                // The portal browser clicks through in the background (with the dashboard open).
                                                startAutoClickThroughProcess(wrapper);
                                                handleFailedConnection(wrapper);
                                            } else {
                                                handleFailedConnection(wrapper);
                                            }
                                        } else {
                                            handleFailedConnection(wrapper);
                                        }
                                    } else {
                                        handleFailedConnection(wrapper);
                                    }
                                }
                            }
                            else {
                                handleFailedConnection(wrapper);
                            }

                        }
                    }
                }
            } else {
                handleFailedConnection(wrapper);
            }
        } catch (NullPointerException e) {
            handleFailedConnection(wrapper);
        } catch (Exception e) {
            handleFailedConnection(wrapper);
        }

    }

    /**
     * Sets the WebViewActivity static flags before the activity is started, so the new activity
     * sees a background, auto-started click-through. Exceptions are only logged, and the caller
     * still goes on to handleFailedConnection.
     */
    private void startAutoClickThroughProcess(WiseWiFiService wrapper) {
        try {
            // Sets the WebView flag to indicate clickthrough is started in WebView.
            WebViewActivity.setAutoClickThroughProcessStarted(true);
            // Sets the WebView flag to indicate that the WebView should be run in the background only (without any UI, source of WebView browser).
            WebViewActivity.setWebViewRunInBackgroundOnly(true);

            startWebViewAutoClickThroughProcess(wrapper,false);
        } catch (Exception e) {
            SmartWiFiLog.e(TAG, "startAutoClickThroughProcess: " + e.getMessage(), e);
        }

    }

    /**
     * Packs the connection, device, cell and location details into intent extras and starts
     * WebViewActivity; the activity is only started when Startup.myRef is non-null.
     */
    private void startWebViewAutoClickThroughProcess(WiseWiFiService wrapper,
                                                     boolean bDisplayWebViewBrowser
    ) {

        // Get all the values to pass to WebView
        String strSSID = WiseUtility.RemoveQuotes(wrapper.getWifiManager().getConnectionInfo().getSSID());
        String strMacAddress = wrapper.getWifiManager().getConnectionInfo().getBSSID();

        // App Version Information
        String strAppVersion = wrapper.getString(R.string.wise_version);

        // Hotspot LAC and cell site information
        int iHotspotLac = wrapper.getHsLac();
        // Cell-site id stays 0 when the details or their first entry are null.
        int iCellsiteId = 0;
        if (wrapper.getCellSiteDetails() != null) {
            if (wrapper.getCellSiteDetails().get(0) != null) {
                iCellsiteId = wrapper.getCellSiteDetails().get(0).getCellSiteId();
            }
        }

        // Device Information
        StringBuilder sbDeviceType = new StringBuilder();
        // A null model leaves the builder empty, so strDeviceType is never null and its extra
        // below is always put.
        if (Build.MODEL != null) {
            sbDeviceType.append(Build.MODEL.toString());
        }
        String strDeviceType = sbDeviceType.toString();
        String strOsVersion = Build.VERSION.RELEASE;

        // Latitude, Longitude, Accuracy Information
        LocationInfo locationInfo = LocationServices.getLocationInfo();
        double dLatitude = locationInfo.getLatitude();
        double dLongitude = locationInfo.getLongitude();

        double dAccuracy = 0;
        // Accuracy stays 0 unless the latitude is non-zero.
        if (dLatitude != 0) { // If we have latitude values then get the accuracy also
            dAccuracy = locationInfo.getAccuracy();
        }

        Intent intentWebView = new Intent(wrapper.getApplicationContext(), WebViewActivity.class);

        if (strSSID != null)
            intentWebView.putExtra(wrapper.getString(R.string.webview_intent_ssid), strSSID);

        if (strMacAddress != null)
            intentWebView.putExtra(wrapper.getString(R.string.webview_intent_macaddress), strMacAddress);

        if (strAppVersion != null)
            intentWebView.putExtra(wrapper.getString(R.string.webview_intent_appversion), strAppVersion);

        if (strDeviceType != null)
            intentWebView.putExtra(wrapper.getString(R.string.webview_intent_devicetype), strDeviceType);

        if (strOsVersion != null)
            intentWebView.putExtra(wrapper.getString(R.string.webview_intent_osversion), strOsVersion);

        // The int and double extras are always put, with 0 for missing values.
        intentWebView.putExtra(wrapper.getString(R.string.webview_intent_lac), iHotspotLac);

        intentWebView.putExtra(wrapper.getString(R.string.webview_intent_cellsiteid), iCellsiteId);

        // Location information.
        intentWebView.putExtra(wrapper.getString(R.string.webview_intent_latitude), dLatitude);
        intentWebView.putExtra(wrapper.getString(R.string.webview_intent_longitude), dLongitude);
        intentWebView.putExtra(wrapper.getString(R.string.webview_intent_accuracy), dAccuracy);

        // Pass the flag to indicate that the WebView should be only seen as a browser.
        // If this flag is true then that means the background browsing has to stop.
        intentWebView.putExtra(wrapper.getString(R.string.webview_intent_view_only), bDisplayWebViewBrowser);

        // Started through the Startup activity reference. When it is null, no WebView is launched
        // and nothing is logged; a failed start is only logged.
        if (Startup.myRef != null) {
            try {
                Startup.myRef.startActivity(intentWebView);
            } catch (Exception e) {
                SmartWiFiLog.e(TAG, "wv client start failed");
            }
        }

    }

    /**
     * Decides the next state after a failed ping or login. For networks that pass the community or
     * keyword test and are the network the app itself was connecting to, it puts the access point
     * on the temporary do-not-connect list, disconnects and goes to WiseSleepState; otherwise it
     * stays in WiseStillConnectedState. It always restarts the main loop at the end.
     */
    public void handleFailedConnection(final WiseWiFiService wrapper) {

        ScanResults conWiFiInfo = wrapper.getWifiConIfo();

        // && binds tighter than ||, so the test passes when WiFi is on, the cached info exists,
        // and the community is L3 or L2, a trusted keyword matches, or the SSID is in the
        // auto-login list whatever its community.
        if ((wrapper.getWifiState()) && (conWiFiInfo != null)
                && (conWiFiInfo.Community.equalsIgnoreCase("L3")
                || (conWiFiInfo.Community.equalsIgnoreCase("L2"))
                || wrapper.isOHsTrustedKeyWordMatchFound(conWiFiInfo.SSID)
                || wrapper.isPublicTrustedHSKeyWordMatchFound(conWiFiInfo.SSID)
                || conWiFiInfo.Community.equalsIgnoreCase("L1")
                && ClickThroughDataUtility.getAllAutoLoginSsids().contains(conWiFiInfo.SSID) ||
                ClickThroughDataUtility.getAllAutoLoginSsids().contains(conWiFiInfo.SSID))) {
            // Only a network the app itself was connecting to is put on the do-not-connect list; a
            // network the user joined is left connected.
            if (mAppClsObj.getConnectingSSID() != null && mAppClsObj.getConnectedSSID() != null
                    && mAppClsObj.getConnectedSSID().equals(mAppClsObj.getConnectingSSID())) {
                // do the blacklisting
                if (ClickThroughDataUtility.getAllAutoLoginSsids().contains(conWiFiInfo.SSID)) {
                    if (!wrapper.getPrevState().equals(WiseLatencyCheckState.class)) {
                        // Example with a retry limit of 3: the counter goes 1 to 2 on the first
                        // failure and 2 to 3 on the second; on the third it equals 3, so the
                        // access point goes on the do-not-connect list and the counter resets to
                        // 1.
                        if (mRetryAutoLogin == mAppClsObj.getParamInfo().getRetryLoginAttemts()) {
                            wrapper.addToTempDoNotConnectList(conWiFiInfo.BSSID, conWiFiInfo.SSID);
                            mRetryAutoLogin = 1;
                        } else {
                            mRetryAutoLogin++;
                        }
                    } else {
                        wrapper.addToTempDoNotConnectList(conWiFiInfo.BSSID, conWiFiInfo.SSID);
                    }
                } else {
                    // SSIDs without a stored login go on the do-not-connect list after their first
                    // failure.
                    wrapper.addToTempDoNotConnectList(conWiFiInfo.BSSID, conWiFiInfo.SSID);
                }

                try {
                    // Wrapped in try so that a feedback error cannot stop the disconnect below;
                    // the same upload in the two still-connected branches is not wrapped.
                    ClickthroughLogininfo.getInstance(wrapper).collectFeedback("upload");
                } catch (Exception e) {
                    SmartWiFiLog.e(TAG, "Exception: " + e.toString());
                }

                // The next state is set before disconnecting and before the saved network for this
                // SSID is removed.
                wrapper.setPrevState(WiseStartState.class);
                wrapper.setState(new WiseSleepState());
                wrapper.getWifiManager().disconnect();
                wrapper.removeConfiguredList(mAppClsObj.getConnectedSSID());
            } else {
                ClickthroughLogininfo.getInstance(wrapper).collectFeedback("upload");
                wrapper.setPrevState(WisePingTestFailedState.class);
                wrapper.setState(new WiseStillConnectedState());
            }
        } else {
            ClickthroughLogininfo.getInstance(wrapper).collectFeedback("upload");
            wrapper.setPrevState(WisePingTestFailedState.class);
            wrapper.setState(new WiseStillConnectedState());
        }

        // GPS and network location listening is stopped only when the service holds a GPS object.
        if (WiseWiFiService.getGps() != null) {
            LocationServices.stopListeningOnGpsAndNetworkProvider();
        }
        wrapper.StartWiseMainLoop();
    }

    /**
     * Sends an empty POST to a fixed portal endpoint after a 2 second pause. It blocks the calling
     * thread, so it is only called from the method 4 background thread.
     */
    private boolean submitDataGoogleStarbucksServer() {
        HttpClient httpclient = null;
        HttpPost httppost;
        HttpResponse response;
        int responseCode;
        boolean retValue;
        SmartWiFiLog.e(TAG, "===submitDataGoogleStarbucksServer===called :");
        try {
            httpclient = new DefaultHttpClient();
            httppost = new HttpPost("http://sbux-portal.appspot.com/submit");

            // Wait two seconds before posting.
            Thread.sleep(2000);

            response = httpclient.execute(httppost);

            // Response value
            responseCode = response.getStatusLine().getStatusCode();
            SmartWiFiLog.e(TAG, "===" + TAG + "===responseCode :" + responseCode);

            // Success
            if ((responseCode == 200) || (responseCode == 301) || (responseCode == 307)) {
                retValue = true;
            } else {
                retValue = false;
            }

        } catch (ClientProtocolException e) {
            retValue = false;
            SmartWiFiLog.e(TAG, "===" + TAG + "===ClientProtocolException :" + e.toString());
        } catch (IOException e) {
            retValue = false;
            SmartWiFiLog.e(TAG, "===" + TAG + "===IOEXception :" + e.toString());
        } catch (Exception e) {
            retValue = false;
            SmartWiFiLog.e(TAG, "===" + TAG + "===EXception :" + e.toString());
        } finally {
            // Runs after success or any exception, so the connection manager is always shut down
            // once the client exists.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        SmartWiFiLog.e(TAG, "===" + TAG + "===retValue loginSuccess :" + retValue);
        return retValue;
    }
}
