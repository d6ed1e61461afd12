/*
 * Holds an app's name, package and usage figures, each figure kept as both a String and a parsed
 * number. Setters parse the String and throw NumberFormatException on text like "abc"; getters
 * rebuild the String from the number, so setAvgBandwidthUsed("1.50") reads back as "1.5" and
 * setAppCount("007") as "7".
 */
package com.cyvivik.wifi.common;

public class WiseAppInfo implements WisePojo {
	String app_name = null;
	String package_name = null;
	String avg_bandwidth_used = "0.00";
	String app_count = "0";
	double m_dAvgBandwidthUsed = 0;
	int m_iAppCount = 0;

	public String getAppName() {
		return this.app_name;
	}

	public void setAppName(String strAppName) {
		this.app_name = strAppName;
	}

	public String getPackageName() {
		return this.package_name;
	}

	public void setPackageName(String strPackageName) {
		this.package_name = strPackageName;
	}

	/**
	 * Before any setter call this returns "0.0", not the initial "0.00", because the String is
	 * regenerated from the double.
	 */
	public String getAvgBandwidthUsed() {
		this.avg_bandwidth_used = Double.toString(m_dAvgBandwidthUsed);
		return this.avg_bandwidth_used;
	}

	public void setAvgBandwidthUsed(String strAvgBandwidthUsed) {
		this.avg_bandwidth_used = strAvgBandwidthUsed;
		m_dAvgBandwidthUsed = Double.parseDouble(avg_bandwidth_used);
	}

	public String getAppCount() {
		this.app_count = Integer.toString(m_iAppCount);
		return this.app_count;
	}

	public void setAppCount(String strAppCount) {
		this.app_count = strAppCount;
		m_iAppCount = Integer.parseInt(app_count);
	}
}
