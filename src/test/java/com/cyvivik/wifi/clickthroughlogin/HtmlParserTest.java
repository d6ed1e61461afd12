/*
 * Parses small portal pages with HtmlParser, all against the same base URL, and checks which ones
 * count as redirects. A meta refresh wins even when a form follows it, a page with a single link
 * redirects to that link as written, and a form page does not redirect but lists its anchors in
 * document order.
 */
package com.cyvivik.wifi.clickthroughlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The portal parse behind the click-through capture: meta refresh, a single-link page, and the links of a form page. */
public class HtmlParserTest {

	/**
	 * Two anchors precede the login form, so getHrefList should return exactly those two entries.
	 */
	private static final String FORM = "<html><body><a href=\"terms\">Terms of Use</a> <a href=\"/privacy\">Privacy Policy</a>"
			+ "<form name=\"loginForm\" method=\"post\" action=\"http://localhost:18089/portal/cafe/login\">"
			+ "<input type=\"hidden\" name=\"tok\" value=\"abc\"><input type=\"submit\" name=\"connectButton\"></form></body></html>";

	private static HtmlParser parse(String html) {
		HtmlParser parser = new HtmlParser(html, "http://localhost:18089/portal/cafe/start");
		// The getters are read only after initialize has run the parse.
		parser.initialize();
		return parser;
	}

	@Test
	public void metaRefreshRedirectsToItsUrl() {
		HtmlParser parser = parse("<html><head><meta http-equiv=\"Refresh\" content=\"60; url=http://localhost:18089/portal/cafe/welcome\">"
				+ "</head><body>" + FORM + "</body></html>");
		assertTrue(parser.IsRedirecting());
		assertEquals("http://localhost:18089/portal/cafe/welcome", parser.getRedirectingUrl());
		// spaces around '=' and a quoted URL
		assertEquals("http://localhost:18089/portal/cafe/welcome", parse("<html><head><meta http-equiv=\"Refresh\" "
				+ "content=\"0; url = 'http://localhost:18089/portal/cafe/welcome'\"></head></html>").getRedirectingUrl());
	}

	@Test
	public void aSingleLinkPageRedirectsAndAFormPageListsItsLinks() {
		// The relative href comes back as written, not resolved against the base URL.
		assertEquals("next.html", parse("<html><body><a href=\"next.html\">Continue</a></body></html>").getRedirectingUrl());

		HtmlParser form = parse(FORM);
		assertFalse(form.IsRedirecting());
		ArrayList<HtmlParser.HrefAttributes> links = form.getHrefList();
		assertEquals(2, links.size());
		assertEquals("terms", links.get(0).getLinkHref());
		assertEquals("Privacy Policy", links.get(1).getLinkText());
	}
}
