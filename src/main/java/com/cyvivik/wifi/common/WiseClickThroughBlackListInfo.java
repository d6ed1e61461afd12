/*
 * Holds one click-through blacklist word as a WisePojo, null until set, separate from
 * WiseBlackListInfo.
 */
package com.cyvivik.wifi.common;

public class WiseClickThroughBlackListInfo implements WisePojo {
	
private String blacklist_word = null;

public String getBlacklist_word() {
	return blacklist_word;
}

public void setBlacklist_word(String blacklist_word) {
	this.blacklist_word = blacklist_word;
}
}
