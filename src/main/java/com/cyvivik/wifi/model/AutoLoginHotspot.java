package com.cyvivik.wifi.model;

/**
 * POJO object to wrap autologin hotspot data.
 */
public class AutoLoginHotspot {

	/**
	 * A plain holder. The constructor and setters store values as given and check nothing.
	 */
	private String ssid;
	private String loginMethod;
	private String testUrl;
	private String specialInstructions;
	private String jsFormName;
	private String jsButtonName;
	private long jsTimeout;
	/**
	 * Kept as an int rather than a boolean, and any value is accepted.
	 */
	private int checkboxAvailable;
	private String checkboxName;
	private String checkboxId;
	
	/**
	 * Constructor
	 * @param ssid
	 * @param loginMethod
	 * @param testUrl
	 * @param specialInstructions
	 * @param jsFormName
	 * @param jsButtonName
	 * @param jsTimeout
	 * @param checkboxAvailable
	 * @param checkboxName
	 * @param checkboxId
	 */
	public AutoLoginHotspot( String ssid, String loginMethod, String testUrl, String specialInstructions, String jsFormName, String jsButtonName, long jsTimeout, int checkboxAvailable, String checkboxName, String checkboxId ) {
		// The constructor takes ten positional arguments, eight of them Strings. Swapping two
		// Strings still compiles and silently stores data in the wrong field, so callers must
		// follow the parameter order exactly.
		this.ssid = ssid;
		this.loginMethod = loginMethod;
		this.testUrl = testUrl;
		this.specialInstructions = specialInstructions;
		this.jsFormName = jsFormName;
		this.jsButtonName = jsButtonName;
		this.jsTimeout = jsTimeout;
		this.checkboxAvailable = checkboxAvailable;
		this.checkboxName = checkboxName;
		this.checkboxId = checkboxId;
	}

	/**
	 * @return the checkboxAvailable
	 */
	public int getCheckboxAvailable() {
		return this.checkboxAvailable;
	}

	/**
	 * @param checkboxAvailable the checkboxAvailable to set
	 */
	public void setCheckboxAvailable( int checkboxAvailable ) {
		this.checkboxAvailable = checkboxAvailable;
	}

	/**
	 * @return the checkboxName
	 */
	public String getCheckboxName() {
		return this.checkboxName;
	}

	/**
	 * @param checkboxName the checkboxName to set
	 */
	public void setCheckboxName( String checkboxName ) {
		this.checkboxName = checkboxName;
	}

	/**
	 * @return the checkboxId
	 */
	public String getCheckboxId() {
		return this.checkboxId;
	}

	/**
	 * @param checkboxId the checkboxId to set
	 */
	public void setCheckboxId( String checkboxId ) {
		this.checkboxId = checkboxId;
	}

	
	/**
	 * @return the ssid
	 */
	public String getSsid() {
		return this.ssid;
	}

	/**
	 * @param ssid the ssid to set
	 */
	public void setSsid( String ssid ) {
		this.ssid = ssid;
	}

	/**
	 * @return the loginMethod
	 */
	public String getLoginMethod() {
		return this.loginMethod;
	}

	/**
	 * @param loginMethod the loginMethod to set
	 */
	public void setLoginMethod( String loginMethod ) {
		this.loginMethod = loginMethod;
	}

	/**
	 * @return the testUrl
	 */
	public String getTestUrl() {
		return this.testUrl;
	}

	/**
	 * @param testUrl the testUrl to set
	 */
	public void setTestUrl( String testUrl ) {
		this.testUrl = testUrl;
	}

	/**
	 * @return the specialInstructions
	 */
	public String getSpecialInstructions() {
		return this.specialInstructions;
	}

	/**
	 * @param specialInstructions the specialInstructions to set
	 */
	public void setSpecialInstructions( String specialInstructions ) {
		this.specialInstructions = specialInstructions;
	}

	/**
	 * @return the jsFormName
	 */
	public String getJsFormName() {
		return this.jsFormName;
	}

	/**
	 * @param jsFormName the jsFormName to set
	 */
	public void setJsFormName( String jsFormName ) {
		this.jsFormName = jsFormName;
	}

	/**
	 * @return the jsButtonName
	 */
	public String getJsButtonName() {
		return this.jsButtonName;
	}

	/**
	 * @param jsButtonName the jsButtonName to set
	 */
	public void setJsButtonName( String jsButtonName ) {
		this.jsButtonName = jsButtonName;
	}

	/**
	 * @return the jsTimeout
	 */
	public long getJsTimeout() {
		return this.jsTimeout;
	}

	/**
	 * @param jsTimeout the jsTimeout to set
	 */
	public void setJsTimeout( long jsTimeout ) {
		this.jsTimeout = jsTimeout;
	}

	
}
