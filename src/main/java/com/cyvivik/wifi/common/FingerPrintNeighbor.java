/*
 * Holds one neighboring cell's ID and RSSI, either parsed from a cellId_rssi text token or set
 * directly.
 */
package com.cyvivik.wifi.common;

import com.cyvivik.wifi.SmartWiFiLog;

public class FingerPrintNeighbor {

    private static final String TAG = "FingerPrintNeighbor";
    private int cellId = 0;
    private int rssi = 0;

    public FingerPrintNeighbor() {
    }

    /**
     * Splits on underscore: "12_-80" gives cellId 12 and rssi -80, extra parts are ignored, and a
     * token with no underscore or a non-integer part is logged and rethrown as
     * IllegalArgumentException.
     */
    public FingerPrintNeighbor( String fingerPrintNeighbor ) {
        try{
            String[] test = fingerPrintNeighbor.split("_");
            SmartWiFiLog.d(TAG, "cellId: "+test[0]);
            SmartWiFiLog.d(TAG, "rssi: "+test[1]);
            this.cellId=Integer.parseInt(test[0]);
            this.rssi=Integer.parseInt(test[1]);
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe){
            SmartWiFiLog.e( TAG, nfe.getMessage(), nfe );
            throw new IllegalArgumentException("invalid data");
        }
    }

    public int getCellId() {
        return cellId;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
