package com.cyvivik.wifi.model;

public class ClickThroughHotspotStepParameter {

	/**
	 * Private, so create() is the only way to build one. No values are validated, and the ids are
	 * not checked against any step or hotspot.
	 */
	private ClickThroughHotspotStepParameter( int stepParameterId, int stepId, int hotspotId, String parameterKey, String parameterValue, String specialInstructions, String startPosistion, String endPosistion, boolean isActive, boolean isDynamicVariable) {
		this.stepParameterId = stepParameterId;
		this.stepId = stepId;
		this.hotspotId = hotspotId;
		this.parameterKey = parameterKey;
		this.parameterValue = parameterValue;
		this.specialInstructions = specialInstructions;
		// The positions are held as Strings. Nothing here parses or range-checks them.
		this.startPosistion = startPosistion;
		this.endPosistion = endPosistion;
		this.isActive = isActive;
		this.isDynamicVariable = isDynamicVariable;
	}
	
	public static ClickThroughHotspotStepParameter create( int stepParameterId, int stepId, int hotspotId, String parameterKey, String parameterValue, String specialInstructions, String startPosistion, String endPosistion, boolean isActive, boolean isDynamicVariable) {
		return new ClickThroughHotspotStepParameter(stepParameterId, stepId, hotspotId, parameterKey, parameterValue, specialInstructions, startPosistion, endPosistion, isActive, isDynamicVariable);
	}
	
	private int stepParameterId;
	private int stepId;
	private int hotspotId;
	private String parameterKey;
	private String parameterValue;
	private String specialInstructions;
	private String startPosistion;
	private String endPosistion;
	private boolean isActive;
	/**
	 * The accessors name this flag hasDynamicVariable, so bean-style property lookups see that
	 * name, not isDynamicVariable.
	 */
	private boolean isDynamicVariable;
	
	/**
	 * @return the stepParameterId
	 */
	public int getStepParameterId() {
		return this.stepParameterId;
	}

	/**
	 * @param stepParameterId the stepParameterId to set
	 */
	public void setStepParameterId(int stepParameterId) {
		this.stepParameterId = stepParameterId;
	}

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
	 * @return the parameterKey
	 */
	public String getParameterKey() {
		return this.parameterKey;
	}

	/**
	 * @param parameterKey the parameterKey to set
	 */
	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	/**
	 * @return the parameterValue
	 */
	public String getParameterValue() {
		return this.parameterValue;
	}

	/**
	 * @param parameterValue the parameterValue to set
	 */
	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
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
	 * @return the startPosistion
	 */
	public String getStartPosistion() {
		return this.startPosistion;
	}

	/**
	 * @param startPosistion the startPosistion to set
	 */
	public void setStartPosistion(String startPosistion) {
		this.startPosistion = startPosistion;
	}

	/**
	 * @return the endPosistion
	 */
	public String getEndPosistion() {
		return this.endPosistion;
	}

	/**
	 * @param endPosistion the endPosistion to set
	 */
	public void setEndPosistion(String endPosistion) {
		this.endPosistion = endPosistion;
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
	 * @return the hasDynamicVariable
	 */
	public boolean getHasDynamicVariable() {
		// Reads the same flag as setHasDynamicVariable writes.
		return this.isDynamicVariable;
	}

	/**
	 * @param isDynamicVariable the hasDynamicVariable to set
	 */
	public void setHasDynamicVariable(boolean isDynamicVariable) {
		this.isDynamicVariable = isDynamicVariable;
	}
				
}
