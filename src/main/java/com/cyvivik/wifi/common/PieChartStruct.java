/*
 * Carries what is needed to draw a two-part cellular and Wi-Fi pie: each part's sweep angle and
 * color, which parts to draw, the size and a cellular-data-unavailable flag. It computes nothing;
 * every value is stored as given.
 */
package com.cyvivik.wifi.common;

public class PieChartStruct {

	 /**
	  * No value is range-checked, so angles, colors and size are passed on exactly as set, and all
	  * default to 0.
	  */
	 private float cellular_sweep_angle;
	 private float wifi_sweep_angle;
	 private int cellular_color;
	 private int wifi_color;
	 private int drawing_parameter;	//to tell whether to draw only cellular or wifi or both
	 /**
	  * Width and height stay 0 when never set.
	  */
	 private int width;
	 private int height;
	 //flag for unavailable cellular data
	 private int cellular_data_unavailable = 0;
	public void setCellular_sweep_angle(float cellular_sweep_angle) {
		this.cellular_sweep_angle = cellular_sweep_angle;
	}
	
	public float getCellular_sweep_angle() {
		return cellular_sweep_angle;
	}
	
	public void setWifi_sweep_angle(float wifi_sweep_angle) {
		this.wifi_sweep_angle = wifi_sweep_angle;
	}
	
	public float getWifi_sweep_angle() {
		return wifi_sweep_angle;
	}
	
	public void setCellular_color(int cellular_color) {
		this.cellular_color = cellular_color;
	}
	
	public int getCellular_color() {
		return cellular_color;
	}
	
	public void setWifi_color(int wifi_color) {
		this.wifi_color = wifi_color;
	}
	
	public int getWifi_color() {
		return wifi_color;
	}
	
	public void setDrawing_parameter(int drawing_parameter) {
		this.drawing_parameter = drawing_parameter;
	}
	
	public int getDrawing_parameter() {
		return drawing_parameter;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Kept as an int with 0 as the unset default; the class gives no meaning to other values.
	 */
	public int getCellular_data_unavailable() {
		return cellular_data_unavailable;
	}

	public void setCellular_data_unavailable(int cellular_data_unavailable) {
		this.cellular_data_unavailable = cellular_data_unavailable;
	}
}
