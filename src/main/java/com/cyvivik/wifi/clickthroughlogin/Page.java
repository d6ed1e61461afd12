package com.cyvivik.wifi.clickthroughlogin;

/**
 * One captured page of a click-through login. Gson writes the field names as JSON keys.
 */
public class Page {

	private int number;
	private String type;
	private String url;
	private String html;

	public void setNumber(int number) {
		this.number = number;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
