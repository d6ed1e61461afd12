/*
 * Describes the serving cell (ID, LAC, signal, scrambling code, technology, position) and its
 * neighbors, kept in two forms: a comma-separated string of cellId_rssi pairs and a list of
 * FingerPrintNeighbor objects. Only setFingerPrintNeighbors(String), which parses the string into
 * the list, and getNeighborCellIdsFromArray, which rebuilds the string from the list, keep the two
 * in step; setNeighborCellIds and the list setter each change one form alone.
 */
package com.cyvivik.wifi.common;

import com.cyvivik.wifi.SmartWiFiLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/////////////////////////////////////////////////////////////
//  CellSite Info
/////////////////////////////////////////////////////////////
public class CellSiteInfo {
	//fields
	private static final String TAG = "CellSiteInfo";
	/**
	 * -1 marks the cell ID and scrambling code as not set; LAC and signal strength default to 0.
	 */
	private int cellSiteId=-1, LAC, signalStrength, primaryScamblingCode=-1;  //Serving cell info.
	private String techType="UNKNOWN";
	private double lon, lat;
	private String neighborCellIds = "";   //Neighbor cell id and signal pairs separated by commas; each pair as cellSiteId_signalinfo

    /**
     * Setters clear and refill this one list instead of replacing it, so a list returned by
     * getFingerPrintNeighbors() sees later changes.
     */
    private ArrayList<FingerPrintNeighbor> fingerPrintNeighbors = new ArrayList<FingerPrintNeighbor>();

	//getter / setter
	public int getCellSiteId() {
		return cellSiteId;
	}
	public void setCellSiteId(int cellSiteId) {
		this.cellSiteId = cellSiteId;
	}
	public int getLAC() {
		return LAC;
	}
	public void setLAC(int lAC) {
		LAC = lAC;
	}
	public int getSignalStrength() {
		return signalStrength;
	}
	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}
	public int getPrimaryScamblingCode() {
		return primaryScamblingCode;
	}
	public void setPrimaryScamblingCode(int primaryScamblingCode) {
		this.primaryScamblingCode = primaryScamblingCode;
	}
	public String getTechType() {
		return techType;
	}
	public void setTechType(String techType) {
		this.techType = techType;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLon() {
		return lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public String getNeighborCellIds() {
		return neighborCellIds;
	}

	/**
	 * Joins each neighbor as cellId_rssi with commas, drops the trailing comma and stores the
	 * result in neighborCellIds before returning it. Example: neighbors (12,-80) and (7,-95) give
	 * "12_-80,7_-95"; an empty list gives "".
	 */
	public String getNeighborCellIdsFromArray() {
        if (fingerPrintNeighbors == null || fingerPrintNeighbors.size()==0)
        {
            neighborCellIds = "";
        }
        else {
            StringBuilder sb = new StringBuilder();
            for (FingerPrintNeighbor fpn : fingerPrintNeighbors) {
                sb.append(fpn.getCellId()).append("_").append(fpn.getRssi()).append(",");
            }
            neighborCellIds = sb.toString().substring(0, sb.length() - 1);
        }
        return neighborCellIds;
	}

	public void setNeighborCellIds(String neighborCellIds) {
		this.neighborCellIds = neighborCellIds;
	}

	public ArrayList<FingerPrintNeighbor> getFingerPrintNeighbors() {
		return fingerPrintNeighbors;
	}

	/**
	 * An empty string updates the text but leaves the list as it was; a null string throws
	 * NullPointerException at length().
	 */
	public void setFingerPrintNeighbors(String neighborCellIds) {
        this.neighborCellIds = neighborCellIds;
        if (neighborCellIds.length()>0) {

            this.fingerPrintNeighbors.clear();
            this.fingerPrintNeighbors.addAll(getFingerPrintNeighbors(neighborCellIds));
        }
	}

    /**
     * Copies the elements into this object's own list; null is ignored and leaves the list
     * unchanged.
     */
    public void setFingerPrintNeighbors(ArrayList<FingerPrintNeighbor> fingerPrintNeighbors) {
       if (fingerPrintNeighbors != null) {
           this.fingerPrintNeighbors.clear();
           this.fingerPrintNeighbors.addAll(fingerPrintNeighbors);
       }
    }

    /**
     * Entries that FingerPrintNeighbor rejects are logged and skipped, so "12_-80,x,7_-95" yields
     * two neighbors; split drops trailing empty entries.
     */
    public static ArrayList<FingerPrintNeighbor> getFingerPrintNeighbors(String neighborCellIds) {
        ArrayList<FingerPrintNeighbor> fingerPrintNeighbors = new ArrayList<FingerPrintNeighbor>();
        // format is expected to be input in "CellId_Rssi,CellId_Rssi"
        if (neighborCellIds.length()>0) {
            List<String> ss = Arrays.asList(neighborCellIds.split(","));
            for (String s: ss){

                try {
                    FingerPrintNeighbor fpn = new FingerPrintNeighbor(s);
                    fingerPrintNeighbors.add(fpn);
                } catch (IllegalArgumentException iae){
                    SmartWiFiLog.e( TAG, "getFingerPrintNeighbors: " + iae.getMessage(), iae );
                }
            }
        }

        return fingerPrintNeighbors;
    }
} //end: CellSiteInfo
