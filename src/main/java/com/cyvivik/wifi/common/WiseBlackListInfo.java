/*
 * Holds one blacklist word as a WisePojo; it stays null until set.
 */
package com.cyvivik.wifi.common;

public class WiseBlackListInfo implements WisePojo {
	
private String blacklist_word = null;

public String getBlacklist_word() {
	return blacklist_word;
}

public void setBlacklist_word(String blacklist_word) {
	this.blacklist_word = blacklist_word;
}
}
