/*
 * Measures HTTP latency by sending Constants.LATENCY_PACKETS_TEST_COUNT requests to the "/ping"
 * path under a base URL, each on its own LatencyTestThread, and folding the timings into one
 * LatencyResult. testLatency starts the threads in order, waiting until each has begun its request
 * before starting the next, then reads every thread's latency, which joins it. A CancellationTimer
 * armed with latencyTimeoutSecs calls cancelTest, which clears the shared volatile testActive flag
 * and disconnects threads still running. Each sample is positive milliseconds, -1 for a timeout or
 * failure, or -2 for a non-200 reply; the whole result is -10 when the URL is malformed.
 */
package com.att.ndt.androidclient.service.latency;

import com.att.ndt.androidclient.Logger;
import com.att.ndt.androidclient.service.Constants;
import com.att.ndt.androidclient.service.SystemConfigManager;
import com.att.ndt.androidclient.service.TraceLog;
import com.att.ndt.androidclient.service.Util;
import com.att.util.CancellationTimer;
import com.att.util.ICancellationTimerEventListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class HttpLatencyTesterImpl
        implements
        ILatencyTester
{

    /**
     * Guard timer for the whole run; created by testLatency and set to null by whichever of
     * testLatency or cancelTest cancels it first.
     */
    private CancellationTimer cancellationTimer;
    /**
     * Read once from configuration; used as is for the guard timer and, times 1000, as each
     * thread's connect and read timeout in milliseconds.
     */
    private int latencyTimeoutSecs;
    /**
     * Threads of the current run; filled by testLatency, copied by cancelTest, and emptied when
     * testLatency finishes.
     */
    private ArrayList<LatencyTestThread> latencyTesterThreadList =
            new ArrayList<LatencyTestThread>();

    /**
     * Volatile because cancelTest clears it from the timer's thread while testLatency's loops and
     * each worker's run() read it.
     */
    volatile boolean testActive = false;

    public HttpLatencyTesterImpl(SystemConfigManager sysConfigManager)
    {
        latencyTimeoutSecs =
                sysConfigManager.getLatencyConnectionTimeoutSecs();
    }

    @Override
    public LatencyResult testLatency(String webApplicationURL,
            final TraceLog currentTraceLog)
    {
        testActive = true;
        LatencyResult retValue = new LatencyResult();
        // Min starts at the largest int and max at the smallest, so the first positive sample
        // replaces both.
        retValue.minimumLatencyMs = Integer.MAX_VALUE;
        retValue.maximumLatencyMs = Integer.MIN_VALUE;
        retValue.type = LatencyType.HTTP_LATENCY;
        int latencySum = 0;
        int latencyCount = 0;
        // Failure counts by kind; they only matter when no sample succeeded, to choose the error
        // code of the result.
        int latencyListTimeOutCount = 0;
        int latencyListServerCount = 0;

        URL url;
        try
        {
            // A malformed URL jumps straight to the catch below, so no thread is made and all
            // three fields become -10.
            url = new URL(webApplicationURL + "/ping");

            // All threads are built before any starts, so cancelTest sees the full list even if it
            // fires during the start loop.
            for (int runCount = 0; runCount < Constants.LATENCY_PACKETS_TEST_COUNT; runCount++)
            {
                LatencyTestThread latencyTestThread =
                        new LatencyTestThread(url, latencyTimeoutSecs * 1000,
                                currentTraceLog);
                latencyTesterThreadList.add(latencyTestThread);
            }

            // Armed once for the whole run rather than per request; if it fires, cancelTest ends
            // the start loop below and stops threads still running.
            cancellationTimer =
                    new CancellationTimer(latencyTimeoutSecs,
                            new ICancellationTimerEventListener()
                            {
                                @Override
                                public void timeElapsed()
                                {
                                    cancelTest(currentTraceLog);
                                }
                            });

            // Threads start one at a time; once testActive goes false the rest are never started,
            // keep latencyMs at -1 and count as timeouts.
            for (Iterator<LatencyTestThread> latencyIterator =
                    latencyTesterThreadList.iterator(); latencyIterator
                    .hasNext() && testActive;)
            {
                LatencyTestThread currentLatencyTestThread =
                        latencyIterator.next();
                currentLatencyTestThread.start();

                // Waits until this thread has created its connection before starting the next, so
                // requests go out in sequence; run() notifies on the thread's monitor after
                // connect() returns.
                while (currentLatencyTestThread.isRequestGenerated() == false
                        && testActive == true)
                {
                    synchronized (currentLatencyTestThread)
                    {
                        try
                        {
                            // The one-second cap lets the loop recheck testActive and
                            // requestGenerated even when no notify arrives; an interruption is
                            // ignored and the loop simply rechecks.
                            currentLatencyTestThread.wait(1000);
                        } catch (final InterruptedException e)
                        {

                        }
                    }
                }
            }

            // Collected in start order; getLatency blocks until each started thread ends, so this
            // loop waits for every request to finish or be cancelled.
            for (Iterator<LatencyTestThread> latencyIterator =
                    latencyTesterThreadList.iterator(); latencyIterator
                    .hasNext();)
            {
                LatencyTestThread currentLatencyTestThread =
                        latencyIterator.next();

                int currentLatency = currentLatencyTestThread.getLatency();
                // A 0 ms reading matches none of the branches and is left out of every count.
                if (currentLatency > 0)
                {
                    // For samples 40, -1, 50, 61 the sum is 151 over a count of 3, so the average
                    // is 50 by integer division, min 40 and max 61, while the -1 only raises the
                    // timeout count.
                    latencySum += (currentLatency);
                    latencyCount++;

                    if (retValue.minimumLatencyMs > currentLatency)
                    {
                        retValue.minimumLatencyMs = currentLatency;
                    }

                    if (retValue.maximumLatencyMs < currentLatency)
                    {
                        retValue.maximumLatencyMs = currentLatency;
                    }
                } else if (currentLatency == -1)
                {
                    latencyListTimeOutCount++;
                } else if (currentLatency == -2)
                {
                    latencyListServerCount++;
                }

            }

            // Local copy because cancelTest may set the field to null from the timer's thread;
            // when testActive is already false, cancelTest has cancelled the timer itself.
            CancellationTimer activeTimer = cancellationTimer;
            if (testActive == true && activeTimer != null)
            {
                activeTimer.cancel();
                cancellationTimer = null;
            }

            if (latencyCount > 0)
            {
                retValue.averageLatencyMs = (latencySum / latencyCount);
            } else
            {
                // With no good sample the more frequent failure kind decides the code and a tie
                // goes to -2; two -2 samples and one -1 give -2 in all three fields, and no
                // counted failures at all also give -2.
                if (latencyListServerCount >= latencyListTimeOutCount)
                {
                    retValue.maximumLatencyMs = -2;
                    retValue.averageLatencyMs = -2;
                    retValue.minimumLatencyMs = -2;

                } else
                {
                    retValue.maximumLatencyMs = -1;
                    retValue.averageLatencyMs = -1;
                    retValue.minimumLatencyMs = -1;
                }

            }
            Logger.debugMessage(this, "Latency avg.:"
                    + retValue.averageLatencyMs + ", min Latency:"
                    + retValue.minimumLatencyMs + ", max Latency:"
                    + retValue.maximumLatencyMs);
        } catch (MalformedURLException e1)
        {
            // -10 in all three fields marks a base URL that could not form a valid URL, before any
            // request was made.
            retValue.setMinimumLatencyMs(-10);
            retValue.setAverageLatencyMs(-10);
            retValue.setMaximumLatencyMs(-10);
        } finally
        {
            // Emptied even when the URL fails, so the next run starts without old threads and a
            // later cancelTest finds nothing to stop.
            latencyTesterThreadList.clear();
        }
        testActive = false;
        return retValue;
    }

    /**
     * Called by the guard timer or from outside; clearing testActive first stops testLatency from
     * starting more threads and makes workers that already connected skip reading the reply.
     */
    @Override
    public void cancelTest(TraceLog traceLog)
    {
        Logger.debugMessage(this, "Cancelling Latency Test");
        testActive = false;

        // Works on a copy so the loop does not walk the list that testLatency may clear at the
        // same time.
        @SuppressWarnings("unchecked")
        ArrayList<LatencyTestThread> latencyTesterThreadListCopy =
                (ArrayList<LatencyTestThread>) latencyTesterThreadList.clone();

        for (Iterator<LatencyTestThread> latencyIterator =
                latencyTesterThreadListCopy.iterator(); latencyIterator
                .hasNext();)
        {
            LatencyTestThread threadToCancel = latencyIterator.next();
            Logger.debugMessage(this,
                    "Latency Guard Timer - Looking at Thread:...."
                            + threadToCancel.getId());
            // running stays true from construction until run() ends, so threads not yet started
            // are also asked to stop, and they have no connection to close.
            if (threadToCancel.isRunning() == true)
            {
                Logger.debugMessage(this,
                        "Latency Guard Timer - Requesting Thread to Stop Processing....");
                threadToCancel.stopProcessing();
                Logger.debugMessage(this,
                        "Latency Guard Timer - Requesting Thread to Stop Processing - Completed");
            } else
            {
                Logger.debugMessage(this,
                        "Latency Guard Timer - Thread not running");
            }

        }

        // Stops the timer when cancelTest was called from outside; the null tells testLatency not
        // to cancel it again.
        if (cancellationTimer != null)
        {
            cancellationTimer.cancel();
            cancellationTimer = null;
        }

    }

    /**
     * One timed request per thread; latencyMs holds the outcome that testLatency reads through
     * getLatency once the thread ends.
     */
    class LatencyTestThread
            extends
            Thread
    {
        private int latencyMs;
        /**
         * True from construction until run() finishes, so a thread not yet started also reports as
         * running.
         */
        private boolean running;
        private HttpURLConnection httpConnection;
        private URL url;
        private int latencyTimeoutMillisecs;
        private TraceLog currentTraceLog;
        /**
         * Set just before connect() inside the synchronized block; testLatency polls it to decide
         * when to start the next thread.
         */
        private boolean requestGenerated;

        LatencyTestThread(URL requestURL, int latencyTimeoutMillisecs,
                TraceLog traceLog)
        {
            // Defaults to -1, so a thread never started, or one ending in the generic exception
            // branch, counts as a timeout.
            latencyMs = -1;
            running = true;
            requestGenerated = false;
            url = requestURL;
            this.latencyTimeoutMillisecs = latencyTimeoutMillisecs;
            currentTraceLog = traceLog;

        }

        public boolean isRunning()
        {
            return running;
        }

        public boolean isRequestGenerated()
        {
            return requestGenerated;
        }

        /**
         * Synchronized on the thread, the same monitor run() holds while opening and connecting,
         * so it waits for connect() to return or time out before disconnecting; the null it leaves
         * makes run()'s later getResponseCode call throw NullPointerException, which run() records
         * as a timeout.
         */
        public synchronized void stopProcessing()
        {
            this.interrupt();
            if (httpConnection != null)
            {
                try
                {
                    httpConnection.disconnect();
                } catch (Exception e)
                {
                }
                httpConnection = null;
            }
        }

        /**
         * Joins while the thread is running so the value read is final; a thread never started is
         * not alive, so join returns at once and -1 comes back.
         */
        public int getLatency()
        {
            if (running == true)
            {
                try
                {
                    this.join();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            return latencyMs;
        }

        @Override
        public void run()
        {
            try
            {
                boolean isRequestSent = false;
                try
                {
                    // Timing starts before the connection is opened, so latency covers connection
                    // setup and the wait for the status line; a start of 1000 and an end of 1045
                    // gives 45 ms.
                    long startTime = System.currentTimeMillis();
                    synchronized (this)
                    {
                        httpConnection =
                                (HttpURLConnection) url.openConnection();
                        httpConnection
                                .setConnectTimeout(latencyTimeoutMillisecs);
                        httpConnection.setReadTimeout(latencyTimeoutMillisecs);
                        requestGenerated = true;
                        httpConnection.connect();
                        // Marks that connect() completed, so a later IOException is reported as a
                        // broken stream rather than a failed connection.
                        isRequestSent = true;
                        this.notify();
                    }

                    // If the test was cancelled during connect, the reply is not read and
                    // latencyMs stays -1.
                    if (testActive == true)
                    {

                        int httpResponseCode =
                                httpConnection.getResponseCode();
                        long endTime = System.currentTimeMillis();

                        // Any status other than 200, including other 2xx codes, gives -2.
                        if (httpResponseCode == HttpURLConnection.HTTP_OK)
                        {

                            latencyMs = (int) (endTime - startTime);

                            Logger.debugMessage(this, "Latency(ms)" + latencyMs);
                            currentTraceLog.addActionMessage(
                                    "latency_test_sample",
                                    "<success><start_time>" + startTime
                                            + "</start_time><end_time>"
                                            + endTime + "</end_time>"
                                            + "<duration>" + latencyMs
                                            + "</duration></success>");
                        } else
                        {
                            latencyMs = -2;
                            currentTraceLog.addActionMessage(
                                    "latency_test_sample",
                                    "<error type=\"INVALID_RESPONSE\"><response_obj>!NULL</response_obj><http_status_code>"
                                            + httpResponseCode
                                            + "</http_status_code></error>");
                            Logger.errorMessage(this,
                                    "Error while getting latency , HTTP Response Code:"
                                            + httpResponseCode, null);
                        }
                    }
                } catch (NullPointerException e)
                {
                    // Reached when stopProcessing nulled httpConnection between connect and
                    // getResponseCode, so the cancel is logged as a timeout.
                    latencyMs = -1;
                    Logger.debugMessage(this,
                            "Latency error - timeout (HTTPURLConnection disconnect)",
                            null);
                    currentTraceLog
                            .addActionMessage(
                                    "latency_test_sample",
                                    "<error type=\"LATENCY_TIMEOUT\" code=\"NP_TO\"/>");
                } catch (SocketTimeoutException e)
                {
                    // Connect or read took longer than latencyTimeoutMillisecs.
                    latencyMs = -1;
                    Logger.debugMessage(this, "Latency error - timeout", null);
                    currentTraceLog
                            .addActionMessage(
                                    "latency_test_sample",
                                    "<error type=\"LATENCY_TIMEOUT\" code=\"SOC_TO\"/>");
                } catch (IOException e)
                {
                    latencyMs = -1;
                    Logger.debugMessage(this, "Latency error", e);
                    // isRequestSent separates a failure during connect from one after it.
                    if (isRequestSent == true)
                    {
                        currentTraceLog
                                .addActionMessage(
                                        "latency_test_sample",
                                        "<error type=\"UNEXPECTED_END_OF_STREAM\"/>");
                    } else
                    {
                        currentTraceLog
                                .addActionMessage(
                                        "latency_test_sample",
                                        "<error type=\"CANNOT_INIT_CONNECTION\"/>");
                    }
                } catch (Exception ex)
                {
                    // latencyMs is not set here, so it keeps -1 and testLatency counts this as a
                    // timeout.
                    Logger.debugMessage(this,
                            "Exception while getting latency", ex);
                    currentTraceLog.addActionMessage(
                            "latency_test_sample",
                            "<error type=\"ERROR_RESPONSE\"><reason>"
                                    + ex.getLocalizedMessage()
                                    + "</reason><description>"
                                    + Util.getXmlExceptionStackTraceDescription(ex)
                                    + "</description></error>");
                }
            } finally
            {
                // Same lock as stopProcessing so the two disconnect calls cannot interleave;
                // httpConnection may already be null after a cancel.
                synchronized (this)
                {
                    if (httpConnection != null)
                    {
                        try
                        {
                            httpConnection.disconnect();
                        } catch (Exception e)
                        {
                        }
                    }
                }
                // Cleared last, after disconnect, so isRunning turns false only once the
                // connection is released.
                running = false;
            }
        }
    }

}
