/*
 * Holds one trusted word string, which stays null until setTrustedWord stores a value.
 */
package com.cyvivik.wifi.common;

public class WisePublicTrustedHSWordInfo implements WisePojo{
	public String getTrustedWord() {
		return trusted_word;
	}
	public void setTrustedWord(String strTrustedWord) {
		trusted_word = strTrustedWord;
	}
	String trusted_word = null;
}
