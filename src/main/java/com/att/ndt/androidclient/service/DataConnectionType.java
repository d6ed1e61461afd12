package com.att.ndt.androidclient.service;

/**
 * Enum class to identify the various connection types.
 */
public enum DataConnectionType {

		/**
		 * Unknown network type to the NDT application.
		 */
		UNKNOWN(0, "Unknown"),
		
		/**
		 * When the device's network connection type is WiFi.
		 */
		WIFI(1, "WiFi"),
		
		/**
		 * When the device's connection type is not determined, but is not WiFi/Ethernet then the network type is "Cellular".
		 */
		CELLULAR(2, "Cellular"),
		
		/**
		 * When network type is EDGE 
		 */
		EDGE(3, "Edge"),
		
		/**
		 * When network type is UMTS
		 */
		UMTS(4, "3G"),
		
		/**
		 * When network type is a type of HS
		 */
		HSDPA(5, "HSDPA"),
		
		/**
		 * Long Term Evolution connection. 
		 */
		LTE(6, "LTE"),
		
		/**
		 * HSDPA UPA
		 */
		HSPA(7, "HSPA"),
		
		/**
		 * HSDPA UPA+
		 */
		HSPA_PLUS(8, "HSPA+");
		
		/**
		 * Ids are set explicitly, so reordering the constants doesn't change getIntValue(), unlike
		 * ordinal().
		 */
		private final int id;
		private final String name;
		
		private DataConnectionType(int id, String name) {
			this.id = id;
			this.name = name;
		}
		
		public int getIntValue() {
			return id;
		}
		
		/**
		 * Returns the display label, not the constant name: UMTS prints as "3G", so valueOf()
		 * won't take this string back.
		 */
		public String toString() {
			return name;
		}
}
