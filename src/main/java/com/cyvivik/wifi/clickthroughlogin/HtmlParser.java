package com.cyvivik.wifi.clickthroughlogin;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Wraps a Jsoup document. Call initialize() first: getHrefList needs the parsed document, and the
 * redirect getters report false/null until then.
 */
public class HtmlParser
{

	private static final String HTTP_TAG_META ="META";
	private static final String HTTP_TAG_A ="a";
	private static final String HTTP_TAG_HREF ="href";
	private static final String ATTR_HTTP_EQUIV = "http-equiv";
	private static final String ATTR_CONTENT = "content";
	private static final String ATTR_REFRESH = "refresh";


	private boolean  initialized= false;
	private boolean  redirecting = false;
	private String redirectingUrl = null;
	private final String html;
	private final String url;
	private Document doc = null;


	public HtmlParser(String html, String url) {
		this.html = html;
		this.url = url;
	}


	/** parse the html to identify if it is a redirection page and figure out the URL to redirect
	 */

	void initialize() {
		// url is the base URI Jsoup uses for the document.
		doc = Jsoup.parse(html, url);

		Elements metas = doc.getElementsByTag(HTTP_TAG_META);

		for (Element meta : metas) {
			if (meta.attr(ATTR_HTTP_EQUIV).equalsIgnoreCase(ATTR_REFRESH)) {
				String content = meta.attr(ATTR_CONTENT);

				if (content != null && content.length() > 0) {

					String urlElements[] = content.split(";");// example : 0; url = http://portal.example/path/home.html
					if (urlElements.length > 1) {
						String urlRedirect = urlElements[1];

						// presently only handling '=' type
						String url = urlRedirect.substring((urlRedirect.indexOf('=') +1)).trim();
						url = url.replaceAll("^['\"]+|['\"]+$", "").trim();

						if (url != null && url.length() > 0) {
							redirectingUrl = url;
							redirecting = true;
						}
					}
				}
			}
		}

		if (!redirecting) {
			Elements links = doc.getElementsByTag(HTTP_TAG_A);
			// Checked only when no meta refresh was found. The href is returned as written,
			// possibly relative.
			if(links.size() == 1) { // a page with a single link is treated as a redirection
				String url = links.get(0).attr(HTTP_TAG_HREF); 
				if (url != null && url.length() > 0) {
					redirectingUrl = url;
					redirecting = true;
				}

			}
		}
		setInitialized(true);
	}

	public boolean isInitialized() {
		return initialized;
	}


	private void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}


	/** return true if page says it is being redirected to new web page
	 * 
	 * @return true if redirected else false
	 */
	public boolean IsRedirecting() {
		return (isInitialized() ? redirecting : false);
	}

	/**
	 * return the URL to which the page is getting redirected
	 * @return A URL if redirected else NULL
	 */
	public String getRedirectingUrl() {
		return (isInitialized() ? redirectingUrl : null);
	}

	/** fetches the list of all the <a href> links from the page
	 * 
	 * @return list of <a href> links
	 */
	public ArrayList<HrefAttributes> getHrefList() {

		ArrayList<HrefAttributes> urlList = new ArrayList<HrefAttributes>();
		// Hrefs are raw attribute values, unresolved. Missing attributes give "".
		Elements links = doc.getElementsByTag(HTTP_TAG_A);
		for (Element link: links) {
			String linkHref = link.attr(HTTP_TAG_HREF);
			String linkText = link.text();
			HrefAttributes attr = new HrefAttributes(linkHref , linkText);
			urlList.add(attr);

		}
		return urlList;
	}

	/** <a href> link class
	 *
	 */

	public class HrefAttributes {
		private String linkHref;
		private String linkText;

		HrefAttributes() {

		}

		HrefAttributes(String linkHref,String linkText) {
			this.linkHref = linkHref;
			this.linkText = linkText;

		}

		public String getLinkHref() {
			return linkHref;
		}

		public void setLinkHref(String linkHref) {
			this.linkHref = linkHref;
		}

		public String getLinkText() {
			return linkText;
		}

		public void setLinkText(String linkText) {
			this.linkText = linkText;
		}

	}
}
