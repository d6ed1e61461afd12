/*
 * Holds one business word as a WisePojo; the constructor only calls super and the word stays null
 * until set.
 */
package com.cyvivik.wifi.common;

public class WiseBusinessWordListInfo implements WisePojo {
	
private String business_word = null;

public WiseBusinessWordListInfo() {
	super();
	
}

public String getBusiness_word() {
	return business_word;
}

public void setBusiness_word(String business_word) {
	this.business_word = business_word;
}
}
