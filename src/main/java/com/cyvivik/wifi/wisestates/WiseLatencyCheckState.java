/*
 * Checks connection latency every few visits and picks the next state from the result. execute
 * runs the check only while Wi-Fi is on, the connecting and connected SSIDs match, and the shared
 * static counter has reached the configured interval. Otherwise it advances the counter and goes
 * to WiseStillConnectedState. The check runs in an AsyncTask: one ping whose time= value is
 * parsed, with a timed HTTP request to the nit_url string when no ping time is found.
 * onPostExecute then goes to WiseStillConnectedState or WisePingTestFailedState and restarts the
 * main loop.
 */
package com.cyvivik.wifi.wisestates;

import android.os.AsyncTask;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * WiseLatencyCheckState performs a latency check once every configured number
 * of intervals. The check uses a ping first and falls back to an HTTP request
 * when no ping time is available. If the check fails the state changes to
 * WisePingTestFailedState.
 */

public class WiseLatencyCheckState implements WiseWiFiService.State{

	private static final String TAG = "WiseLatencyCheckState";
	/**
	 * Static, so the count lasts across the new state objects made on each visit and is shared by
	 * all of them.
	 */
	static int latencyInterval=0;
	/**
	 * Limit in ms; reloaded from params on each execute, and replaced by the URL ping latency
	 * before the HTTP fallback.
	 */
	private  int mMinLatencyValue =  300;//in milli secs
	private WiseWiFiService mServiceObj;
	private WiseApplicationClass mAppClsObj= null;
	private String testUrl=null;
	private  int mLatencyCheckInterval = 4;// number of intervals between latency checks
	
	@Override
	public void execute(WiseWiFiService wrapper) {
		SmartWiFiLog.d(TAG,"WiseLatencyCheckState");
		mServiceObj = wrapper;
		mAppClsObj = (WiseApplicationClass) mServiceObj.getApplication();
		mMinLatencyValue=mAppClsObj.getParamInfo().getMinLatenceyValue();
		mLatencyCheckInterval = mAppClsObj.getParamInfo().getLatencyIntervalCheck();
		testUrl = WiseApplicationClass.getAppContext().getString(R.string.nit_url);
		
		// Checks only when Wi-Fi is on, both SSIDs are known and equal, and the counter has
		// reached the interval; every other visit takes the else branch.
		if(wrapper.getWifiState() && (mAppClsObj.getConnectingSSID()!=null && mAppClsObj.getConnectedSSID()!=null &&  (mAppClsObj.getConnectingSSID().equals(mAppClsObj.getConnectedSSID()))) && (latencyInterval==mLatencyCheckInterval))
		{
			// Reset before the task starts, so the next check is again interval+1 visits away.
			latencyInterval=0;
			try
			{
				// doInBackground does not read the string argument; for this path the state
				// changes later, in onPostExecute.
				new LatencyTest().execute(new String[]{"null"});
			}
			catch (NullPointerException e)
			{
				SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
			}
			catch (Exception e)
			{
				SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
			}
		}

		else 
		{
			// The counter cycles 0..interval. With an interval of 4, the check runs on every fifth visit:
			// 0→1→2→3→4, then the check runs and resets it to 0.
			latencyInterval++;
			if(latencyInterval>mLatencyCheckInterval)
			    latencyInterval=0;
			
			wrapper.setPrevState(WiseLatencyCheckState.class);
			wrapper.setState(new WiseStillConnectedState());
			wrapper.StartWiseMainLoop();
		}


	}

	private double performPingLatency() {

		double latencyTime = 0.0;
		String message;
		Process p = null;
		BufferedReader stdInput = null;

		try {
			// Sends one echo request with the system ping binary and reads its output to the end.
			p = Runtime.getRuntime().exec( "/system/bin/ping -c 1 yahoo.com" );
			stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			char[] buffer = new char[4096];
			StringBuilder output = new StringBuilder();

			int read;
			while ( (read = stdInput.read(buffer)) > 0 ) {
				output.append(buffer, 0, read);
			}
			stdInput.close();

			message = output.toString();

			SmartWiFiLog.i(TAG, "ping output " + message);
			// 0.0 means no time= token was found or the ping failed, and the caller reads that as
			// no ping time.
			latencyTime = parseLatencyTime(message);
			SmartWiFiLog.i(TAG, "ping latency " + latencyTime);
		} catch (IOException e) {
			SmartWiFiLog.e(TAG, "performPingLatency: " + e.getMessage(), e);
			SmartWiFiLog.e(TAG, "ping error " + e.toString());
		}
		catch (NullPointerException e){
			SmartWiFiLog.e(TAG, "performPingLatency: " + e.getMessage(), e);
		}
		catch (Exception e) {
			SmartWiFiLog.e(TAG, "performPingLatency: " + e.getMessage(), e);
		}
		finally {
			if (stdInput != null) {
				try {
					stdInput.close();
				} catch (IOException ignored) {
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		return latencyTime;
	}

	private double parseLatencyTime(String message)
	{
		double latencyTime;
		String[] parts = null;
		latencyTime = 0.0;

		if ( (message != null) && (message.length() > 0) )
		{
			// Splits on spaces and takes the number after '=' in the first token holding time=;
			// the token time=23.4 gives 23.4, and the following ms is a separate token.
			parts = message.split(" ");
			for ( String part : parts )
			{
				if ( part.contains("time=") )
				{
					part = part.trim();
					parts = part.split("=");
					latencyTime = Double.parseDouble(parts[1]);
					break;
				}
			}
		}

		return latencyTime;
	}

	private boolean performHttpLatency(){
		/* 200 Latency currently is based on webpage load speed */

		Boolean LatencyCheckStatus = false;
		HttpURLConnection urlConnection = null;
		try
		{
			URL url = new URL(testUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDefaultUseCaches(false);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setReadTimeout(15000);
			urlConnection.setDefaultUseCaches(false);

			// The clock starts before getResponseCode, which opens the connection, so the time
			// covers the connect and the response headers.
			long startTime = System.nanoTime();
			// Only a 200 counts, and only when the final host contains the requested host or is
			// contained in it, so a followed redirect to another site fails.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && (url.getHost().contains(urlConnection.getURL().getHost()) || urlConnection.getURL().getHost().contains(url.getHost()))){
				long endTime   = System.nanoTime();
				// Nanoseconds to milliseconds; 180,000,000 ns gives 180 ms, which passes a 300 ms
				// limit.
				long latencyTime =(endTime - startTime)/1000000;

				if(latencyTime < mMinLatencyValue){
					LatencyCheckStatus = true;
				}
				else{
					LatencyCheckStatus = false;
				}
			}
		}
		catch (MalformedURLException e)
		{
			SmartWiFiLog.e(TAG, "performHttpLatency: " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			SmartWiFiLog.e(TAG, "performHttpLatency: " + e.getMessage(), e);
		}
		catch (NullPointerException e)
		{
			SmartWiFiLog.e(TAG, "performHttpLatency: " + e.getMessage(), e);
		}
		catch (Exception e)
		{
			SmartWiFiLog.e(TAG, "performHttpLatency: " + e.getMessage(), e);
		}

		if(urlConnection != null)
		{
			urlConnection.disconnect();
		}
		return LatencyCheckStatus;
	}


	private class LatencyTest extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... url) {
			Boolean LatencyCheckStatus = false;

			double latencyTime= performPingLatency();
			// A ping time above the limit fails, exactly 0.0 switches to the HTTP test, and any
			// other time passes.
			if(latencyTime  > mMinLatencyValue){
				SmartWiFiLog.d(TAG,"Latnecy Value : " + latencyTime);
				LatencyCheckStatus = false;
			}
			else if(latencyTime==0.0){
				// Overwrites the field with the URL ping limit for the HTTP test; execute reloads
				// the ping limit on the next visit.
				mMinLatencyValue = mAppClsObj.getParamInfo().getUrlPingLatency();
				if(performHttpLatency()){
					LatencyCheckStatus = true;              
				}else{
					LatencyCheckStatus = false;
				}
			}else{
				LatencyCheckStatus = true;
			}

			return LatencyCheckStatus;
		}

		@Override
		protected void onPostExecute(Boolean Latency) {

			//If the latency check failed, go to WisePingTestFailedState
			if(Latency){
				mServiceObj.setPrevState(WiseLatencyCheckState.class);
				mServiceObj.setState(new WiseStillConnectedState());
				mServiceObj.StartWiseMainLoop();
			}else{
				mServiceObj.setPrevState(WiseLatencyCheckState.class);
				mServiceObj.setState(new WisePingTestFailedState());
				mServiceObj.StartWiseMainLoop();
			}
		}
	}
}
