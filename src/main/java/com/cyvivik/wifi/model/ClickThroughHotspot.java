package com.cyvivik.wifi.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Instances come only from create(), because the constructor is private.
 */
public class ClickThroughHotspot {

	/**
	 * None of these are constructor arguments. They start at 0 and null and change only through
	 * their setters.
	 */
	private int successfullAttempts;
	private int failedAttempts;
	private Date lastSuccessfullLogon;
	private Date lastFailedLogon;
	
	/**
	 * Field initializers, such as steps below, run before this body even though they appear after
	 * it in the file. Every new instance therefore starts with its own empty steps list.
	 */
	private ClickThroughHotspot( int hotspotId, String ssid, String macAddress, int numberOfSteps, String specialInstructions, boolean hasDynamicVariables, boolean isActive, boolean isSuccessfull, boolean worksMultipleLocations) {
		this.hotspotId = hotspotId;
		this.ssid = ssid;
		this.macAddress = macAddress;
		this.numberOfSteps = numberOfSteps;
		this.specialInstructions = specialInstructions;
		this.hasDynamicVariables = hasDynamicVariables;
		this.isActive = isActive;
		this.isSuccessfull = isSuccessfull;
		this.worksMultipleLocations = worksMultipleLocations;
	}
	
	public static ClickThroughHotspot create( int hotspotId, String ssid, String macAddress, int numberOfSteps, String specialInstructions, boolean hasDynamicVariables, boolean isActive, boolean isSuccessfull, boolean worksMultipleLocations) {
		return new ClickThroughHotspot(hotspotId, ssid, macAddress, numberOfSteps, specialInstructions, hasDynamicVariables, isActive, isSuccessfull, worksMultipleLocations);
	}
	
	private List<ClickThroughHotspotStep> steps = new ArrayList<ClickThroughHotspotStep>();
	private int hotspotId;
	private String ssid;
	private String macAddress;
	/**
	 * Stored as given, separately from steps. Nothing here keeps it equal to steps.size().
	 */
	private int numberOfSteps;
	private String specialInstructions;
	private boolean hasDynamicVariables; 
	private boolean isActive; 
	private boolean isSuccessfull; 
	private boolean worksMultipleLocations; 
		
	/**
	 * @return the hotspotId
	 */
	public int getHotspotId() {
		return this.hotspotId;
	}

	/**
	 * @param hotspotId the hotspotId to set
	 */
	public void setHotspotId( int hotspotId ) {
		this.hotspotId = hotspotId;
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
	 * @return the macAddress
	 */
	public String getMacAddress() {
		return this.macAddress;
	}

	/**
	 * @param macAddress the macAddress to set
	 */
	public void setMacAddress( String macAddress ) {
		this.macAddress = macAddress;
	}

	/**
	 * @return the numberOfSteps
	 */
	public int getNumberOfSteps() {
		return this.numberOfSteps;
	}

	/**
	 * @param numberOfSteps the numberOfSteps to set
	 */
	public void setNumberOfSteps( int numberOfSteps ) {
		this.numberOfSteps = numberOfSteps;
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
	 * @return the hasDynamicVariables
	 */
	public boolean getHasDynamicVariables() {
		return this.hasDynamicVariables;
	}

	/**
	 * @param hasDynamicVariables the hasDynamicVariables to set
	 */
	public void setHasDynamicVariables( boolean hasDynamicVariables ) {
		this.hasDynamicVariables = hasDynamicVariables;
	}

	/**
	 * @return the isActive
	 */
	public boolean getIsActive() {
		return this.isActive;
	}

	/**
	 * @param isActive the isActive to set
	 */
	public void setIsActive( boolean isActive ) {
		this.isActive = isActive;
	}

	/**
	 * @return the isSuccessfull
	 */
	public boolean getIsSuccessfull() {
		return this.isSuccessfull;
	}

	/**
	 * @param isSuccessfull the isSuccessfull to set
	 */
	public void setIsSuccessfull( boolean isSuccessfull ) {
		this.isSuccessfull = isSuccessfull;
	}

	/**
	 * @return the worksMultipleLocations
	 */
	public boolean getWorksMultipleLocations() {
		return this.worksMultipleLocations;
	}

	/**
	 * @param worksMultipleLocations the worksMultipleLocations to set
	 */
	public void setWorksMultipleLocations( boolean worksMultipleLocations ) {
		this.worksMultipleLocations = worksMultipleLocations;
	}

	/**
	 * @return the successfullAttempts
	 */
	public int getSuccessfullAttempts() {
		return this.successfullAttempts;
	}

	/**
	 * @param successfullAttempts the successfullAttempts to set
	 */
	public void setSuccessfullAttempts( int successfullAttempts ) {
		this.successfullAttempts = successfullAttempts;
	}

	/**
	 * @return the failedAttempts
	 */
	public int getFailedAttempts() {
		return this.failedAttempts;
	}

	/**
	 * @param failedAttempts the failedAttempts to set
	 */
	public void setFailedAttempts( int failedAttempts ) {
		this.failedAttempts = failedAttempts;
	}

	/**
	 * @return the lastSuccessfullLogon
	 */
	public Date getLastSuccessfullLogon() {
		return this.lastSuccessfullLogon;
	}

	/**
	 * @param lastSuccessfullLogon the lastSuccessfullLogon to set
	 */
	public void setLastSuccessfullLogon( Date lastSuccessfullLogon ) {
		this.lastSuccessfullLogon = lastSuccessfullLogon;
	}

	/**
	 * @return the lastFailedLogon
	 */
	public Date getLastFailedLogon() {
		return this.lastFailedLogon;
	}

	/**
	 * @param lastFailedLogon the lastFailedLogon to set
	 */
	public void setLastFailedLogon( Date lastFailedLogon ) {
		this.lastFailedLogon = lastFailedLogon;
	}

	/**
	 * @param steps the steps to set
	 */
	public void setSteps( List<ClickThroughHotspotStep> steps ) {
		// Keeps the caller's list reference, so later changes to that list show up here. null is
		// accepted and is then returned by getSteps.
		this.steps = steps;
	}

	/**
	 * @return the steps
	 */
	public List<ClickThroughHotspotStep> getSteps() {
		// Returns the live list, so adding to it changes this hotspot's steps.
		return this.steps;
	}
	
	
}
