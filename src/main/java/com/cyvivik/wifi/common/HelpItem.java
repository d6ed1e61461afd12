/*
 * Plain holder for a help text and its text ID string; both start null.
 */
package com.cyvivik.wifi.common;

public class HelpItem {

	String text;
	String textid;
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public String getTextid() {
		return textid;
	}
	public void setTextid(String textid) {
		this.textid = textid;
	}
}
