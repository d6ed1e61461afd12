/*
 * A state of the Wi-Fi service's state machine that checks whether the current Wi-Fi connection
 * actually reaches the internet, then hands control to the next state. execute stores the service
 * and application objects and refreshes the UI info. If Wi-Fi is on, it starts a background
 * PingTest with the URL from the nit_url string resource; otherwise it goes straight back to
 * WiseStartState. PingTest runs one of two probes, depending on whether the connected SSID is an
 * auto-login hotspot, and on failure stores the fetched page for click-through login feedback.
 * onPostExecute then picks the passed, failed, still-connected or sleep state and restarts the
 * main loop.
 */
package com.cyvivik.wifi.wisestates;

import android.os.AsyncTask;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.clickthroughlogin.Page;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.model.AutoLoginHotspot;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class WisePingTest implements WiseWiFiService.State {
    private final static String TAG = "WisePingTest";
    /**
     * Set on each execute and read later by PingTest.onPostExecute on the main thread, so the task
     * reports to whichever service was passed in most recently.
     */
    private WiseWiFiService mServiceObj;
    /**
     * Null until execute runs; doInBackground dereferences it, so PingTest must only be started
     * after execute has assigned it.
     */
    private WiseApplicationClass mAppClsObj = null;

    @Override
    public void execute(WiseWiFiService wrapper) {

        mServiceObj = wrapper;
        SmartWiFiLog.d(TAG, "WisePingTest");
        mAppClsObj = (WiseApplicationClass) wrapper.getApplication();
        wrapper.setWifiConIfo(); //set wifi information for UI
        wrapper.updateEngineeringUI();
        // With Wi-Fi off there is nothing to test, so the state returns to WiseStartState and
        // records this class as the previous state before restarting the loop.
        if (wrapper.getWifiState()) {
                try {

                    String pingTestUrl = WiseApplicationClass.getAppContext().getString(R.string.nit_url);

                    // The task runs asynchronously: execute returns at once, and the next state
                    // change happens later in onPostExecute, not here.
                    new PingTest().execute(new String[]{pingTestUrl});
                } catch (Exception e) {
                    // If reading the resource or starting the task throws, this takes the same
                    // path as the Wi-Fi-off branch, so the state machine is not left waiting for a
                    // task that never ran.
                    SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
                    wrapper.setPrevState(WisePingTest.class);
                    wrapper.setState(new WiseStartState());
                    wrapper.StartWiseMainLoop();
                }
        } else {
            wrapper.setPrevState(WisePingTest.class);
            wrapper.setState(new WiseStartState());
            wrapper.StartWiseMainLoop();
        }
    }


    /**
     * doInBackground runs off the main thread and returns true only when the probe confirms
     * internet access; onPostExecute consumes that result on the main thread.
     */
    private class PingTest extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... url) {

            Boolean ret = false;
            String responseValue = null;
            // SSIDs not in the auto-login list get the generic probe against url[0], which expects
            // a body of exactly "1". Auto-login hotspots use their own per-hotspot test URL
            // instead.
            if (!ClickThroughDataUtility.getAllAutoLoginSsids().contains(mAppClsObj.getConnectedSSID())) {
                HttpParams httpParameters = new BasicHttpParams();
                // Connection and socket timeouts are both 15000 ms, so a stalled network ends this
                // probe instead of hanging the task.
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient client = new DefaultHttpClient(httpParameters);
                String strUrl = url[0];
                SmartWiFiLog.d(TAG, "Executing ping test: " + strUrl);
                HttpGet post = new HttpGet(strUrl);
                HttpContext httpContext = new BasicHttpContext();
                post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                post.addHeader("Cache-Control", "no-cache");
                post.addHeader("Pragma", "no-cache");
                try {
                    // Passing httpContext lets the client record the last request and target host,
                    // which are read back below to learn where any redirects ended.
                    HttpResponse response = client.execute(post, httpContext);
                    try {
                        InputStream in = response.getEntity().getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Each line gets a trailing newline, so a body of "1" becomes "1\n",
                            // the exact value the success check compares against.
                            builder.append(line + "\n");
                        }

                        responseValue = builder.toString();
                        in.close();

                    } catch (Exception e) {
                        // A read failure leaves responseValue null, so ret stays false and the
                        // page capture below is skipped.
                        SmartWiFiLog.e(TAG, "doInBackground: " + e.getMessage(), e);
                    }

                    // The ping server answers "1" when the internet is reachable
                    if (responseValue != null) {
                        if (response.getStatusLine().getStatusCode() == 200) {
                            // Example: status 200 with body "1" passes. Status 200 with an HTML
                            // login page body fails the equals test and is captured below.
                            if (responseValue.equals("1\n")) {
                                ret = true;
                            }
                        }
                    }
                    if (!ret) {
                        if (responseValue != null) {
                            try {
                                // After redirects, "http.request" holds the last request sent and
                                // "http.target_host" holds its host. A relative URI is prefixed
                                // with the host to form the full URL of the page actually
                                // received.
                                HttpUriRequest currentReq = (HttpUriRequest) httpContext.getAttribute("http.request");
                                HttpHost currentHost = (HttpHost) httpContext.getAttribute("http.target_host");
                                String s = currentReq.getURI().isAbsolute() ? currentReq.getURI().toString() : (currentHost.toURI() + currentReq.getURI());

                                Page pageInfo = new Page();
                                pageInfo.setUrl(s);
                                pageInfo.setHtml(responseValue);
                                // The URL and HTML go to the application object for click-through
                                // login feedback. Errors here are only logged, so the result stays
                                // false.
                                mAppClsObj.setClickThroughLoginPageForFeedback(pageInfo);
                            } catch (Exception e) {
                                SmartWiFiLog.e(TAG, "doInBackground: " + e.getMessage(), e);
                            }

                        }
                    }

                } catch (Exception e) {
                    SmartWiFiLog.e(TAG, "doInBackground: " + e.getMessage(), e);
                }

                if (client != null) {
                    try {
                        // Releases this one-off client's connections, whether the request
                        // succeeded or threw.
                        client.getConnectionManager().shutdown();
                    } catch (Exception e) {
                        SmartWiFiLog.e(TAG, "doInBackground: " + e.getMessage(), e);
                    }

                }
            } else {
                URL pingUrl;
                HttpURLConnection urlConnection = null;
                try {
                    // If no hotspot entry matches the connected SSID, testUrl stays empty. new URL
                    // then throws MalformedURLException, which is logged and leaves ret false.
                    String testUrl = "";
                    for (AutoLoginHotspot ssids : ClickThroughDataUtility.getAllAutoLoginHotspots()) {
                        // The first hotspot whose SSID equals the connected one wins; later
                        // entries with the same SSID are ignored.
                        if (mAppClsObj.getConnectedSSID().equals(ssids.getSsid())) {
                            testUrl = ssids.getTestUrl();
                            break;
                        }
                    }

                    pingUrl = new URL(testUrl);
                    // Resolve URL for the hotspot's test server
                    urlConnection = (HttpURLConnection) pingUrl.openConnection();
                    urlConnection.setDefaultUseCaches(false);

                    // Connect and read are each limited to 15 s.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setDefaultUseCaches(false);

                    // Accept 200 or 301 only when the final host still matches the test URL's host;
                    // otherwise the request was redirected, e.g. to a click-through login page.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                            || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                        if (pingUrl.getHost().contains(urlConnection.getURL().getHost())
                                || urlConnection.getURL().getHost().contains(pingUrl.getHost())) {
                            // These four SSIDs are always reported as failing even when the host
                            // check passes, which sends them through the page capture below.
                            if (mAppClsObj.getConnectedSSID().equals("DDGuestWifi") ||
                                    mAppClsObj.getConnectedSSID().equals("DDGuestWiFi") ||
                                    mAppClsObj.getConnectedSSID().equals("DD GUEST") ||
                                    mAppClsObj.getConnectedSSID().equals("Google Starbucks")) {
                                ret = false;
                            } else {
                                ret = true;
                            }
                        }
                    }
                    if (!ret) {
                        // On failure, the body of the final URL is read and stored with that URL,
                        // so the feedback page reflects where the request ended up.
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line + "\n");
                        }
                        responseValue = builder.toString();

                        Page pageInfo = new Page();
                        pageInfo.setUrl(urlConnection.getURL().toString());
                        pageInfo.setHtml(responseValue);
                        mAppClsObj.setClickThroughLoginPageForFeedback(pageInfo);
                    }

                } catch (MalformedURLException e) {
                    SmartWiFiLog.e(TAG, "doInBackground: " + e.getMessage(), e);
                } catch (IOException e) {
                    SmartWiFiLog.e(TAG, "doInBackground: " + e.getMessage(), e);
                }
                catch (NullPointerException e) {
                    // A null connected SSID reaching the equals calls above ends here, leaving ret
                    // false.
                    SmartWiFiLog.e(TAG, "doInBackground: " + e.getMessage(), e);
                }

                // Runs after every outcome, once a connection object exists.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return ret;
        }


        @Override
        protected void onPostExecute(Boolean result) {


            // The result is applied only if the service is still in this state and Wi-Fi is still
            // on. If another state took over during the probe, the result is dropped and the loop
            // is not restarted from here.
            if (mServiceObj.getState().getClass().equals(WisePingTest.class)  && mServiceObj.getWifiState()) {
                if (result) {
                    mServiceObj.setPrevState(WisePingTest.class);
                    mServiceObj.setState(new WisePingTestPassedState());
                    mServiceObj.StartWiseMainLoop();
                } else {
                    // A first failure moves to WisePingTestFailedState. A failure that follows
                    // that state is classified further below.
                    if (mServiceObj.getPrevState().equals(WisePingTestFailedState.class)) {
                        ScanResults conWiFiInfo = mServiceObj.getWifiConIfo();
                        // Only networks whose Community is L3 or L2, or whose SSID matches one of
                        // the trusted keyword checks, can reach the sleep path; all others go to
                        // WiseStillConnectedState.
                        if(conWiFiInfo != null && (  conWiFiInfo.Community.equalsIgnoreCase("L3") || conWiFiInfo.Community.equalsIgnoreCase("L2")
                                || mServiceObj.isOHsTrustedKeyWordMatchFound(conWiFiInfo.SSID) || mServiceObj.isPublicTrustedHSKeyWordMatchFound(conWiFiInfo.SSID))){
                            // When the SSID being connected to is the one now connected, the
                            // network is dropped from the configured list and its BSSID and SSID
                            // go on the temporary do-not-connect list before the service sleeps.
                            if (mAppClsObj.getConnectingSSID() != null
                                    && mAppClsObj.getConnectedSSID() != null && mAppClsObj.getConnectingSSID().equals(mAppClsObj.getConnectedSSID())) {
                                mServiceObj.setPrevState(WiseStartState.class); // WiseSleepState has no period for WisePingTestFailedState
                                mServiceObj.setState(new WiseSleepState());
                                mServiceObj.removeConfiguredList(conWiFiInfo.SSID);
                                mServiceObj.addToTempDoNotConnectList(conWiFiInfo.BSSID, conWiFiInfo.SSID);
                            }else{
                                mServiceObj.setPrevState(WisePingTestFailedState.class);
                                mServiceObj.setState(new WiseStillConnectedState());
                            }
                        }else{
                            mServiceObj.setPrevState(WisePingTestFailedState.class);
                            mServiceObj.setState(new WiseStillConnectedState());
                        }
                    } else {
                        mServiceObj.setPrevState(WisePingTest.class);
                        mServiceObj.setState(new WisePingTestFailedState());
                    }
                    // Every failure branch converges here, so the loop restarts with whichever
                    // state was just set.
                    mServiceObj.StartWiseMainLoop();
                }
            }
        }
    }
}
