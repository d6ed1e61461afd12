/*
 * Keeps the latest GPS, network and passive location fixes in static fields, each fed by its own
 * LocationListener, and picks the best one on demand. All state is static: createGpsInstance
 * stores the Context (the first one wins) and starts the passive listener, and it must run before
 * any start method because managers are fetched from that Context. GPS and network listening are
 * time-boxed: each start call re-arms a one-shot daemon Timer whose task stops that provider, so
 * listening lasts until the configured delay after the latest start. Passive listening has no
 * timer and runs until it is stopped or destroyGpsInstance clears everything.
 */
package com.cyvivik.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.cyvivik.wifi.model.LocationInfo;
import com.cyvivik.wifi.utils.LocationServicesUtil;

import java.util.Timer;
import java.util.TimerTask;

public final class LocationServices {
	private static final String TAG = "LocationServices";
	/**
	 * Source of the update intervals, distances, timer delay and maximum fix age, each read when
	 * it is needed rather than cached here.
	 */
	private static WiseApplicationClass mAppClsObj = new WiseApplicationClass();
	/**
	 * Set by the constructor and cleared by destroyGpsInstance; start methods dereference it when
	 * their manager is null, so they need a live instance.
	 */
	private static Context mContext = null;

	private static Timer gpsTimer = null;
	private static TimerTask gpsTimerTask = null;
	private static Timer networkTimer = null;
	private static TimerTask networkTimerTask = null;

	private static LocationManager gpsManager = null;
	private static LocationListener gpsListener = null;
	/**
	 * The last fix from each listener survives a stop of that listener, so getLocationInfo can
	 * still return an older fix until destroyGpsInstance nulls these.
	 */
	private static LocationInfo gpsLocation = null;

	private static LocationManager networkManager = null;
	private static LocationListener networkListener = null;
	private static LocationInfo networkLocation = null;

	private static LocationManager passiveManager = null;
	private static LocationListener passiveListener = null;
	private static LocationInfo passiveLocation = null;

	/**
	 * True between a successful requestLocationUpdates and the matching stop, so the same listener
	 * is not registered twice.
	 */
	private static boolean isGpsListenerActive = false;
	private static boolean isNetworkListenerActive = false;
	private static boolean isPassiveListenerActive = false;

	/**
	 * Instances hold no state of their own; a second construction keeps the first Context and
	 * retries the passive listener, which does nothing if it is already active.
	 */
	private LocationServices(Context ctx) {
		if (mContext == null) {
			mContext = ctx;
		}
		startListeningPassiveProvider();
	}

	public static LocationServices createGpsInstance(Context ctx) {
		return new LocationServices(ctx);
	}

	/**
	 * Listeners are removed before the managers are dropped, since removeUpdates needs the
	 * manager. Afterwards mContext is null, so a start call needs createGpsInstance again first.
	 */
	public static void destroyGpsInstance() {
		stopListeningGpsProvider();
		stopListeningNetworkProvider();
		stopListeningPassiveProvider();

		if (gpsTimer != null) {
			gpsTimer.cancel();
			gpsTimer.purge();
			gpsTimer = null;
		}
		if (networkTimer != null) {
			networkTimer.cancel();
			networkTimer.purge();
			networkTimer = null;
		}

		mContext = null;
		gpsManager = null;
		gpsListener = null;
		gpsLocation = null;

		networkManager = null;
		networkListener = null;
		networkLocation = null;

		passiveManager = null;
		passiveListener = null;
		passiveLocation = null;
	}

	/**
	 * Asks LocationServicesUtil.isThisLocationBetter with the configured maximum age: true picks
	 * the GPS fix, false the network fix. If it throws InvalidLocationsException, the passive fix
	 * is validated by a second call whose result is ignored and returned if that call does not
	 * throw; otherwise an empty LocationInfo is returned.
	 */
	public static LocationInfo getLocationInfo() {
		LocationInfo bestLocation = null;
		LocationInfo gps = null;
		LocationInfo network = null;

		// Each static field is read once, so a listener callback replacing it during this method
		// does not change what is compared.
		if (gpsLocation != null) {
			gps = new LocationInfo(gpsLocation);
		}
		if (networkLocation != null) {
			network = new LocationInfo(networkLocation);
		}

		try {
			if (LocationServicesUtil.isThisLocationBetter(gps, network,
					mAppClsObj.getWiseParamInfo()
							.getMaxTimeLocationResultsValid())) {
				bestLocation = gps;
			} else {
				bestLocation = network;
			}
		} catch (InvalidLocationsException e) {
			bestLocation = null;
			try {
				LocationInfo passive = null;
				if (passiveLocation != null) {
					passive = new LocationInfo(passiveLocation);
				}
				bestLocation = passive;
				// Only validates the passive location; throws if it is unusable
				LocationServicesUtil.isThisLocationBetter(passive, null,
						mAppClsObj.getWiseParamInfo()
								.getMaxTimeLocationResultsValid());
			} catch (InvalidLocationsException e1) {
				// Final fallback when the passive fix is also rejected: a LocationInfo from the
				// no-argument constructor.
				bestLocation = new LocationInfo();
			}
		}
		return bestLocation;
	}

	public static void startListeningOnGpsAndNetworkProvider() {
		startListeningGpsProvider();
		startListeningNetworkProvider();
	}

	public static void stopListeningOnGpsAndNetworkProvider() {
		stopListeningGpsProvider();
		stopListeningNetworkProvider();
	}

	public static void startListeningOnGpsProvider() {
		startListeningGpsProvider();
	}

	public static void stopListeningOnGpsProvider() {
		stopListeningGpsProvider();
	}

	/**
	 * Synchronized on the class, sharing that lock with the timer tasks. Returns true when
	 * listening, whether newly or already; returns false when GPS is disabled or registration
	 * throws, and then no timer is armed and the flag stays false.
	 */
	private static synchronized boolean startListeningGpsProvider() {
		boolean isProviderAvailable = false;
		if (gpsManager == null) {
			gpsManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
		}

		if (!isGpsListenerActive) {
			if (gpsListener == null) {
				gpsListener = getNewGpsListener();
			}

			if (gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				try {
					gpsManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, mAppClsObj
									.getWiseParamInfo()
									.getMinTimeBetweenLocationUpdates(),
							mAppClsObj.getWiseParamInfo()
									.getMinDistanceBetweenLocationUpdates(),
							gpsListener);
					isGpsListenerActive = true;
					recheduleGpsTimer();
					isProviderAvailable = true;
				} catch (Exception e) {
					SmartWiFiLog.e(TAG, "startListeningGpsProvider: " + e.getMessage(), e);
				}
			}
		} else {
			// Already listening: only pushes the timeout back by a full delay, which extends the
			// listening window.
			recheduleGpsTimer();
			isProviderAvailable = true; // Although already listening, we return
										// true, since request successful
		}
		return isProviderAvailable;
	}

	/**
	 * Not synchronized itself; the timer task calls it while holding the class lock. The listener
	 * is dropped so the next start registers a fresh one, and the flag is cleared even when no
	 * manager exists.
	 */
	private static void stopListeningGpsProvider() {
		if (gpsManager != null) {
			if (gpsListener != null) {
				try {
					gpsManager.removeUpdates(gpsListener);
				} catch (IllegalArgumentException e) {
					SmartWiFiLog.e(TAG, "stopListeningGpsProvider: " + e.getMessage(), e);
				}
			}
			gpsListener = null;
		}
		isGpsListenerActive = false;
	}

	private static LocationListener getNewGpsListener() {
		return (new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Only non-null fixes replace the stored one; the other callbacks ignore
					// provider changes, so a disabled provider keeps its last fix.
					gpsLocation = new LocationInfo(location);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		});
	}

	/**
	 * A cancelled Timer cannot schedule again, so each call cancels the old timer (ending its
	 * thread and pending task) and starts a new daemon one. gpsTimerTask is set before scheduling
	 * so the new task sees itself as current.
	 */
	private static synchronized void recheduleGpsTimer() {
		try {
			if (gpsTimer != null) {
				gpsTimer.cancel();
			}
			gpsTimer = new Timer("gpsTimer", true);
			gpsTimerTask = new GpsTimerTask();
			gpsTimer.schedule(gpsTimerTask, mAppClsObj.getWiseParamInfo()
					.getLocationServiceTimerDelay());
		} catch (IllegalStateException e) {
			SmartWiFiLog.e(TAG, "recheduleGpsTimer: " + e.getMessage(), e);
		}
	}

	public static void startListeningOnNetworkProvider() {
		startListeningNetworkProvider();
	}

	public static void stopListeningOnNetworkProvider() {
		stopListeningNetworkProvider();
	}

	/**
	 * Same contract as startListeningGpsProvider, for the network provider and its timer.
	 */
	private static synchronized boolean startListeningNetworkProvider() {
		boolean isProviderAvailable = false;
		if (networkManager == null) {
			networkManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
		}

		if (!isNetworkListenerActive) {
			if (networkListener == null) {
				networkListener = getNewNetworkListener();
			}

			if (networkManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				try {
					networkManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, mAppClsObj
									.getWiseParamInfo()
									.getMinTimeBetweenLocationUpdates(),
							mAppClsObj.getWiseParamInfo()
									.getMinDistanceBetweenLocationUpdates(),
							networkListener);
					rescheduleNetworkTimer();
					isNetworkListenerActive = true;
					isProviderAvailable = true;
				} catch (Exception e) {
					SmartWiFiLog.e(TAG, "startListeningNetworkProvider: " + e.getMessage(), e);
				}
			}
		} else {
			rescheduleNetworkTimer();
			isProviderAvailable = true; // Although already listening, we return
										// true, since request successful
		}
		return isProviderAvailable;
	}

	private static void stopListeningNetworkProvider() {
		if (networkManager != null) {
			if (networkListener != null) {
				try {
					networkManager.removeUpdates(networkListener);
				} catch (IllegalArgumentException e) {
					SmartWiFiLog.e(TAG, "stopListeningNetworkProvider: " + e.getMessage(), e);
				}
			}
			networkListener = null;
		}
		isNetworkListenerActive = false;
	}

	private static LocationListener getNewNetworkListener() {
		return (new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					networkLocation = new LocationInfo(location);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		});
	}

	private static synchronized void rescheduleNetworkTimer() {
		try {
			if (networkTimer != null) {
				networkTimer.cancel();
			}
			networkTimer = new Timer("networkTimer", true);
			networkTimerTask = new NetworkTimerTask();
			networkTimer.schedule(networkTimerTask, mAppClsObj
					.getWiseParamInfo().getLocationServiceTimerDelay());
		} catch (IllegalStateException e) {
			SmartWiFiLog.e(TAG, "rescheduleNetworkTimer: " + e.getMessage(), e);
		}
	}

	public static void startListeningOnPassiveProvider() {
		startListeningPassiveProvider();
	}

	public static void stopListeningOnPassiveProvider() {
		stopListeningPassiveProvider();
	}

	/**
	 * Passive updates need API level 8 (FROYO) or higher; below that this returns false and does
	 * nothing. It uses its own minimum time and distance and arms no timer, so once registered it
	 * stays active until stopped.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.FROYO)
	private static boolean startListeningPassiveProvider() {
		boolean isProviderAvailable = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (passiveManager == null) {
				passiveManager = (LocationManager) mContext
						.getSystemService(Context.LOCATION_SERVICE);
			}

			if (!isPassiveListenerActive) {
				if (passiveListener == null) {
					passiveListener = getNewPassiveListener();
				}

				if (passiveManager
						.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
					try {
						passiveManager
								.requestLocationUpdates(
										LocationManager.PASSIVE_PROVIDER,
										mAppClsObj.getWiseParamInfo()
												.getPassiveMinTime(),
										mAppClsObj.getWiseParamInfo()
												.getPassiveMinDistance(),
										passiveListener);
						isPassiveListenerActive = true;
						isProviderAvailable = true;
					} catch (Exception e) {
						SmartWiFiLog.e(TAG, "startListeningPassiveProvider: " + e.getMessage(), e);
					}
				}
			} else {
				isProviderAvailable = true; // Although already listening, we
											// return true, since request
											// successful
			}
		}
		return isProviderAvailable;
	}

	private static void stopListeningPassiveProvider() {
		if (passiveManager != null) {
			if (passiveListener != null) {
				try {
					passiveManager.removeUpdates(passiveListener);
				} catch (IllegalArgumentException e) {
					SmartWiFiLog.e(TAG, "stopListeningPassiveProvider: " + e.getMessage(), e);
				}
			}
			passiveListener = null;
		}
		isPassiveListenerActive = false;
	}

	private static LocationListener getNewPassiveListener() {
		return (new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					passiveLocation = new LocationInfo(location);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		});
	}

	/**
	 * One-shot timeout. It stops network listening, then cancels its own task and timer so the
	 * timer thread ends. It acts only if it is still the most recently scheduled task.
	 */
	private static class NetworkTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				// Same monitor as the static synchronized methods. Timer.cancel does not stop a
				// run already under way, so without the check that follows, a task that fired just
				// as a reschedule replaced it would stop the listener the reschedule had just kept
				// alive.
				synchronized (LocationServices.class) {
					if (networkTimerTask != this) {
						return;
					}
					stopListeningNetworkProvider();
					cancel();
					Timer timer = networkTimer;
					if (timer != null) {
						timer.cancel();
					}
				}
			} catch (IllegalStateException e) {
				SmartWiFiLog.e(TAG, "NetworkTimerTask: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * One-shot GPS timeout, the counterpart of NetworkTimerTask: it stops GPS listening and ends
	 * its timer thread, but only while it is still the latest scheduled task.
	 */
	private static class GpsTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				synchronized (LocationServices.class) {
					if (gpsTimerTask != this) {
						return;
					}
					stopListeningGpsProvider();
					cancel();
					Timer timer = gpsTimer;
					if (timer != null) {
						timer.cancel();
					}
				}
			} catch (IllegalStateException e) {
				SmartWiFiLog.e(TAG, "GpsTimerTask: " + e.getMessage(), e);
			}
		}
	}
}
