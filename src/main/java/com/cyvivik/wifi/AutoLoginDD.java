package com.cyvivik.wifi;

import android.net.wifi.WifiManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Requests a portal login page for a fixed set of SSIDs, builds a login URL from its form, and
 * requests that URL.
 */
public class AutoLoginDD {

	/**TAG used in log messages*/
	private static final String TAG = "AutoLoginDD";

	/**
	 * The service argument is not kept.
	 */
	public AutoLoginDD(WiseWiFiService iWifiService) {
		super();
	}

	/**
	 * This function takes the given url as input and establishes a http connection
	 * to that URL. If given URL is reachable and if we are having a 200, 301 or 307
	 * response code then it is treated as internet connection established is successful. 
	 * 
	 * @param  test_url with which connection to be established
	 * @return  returns true if internet connection established successfully
	 */
	private boolean internetConnectionTest(String test_url) {
		URL testURL; 
		HttpURLConnection urlc_new = null;
		try{
			SmartWiFiLog.logToFile(TAG + " enableautoplayer: internetConnectionTest : testURl: "+test_url);
			testURL = new URL(test_url);
			urlc_new = (HttpURLConnection) testURL.openConnection();
			// Redirects are turned off for this connection only, so 301 and 307 arrive as codes
			// instead of being followed.
			urlc_new.setInstanceFollowRedirects(false);
			urlc_new.setReadTimeout(15000);
			urlc_new.setDoInput(true);
			urlc_new.setDoOutput(false);
			urlc_new.setRequestMethod("GET");
			int responseCode = urlc_new.getResponseCode();
			SmartWiFiLog.logToFile(TAG + " enableautoplayer: internetConnectionTest : responseCode : "+responseCode);
			// Only 200, 301 and 307 count as success. 302 and everything else give false.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == 307){
				return true;
			}
		} catch (Exception ex) {
			// Any failure, including a malformed URL, gives false.
			return false;
		} finally {
			if (urlc_new != null) {
				try {
					urlc_new.disconnect();
				} catch (Exception e) {
					SmartWiFiLog.e("AutoLoginDD", "internetConnectionTest: " + e.getMessage(), e);
				}
			}
		}
		return false;
	}

	public boolean enableAutoPlayer(WifiManager wifi, String testURl, String hotspotSSID) {

		SmartWiFiLog.logToFile(TAG + " enableautoplayer called");

		boolean iSFieldDataConnection = false;

		try {
			// Exact, case-sensitive SSID matches only. Any other network returns false without a
			// request.
			if(hotspotSSID!= null && (hotspotSSID.equals("DDGuestWifi") || hotspotSSID.equals("DDGuestWiFi") || hotspotSSID.equals("DD GUEST"))){

				ArrayList<String> arrStr = parseHTMLusingJSoup(testURl, hotspotSSID);
				
				if(arrStr != null && arrStr.size()>0){

					SmartWiFiLog.logToFile(TAG + " enableautoplayer : arrStr.size() : "+arrStr.size());

					for(String url:arrStr)
					{
						SmartWiFiLog.logToFile(TAG + " enableautoplayer : redirectURL: "+url);
						SmartWiFiLog.logToFile(TAG + " enableautoplayer : redirectURL Contains TOK : "+url.contains("&tok"));
						// The first matching entry decides. A google link counts as connected
						// without a request, a &tok URL is tested, and other entries are skipped.
						if(url.contains("google")){
							iSFieldDataConnection = true;
							break;
						}else
							if(url.contains("&tok"))
							{
								iSFieldDataConnection = internetConnectionTest(url);
								break;
							}
					}
				}else{
					SmartWiFiLog.logToFile("AutoLoginDD arrStr is either null or size zero: ");
				}
			}
		} catch (Exception ex) {
			SmartWiFiLog.logToFile(TAG + " enableautoplayer : EXCEPTION: "+ex.toString());
			iSFieldDataConnection = false;
		}
		SmartWiFiLog.logToFile(TAG + " enableautoplayer : loginsuccess : "+iSFieldDataConnection);
		return iSFieldDataConnection;
	}
	
	/**
	 * This function uses JSOUP library for getting DOM elements out of HTML body.
	 * we are fetching the URLs from <a> tags, reading the form action and hidden
	 * input fields and building the url which will be used for autologin.
	 * @param testURl to which we need to establish connection
	 * @return returns the array list of url
	 */
	private ArrayList<String> parseHTMLusingJSoup(String testURl, String ssid)
	{
		SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup called: URL : "+testURl);
		ArrayList<String> arrList= new ArrayList<String>();
		boolean isOpenedGoogle = false;

		try {
			Document doc = Jsoup.connect(testURl).get();
			SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup  : step 3: DOC : "+doc.toString());

			Elements links = doc.select("a");

			String linkHref = null;

			SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup  : step 3: link : "+links.toString());

			for (Element link : links) {

				linkHref = link.attr("href");
				SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup : linkHref : "+linkHref);
				// attr() returns "" for a missing href, so empty strings can enter the list.
				if(linkHref != null&& linkHref.contains("google")){
					isOpenedGoogle = true;
				}else{
					arrList.add(linkHref);
				}
			}

			Elements form = doc.select("form");
			SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup  : form : "+form.toString());

			String action ="";
			// Any google link means the form is not read at all.
			if(!isOpenedGoogle){
				// With several forms, only the last action is kept. With none, action stays "",
				// and the URL begins with "?redir".
				for(Element frm : form){
					action = frm.absUrl("action");
					SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup : action : "+action);
				}
				
				Elements input = doc.select("input[type=hidden]");
				
				SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup  : inputtype : "+input.toString());
				
				String valueTok = "";
				String valueRedir ="";
				String name = "";
				
				// When a name repeats, the last hidden input wins.
				for(Element inp : input){
					name = inp.attr("name");
					if(name.equals("tok")){
						valueTok = inp.attr("value");
					}else if(name.equals("redir")){
						valueRedir = inp.attr("value");
					}
					SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup  valueTok : "+valueTok+", name : "+name+", valueRedir : "+valueRedir);
				}
				
				String finalURL = action+"?redir=http%3A%2F%2Fdunkindonuts.com&tok="+valueTok;
				
				SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup  finalURL : "+finalURL);
				arrList.add(finalURL.trim());
			}else
				arrList.add("www.google.com");
			
		} catch (Exception ex) {
			// On failure, whatever was collected so far is returned, possibly an empty list.
			SmartWiFiLog.logToFile("AutoLoginDD parseHTMLusingJSoup : IOException : "+ex.toString());
			SmartWiFiLog.e("AutoLoginDD", "parseHTMLusingJSoup: " + ex.getMessage(), ex);
		}

		return arrList;
	}
}
