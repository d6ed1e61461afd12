/*
 * Runs one network speed test at a time and returns its measurements in a SpeedTestResult. The
 * constructor loads the configuration, sets the static Logger debug switch, obtains the network
 * manager from the factory and, if configured, registers this object for GPS updates. performTest
 * takes a partial wake lock and starts a CancellationTimer whose thread sets the volatile
 * cancelTest flag and tells the network manager to stop. It then runs latency, download, upload
 * sampling and upload in that order. Any fields not reached keep their -1 defaults. deInit must be
 * called to drop the GPS registration.
 */
package com.att.imobile.speedtest.androidclient.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.att.imobile.speedtest.androidclient.Logger;

/**
 * Speed test service implementation which controls the overall flow of the speed test.
 * The tests are run through a synchronized method.
 *
 */
public class SpeedTestServiceImpl implements ISpeedTestDebugService,
		LocationListener {
	private LocationManager locManager;
	private ConnectivityManager connectivityManager;
	private PowerManager powerManager;
	/**
	 * Written on the timer thread and read on the test thread between phases and in the upload
	 * retry loop; volatile so the test thread sees the write.
	 */
	private volatile boolean cancelTest;
	/**
	 * Null until the first GPS fix arrives; whatever value it holds when a test ends is attached
	 * to that result.
	 */
	private Location currentLocation = null;
	private INetworkCommunicationManager nwCommunicationManager;
	private SystemConfigManager sysConfigManager;

	public SpeedTestServiceImpl(Context context, int propertyFileResourceId) {
		cancelTest = false;
		
		sysConfigManager = new SystemConfigManager(context.getResources(), propertyFileResourceId);
		// Logger.debug is static, so the most recently built service decides debug logging for the
		// whole process.
		Logger.init(sysConfigManager);
		
		nwCommunicationManager = SpeedTestServiceFactory.getInstance()
				.createNetworkCommunicationManager(
						sysConfigManager);

		locManager = (LocationManager)context.getSystemService(
							Context.LOCATION_SERVICE);
		
		connectivityManager = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		
		// Updates come at most every 1000 ms with no minimum distance; deInit reads the same flag
		// to decide whether to remove them.
		if(sysConfigManager.isRetrieveGpsLocation())
		{
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 0, this);
		}
	}
	
	@Override
	public void deInit() {
		if(sysConfigManager.isRetrieveGpsLocation())
		{
			locManager.removeUpdates(this);
		}
	}

	/**
	 * Maps the active network to a SpeedTestResult constant: wifi gives 1; mobile gives 3 for
	 * EDGE, 5 for HSDPA, 4 for UMTS and 2 for any other subtype; no active network or any other
	 * type gives 0.
	 */
	private int getActiveNetworkConnectionType() {
		int retVal = SpeedTestResult.DATA_CONNECTION_UNKNOWN;
		NetworkInfo nwInfo = connectivityManager
				.getActiveNetworkInfo();
		if(nwInfo != null)
		{
			int nwType = nwInfo.getType();
			Logger.debugMessage(this, "Network Type:" + nwType);
			switch(nwType)
			{
			case ConnectivityManager.TYPE_WIFI:
				retVal = SpeedTestResult.DATA_CONNECTION_REACHABLE_VIA_WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				int nwSubType = nwInfo.getSubtype();
				Logger.debugMessage(this, "Network subType:" + nwSubType);
				switch(nwSubType)
				{
				case TelephonyManager.NETWORK_TYPE_EDGE:
					retVal = SpeedTestResult.DATA_CONNECTION_REACHABLE_VIA_EDGE;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					retVal = SpeedTestResult.DATA_CONNECTION_REACHABLE_VIA_HSDPA;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					retVal = SpeedTestResult.DATA_CONNECTION_REACHABLE_VIA_3G;
					break;
				default:
					retVal = SpeedTestResult.DATA_CONNECTION_REACHABLE_VIA_CELLULAR;
					break;
				}
				break;
			default:
				break;
			}
		}
		return retVal;
	}



	/**
	 * Runs on the timer thread; the flag is set before the network manager is told, and exceptions
	 * are logged so they do not escape on that thread.
	 */
	private void cancelTest()
	{
		try{
			Logger.debugMessage(this, "Time elapsed, cancelling timer");
			cancelTest = true;
			nwCommunicationManager.cancelTest();
		}
		catch (Exception ex)
		{
			Logger.errorMessage(this, "Exception while canceling test", ex);
		}
	}

	/**
	 * Example: a clock reading of 1000 ms gives "AND1000".
	 */
	private String getDeviceId()
	{
		// Id is derived from the current time
		return "AND" + String.valueOf(System.currentTimeMillis()) ;
	}

	@Override
	public SpeedTestResult performTest() {
		// Locking on the class object serializes tests across every instance in the process, not
		// just this one.
		synchronized (this.getClass()) {
			// Reset so a flag left over from an earlier run does not abort this one.
			cancelTest = false;
			TraceLog traceLog = new TraceLog(sysConfigManager);
			// The trace log is handed over before any phase so all network events of this run land
			// in it.
			nwCommunicationManager.setCurrentTraceLog(traceLog);
			
			Logger.debugMessage(this, "Using server:" + sysConfigManager.getWebApplicationURL());
			
			String deviceId = getDeviceId();
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
					"DiagnosticTest");
			wakeLock.acquire();
			// The limit is in seconds and is counted from this point; CancellationTimer multiplies
			// it by 1000.
			CancellationTimer timer = new CancellationTimer(sysConfigManager.getMaximumTestDuration(),
					new ICancellationTimerEventListener() {

						@Override
						public void timeElapsed() {
							cancelTest();
						}
					});
			
			SpeedTestResult result = new SpeedTestResult();
			try {
				Logger.debugMessage(this, "Performing test for device:" + deviceId);
				
				// Recorded first because the wifi comparison below depends on it.
				result.setDataConnectionType(getActiveNetworkConnectionType());
				result.setLatencyTimeInMs(nwCommunicationManager
						.getLatencyInMilliSeconds());
	
				NetworkSpeed downloadSpeed = nwCommunicationManager.getDownloadSpeed();			
				result.setDownloadBytesPerSecond(downloadSpeed.average);
				result.setPeakDownloadBytesPerSecond(downloadSpeed.peak);
				result.setRawDownloadBytesPerSecond(downloadSpeed.rawAverage);
				
				// The download can return normally after a cancellation, so the flag is checked
				// here; throwing skips the upload phases and leaves the upload fields at -1.
				if (cancelTest) {
					throw new SystemCancellationException();
				}
	
				nwCommunicationManager.performUploadSampling(deviceId, (
						result.getDataConnectionType() ==
						SpeedTestResult.DATA_CONNECTION_REACHABLE_VIA_WIFI));
				
				// Retry the upload test on connectivity errors until cancelled
				NetworkSpeed uploadSpeed = nwCommunicationManager.getUploadSpeed(deviceId);
				// Repeats until a call returns without a connectivity error or the flag is set, so
				// while errors persist, only the timer ends the loop.
				while(uploadSpeed.connectiviyError == true && !cancelTest)
				{
					uploadSpeed = nwCommunicationManager.getUploadSpeed(deviceId);
				}
	
				result.setUploadBytesPerSecond(uploadSpeed.average);
				result.setRawUploadBytesPerSecond(uploadSpeed.rawAverage);
				result.setPeakUploadBytesPerSecond(uploadSpeed.peak);
	
			} catch (SystemCancellationException canException) {
				// Cancellation is not a failure: fields set before it are kept in the returned
				// result.
				Logger.debugMessage(this, "System cancelled test");
			} catch (Exception ex) {
				Logger.errorMessage(this, "Exception while testing", ex);
			}
			// Interrupting the timer makes its sleeping thread exit without calling the listener.
			timer.cancel();
	
			result.setLocation(currentLocation);
			
			wakeLock.release();
			
			// Closes the speed_test root element and empties the buffer.
			result.setTraceLog(traceLog.getTraceMessageAndClear());
			Logger.debugMessage(this, result.getTraceLog());
			System.gc();
			
			return result;
		}

	}

	@Override
	public SystemConfigManager getSystemConfigurationManager() {
		return sysConfigManager;
	}
	

	@Override
	public void onLocationChanged(Location location) {
		// Each fix overwrites the previous one.
		currentLocation = location;		
	}

	@Override
	public void onProviderDisabled(String provider) {
		// No Operation		
	}

	@Override
	public void onProviderEnabled(String provider) {
		// No Operation
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// No Operation
	}

}
