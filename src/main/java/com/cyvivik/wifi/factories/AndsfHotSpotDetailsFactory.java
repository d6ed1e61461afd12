/*
 * Builds an AndsfHotSpotDetails from one JSON object by reading eight required keys and passing
 * each value to a setter. If any key is missing, or a value cannot be read as the requested type,
 * createFromJson throws JSONException and no partly filled object is returned.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.AndsfHotSpotDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class AndsfHotSpotDetailsFactory implements WisePojoFactory<AndsfHotSpotDetails> {
	
	/**
	 * JSON key names expected in each object; all eight must be present.
	 */
	private static final String MAC_ADDRESS = "macAddress";
	private static final String SSID = "ssid";
	private static final String CELL_ID = "cellId";
	private static final String LOAD = "load";
	private static final String CAPABILITY = "capability";
	private static final String PASSWORD = "password";
	private static final String START_TIME = "startTime";
	private static final String END_TIME = "endTime";

	@Override
	public AndsfHotSpotDetails createFromJson(JSONObject jsonObject) throws JSONException {
		AndsfHotSpotDetails tempData = new AndsfHotSpotDetails();
	
		tempData.setMacAddress(jsonObject.getString(MAC_ADDRESS));
		tempData.setSsid(jsonObject.getString(SSID));
		// The numeric cellId value is stored through setLAC, and the load value below is stored
		// through setConStatus.
		tempData.setLAC(jsonObject.getInt(CELL_ID));
		tempData.setConStatus(jsonObject.getInt(LOAD));
		tempData.setCapabilities(jsonObject.getString(CAPABILITY));
		tempData.setPassword(jsonObject.getString(PASSWORD));
		tempData.setStartTime(jsonObject.getString(START_TIME));
		tempData.setEndTime(jsonObject.getString(END_TIME));
		
		return tempData;
	}

}
