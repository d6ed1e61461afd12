/*
 * Logs a device into a hotspot network by replaying a stored script of web requests, then checks
 * whether the internet can be reached. enableAutoPlayer finds the script whose SSID matches and
 * passes its index to autoLoginMain, which walks the script's steps in order. A dynamic-URL step
 * calls getBaseURL, which fetches a page, cuts a base URL out of it and keeps the page text in
 * htmlResponse. Any other step builds one value per parameter with prepairParams into the shared
 * steps list, and submitStep then posts those values as a form and keeps the reply in htmlResponse
 * for the next step to parse. enableAutoPlayer must run first, because it sets the script list and
 * the WifiManager that the other methods read.
 */
package com.cyvivik.wifi;

import android.net.ParseException;
import android.net.wifi.WifiManager;

import com.cyvivik.wifi.model.ClickThroughHotspot;
import com.cyvivik.wifi.model.ClickThroughHotspotStep;
import com.cyvivik.wifi.model.ClickThroughHotspotStepParameter;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;
import com.cyvivik.wifi.utils.WiseUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Keeps the state of a run in instance fields: the loaded scripts, the latest page text and the
 * pending parameter values. Two runs on one instance at the same time would overwrite each other's
 * state.
 */
public class Autologin  {
	/**
	 * Header name used together with the browser identification string below. Both are sent on the
	 * GET requests of the "att md" branch and the default branch of getBaseURL, but not on the
	 * "location header" branch.
	 */
	private static final String userAgentString = "User-Agent";
	private static final String headerForHttpGetRequestString = "Mozilla/5.0 (Linux; U; Android 2.1-update1; en-us; SAMSUNG-SGH-I897/I897UCJF6 Build/ECLAIR) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
	private static final String TAG = "Autologin";
    private WifiManager mWifiManager = null;
    /**
     * Body of the latest GET in getBaseURL. It is reset to null before each request, so a failed
     * request leaves it null.
     */
    private String content = null;
    private String macAddress = null;
    private String clientIp = null;
    private String baseURL = null;
    private JSONObject clickThroughJSON = null;
    /**
     * Link taken from the first page in the "att md" branch and fetched as a second request.
     */
    private String loginURL = null;
    /**
     * Scripts loaded by enableAutoPlayer. Every other method indexes it with hotspotNumber, so
     * they all depend on enableAutoPlayer having filled it.
     */
    private List<ClickThroughHotspot> clickThroughHotspotsList = null;
    /**
     * Page text shared between steps. getBaseURL and submitStep write it, and prepairParams
     * searches it for parameter values. It is null after a failed request.
     */
    private String htmlResponse = null;
    /**
     * Values for the step being built, in the same order as that step's parameters. submitStep
     * pairs value x with the key of parameter x, and autoLoginMain clears the list after each
     * submit.
     */
    private List<String> steps = new ArrayList<String>();
    
    /**
     * This method tests connection to the Internet with a HttpURLConnection call.
     * 
     * @param inputURL The given URL to perform the GET on
     * 
     * @return Whether the GET produces a valid response code of 200 or 301
     */
    private boolean internetConnectionTest(String inputURL) {
		
		HttpURLConnection conn = null;
		boolean result = false;
		
		try {
			URL testURL = new URL(inputURL);
	
			conn = (HttpURLConnection) testURL.openConnection();
			// Redirects are turned off for this connection only.
			conn.setInstanceFollowRedirects(false);
			// Only the read timeout is set, at 15 seconds; the connect timeout is left at its
			// default.
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			
			// Because redirects are not followed, a redirect code other than 301, such as 302, is
			// returned as is and gives false, just like any other code besides 200 and 301.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
		    // Any failure, such as a malformed URL or a timeout, counts as no connection.
		    SmartWiFiLog.e(TAG, "internetConnectionTest: " + ex.getMessage(), ex);
			result = false;
		} finally {
			try {
				if (conn != null)
					conn.disconnect();
			} catch (Exception ignore) {
			    SmartWiFiLog.e(TAG, "internetConnectionTest: " + ignore.getMessage(), 
			            ignore);
			}			
		}
		
		return result;
    }
    
    /**
     * Runs and tests the auto login script.
     * 
     * @return success Result of the test run
     */
    public boolean enableAutoPlayer(WifiManager wifiManager, String testUrl, String scriptSsid) {
    	// Stays false when no script matches, when the list is null, or when any exception escapes
    	// the run.
    	boolean success = false;
        mWifiManager = wifiManager;
        SmartWiFiLog.d(TAG, "in auto");
        try {
        	// A null list skips the search, and the method returns false.
        	clickThroughHotspotsList = ClickThroughDataUtility.getDbScriptHotspots();
        	if (clickThroughHotspotsList != null) {
	        	// The counter is 1-based and is read back as i - 1. The first script whose SSID
	        	// equals scriptSsid exactly (case-sensitive) is run, and any later match is
	        	// ignored.
	        	for (int i = 1; i <= clickThroughHotspotsList.size(); i++) {
	        		String SSIDFromDB = clickThroughHotspotsList.get(i - 1)
	        				.getSsid();
	
	        		if(SSIDFromDB.equals(scriptSsid)) {
	        			success = autoLoginMain(i - 1, testUrl);
	        			break;
	        		}
	        	}
        	}
        } catch (Exception ex) {
            SmartWiFiLog.d(TAG, "zig error "+ex.getMessage());
            SmartWiFiLog.e(TAG, "enableAutoPlayer: " + ex.getMessage(), ex);            
        }
        
        return success;
    }
    
	/**
	 * This method is the manager for the login script being followed.
	 * 
	 * @param hotspotNumber The Parser iterates through all hotspots
	 * 
	 * @return Whether the whole process was completed successfully
	 */
    private boolean autoLoginMain(int hotspotNumber, String test_url) {
        String encodedParams;
        // This local hides the field of the same name. It keeps the value from the latest dynamic
        // step, which every later non-dynamic step uses to build its URL.
        String baseURL = null;
        boolean success = false;
            // A dynamic step only refreshes baseURL and htmlResponse and posts nothing. A
            // non-dynamic step builds its values and posts them.
            for (int i = 0; i < clickThroughHotspotsList.get(hotspotNumber).getNumberOfSteps(); i++) {	
            	SmartWiFiLog.d(TAG, "in steps");
                if (clickThroughHotspotsList.get(hotspotNumber)
                        .getSteps().get(i).getIsUrlDynamic()) {
                    baseURL = getBaseURL(hotspotNumber,i,test_url);
                } else {
                    try {
                        // steps is empty here and j counts up, so add(j, ...) appends. If
                        // prepairParams throws at parameter j, the loop stops and only parameters
                        // 0 to j-1 are submitted.
                        for (int j = 0; j < clickThroughHotspotsList.get(hotspotNumber)
                                .getSteps().get(i).getStepParameters().size(); j++) {
                            encodedParams = prepairParams(baseURL, j, i, hotspotNumber);
                            steps.add(j, encodedParams);
                        }
                    } catch (NullPointerException e) {
                        SmartWiFiLog.e(TAG, "autoLoginMain: " + e.getMessage(), e);
                    } catch (Exception e) {
                        SmartWiFiLog.e(TAG, "autoLoginMain: " + e.getMessage(), e);
                    }
                    // The return value is ignored. Clearing afterwards makes the next step start
                    // with an empty list.
                    submitStep(baseURL, i, hotspotNumber);
                    steps.clear();
                }
            }
            
            // The result depends only on this final check, not on whether each step's request
            // succeeded.
            if (internetConnectionTest(test_url)) {
                success = true;
            } else {
                success = false;
            }
        return success;
    }
    
    /**
	 * This method generates the baseURL for the scripted hotspots, and is called for the initial step and whenever a dynamic URL is needed
	 * 
	 * @param hotspotNumber The Parser iterates through all hotspots
	 * @param stepNumber The automated scripter is stepping through the steps in each script
	 * 
	 * @return baseURL The dynamic URL needed for the scripted hotspot run
	 */
    private String getBaseURL(int hotspotNumber, int stepNumber,String url) {
        String baseURL;
        // There are three ways to get the URL. "location header" reads it from a redirect header,
        // "att md" reads it from a page and then follows a link on that page, and any other
        // instruction reads it from the page body.
        if (clickThroughHotspotsList.get(hotspotNumber).getSteps().get(stepNumber)
                .getSpecialInstructions().equals("location header")) {
            int startIndex;
            int endingIndex;
            
            // The end marker string. Its length is added to the end index, so the cut URL includes
            // the end marker.
            String endingLength = clickThroughHotspotsList.get(hotspotNumber)
                    .getSteps().get(stepNumber).getStepParameters().get(0)
                    .getEndPosistion();
            
            URI uri = null;
            try {
                
            	uri = new URI(url);
            } catch (URISyntaxException e) {
                SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            }
            // If the URI could not be parsed, uri is null here.
            HttpGet request = new HttpGet(uri);

            DefaultHttpClient client = new DefaultHttpClient();
            
            HttpParams params = request.getParams();

            int timeoutConnection = 15000;
            // Connect and socket timeouts are each 15 seconds and are set on the request's
            // parameters.
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            if (params != null) {
                // With redirects off, the response read is the redirect itself, which carries the
                // location header.
                HttpClientParams.setRedirecting(params, false);
                htmlResponse = null;
                try {
                    HttpResponse response = client.execute(request);
                    HttpEntity entity = response.getEntity();
                    
                    // getFirstHeader returns null when the header is missing. toString then
                    // throws, the catch below handles it, and htmlResponse stays null.
                    htmlResponse = response.getFirstHeader("location").toString();
                    
                    content = EntityUtils.toString(entity);
                } catch (ParseException e) {
                    SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
                } catch (IOException e) {
                    SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
                } catch (Exception e) {
                    SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
                }
            }

            // Shuts down this client's connection manager. Each call uses a new client, so no
            // connections are reused.
            try {
                if (client != null)
                    client.getConnectionManager().shutdown();
            } catch (Exception e) {
                SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            }

            // If a marker is not found, indexOf gives -1 and substring throws. If the request
            // failed or had no Location header, htmlResponse is null and indexOf throws.
            int tempIndex = htmlResponse.indexOf(clickThroughHotspotsList
                    .get(hotspotNumber).getSteps().get(stepNumber)
                    .getStepParameters().get(0).getStartPosistion());

            startIndex = tempIndex;

            int endPosition = endingLength.length();
            endingIndex = htmlResponse.indexOf(clickThroughHotspotsList
                    .get(hotspotNumber).getSteps().get(stepNumber)
                    .getStepParameters().get(0).getEndPosistion());

            // Worked example: with text "abcSTARTmidENDxyz", start marker "START" and end marker
            // "END", startIndex is 3 and endingIndex is 11. The cut is substring(3, 14), which
            // gives "STARTmidEND", so both markers are kept.
            baseURL = htmlResponse.substring(startIndex, endingIndex + endPosition);            
        } else {
        	if(clickThroughHotspotsList.get(hotspotNumber).getSteps().get(stepNumber).getSpecialInstructions().equals("att md")){
        		int startIndex;
            	int endingIndex;
            	SmartWiFiLog.d(TAG, "in get url");
            	URI uri = null;
            	try {                
        			uri = new URI(url);
            	} catch (URISyntaxException e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	}
		
            	HttpGet request = new HttpGet(uri);
            	request.setHeader(userAgentString, headerForHttpGetRequestString);
            	//save the source to string
            	DefaultHttpClient client = new DefaultHttpClient();
            	
            	HttpParams params = request.getParams();
            	// Redirects are off, so the body read is that of the first response, not of any
            	// page it points to.
            	HttpClientParams.setRedirecting(params, false);
            	int timeoutConnection = 15000;
            	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            	int timeoutSocket = 15000;
            	HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            	content = null;
            	try {
            		HttpResponse response = client.execute(request);
		            HttpEntity entity = response.getEntity();
		            // If this request fails, content stays null, and the parsing below
		            // throws.
		            content = EntityUtils.toString(entity);
            	} catch (ParseException e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	} catch (IOException e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	} catch (Exception e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	}
            	try {
            		if (client != null)
            			client.getConnectionManager().shutdown();
            	} catch (Exception e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	}
            	// The body becomes htmlResponse so that the parsing below and later steps use this
            	// page.
            	htmlResponse = content;
            	int tempIndex = htmlResponse.indexOf(clickThroughHotspotsList
                        .get(hotspotNumber).getSteps().get(stepNumber)
                        .getStepParameters().get(0).getStartPosistion());
                if (tempIndex < 0) {
                    throw new IllegalStateException("Start marker not found");
                }
                startIndex = tempIndex;

                // Here the end offset is a fixed 4, not the length of the end marker as in the
                // other branches.
                int endPosition = 4;
                
                endingIndex = htmlResponse.indexOf(clickThroughHotspotsList
                        .get(hotspotNumber).getSteps().get(stepNumber)
                        .getStepParameters().get(0).getEndPosistion());

                // Worked example: with the start marker at index 20 and the end marker at 50,
                // baseURL is substring(26, 54), which is characters 26 through 53.
                baseURL = htmlResponse.substring(startIndex + 6, endingIndex + endPosition);
		
                // follow the link placed before ">here" in the page
                tempIndex = htmlResponse.indexOf("href"); 
                startIndex = tempIndex;
                endingIndex = htmlResponse.indexOf(">here");
                
                // Worked example: in <a href="X">here, "href" is at 3, so the start is 9. ">here"
                // is at 11, so the end is 10, and loginURL is "X", without its quotes.
                loginURL = htmlResponse.substring(startIndex + 6, endingIndex - 1);
                
                URI uri2 = null;
            	try {                
            		uri2 = new URI(loginURL);
                } catch (URISyntaxException e) {
                	SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	}
            	// Unlike the first request, this one follows redirects. It uses the same timeouts
            	// and User-Agent.
            	HttpGet request2 = new HttpGet(uri2);
            	request2.setHeader(userAgentString, headerForHttpGetRequestString);
            	DefaultHttpClient client2 = new DefaultHttpClient();
 
            	HttpParams params2 = request2.getParams();
            	HttpClientParams.setRedirecting(params2, true);
            	HttpConnectionParams.setConnectionTimeout(params2, timeoutConnection);
            	HttpConnectionParams.setSoTimeout(params2, timeoutSocket);
            	content = null;
            	try {
            		HttpResponse response = client2.execute(request2);
            		HttpEntity entity = response.getEntity();
            		content = EntityUtils.toString(entity);
            	} catch (ParseException e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	} catch (IOException e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	} catch (Exception e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	}
            	try {
            		if (client2 != null)
            			client2.getConnectionManager().shutdown();
            	} catch (Exception e) {
            		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
            	}
            	// The second page replaces htmlResponse, so later steps parse it. baseURL still
            	// comes from the first page.
            	htmlResponse = content;          
        	}
    	else{
    		int startIndex;
    		int endingIndex;
    		String endingLength = clickThroughHotspotsList.get(hotspotNumber)
            .getSteps().get(stepNumber).getStepParameters().get(0).getEndPosistion();
    		
        	URI uri = null;
    	
        	try {                
        		uri = new URI(url);
        	} catch (URISyntaxException e) {
       		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
        	}
		
        	HttpGet request = new HttpGet(uri);
        	request.setHeader(userAgentString, headerForHttpGetRequestString);
		
        	DefaultHttpClient client = new DefaultHttpClient();
        
        	HttpParams params = request.getParams();

        	// As in the "location header" branch, redirects are off. Here, though, the URL is cut
        	// from the response body, not from a header.
        	HttpClientParams.setRedirecting(params, false);
        
        	int timeoutConnection = 15000;
        	HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        	int timeoutSocket = 15000;
        	HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        	content = null;
        	try {
        		HttpResponse response = client.execute(request);
        		HttpEntity entity = response.getEntity();
        		content = EntityUtils.toString(entity);
        	} catch (ParseException e) {
        		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
        	} catch (IOException e) {
        		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
        	} catch (Exception e) {
        		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
        	}

        	try {
        		if (client != null)
        			client.getConnectionManager().shutdown();
        	} catch (Exception e) {
        		SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
        	}

        	htmlResponse = content;

        	int tempIndex = htmlResponse.indexOf(clickThroughHotspotsList
                .get(hotspotNumber).getSteps().get(stepNumber)
                .getStepParameters().get(0).getStartPosistion());

        	startIndex = tempIndex;
        	
        	int endPosition = endingLength.length();
        	endingIndex = htmlResponse.indexOf(clickThroughHotspotsList
                .get(hotspotNumber).getSteps().get(stepNumber)
              .getStepParameters().get(0).getEndPosistion());

        	// The cut runs from the start of the start marker to the end of the end marker. It is
        	// traced in the "location header" example above.
        	baseURL = htmlResponse.substring(startIndex, endingIndex + endPosition);    
        }
        }
        return baseURL;
    }
    
    /**
     * This method utilizes the special instructions to decide how to prepair the data for the code
     * 
     * @param baseURL The baseURL for the site being scripted
     * @param paramNumber The step number in the scripted hotspot
     * @param stepNumber The whole number representing the step in the script
     * @param hotspotNumber The number position in the script
     * 
     * @return Repairs that information and passes it onto the Autologin submitStep method
     */
    private String prepairParams(String baseURL, int paramNumber, int stepNumber, int hotspotNumber) {
        // Stays empty when no branch matches, or when a matching branch finds no connection info
        // or a zero IP.
        String parameter = "";
        SmartWiFiLog.d(TAG, "in prepair");
        // The checks on parameterValue come first. A value of "clientIp" or "clientMac" wins over
        // any special instruction.
        if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                .get(stepNumber).getStepParameters().get(paramNumber)
                .getParameterValue().equals("clientIp")) {
            if ((mWifiManager.getConnectionInfo()) != null) {
                // Besides building the value, this branch updates the service status and stores
                // the MAC address in a field.
                String connection = WiseUtility.RemoveQuotes(mWifiManager.getConnectionInfo().getSSID());
                
                WiseWiFiService.getWiseService().setStatus(
                        "Auto login to : " + connection);
                macAddress = mWifiManager.getConnectionInfo().getMacAddress();
                
                int clientIp = mWifiManager.getConnectionInfo().getIpAddress();
                if (clientIp != 0) {
                    parameter = String.valueOf((clientIp >> 0) & 0xff) + "."
                            + String.valueOf((clientIp >> 8) & 0xff) + "."
                            + String.valueOf((clientIp >> 16) & 0xff) + "."
                            + String.valueOf((clientIp >> 24) & 0xff);
                }
            }
        } else if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                .get(stepNumber).getStepParameters().get(paramNumber)
                .getParameterValue().equals("clientMac")) {
            if ((mWifiManager.getConnectionInfo()) != null) {
                parameter = mWifiManager.getConnectionInfo().getMacAddress();
            }
        } else if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                .get(stepNumber).getStepParameters().get(paramNumber)
                .getSpecialInstructions().equals("2")) {
            // Instruction "2" finds the parameter key in the page and takes a fixed-width slice at
            // offsets counted from where the key starts.
            int tempIndex = htmlResponse
                    .indexOf(clickThroughHotspotsList.get(hotspotNumber)
                            .getSteps().get(stepNumber).getStepParameters()
                            .get(paramNumber).getParameterKey());
            if (tempIndex < 0) {
                throw new IllegalStateException("Parameter key not found");
            }

            // Start and end are stored as decimal strings. Non-numeric text throws
            // NumberFormatException, which stops the parameter loop in autoLoginMain.
            int startPosition = Integer.parseInt(clickThroughHotspotsList
                    .get(hotspotNumber).getSteps().get(stepNumber)
                    .getStepParameters().get(paramNumber).getStartPosistion());

            int endPosition = Integer.parseInt(clickThroughHotspotsList
                    .get(hotspotNumber).getSteps().get(stepNumber)
                    .getStepParameters().get(paramNumber).getEndPosistion());

            // Worked example: with the key at index 100, a start of "10" and an end of "18", the
            // value is characters 110 through 117, which is 8 characters.
            parameter = htmlResponse.substring(startPosition + tempIndex, endPosition + tempIndex);
            
        } else if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                .get(stepNumber).getStepParameters().get(paramNumber)
                .getSpecialInstructions().equals("0")) {
            // Instruction "0" uses the stored value as is. The marker value nOvAlUe stands for an
            // empty string.
            if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                    .get(stepNumber).getStepParameters().get(paramNumber)
                    .getParameterValue().equals("nOvAlUe")) {
                parameter = "";
            } else {
                parameter = clickThroughHotspotsList.get(hotspotNumber)
                        .getSteps().get(stepNumber).getStepParameters()
                        .get(paramNumber).getParameterValue();
            }
            
        } else if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                .get(stepNumber).getStepParameters().get(paramNumber)
                .getSpecialInstructions().equals("4")) {
            // Instruction "4" finds the stored value text in the page and reads from a fixed
            // offset after it up to the end marker, which here is a string, not a number.
            int tempIndex = htmlResponse.indexOf(clickThroughHotspotsList
                    .get(hotspotNumber).getSteps().get(stepNumber)
                    .getStepParameters().get(paramNumber).getParameterValue());
            if (tempIndex < 0) {
                throw new IllegalStateException("Parameter value not found");
            }

            int startPosition = Integer.parseInt(clickThroughHotspotsList
                    .get(hotspotNumber).getSteps().get(stepNumber)
                    .getStepParameters().get(paramNumber).getStartPosistion());
            
            parameter = htmlResponse.substring(startPosition + tempIndex);
            // Worked example: with search text value=" and a start of "7", reading begins just
            // after the quote. For value="abc" and end marker " the result is "abc". For value=""
            // the first character is a quote, so the result is empty.
            if (parameter.charAt(0) == '\"') {
                parameter = "";
            } else {
                
                int endIndex = parameter.indexOf(clickThroughHotspotsList
                        .get(hotspotNumber).getSteps().get(stepNumber)
                        .getStepParameters().get(paramNumber).getEndPosistion());

                // If the end marker is missing, indexOf gives -1 and substring throws. An empty
                // remainder makes charAt(0) above throw too.
                parameter = parameter.substring(0, endIndex);
            }
        }
        
        return parameter;
    }
    
    /**
     * This method actually performs the submission of the step as a POST
     * 
     * @param baseURL The baseURL for the site being scripted
     * @param stepNumber The step number in the scripted hotspot
     * @param hotspotNumber The number position in the script
     * 
     * @return always true
     */
    private boolean submitStep(String baseURL, int stepNumber, int hotspotNumber) {
        String strUrl;
        // Only the first URL of the step is used. Any URL containing "http", which includes
        // "https", is used as it stands.
        if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                .get(stepNumber).getUrls().get(0).contains("http")
                || clickThroughHotspotsList.get(hotspotNumber).getSteps()
                .get(stepNumber).getUrls().get(0).contains("https")) {
        strUrl = clickThroughHotspotsList.get(hotspotNumber).getSteps().get(stepNumber).getUrls().get(0);
        } else {
            // The marker value nOnE posts to baseURL itself. Any other value is treated as a path
            // appended to baseURL.
            if (clickThroughHotspotsList.get(hotspotNumber).getSteps()
                    .get(stepNumber).getUrls().get(0).equals("nOnE")) {
                strUrl = baseURL;
            } else {
                strUrl = baseURL
                        + clickThroughHotspotsList.get(hotspotNumber).getSteps()
                                .get(stepNumber).getUrls().get(0);
            }
        }
        
        HttpPost httppost = new HttpPost(strUrl);
        httppost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        httppost.setHeader(
               "User-Agent","Mozilla/5.0 (Linux; U; Android 2.1-update1; en-us; SAMSUNG-SGH-I897/I897UCJF6 Build/ECLAIR) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        		
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Values are paired with keys by position. If fewer values were built than there are
        // parameters, only the first keys are sent.
        for (int x = 0; x < steps.size(); x++) {
            nameValuePairs.add(new BasicNameValuePair(clickThroughHotspotsList
                    .get(hotspotNumber).getSteps().get(stepNumber)
                    .getStepParameters().get(x).getParameterKey(), steps.get(x)));
        }
        try {
            // If the encoding is rejected, no entity is set, and the POST is sent without a form
            // body.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            SmartWiFiLog.e(TAG, "getBaseURL: " + ex.getMessage(), ex);
        }

        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        htmlResponse = null;
        
        try {
            response = httpclient.execute(httppost);
            // The body is saved whatever the status, because the next step parses it. A failed
            // request leaves no page, so the previous one is not reused.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                htmlResponse = EntityUtils.toString(entity);
            } else {
                HttpEntity entity = response.getEntity();
                htmlResponse = EntityUtils.toString(entity);
            }
        } catch (ClientProtocolException e) {
            SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
        } catch (IOException e) {
            SmartWiFiLog.e(TAG, "getBaseURL: " + e.getMessage(), e);
        } finally {
            // Runs on success and on failure, and releases the new client created for this one
            // request.
            httpclient.getConnectionManager().shutdown();
        }

        // Failures are only logged, so autoLoginMain learns of them only through htmlResponse and
        // the final connection test.
        return true;
    }
} // end of class
