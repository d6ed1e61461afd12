/*
 * Measures ICMP round-trip latency by starting a shell, writing a ping command for PING_COUNT echo
 * requests with a latencyTimeoutSecs deadline followed by exit, and parsing each "time=... ms"
 * line of its output. Readings are truncated to whole milliseconds and folded into min, average
 * and max; -1 means no reply line was found and -10 means an exception ended the test. The process
 * and reader are kept in fields so cancelTest, called from another thread, can close the reader
 * and destroy the process.
 */
package com.att.ndt.androidclient.service.latency;

import com.att.ndt.androidclient.Logger;
import com.att.ndt.androidclient.service.SystemConfigManager;
import com.att.ndt.androidclient.service.TraceLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcmpLatencyTesterImpl
        implements
        ILatencyTester
{

    /**
     * find() matches anywhere in a line, so "64 bytes from host: icmp_seq=1 ttl=57 time=12.7 ms"
     * yields group "12.7"; lines without a " time=... ms" part are only logged.
     */
    private static final Pattern PONG_TIME_READ_PATTERN = Pattern.compile("[.]* time=([\\d\\.]*) ms");
    /**
     * Passed to ping -c as the number of echo requests.
     */
    private static final int PING_COUNT = 5;

    private Process process;
    private BufferedReader reader;
    private int latencyTimeoutSecs;

    boolean testActive = false;

    public IcmpLatencyTesterImpl(SystemConfigManager sysConfigManager)
    {
        latencyTimeoutSecs =
                sysConfigManager.getLatencyConnectionTimeoutSecs();
    }

    @Override
    public LatencyResult testLatency(String host, TraceLog traceLog)
    {
        testActive = false;
        LatencyResult latencyResult = new LatencyResult();
        latencyResult.minimumLatencyMs = Integer.MAX_VALUE;
        latencyResult.maximumLatencyMs = Integer.MIN_VALUE;
        latencyResult.type = LatencyType.ICMP_LATENCY;
        int latencySum = 0;
        int latencyCount = 0;

        try
        {
            // Standard error is merged into the output, so error text from the shell or ping
            // passes through the read loop and is logged but never matches.
            process =
                    new ProcessBuilder("sh").redirectErrorStream(true).start();
            // The command and exit are written before reading, so the shell ends after ping and
            // readLine then returns null, ending the loop.
            transmitInstructions(process, host);

            String readLine;
            reader =
                    new BufferedReader(
                            new InputStreamReader(process.getInputStream()));

            while ((readLine = reader.readLine()) != null)
            {
                Logger.debugMessage(this, "ping response:" + readLine);
                Matcher m = PONG_TIME_READ_PATTERN.matcher(readLine);
                if (m.find())
                {
                    // Truncated, not rounded: replies of 12.7, 15.2 and 9.9 give samples 12, 15
                    // and 9, a sum of 36, an average of 12, a min of 9 and a max of 15.
                    int currentSample = (int) Double.parseDouble(m.group(1));
                    latencySum += (currentSample);
                    latencyCount++;
                    if (currentSample > latencyResult.maximumLatencyMs)
                    {
                        latencyResult.maximumLatencyMs = currentSample;
                    }
                    if (currentSample < latencyResult.minimumLatencyMs)
                    {
                        latencyResult.minimumLatencyMs = currentSample;
                    }
                }
            }

            if (latencyCount > 0)
            {
                latencyResult.averageLatencyMs = (latencySum / latencyCount);
            } else
            {
                // No matching reply line, e.g. when no echo came back, gives -1 in all three
                // fields.
                latencyResult.maximumLatencyMs = -1;
                latencyResult.averageLatencyMs = -1;
                latencyResult.minimumLatencyMs = -1;
            }
            Logger.debugMessage(this, "Latency avg.:"
                    + latencyResult.averageLatencyMs + ", min Latency:"
                    + latencyResult.minimumLatencyMs + ", max Latency:"
                    + latencyResult.maximumLatencyMs);

        } catch (Exception ex)
        {
            // Any failure to start the shell, write the command or read its output gives -10 in
            // all three fields.
            Logger.debugMessage(this, "ICMP Latency", ex);
            latencyResult.maximumLatencyMs = -10;
            latencyResult.averageLatencyMs = -10;
            latencyResult.minimumLatencyMs = -10;
        } finally
        {
            // Locals because cancelTest may null the fields at the same time; the shell's input is
            // closed before destroy so nothing is left open.
            BufferedReader currentReader = reader;
            Process currentProcess = process;
            if (currentReader != null)
            {
                try
                {
                    currentReader.close();
                } catch (IOException e)
                {
                    // ignore
                }
            }
            if (currentProcess != null)
            {
                try
                {
                    currentProcess.getOutputStream().close();
                } catch (IOException e)
                {
                    // ignore
                }
                currentProcess.destroy();
            }
        }
        testActive = false;
        return latencyResult;
    }

    private void transmitInstructions(Process process, String host)
            throws IOException
    {
        // quote the host so the shell treats it as a single literal argument
        String quotedHost =
                "'" + String.valueOf(host).replace("'", "'\\''") + "'";
        DataOutputStream out = new DataOutputStream(process.getOutputStream());
        // Sends ping with -c for the count and -w for the overall deadline in seconds; a host a'b
        // is written as 'a'\''b'.
        out.writeBytes("ping -c " + PING_COUNT + " -w " + latencyTimeoutSecs
                + " " + quotedHost + "\n");
        out.flush();
        // Ends the shell once ping returns, which closes its output and ends the read loop.
        out.writeBytes("exit\n");
        out.flush();
    }

    /**
     * Closes the reader and destroys the shell to end a running testLatency; the fields are set to
     * null, so a second call does nothing.
     */
    @Override
    public void cancelTest(TraceLog currentTraceLog)
    {
        Logger.debugMessage(this, "Cancelling ICMP latency tester");
        testActive = false;

        if (reader != null)
        {
            try
            {
                reader.close();
            } catch (IOException e)
            {
                // ignore
            }
            reader = null;
        }
        if (process != null)
        {
            process.destroy();
            process = null;
        }
    }
}
