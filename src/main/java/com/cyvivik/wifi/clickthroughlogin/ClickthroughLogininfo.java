/*
 * Captures the HTML of a click-through Wi-Fi login page, plus a redirect target and any linked
 * terms or privacy pages, and stores it as JSON in a local table keyed by SSID plus BSSID.
 * collectFeedback runs a chain of gates, then an asynchronous lookup decides whether a capture is
 * needed before a CaptureFeedbackWorker is queued. The worker parses the page with HtmlParser,
 * follows one meta-refresh or single-link redirect, downloads matching links and saves the result
 * through saveToDB. updateStatus writes a status string for the same key. Both kinds of worker
 * share one single-thread executor, so they run one at a time in the order submitted.
 */
package com.cyvivik.wifi.clickthroughlogin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.cyvivik.wifi.LocationServices;
import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.CellSiteInfo;
import com.cyvivik.wifi.common.WiseClickThroughBlackListInfo;
import com.cyvivik.wifi.database.AsyncDataBaseHandler;
import com.cyvivik.wifi.model.WiseClickThroughParsingWords;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickthroughLogininfo
{

	/**
	 * Status strings callers can hand to collectFeedback as initialStatus or to updateStatus; the
	 * capture code stores whatever it is given without checking it against these values.
	 */
	public static final String STATUS_NEW = "upload";
	public static final String STATUS_SUPPORTED_SUCCESS = "success";
	public static final String STATUS_SUPPORTED_FAILED = "failure";
	public static final String STATUS_SUPPORTED_SUCCESS_WITH_EULA = "successEula";
	public static final String STATUS_SUPPORTED_FAILED_WITH_EULA = "failureEula";
	private static ClickthroughLogininfo _instance = null;
	private static final String TAG = "ClickthroughLogininfo";
	// set a maximum size
	private static final int MAX_FILE_LENGHT = 500000;
	// maximum number of pages to download for each Hotspot
	private static final int MAX_PAGES_TO_DOWNLOAD = 4;

	/**
	 * Regex alternation matched with find and CASE_INSENSITIVE in matches, so any link text
	 * containing one of the words qualifies, e.g. "Read our Privacy Policy" or "Terms of Use".
	 */
	private static final String EULA_STRING_PATTERN = "terms|agreement|privacy|policy";

	/**
	 * Supplies the application object, connected BSSID, cell and location inputs, and the database
	 * handler used by both workers.
	 */
	public final WiseWiFiService mServiceObj;
	// single worker thread shared by all instances
	private static ExecutorService executor;

	private static final String PAGE_TYPE_HTML = "HTML";
	private static final char URL_SLASH = '/';

	/**
	 * Private so instances come only from getInstance; it also creates the static executor that
	 * every worker is queued on.
	 */
	private ClickthroughLogininfo(WiseWiFiService obj) {

		mServiceObj = obj;
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Each gate returns silently when it fails: feature flag off, connected SSID blacklisted, no
	 * stored feedback page, empty HTML, or HTML containing none of the parsing words.
	 * initialStatus is copied onto the hotspot record, with null or empty becoming "".
	 */
	public void collectFeedback(final String initialStatus) {

		final WiseApplicationClass mAppClsObj = (WiseApplicationClass) mServiceObj
				.getApplication();

		if (mAppClsObj.getParamInfo().isAutoHtmlFeedbackOn() == false) {
			return;
		}

		if (isHsPartOfClickThroughBlackList(mAppClsObj,
				WiseWiFiService.getConnectedSSID()) == true) {
			return;
		}

		if (mAppClsObj.getClickThroughLoginHtmlForFeedback() == null) {
			return;
		}

		String htmlString = mAppClsObj.getClickThroughLoginHtmlForFeedback()
				.getHtml();
		if (htmlString == null || htmlString.length() == 0) { // no need to proceed
			return;
		}

		if (isPartOfParsingWords(mAppClsObj, mAppClsObj
				.getClickThroughLoginHtmlForFeedback().getHtml()) == false) {
			return;
		}

		// Nothing is captured unless a running service instance is registered.
		if (WiseWiFiService.getWiseService() != null) {
			final String ssid = WiseWiFiService.getConnectedSSID();
			final String bssid = mServiceObj.getConnectedBSSID();
			// Same key shape as the rows written by saveToDB (ssid + macAddress) and by
			// updateStatus, so all three address one row per access point.
			final String primaryKey = ssid + bssid;

			AsyncDataBaseHandler mAsyncHandler = new AsyncDataBaseHandler(
					mServiceObj.getApplicationContext()) {

				@Override
				protected void onQueryComplete(int token, Object cookie,
						Cursor cur) {

					// Starts true, so a capture happens unless a found row makes
					// updateRequired(cur) return false; an unknown token, a null cookie or no
					// matching row all lead to a capture.
					boolean updateRequired = true;
					try {

						switch (token) {
						case 19: {

							if (IsClickThroughLoginPresent(cur)
									&& (cookie != null)) {

								cur.moveToFirst();
								String querType = null;
								do {
									ContentValues valuesReceived = (ContentValues) cookie;
									if (valuesReceived.containsKey("Query")) {
										querType = valuesReceived.getAsString(
												"Query").toString();

										// Recomputed for each row while the cookie asks for it, so
										// with several rows the last row's answer decides.
										if (querType
												.contentEquals("UpdateRequired")) {
											updateRequired = updateRequired(cur);
										}
									}

								} while (cur.moveToNext());
							}
							break;
						}
						default: {
							break;
						}
						}
					} catch (Exception ex) {
						SmartWiFiLog.e(TAG, "collectFeedback.onQueryComplete: " + ex.getMessage(), ex);
					} finally {
						// Closed in finally before any capture work starts, so the cursor is
						// released even when row handling throws.
						if (cur != null && !cur.isClosed()) {
							cur.close();
						}
					}
					if (updateRequired) {

						// SSID, BSSID, cell and location are read here on the callback, not later
						// when the worker runs.
						final Hotspot hotSpot = new Hotspot();
						populateBasicHSDetails(hotSpot, initialStatus);

						Page page = mAppClsObj
								.getClickThroughLoginHtmlForFeedback();

						// The stored feedback page becomes page 0; pages the worker fetches are
						// numbered from 1.
						page.setNumber(0);
						page.setType(PAGE_TYPE_HTML);

						CaptureFeedbackWorker worker = new CaptureFeedbackWorker(
								hotSpot, page);
						// Network fetches and the database insert run on the executor's thread,
						// not on this callback.
						executor.submit(worker);
					}
				}
			};
			// Starts the lookup for this access point's key; the capture decision is taken in the
			// onQueryComplete override above.
			mAsyncHandler.isEntryAvailable(primaryKey);
		}
	}

	/**
	 * The argument is used only by the first call; every later call returns that first instance
	 * whatever service is passed.
	 */
	public static ClickthroughLogininfo getInstance(WiseWiFiService obj) {
		if (_instance == null)
			_instance = new ClickthroughLogininfo(obj);
		return _instance;
	}

	/**
	 * Does nothing when the feature flag is off; the key is taken from the connection at call
	 * time, and the write waits behind any worker already queued.
	 */
	public void updateStatus(final String lStatus) {

		final WiseApplicationClass mAppClsObj = (WiseApplicationClass) mServiceObj
				.getApplication();

		if (mAppClsObj.getParamInfo().isAutoHtmlFeedbackOn() == false) {
			return;
		}

		final String ssid = WiseWiFiService.getConnectedSSID();
		final String bssid = mServiceObj.getConnectedBSSID();
		final String primaryKey = ssid + bssid;

		UpdateStatusWorker worker = new UpdateStatusWorker(primaryKey, lStatus);
		executor.execute(worker);

	}

	/**
	 * Writes one status string for one SSID+BSSID key through the service's database handler.
	 */
	private class UpdateStatusWorker implements Runnable {
		private final String primaryKey;
		private final String status;

		UpdateStatusWorker(String primaryKey, String status) {
			this.primaryKey = primaryKey;
			this.status = status;
		}

		@Override
		public void run() {
			AsyncDataBaseHandler myhandler = mServiceObj.getAsyncHandler();
			myhandler.updateStatusInClickThroughLoginTable(primaryKey, status);
		}

	}

	/**
	 * Case-insensitive substring test of the page against each configured word, stopping at the
	 * first hit; e.g. the word "accept" matches HTML containing "ACCEPT".
	 */
	public static boolean isPartOfParsingWords(
			WiseApplicationClass mAppClsObj, String lHtmlString) {

		boolean isPartOfParsingWords = false;
		String upperLoginHtmlString = lHtmlString.toUpperCase(Locale.US);
		List<WiseClickThroughParsingWords> clickThroughParsingWordsList = mAppClsObj
				.getClickThroughParsingWords();

		// No configured words means no filtering, so every non-empty page passes.
		if (clickThroughParsingWordsList == null
				|| clickThroughParsingWordsList.isEmpty() == true) {
			return true;
		}

		for (WiseClickThroughParsingWords clickThroughParsingWords : mAppClsObj
				.getClickThroughParsingWords()) {

			if (upperLoginHtmlString.contains(clickThroughParsingWords
					.getParsingWords().toUpperCase(Locale.US)) == true) {
				isPartOfParsingWords = true;
				break;
			}
		}

		return isPartOfParsingWords;
	}

	/**
	 * Compares the whole SSID with each blacklist word, ignoring case, rather than testing for a
	 * substring: SSID "CafeNet" matches word "cafenet" but not "cafe". A null list means nothing
	 * is blacklisted.
	 */
	public static boolean isHsPartOfClickThroughBlackList(
			WiseApplicationClass mAppClsObj, String lSsidStr) {

		boolean isHsPartOfClickThroughBlackList = false;
		lSsidStr = lSsidStr.toUpperCase(Locale.US);

		if (mAppClsObj.getClickThroughBlackList() != null) {
			for (WiseClickThroughBlackListInfo iClickThroughBlackListInfo : mAppClsObj
					.getClickThroughBlackList()) {

				if (lSsidStr.contentEquals(iClickThroughBlackListInfo
						.getBlacklist_word().toUpperCase(Locale.US)) == true) {
					isHsPartOfClickThroughBlackList = true;
					break;
				}
			}
		}
		return isHsPartOfClickThroughBlackList;
	}

	/**
	 * Fills the record from the live connection: status, SSID, BSSID as MAC address, version
	 * string, device model, cell LAC, first cell id and current location.
	 */
	private void populateBasicHSDetails(Hotspot hotSpot, String initialStatus) {

		if (initialStatus == null || initialStatus.length() == 0) {
			hotSpot.setStatus("");
		} else {
			hotSpot.setStatus(initialStatus);
		}

		hotSpot.setSsid(WiseWiFiService.getConnectedSSID());
		hotSpot.setMacAddress(mServiceObj.getConnectedBSSID());
		String strAppVersion = mServiceObj.getApplicationContext().getString(
				R.string.wise_version_no);
		if (strAppVersion != null) {
			hotSpot.setAppVersion(strAppVersion);
		}
		String strDeviceType = Build.MODEL;
		if (strDeviceType != null) {
			hotSpot.setDeviceType(strDeviceType);
		}
		int iHotspotLac = mServiceObj.getHsLac();
		hotSpot.setCellLac(iHotspotLac);

		// Only the first cell-site entry is recorded; a null or empty list leaves the cell id
		// unset.
		ArrayList<CellSiteInfo> arrCellSiteInfo = mServiceObj
				.getCellSiteDetails();
		if (arrCellSiteInfo != null) {
			if (arrCellSiteInfo.size() > 0) {
				hotSpot.setCellId(arrCellSiteInfo.get(0).getCellSiteId());
			}
		}
		double dLatitude = LocationServices.getLocationInfo().getLatitude();
		hotSpot.setLatitude(dLatitude);

		double dLongitude = LocationServices.getLocationInfo().getLongitude();
		hotSpot.setLongitude(dLongitude);

		double dAccuracy = LocationServices.getLocationInfo().getAccuracy();
		hotSpot.setAccuracy(dAccuracy);
	}

	/**
	 * Builds one Hotspot record from the captured login page plus a few related pages, saves it,
	 * then clears the app's stored feedback page.
	 */
	private class CaptureFeedbackWorker implements Runnable {

		private final Hotspot hotSpot;
		private final Page page;

		public CaptureFeedbackWorker(Hotspot hotSpot, Page page) {
			this.hotSpot = hotSpot;
			this.page = page;
		}

		/**
		 * Captures feedback for Click Through HotSpots by downloading the webpage A
		 * hotspot is generally one webpage but can span multiple, handles
		 * redirection
		 */
		@Override
		public void run() {

			try {
				// Set only when the redirect page was downloaded; if that fetch fails, links come
				// from the original page instead.
				boolean redirectionResolved = false;
				int pageCount = 0;
				ArrayList<Page> pageList = new ArrayList<>();
				ArrayList<HtmlParser.HrefAttributes> urlList;
				final WiseApplicationClass mAppClsObj = (WiseApplicationClass) mServiceObj
						.getApplication();
				// page whose links are examined
				Page basePage = page;

				// page 1
				pageList.add(page);

				// parse the page to see if it is redirecting to main login page
				HtmlParser parser = new HtmlParser(page.getHtml(), page.getUrl());
				// initialize must run first: IsRedirecting reports false and getHrefList has no
				// parsed document until it does.
				parser.initialize();

				// Redirection is followed one level only; the downloaded page is not checked for a
				// further redirect.
				if (parser.IsRedirecting()) {
					// if redirecting then download the redirecting page
					String redirectingUrl = parser.getRedirectingUrl();
					String html = fetchPage(redirectingUrl);

					// The page declared below shadows the worker's page field and becomes
					// basePage, so links are taken from the redirect target and resolved against
					// its URL.
					if (html != null && html.length() > 0) {
						// a redirecting page
						Page page = new Page();
						page.setUrl(redirectingUrl);
						page.setHtml(html);
						page.setType(PAGE_TYPE_HTML);
						pageCount++;
						page.setNumber(pageCount);
						pageList.add(page);
						redirectionResolved = true;
						basePage = page;
					}
				}

				if (redirectionResolved) {

					// parse the redirected page
					HtmlParser parser1 = new HtmlParser(basePage.getHtml(),
							basePage.getUrl());
					parser1.initialize();
					urlList = parser1.getHrefList();
				} else {

					// parse for links on the main page
					urlList = parser.getHrefList();
				}

				// now check all the <a href> link elements against eula pattern
				for (HtmlParser.HrefAttributes hRefAttrInfo : urlList) {

					String linkHref = hRefAttrInfo.getLinkHref();
					String linkText = hRefAttrInfo.getLinkText();

					// if matches eula pattern , look the statement
					if (matches(linkText)) {

						// get the html page for fetched URL
						String absoluteUrl = constructAbsoluteUrl(
								basePage.getUrl(), linkHref);

						// Only well-formed URLs are fetched; constructAbsoluteUrl returns null
						// when the href or base URL cannot be parsed.
						if (URLUtil.isValidUrl(absoluteUrl)) {

							String html = fetchPage(absoluteUrl);

							// Pages of MAX_FILE_LENGHT characters or more are dropped and do not
							// count toward the page limit.
							if (html != null && html.length() != 0
									&& html.length() < MAX_FILE_LENGHT) {
								pageCount++;
								Page p = new Page();
								p.setUrl(absoluteUrl);
								p.setType(PAGE_TYPE_HTML);
								p.setHtml(html);
								p.setNumber(pageCount);
								pageList.add(p);

							}
						}
					}
					// Checked after every link, but pageCount rises only when a page is saved.
					// With a redirect it starts at 1, so three linked pages are added (pages 0 to
					// 4); without one, four are added, again five in all.
					if (pageCount >= MAX_PAGES_TO_DOWNLOAD) {
						break;
					}

				}
				hotSpot.setPages(pageList);

				ArrayList<Hotspot> hotSpotList = new ArrayList<>();
				hotSpotList.add(hotSpot);

				SmartWiFiLog.logToFile("ClickthroughLogininfoSaving ClickThrough information to local DB : "
						+ hotSpot.getSsid());

				// Saved before the stored feedback page is cleared; an exception anywhere in run
				// skips both and is only logged.
				saveToDB(hotSpotList, mServiceObj.getApplicationContext());
				// clean up
				mAppClsObj.setClickThroughLoginPageForFeedback(null);
			} catch(Exception ex) {
				SmartWiFiLog.e(TAG, "CaptureFeedbackWorker.run: " + ex.getMessage(), ex);
			}

		}

		/**
		 * To test if the linkText matches eulaPattern
		 * 
		 * @param linkText
		 *            Text inside the link Element
		 * @return boolean true or false
		 */
		private boolean matches(String linkText) {
			// Null or empty link text never counts as a terms link.
			if (linkText == null || linkText.length() == 0) {
				return false;
			}

			Pattern eulaPattern = Pattern.compile(EULA_STRING_PATTERN,
					Pattern.CASE_INSENSITIVE);
			Matcher clickThroughMatcher = eulaPattern.matcher(linkText);
			if (clickThroughMatcher.find()) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Returns the body text or null. It returns null for a status other than 200 or 301, a
		 * final host unrelated to the requested one, a declared length of 1,000,000 or more, or
		 * any exception. Both timeouts are 15 seconds.
		 */
		private String fetchPage(String url) {

			String html = null;
			HttpURLConnection conn = null;

			try {

				URL mUrl = new URL(url);
				conn = (HttpURLConnection) mUrl.openConnection();
				conn.setDefaultUseCaches(false);
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
						|| conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {

					// if url pointed with return anchor then following should
					// work to validate hosts
					boolean hostsMatch = mUrl.getHost().contains(
							conn.getURL().getHost())
							|| conn.getURL().getHost().contains(mUrl.getHost());

					// Hosts match when either contains the other: a request to example.net that
					// ends at login.example.net passes, one ending at other.org is skipped.
					if (hostsMatch) {

						int iLength = -1;

						// checking length first before downloading
						List<String> lengths = conn.getHeaderFields().get(
								"Content-Length");

						if (lengths != null && !lengths.isEmpty()) {
							String sLength = lengths.get(0);
							if (sLength != null) {
								// parse the length into an integer...
								iLength = Integer.parseInt(sLength.toString());
							}
						}
						// A missing header leaves -1 and the body is read; a non-numeric header
						// throws NumberFormatException, caught below, giving null.
						if (iLength == -1 || iLength < 1000000) {
							InputStream in = conn.getInputStream();
							// Decoded with the platform default charset; each line gets "\n"
							// appended, so CR LF endings come back as LF.
							BufferedReader read = new BufferedReader(
									new InputStreamReader(in));
							String line = "";
							StringBuilder builder = new StringBuilder();
							while ((line = read.readLine()) != null) {
								builder.append(line + "\n");
							}
							html = builder.toString();
						}
					}
				}

			} catch (MalformedURLException e) {
				SmartWiFiLog.e(TAG, "fetchPage: " + e.getMessage(), e);
				return html;
			} catch (IOException e) {
				SmartWiFiLog.e(TAG, "fetchPage: " + e.getMessage(), e);
				return html;
			} catch (NullPointerException e) {
				SmartWiFiLog.e(TAG, "fetchPage: " + e.getMessage(), e);
				return html;
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "fetchPage: " + e.getMessage(), e);
				return html;
			} finally {
				// Runs on every path, including the returns in the catch blocks, so the connection
				// is always released.
				if (conn != null) {
					conn.disconnect();
				}
			}

			return html;

		}

		/**
		 * Contructs and returns absolute URL given the parent of url and the
		 * relative URL
		 * 
		 * @param parentPath
		 *            Parent URL
		 * @param relativePath
		 *            relative or absolute link
		 * @return Constructed URL
		 */
		private String constructAbsoluteUrl(String parentPath, String relativePath) {

			URI uri;
			String absolutePath = null;
			Uri.Builder builder = new Uri.Builder();
			try {
				uri = new URI(relativePath);

				// url is absolute
				if (uri.isAbsolute()) {
					return relativePath;
				} else {
					URL aURL = new URL(parentPath);

					String host = null, scheme = null, parentFolder = null;

					// relative path not having subfolder first
					if (relativePath.startsWith("/")) {

						scheme = aURL.getProtocol();
						host = aURL.getAuthority();

						builder.scheme(scheme);
						builder.authority(host);
						builder.appendEncodedPath(relativePath.substring(1));
					} else {

						// get parent path and find
						scheme = aURL.getProtocol();
						host = aURL.getAuthority();
						String parentPathStr = aURL.getPath();
						int lastSlash = parentPathStr
								.lastIndexOf(URL_SLASH);
						// lastSlash is 0 for a root page such as "/login.html" and -1 for an empty
						// path; neither adds a folder, so the link resolves under the host root.
						if (lastSlash > 0) {
							parentFolder = parentPathStr.substring(1,
									lastSlash);
						}

						builder.scheme(scheme);
						builder.authority(host);
						if (parentFolder != null && parentFolder.length() != 0) {
							builder.appendEncodedPath(parentFolder);
						}

						builder.appendEncodedPath(relativePath);

					}
					absolutePath = builder.toString();

				}
			} catch (URISyntaxException e) {
				SmartWiFiLog.e(TAG, "constructAbsoluteUrl: " + e.getMessage(), e);
			} catch (MalformedURLException e) {
				SmartWiFiLog.e(TAG, "constructAbsoluteUrl: " + e.getMessage(), e);
			}
			return absolutePath;
		}

		/**
		 * Saves the crowd feed back info into a local DB table
		 * 
		 * @param hotspotArray
		 *            ArrayList<Hotspot> object that contains a copy of information
		 *            collected about the hotspot so far
		 * @param currentContext
		 *            Context of the application
		 */
		private void saveToDB(ArrayList<Hotspot> hotspotArray,
				Context currentContext) {

			ArrayList<HotspotInfo> hotspotinfoarray = new ArrayList<HotspotInfo>();
			
			int i;
			for (i = 0; i < hotspotArray.size(); i++) {
				HotspotInfo newobj = new HotspotInfo();
				newobj.setHotspot(hotspotArray.get(i));
				hotspotinfoarray.add(newobj);
			}
			// The wrapped Hotspots JSON is only logged; each hotspot is stored below as its own
			// JSON string.
			Hotspots hotspotsobj = new Hotspots();
			hotspotsobj.setHotspotinfoarray(hotspotinfoarray);

			Gson myGson = new Gson();
			final String hotspotJson = myGson.toJson(hotspotsobj);
			SmartWiFiLog.v(TAG, "Hotspot = " + hotspotJson);


			// Gives 15 characters, eight date digits, an underscore and six time digits, in the
			// device's default time zone.
			final SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMdd_HHmmss", Locale.US);

			final AsyncDataBaseHandler myhandler = mServiceObj.getAsyncHandler();

			try {
				for (i = 0; i < hotspotArray.size(); i++) {

					final String jsonString = myGson.toJson(hotspotArray.get(i));

					JSONObject mainObject = new JSONObject(jsonString);

					// Reads keys Gson produced from Hotspot's fields, so they must keep the names
					// ssid and macAddress; a missing key throws JSONException, which ends the loop
					// for any later hotspots.
					final String ssid = mainObject.getString("ssid");
					final String macAddress = mainObject
							.getString("macAddress");
					final String primaryKey = ssid + macAddress;
					final String currentDateandTime = sdf.format(new Date());

					myhandler.insertIntoClickThroughLoginTable(jsonString,
							primaryKey, currentDateandTime);

				}
			} catch (JSONException e) {
				SmartWiFiLog.e(TAG, e.getMessage());
				SmartWiFiLog.e(TAG, "saveToDB: " + e.getMessage(), e);
			}
		}

	}
}
