package com.cyvivik.wifi.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the byte counters of a network interface from /sys/class/net/<iface>/statistics.
 */
public final class WiseSysClassNet {

    /** Base directory of the interface tree. */
    static String sysClassNetDir = "/sys/class/net";

    /**
     * @return received bytes, or -1 when the interface or its counter does not exist
     * @throws IOException when the counter cannot be read or is not a number
     */
    public static long getRxBytes(String iface) throws IOException {
        return readStatistic(iface, "rx_bytes");
    }

    /**
     * @return sent bytes, or -1 when the interface or its counter does not exist
     * @throws IOException when the counter cannot be read or is not a number
     */
    public static long getTxBytes(String iface) throws IOException {
        return readStatistic(iface, "tx_bytes");
    }

    private static long readStatistic(String iface, String statistic) throws IOException {
        File statisticFile = new File(new File(new File(sysClassNetDir, iface), "statistics"), statistic);
        if (!statisticFile.isFile()) {
            return -1;
        }

        BufferedReader reader = new BufferedReader(new FileReader(statisticFile));
        try {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("Empty file " + statisticFile);
            }
            return Long.parseLong(line.trim());
        } catch (NumberFormatException e) {
            throw new IOException("Not a number in " + statisticFile, e);
        } finally {
            reader.close();
        }
    }
}
