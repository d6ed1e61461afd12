/*
 * Logs in to a captive-portal hotspot by running scripts on its page in a hidden WebView, then
 * judges the login by fetching a test URL. execute reads the connected SSID, strips its quotes,
 * and looks for a stored auto-login hotspot with that SSID and the script login method. With no
 * match it goes straight to WisePingTestFailedState. With a match, initiateJSLogin sets up the
 * shared customWebview field, loads the hotspot's test URL, attaches the view as a 1x1 overlay,
 * and schedules a Timer task that removes the overlay and probes the URL. The result sets this
 * class as the previous state, chooses the passed or failed state, and wakes the main loop.
 */
package com.cyvivik.wifi.wisestates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.clickthroughlogin.ClickthroughLogininfo;
import com.cyvivik.wifi.model.AutoLoginHotspot;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Responsible for javascript authentication for auto login hotspot.
 */
@SuppressLint("NewApi")
public class WiseJsAutoLoginState implements WiseWiFiService.State {

	/**
	 * Message code sent to wrapper.serviceHandler after the timer task has set the next state.
	 */
	private final int WISE_MAIN_LOOP = 1;
	/**
	 * Marker held in a hotspot's checkbox name or id when that field is not used; a field equal to
	 * it is skipped and the other field is tried.
	 */
	private static final String nOnEString = "nOnE";
	/**
	 * Created again on each matched execute call and read later by the page callback and the timer
	 * task through this field, not through a local.
	 */
	private WebView customWebview;
	/**
	 * Matches a leading or trailing double quote, since Android reports SSIDs in quotes; "Cafe"
	 * with quotes becomes Cafe.
	 */
	private static final String SSID_REPLACE_ALL = "^\"|\"$";
	/**
	 * Script fragments joined around hotspot values. JS_FUNCTION opens a function that runs at
	 * once; CLICK and SUBMIT close the element access and the function. Example: JS_FUNCTION +
	 * GET_ELEMENT_BY_ID + "go" + CLICK gives javascript:(function() {
	 * document.getElementById('go').click();})().
	 */
	private static final String JS_FUNCTION = "javascript:(function() { ";
	private static final String DOCUMENT_FORMS = "document.forms['";
	private static final String CLICK = "').click();})()";
	private static final String GET_ELEMENT_BY_ID = "document.getElementById('";
	private static final String SUBMIT = "'].submit();})()";
	/**
	 * BUTTON, FORM and the literal "formButton" are the special-instruction values that choose
	 * which script is injected; any other value injects nothing.
	 */
	private static final String BUTTON = "button";
	private static final String FORM = "form";
	private static final String JS_LOGIN_METHOD = "3";
	private static final String DOT = ".";
	private static final String DOCUMENT = "document.";
	private static final String EMPTY_STRING = "";
	private static final String USER_AGENT = "Mozilla/5.0 (Linux; U;` Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
	private static final String GET = "GET";
	private static final String TAG = "WiseJsAutoLoginState";

	/**
	 * Prepares a Looper for the calling thread; Looper.prepare throws if that thread already has
	 * one.
	 */
	public void onStart() {
		Looper.prepare();
	}

	@Override
	@SuppressLint("NewApi")
	public final void execute(final WiseWiFiService wrapper) {

		// Reads the current connection's SSID from the system Wi-Fi service.
		WifiManager wifiManager = (WifiManager) wrapper.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		final String connectedSsid = wifiInfo.getSSID().replaceAll(SSID_REPLACE_ALL,
				EMPTY_STRING);
		if(connectedSsid != null){

			AutoLoginHotspot matchedAutoLoginHotspot = null;
			// The first hotspot with both a matching SSID and login method JS_LOGIN_METHOD is
			// used; a matching SSID with another method is passed over and the search goes on.
			List<AutoLoginHotspot> autoLoginHotspots = ClickThroughDataUtility.getAllAutoLoginHotspots();
			for(AutoLoginHotspot autoLoginHotspot : autoLoginHotspots){
				if(connectedSsid.equals(autoLoginHotspot.getSsid())){
					if(autoLoginHotspot.getLoginMethod().equals(JS_LOGIN_METHOD)){
						//it is Java script Hotspot
						matchedAutoLoginHotspot = autoLoginHotspot;
						break;
					}
				}
			}

			if(matchedAutoLoginHotspot!=null){

				final AutoLoginHotspot matchedAutoLoginHotspotRef = matchedAutoLoginHotspot;
				// Built on the application context; initiateJSLogin configures it, and the timer
				// task removes it later.
				customWebview = new WebView(wrapper.getApplicationContext());
				initiateJSLogin(wrapper,connectedSsid , matchedAutoLoginHotspotRef);
			} else{
				// No script hotspot for this SSID, so control passes to the failed state without
				// loading any page.
				wrapper.setPrevState(WiseJsAutoLoginState.class);
				wrapper.setState(new WisePingTestFailedState());
				wrapper.StartWiseMainLoop();
			}
		}

	}


	/**
	 * It performs the Javascript authentication for auto login hotspot
	 * @param wrapper
	 * @param connectedSsid
	 * @param matchedAutoLoginHotspot
	 */
	@SuppressLint("NewApi")
	private void initiateJSLogin(final WiseWiFiService wrapper , final String connectedSsid , final AutoLoginHotspot matchedAutoLoginHotspot)
	{
		try
		{
			// Scripts and automatic window opening are turned on so the javascript: URLs injected
			// later can run on the portal page; a fixed mobile user agent is sent.
			customWebview.getSettings().setJavaScriptEnabled(true);
			customWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			customWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
			customWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			customWebview.getSettings().setUserAgentString(USER_AGENT);
			// The callback runs after every page finish, including pages reached after a click or
			// submit, so the script can be injected again on each later page.
			customWebview.setWebViewClient(new WebViewClient() {

				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
				 */
				@Override
				public void onPageFinished(WebView view, String url)
				{
					// Repeats the SSID match already made in execute.
					if(connectedSsid.equals(matchedAutoLoginHotspot.getSsid()))
					{
						// button: waits 3 seconds, ticks a checkbox if one is configured, then
						// clicks the element whose id is the JS button name.
						if(matchedAutoLoginHotspot.getSpecialInstructions().equals(BUTTON))
						{
							try
							{
								// Blocks the thread running this callback for 3 seconds; an
								// interrupt only cuts the wait short.
								Thread.sleep(3000);
							}catch (InterruptedException e){/* do nothing */}

							// A checkbox count of zero or less means there is no checkbox, so only
							// the button is clicked.
							if (matchedAutoLoginHotspot.getCheckboxAvailable() <= 0)
							{
								customWebview.loadUrl(JS_FUNCTION
										+ GET_ELEMENT_BY_ID
										+ matchedAutoLoginHotspot.getJsButtonName()
										+ CLICK);
							}
							else if (matchedAutoLoginHotspot.getCheckboxAvailable() >= 1)
							{
								// The checkbox is given by name inside the form; it is clicked
								// only when not already checked, so a reload does not untick it.
								// The name wins when both name and id are set. Example with form
								// f, checkbox c, button b:
								// if(!f.c.checked){document.f.c.click();}document.getElementById('b').click();})().
								if (!matchedAutoLoginHotspot.getCheckboxName().equals(nOnEString))
								{
									customWebview.loadUrl("javascript:(function(){"
											+ "if(!"
											+ matchedAutoLoginHotspot.getJsFormName()
											+ "."
											+ matchedAutoLoginHotspot.getCheckboxName()
											+ ".checked){"
											+ DOCUMENT
											+ matchedAutoLoginHotspot.getJsFormName()
											+ "."
											+ matchedAutoLoginHotspot.getCheckboxName()
											+ ".click();}"
											+ GET_ELEMENT_BY_ID
											+ matchedAutoLoginHotspot .getJsButtonName()
											+ CLICK);
								}
								else if (!matchedAutoLoginHotspot.getCheckboxId().equals(nOnEString))
								{
									customWebview.loadUrl("javascript:(function(){"
											+ GET_ELEMENT_BY_ID
											+ matchedAutoLoginHotspot.getCheckboxId()
											+ "').click();"
											+ GET_ELEMENT_BY_ID
											+ matchedAutoLoginHotspot .getJsButtonName()
											+ CLICK);
								}

							}
						}
						else if(matchedAutoLoginHotspot.getSpecialInstructions().equals(FORM))
						{
							try
							{
								Thread.sleep(3000);
							}catch (InterruptedException e)
							{
							}

							if(matchedAutoLoginHotspot.getCheckboxAvailable() <= 0)
							{
								// Example with form login: javascript:(function() {
								// document.forms['login'].submit();})().
								customWebview.loadUrl(JS_FUNCTION
										+ DOCUMENT_FORMS
										+ matchedAutoLoginHotspot.getJsFormName()
										+ SUBMIT);
							}
							else if(matchedAutoLoginHotspot.getCheckboxAvailable() >= 1)
							{

								if(!matchedAutoLoginHotspot.getCheckboxName().equals(nOnEString))
								{
									customWebview.loadUrl("javascript:(function(){"
											+ "if(!"
											+ matchedAutoLoginHotspot.getJsFormName()
											+ DOT
											+ matchedAutoLoginHotspot.getCheckboxName()
											+ ".checked){"
											+ DOCUMENT
											+ matchedAutoLoginHotspot.getJsFormName()
											+ DOT
											+ matchedAutoLoginHotspot.getCheckboxName()
											+ ".click();}"
											+ DOCUMENT_FORMS
											+ matchedAutoLoginHotspot.getJsFormName()
											+ SUBMIT);
								}
								else if(!matchedAutoLoginHotspot.getCheckboxId().equals(nOnEString))
								{
									customWebview.loadUrl("javascript:(function(){"
											+ GET_ELEMENT_BY_ID
											+ matchedAutoLoginHotspot.getCheckboxId()
											+ "').click();" + DOCUMENT_FORMS
											+ matchedAutoLoginHotspot.getJsFormName()
											+ SUBMIT);
								}
							}
						}
						else if(matchedAutoLoginHotspot.getSpecialInstructions().equals("formButton"))
						{
							try
							{
								Thread.sleep(3000);
							}catch (InterruptedException e)
							{
							}

							if(matchedAutoLoginHotspot.getCheckboxAvailable()<=0)
							{
								customWebview.loadUrl(JS_FUNCTION
										+ DOCUMENT
										+ matchedAutoLoginHotspot.getJsFormName()
										+ DOT
										+ matchedAutoLoginHotspot.getJsButtonName()
										+ ".click();})()");

							}
							else if(matchedAutoLoginHotspot.getCheckboxAvailable()>=1)
							{
								if(!matchedAutoLoginHotspot.getCheckboxName().equals(nOnEString))
								{
									customWebview.loadUrl("javascript:(function(){"
											+ "if(!"
											+ matchedAutoLoginHotspot.getJsFormName()
											+ DOT
											+ matchedAutoLoginHotspot.getCheckboxName()
											+ ".checked){"
											+ DOCUMENT
											+ matchedAutoLoginHotspot.getJsFormName()
											+ DOT
											+ matchedAutoLoginHotspot.getCheckboxName()
											+ ".click();}"
											+ DOCUMENT
											+ matchedAutoLoginHotspot.getJsFormName()
											+ DOT
											+ matchedAutoLoginHotspot.getJsButtonName() + ".click();})()");

								}
								else if(!matchedAutoLoginHotspot.getCheckboxId().equals(nOnEString))
								{
									customWebview.loadUrl("javascript:(function(){"
											+ GET_ELEMENT_BY_ID
											+ matchedAutoLoginHotspot.getCheckboxId()
											+ "').click();"
											+ DOCUMENT
											+ matchedAutoLoginHotspot.getJsFormName()
											+ DOT
											+ matchedAutoLoginHotspot.getJsButtonName()
											+ ".click();})()");


								}
							}
						}
					}
				}
			});

			// Starts the page load; the login scripts run from onPageFinished on whatever page
			// ends up loaded.
			customWebview.loadUrl(matchedAutoLoginHotspot.getTestUrl());

			// The WebView is attached as a 1x1 translucent system overlay in the top right corner,
			// so it is part of a window but shows no visible page. An exception here is caught
			// below and leads to the failed state.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 0, PixelFormat.TRANSLUCENT);
			layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			WindowManager wm = (WindowManager) wrapper.getApplicationContext()
					.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.addView(customWebview, layoutParams);
			final WindowManager furtherWM  = wm;

			// After getJsTimeout milliseconds, the overlay is removed on the service thread, which
			// created the WebView and added it, and the test URL is fetched again on the Timer thread
			// to judge the login.
			Timer myTimer = new Timer();
			myTimer.schedule(new TimerTask()
			{

				@Override
				public void run()
				{

					wrapper.serviceHandler.post(new Runnable() {
						@Override
						public void run() {
							furtherWM.removeView(customWebview);
							if(customWebview.getChildCount() > 0){
								customWebview.removeAllViews();
							}

							customWebview.removeCallbacks(null);
						}
					});
					// Any exception while probing, such as a read timeout, leaves status false and
					// so leads to the failed state.
					boolean status = false;
					try
					{
						URL url = new URL(matchedAutoLoginHotspot.getTestUrl());
						HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
						// Redirects are turned off for this connection only, so a 302 or 307 is
						// returned as-is and fails the check.
						httpCon.setInstanceFollowRedirects(false);
						// Only a 15-second read timeout is set; the connect step uses the platform
						// default.
						httpCon.setReadTimeout(15000);
						httpCon.setDoInput(true);
						httpCon.setDoOutput(false);
						httpCon.setRequestMethod(GET);
						int respCode = httpCon.getResponseCode();
						// Only 200 and 301 count as logged in; every other code, 204 included,
						// fails.
						if ((respCode == HttpURLConnection.HTTP_OK)
								|| (respCode == HttpURLConnection.HTTP_MOVED_PERM))
						{
							status = true;
						}
						else
						{
							status= false;
						}

					}
					catch (Exception e)
					{

					}

					if(status){

						wrapper.setPrevState(WiseJsAutoLoginState.class);
						wrapper.setState(new WisePingTestPassedState());
						// Sent through the handler so the main loop runs on the handler's thread,
						// not on the Timer thread.
						wrapper.serviceHandler.sendEmptyMessage(WISE_MAIN_LOOP);
					}else{
						// Records the failure in the click-through login info before the state
						// changes.
						ClickthroughLogininfo.getInstance(wrapper).updateStatus("failure");
						wrapper.setPrevState(WiseJsAutoLoginState.class);
						wrapper.setState(new WisePingTestFailedState());
						wrapper.serviceHandler.sendEmptyMessage(WISE_MAIN_LOOP);
					}
				}
			}, matchedAutoLoginHotspot.getJsTimeout());

		}
		catch(Exception e)
		{
			// Any exception while setting up the WebView, loading the page or adding the overlay
			// ends in the failed state.
			wrapper.setPrevState(WiseJsAutoLoginState.class);
			wrapper.setState(new WisePingTestFailedState());
			wrapper.StartWiseMainLoop();

		}


	}

}
