/*
 * Maps one JSON object to a WiseAppInfo, reading App_name, Package_name, Avg_bandwidth_used and
 * App_count all as strings; any absent key makes createFromJson throw JSONException.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.common.WiseAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseAppInfoFactory implements WisePojoFactory<WiseAppInfo> {

	@Override
	public WiseAppInfo createFromJson(JSONObject jsonObject)
			throws JSONException {
		WiseAppInfo appInfoData = new WiseAppInfo();
		
		appInfoData.setAppName(jsonObject.getString("App_name"));
		appInfoData.setPackageName(jsonObject.getString("Package_name"));
		appInfoData.setAvgBandwidthUsed(jsonObject.getString("Avg_bandwidth_used"));
		appInfoData.setAppCount(jsonObject.getString("App_count"));
		
		return appInfoData;
	}
	

}
