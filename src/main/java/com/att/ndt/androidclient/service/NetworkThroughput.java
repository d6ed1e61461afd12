package com.att.ndt.androidclient.service;

/**
 * The Class NetworkThroughput.
 */
public class NetworkThroughput {
    /** Total successfully transferred bytes. */
    private int totalBytesTransferred;
    /**
     * -1 marks a value that was never set. Getters route it through Util.resultPassThrough, which
     * is why they declare NdtException.
     */
    public double average = -1;
    public double truncatedMean = -1;
    /** Peak throughput. */
    public int peak = -1;

    /**
     * Package-private with a default of false; the uplink retry loop in NdtServiceImpl keys on it.
     */
    boolean connectivityError = false;

    /**
     * Gets the average.
     *
     * @return the average
     * @throws NdtException the ndt exception
     */
    public double getAverage() throws NdtException {
        return Util.resultPassThrough(average);
    }

    /**
     * Sets the average.
     *
     * @param rawAverage the new average
     */
    public void setAverage(double rawAverage) {
        average = rawAverage;
    }

    /**
     * Gets the truncated mean.
     *
     * @return the tM
     * @throws NdtException the ndt exception
     */
    public double getTruncatedMean() throws NdtException {
        return Util.resultPassThrough(truncatedMean);
    }

    /**
     * Sets the truncated mean.
     *
     * @param truncatedMean the new tM
     */
    public void setTruncatedMean(double truncatedMean) {
        this.truncatedMean = truncatedMean;
    }

    /**
     * Gets the peak.
     *
     * @return the peak
     * @throws NdtException the ndt exception
     */
    public int getPeak() throws NdtException {
        return Util.resultPassThrough(peak);
    }

    /**
     * Sets the peak.
     *
     * @param peak the new peak
     */
    public void setPeak(int peak) {
        this.peak = peak;
    }

    /**
     * Checks if encountered a connectivity error - This exception is captured when the connection
     * is not available and hence could not be even sent.
     *
     * @return true, if is connectivity error
     */
    public boolean isConnectivityError() {
        return connectivityError;
    }

    /**
     * Sets the connectivity error.
     *
     * @param connectivityError the new connectivity error
     */
    public void setConnectivityError(boolean connectivityError) {
        this.connectivityError = connectivityError;
    }

    /**
     * Gets the total bytes transferred.
     *
     * @return the total bytes transferred
     */
    public int getTotalBytesTransferred() {
        return totalBytesTransferred;
    }

    /**
     * Sets the total bytes transferred.
     *
     * @param totalBytesTransferred the new total bytes transferred
     */
    public void setTotalBytesTransferred(int totalBytesTransferred) {
        this.totalBytesTransferred = totalBytesTransferred;
    }

    @Override
    public String toString() {
        // Reads the raw fields, so unset values print as -1 instead of going through the getters.
        return "totalBytesTransferred: " + totalBytesTransferred + ", average:"
                + average + ", truncatedMean" + truncatedMean + ", peak:" + peak
                + ", connectivityError:" + connectivityError;
    }
}
