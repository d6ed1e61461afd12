package com.cyvivik.wifi.model;

import java.util.ArrayList;
import java.util.List;

public class ClickThroughHotspotStep {

/**
 * The constructor always replaces this list with its urls argument. Passing null therefore leaves
 * urls null.
 */
private List<String> urls = new ArrayList<String>();
/**
 * Not a constructor argument. It starts empty and fills through addStepParameter or
 * setStepParameters.
 */
private List<ClickThroughHotspotStepParameter> stepParameters = new ArrayList<ClickThroughHotspotStepParameter>();
	
	/**
	 * The urls reference is kept, not copied. numberOfUrls and numberOfParameters are stored as
	 * given, independent of the list sizes.
	 */
	private ClickThroughHotspotStep( int stepId, int hotspotId, int stepNumber, String specialInstructions, boolean isActive, boolean hasDynamicVariables, boolean isValuePair, boolean isUrlDynamic, int numberOfUrls, int numberOfParameters, List<String> urls ) {
		this.stepId = stepId;
		this.hotspotId = hotspotId;
		this.stepNumber = stepNumber;
		this.specialInstructions = specialInstructions;
		this.isActive = isActive;
		this.hasDynamicVariables = hasDynamicVariables;
		this.isValuePair = isValuePair;
		this.isUrlDynamic = isUrlDynamic;
		this.numberOfUrls = numberOfUrls;
		this.numberOfParameters = numberOfParameters;
		this.urls = urls;
	}
	
	public static ClickThroughHotspotStep create( int stepId, int hotspotId, int stepNumber, String specialInstructions, boolean isActive, boolean hasDynamicVariables, boolean isValuePair, boolean isUrlDynamic, int numberOfUrls, int numberOfParameters, List<String> urls) {
		return new ClickThroughHotspotStep(stepId, hotspotId, stepNumber, specialInstructions, isActive, hasDynamicVariables, isValuePair, isUrlDynamic, numberOfUrls, numberOfParameters, urls);
	}
	
	private int stepId;
	private int hotspotId; 
	private int stepNumber; 
	private String specialInstructions; 
	private boolean isActive; 
	private boolean hasDynamicVariables; 
	private boolean isValuePair; 
	private boolean isUrlDynamic; 
	private int numberOfUrls; 
	private int numberOfParameters; 
	
	/**
	 * @return the stepId
	 */
	public int getStepId() {
		return this.stepId;
	}

	/**
	 * @param stepId the stepId to set
	 */
	public void setStepId(int stepId) {
		this.stepId = stepId;
	}

	/**
	 * @return the hotspotId
	 */
	public int getHotspotId() {
		return this.hotspotId;
	}

	/**
	 * @param hotspotId the hotspotId to set
	 */
	public void setHotspotId(int hotspotId) {
		this.hotspotId = hotspotId;
	}

	/**
	 * @return the stepNumber
	 */
	public int getStepNumber() {
		return this.stepNumber;
	}

	/**
	 * @param stepNumber the stepNumber to set
	 */
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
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
	public void setSpecialInstructions(String specialInstructions) {
		this.specialInstructions = specialInstructions;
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
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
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
	public void setHasDynamicVariables(boolean hasDynamicVariables) {
		this.hasDynamicVariables = hasDynamicVariables;
	}

	/**
	 * @return the isValuePair
	 */
	public boolean getIsValuePair() {
		return this.isValuePair;
	}

	/**
	 * @param isValuePair the isValuePair to set
	 */
	public void setIsValuePair(boolean isValuePair) {
		this.isValuePair = isValuePair;
	}

	/**
	 * @return the isUrlDynamic
	 */
	public boolean getIsUrlDynamic() {
		return this.isUrlDynamic;
	}

	/**
	 * @param isUrlDynamic the isUrlDynamic to set
	 */
	public void setIsUrlDynamic(boolean isUrlDynamic) {
		this.isUrlDynamic = isUrlDynamic;
	}

	/**
	 * @return the numberOfUrls
	 */
	public int getNumberOfUrls() {
		return this.numberOfUrls;
	}

	/**
	 * @param numberOfUrls the numberOfUrls to set
	 */
	public void setNumberOfUrls(int numberOfUrls) {
		this.numberOfUrls = numberOfUrls;
	}

	/**
	 * @return the numberOfParameters
	 */
	public int getNumberOfParameters() {
		return this.numberOfParameters;
	}

	/**
	 * @param numberOfParameters the numberOfParameters to set
	 */
	public void setNumberOfParameters(int numberOfParameters) {
		this.numberOfParameters = numberOfParameters;
	}

	public List<String> getUrls() {
		return this.urls;
	}

	public void setUrls( List<String> urls ) {
		this.urls = urls;
	}

	/**
	 * @return the stepParameters
	 */
	public List<ClickThroughHotspotStepParameter> getStepParameters() {
		// Returns the live list. Changes made through it alter this step.
		return this.stepParameters;
	}

	/**
	 * @param stepParameters the stepParameters to set
	 */
	public void setStepParameters( List<ClickThroughHotspotStepParameter> stepParameters ) {
		// After this call, addStepParameter appends to the caller's list. If null is passed,
		// addStepParameter throws NullPointerException.
		this.stepParameters = stepParameters;
	}

	/**
	 * @param stepParameter the stepParameter to add to the set
	 */
	public void addStepParameter( ClickThroughHotspotStepParameter stepParameter ) {
		this.stepParameters.add( stepParameter );
	}
			
}
