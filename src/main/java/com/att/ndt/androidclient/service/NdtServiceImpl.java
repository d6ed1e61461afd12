package com.att.ndt.androidclient.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.att.ndt.androidclient.Logger;
import com.att.ndt.androidclient.service.downlink.DownlinkThroughput;
import com.att.ndt.androidclient.service.downlink.IDownlinkThroughputTester;
import com.att.ndt.androidclient.service.latency.ILatencyTester;
import com.att.ndt.androidclient.service.latency.LatencyResult;
import com.att.ndt.androidclient.service.latency.LatencyType;
import com.att.ndt.androidclient.service.uplink.IUplinkThroughputTester;
import com.att.ndt.androidclient.service.uplink.UplinkThroughput;
import com.att.util.CancellationTimer;
import com.att.util.ICancellationTimerEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementation for performing the communication, tests,.
 */
public class NdtServiceImpl implements INdtDebugService, LocationListener {

    /**
     * Version based on which property file is built.
     */
    private final String VERSION = "4.3.1";

    private IUplinkThroughputTester uplinkThroughputTester;
    private IDownlinkThroughputTester downlinkThroughputTester;
    private ILatencyTester httpLatencyTester, icmpLatencyTester;
    private NdtEventListener listener = NdtEventListenerNilImpl.getInstance();
    private INetworkUtil nwCommunicationManager;
    private SystemConfigManager sysConfigManager;
    private LocationManager locManager;
    private Location currentLocation = null;
    /**
     * Set by cancelTest(), possibly from the timer thread, and polled between steps of
     * doPerformTest; reset at the start of each run.
     */
    private volatile boolean cancelTest = false;

    private ConnectivityManager connectivityManager;
    private PowerManager powerManager;
    private TraceLog currentTraceLog;

    private ExecutorService execService;

    /**
     * Constructor with the application context passed.
     * @param context app context
     * @param resourceId in the APK for the property file
     */
    public NdtServiceImpl(Context context, int resourceId) {

        // Must be created first: checkPropertyFileVersion, the factory calls and
        // initLocationManager all read it.
        sysConfigManager = new SystemConfigManager(context.getResources(), resourceId);

        // This also runs Logger.init, so it has to come before any other logging.
        checkPropertyFileVersion();

        nwCommunicationManager = NdtServiceFactory.getInstance()
                .createNetworkCommunicationManager(sysConfigManager);

        uplinkThroughputTester = NdtServiceFactory.getInstance()
                .createUplinkThroughputTesterInstance(sysConfigManager);

        downlinkThroughputTester = NdtServiceFactory.getInstance()
                .createDownlinkThroughputTesterInstance(sysConfigManager);

        httpLatencyTester = NdtServiceFactory.getInstance().createLatencyTesterInstance(
                sysConfigManager, LatencyType.HTTP_LATENCY);

        icmpLatencyTester = NdtServiceFactory.getInstance().createLatencyTesterInstance(
                sysConfigManager, LatencyType.ICMP_LATENCY);

        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        initLocationManager(context);
        // One thread runs the test; NdtEventDispatcher, built in setListener, is handed this same
        // pool for delivering events.
        execService = Executors.newFixedThreadPool(2);

    }

    /**
     * Asynchronous start of the test.
     */
    @Override
    public void startTest() {

        execService.execute(new Runnable() {
            @Override
            public void run() {
                performTest();
            }
        });
    }

    /**
     * Asynchronous start of the test.
     * @param serverURL URL to test with
     */
    @Override
    public void startTest(final String serverURL) {

        execService.execute(new Runnable() {
            @Override
            public void run() {
                performTest(serverURL);
            }
        });
    }

    @Override
    public void setListener(NdtEventListener newListener) {
        if (newListener != null) {
            // A null listener falls back to the no-op instance, so event calls never need a null
            // check.
            listener = new NdtEventDispatcher(newListener, execService);
        } else {
            listener = NdtEventListenerNilImpl.getInstance();
        }
    }

    @Override
    public void removeListener() {
        setListener(null);
    }

    /**
     * Initializes the location services.
     * @param context app context
     */
    private void initLocationManager(Context context) {
        if (sysConfigManager.isRetrieveGpsLocation()) {
            locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Updates come every 1000 ms with no minimum distance. Without the config flag
            // locManager stays null, which deInit checks.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    /**
     * Checks the property file version with that of code for correspondence and prints an error
     * message if they don't match.
     */
    private void checkPropertyFileVersion() {
        Logger.init(sysConfigManager);
        // Verify the property file version
        Logger.printMessage("App version:" + sysConfigManager.getVersion());
        if (!VERSION.equals(sysConfigManager.getVersion())) {
            Logger.errorMessage(this, "NDT property file corresponds to a different version, "
                    + "Code version:" + VERSION, null);
        }
    }

    @Override
    public void deInit() {
        // Any running test is cancelled before location updates stop. shutdownNow then interrupts
        // tasks still in the pool.
        cancelTest(currentTraceLog);
        if (locManager != null) {
            locManager.removeUpdates(this);
            locManager = null;
        }
        execService.shutdownNow();
    }

    @Override
    public void cancelTest() {
        cancelTest(currentTraceLog);
    }

    /**
     * Cancels the test gracefully with the associated current trace log.
     * @param traceLog traceLog instance
     */
    private void cancelTest(TraceLog traceLog) {
        try {
            Logger.debugMessage(this, "Time elapsed, cancelling timer");
            // The objective of the cancel is just to make sure that the finally block
            // is executed
            cancelTest = true;
            // Cancel the currently running steps, one of them.
            icmpLatencyTester.cancelTest(traceLog);
            // Every tester is told to cancel because it isn't known which step is running.
            // Exceptions are only logged, so a timer callback never throws.
            httpLatencyTester.cancelTest(traceLog);
            downlinkThroughputTester.cancelTest(traceLog);
            uplinkThroughputTester.cancelTest(traceLog);
        } catch (Exception ex) {
            Logger.errorMessage(this, "Exception while canceling test", ex);
        }
    }

    @Override
    public ThroughputTestResult performTest() {
        return performTest(sysConfigManager.getWebApplicationURL());
    }

    @Override
    public ThroughputTestResult performTest(final String serverURL) {
        // If the test throws, an empty result is returned and testCompleted is not sent.
        ThroughputTestResult result = new ThroughputTestResult();
        try {
            result = doPerformTest(serverURL);
            listener.testCompleted(result);
        } catch (Exception ex) {
            Logger.errorMessage(this, "Exception while performing test", ex);
        }
        return result;
    }

    /**
     * @param serverURL string URL
     * @return ThroughputTestResult
     */
    private ThroughputTestResult doPerformTest(final String serverURL) {
        // Locks on the class object, so runs are serialized across all instances, not just this
        // one.
        synchronized (this.getClass()) {

            // Reset only after the lock is held, so a cancel issued before this point does not
            // stop the next run.
            cancelTest = false;

            // Initialize the trace log
            currentTraceLog = new TraceLog(sysConfigManager);

            Logger.debugMessage(this, "Using server:" + serverURL);
            // A partial wake lock keeps the CPU running with the screen off for the whole test; it
            // is released in the finally block.
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "NDT");
            wl.acquire();

            // After the configured maximum duration the timer calls cancelTest with this run's
            // trace log.
            CancellationTimer timer = activateCancellationTimer(currentTraceLog);

            ThroughputTestResult result = new ThroughputTestResult();

            try {
                DataConnectionType dataConnectionType = nwCommunicationManager
                        .getActiveNetworkConnectionType(connectivityManager);

                // Set the data connection type
                result.setDataConnectionType(dataConnectionType);
                // Notify
                listener.testStarted(dataConnectionType);

                // Retrieve and set the server ID
                if (sysConfigManager.isRetrieveServerId()) {
                    // The timeout is configured in seconds; for example, 30 s becomes 30000 ms.
                    String serverCode = nwCommunicationManager.getServerId(serverURL,
                            (sysConfigManager.getDefaultConnectionTimeoutSecs() * 1000));
                    currentTraceLog.addActionMessage("server_info", serverCode);
                    result.setServerName(serverCode);
                    // Notify
                    listener.receivedServerIdentification(serverCode);
                }

                if (cancelTest) {
                    throw new SystemCancellationException();
                }

                // Extract the server address
                Util.ServerInfo info = Util.extractInfoFromTheURL(serverURL);

                // Confirm DCH mode with an ICMP ping
                if (sysConfigManager.isConfirmDchMode()) {
                    // The result is discarded; this ping only brings the radio into DCH before
                    // anything is measured.
                    icmpLatencyTester.testLatency(info.IP, currentTraceLog);
                }
                // Test ICMP Latency
                if (sysConfigManager.isTestIcmpLatency()) {
                    LatencyResult icmpLatencyResult = icmpLatencyTester.testLatency(info.IP,
                            currentTraceLog);
                    // Set ICMP latency -- Response time value will be ignored
                    result.setIcmpLatency(icmpLatencyResult);
                    // Notify
                    listener.latencyComputed(icmpLatencyResult);

                    if (cancelTest) {
                        throw new SystemCancellationException();
                    }
                }

                // Test HTTP Latency
                LatencyResult httpLatencyResult = httpLatencyTester.testLatency(serverURL,
                        currentTraceLog);
                result.setHttpLatency(httpLatencyResult);
                // Notify
                listener.latencyComputed(httpLatencyResult);

                if (cancelTest) {
                    throw new SystemCancellationException();
                }

                // Test uplink response time estimated
                final String uniqueTestId = "AND"
                        + String.valueOf(System.currentTimeMillis());

                // The same id is passed to getUploadSpeed below so the server side can match the
                // sampled upload to its result.
                uplinkThroughputTester.performUploadSampling(serverURL, uniqueTestId,
                        currentTraceLog, listener, dataConnectionType);
                // The client-side estimate is reported now, before the downlink test, and the
                // server-side figure may replace it later.
                UplinkThroughput clientSideULCalculated = uplinkThroughputTester
                        .getEstimatedSpeed();
                // Set the UL client side calculated
                result.setUplinkThroughputClientSideCalculated(clientSideULCalculated);
                // Notify
                listener.uplinkComputed(clientSideULCalculated);

                if (cancelTest) {
                    throw new SystemCancellationException();
                }

                // Test the downlink
                DownlinkThroughput downloadSpeed = downlinkThroughputTester.computeDownloadSpeed(
                        serverURL, currentTraceLog, listener, dataConnectionType);
                result.setDownlinkThroughput(downloadSpeed);
                // Notify
                listener.downlinkComputed(downloadSpeed);

                if (cancelTest) {
                    throw new SystemCancellationException();
                }

                // Test the uplink
                UplinkThroughput uplinkThroughput = uplinkThroughputTester.getUploadSpeed(serverURL,
                        uniqueTestId, currentTraceLog);

                // With a retry count of N there are at most N+1 fetches. The loop stops early on
                // cancel or on any answer that is not a connectivity error.
                int retryAttempt = sysConfigManager.getUplinkResultFetchRetryCount();
                while (uplinkThroughput.isConnectivityError() && !cancelTest && retryAttempt > 0) {
                    // Try fetching the result till either an actual result is obtained or the
                    // test is timed-out
                    uplinkThroughput = uplinkThroughputTester.getUploadSpeed(serverURL,
                            uniqueTestId, currentTraceLog);
                    retryAttempt--;
                }

                result.setUplinkThroughput(uplinkThroughput);

                // Here the assumption that the get upload speed will give a value that's
                // different from estimated always. If that's the case, we don't want to be duly
                // informing the listener of the event.
                if (!uplinkThroughput.isEstimated()) {
                    // Notify
                    listener.uplinkComputed(uplinkThroughput);
                }

            } catch (SystemCancellationException e) {
                // Cancellation is not an error: whatever results were filled in before it are
                // still returned.
                Logger.debugMessage(this, "System cancelled test");
            } catch (Exception ex) {
                Logger.errorMessage(this, "Exception while testing", ex);
            } finally {
                if (timer != null) {
                    // Cancelled first so the timer cannot fire after the run has ended.
                    timer.cancel();
                }
                // Clear the session cookie
                uplinkThroughputTester.clearStackSessionCookie();
                if (wl != null) {
                    wl.release();
                }
            }

            // Last thing, will do it anyway
            result.setLocation(currentLocation);

            // Set the log
            result.setTraceLog(currentTraceLog.getTraceMessageAndClear());

            Logger.debugMessage(this, result.getTraceLog());

            System.gc();
            return result;
        }
    }

    /**
     * Returns the prepared cancellation timer for the trace log passed.
     * @param traceLog traceLog instance
     * @return prepared cancellation timer
     */
    private CancellationTimer activateCancellationTimer(final TraceLog traceLog) {

        CancellationTimer timer = new CancellationTimer(sysConfigManager.getMaximumTestDuration(),
                new ICancellationTimerEventListener() {
                    @Override
                    public void timeElapsed() {
                        // Captures the trace log of the run that created the timer, not whatever
                        // currentTraceLog is when it fires.
                        NdtServiceImpl.this.cancelTest(traceLog);
                    }
                });

        return timer;
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public SystemConfigManager getConfigManager() {
        return sysConfigManager;
    }
}
