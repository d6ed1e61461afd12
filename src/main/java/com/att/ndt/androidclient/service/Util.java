package com.att.ndt.androidclient.service;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class provides basic utility method for the test classes.
 * 
 * 
 */

public class Util {

	/**
	 * Static class to holds the server information. This an alternate to handle
	 * the return of multiple value from a method(Java does not support) in
	 * similar way as the one present in C++.
	 */
	public static class ServerInfo {
		public String IP;
		public String webAppContextName;
		public int port;
	}

	/**
	 * Retrieves IP address, port and the web application context name from the url
	 * that was passed in as argument.
	 * 
	 * @param webApplicationURL
	 * @return the server information, or null if the url does not match
	 */
	public static ServerInfo extractInfoFromTheURL(String webApplicationURL) {
		ServerInfo serverInfo = null;
		Pattern stringPattern = Pattern.compile(Constants.URL_PARSE_REGEX);
		Matcher matcher = stringPattern.matcher(webApplicationURL);
		if (matcher.matches()) {
			serverInfo = new ServerInfo();
			serverInfo.IP = matcher.group(2);
			if (matcher.group(3).equals("")) {
				serverInfo.port = 80;
			} else {
				serverInfo.port = Integer.parseInt(matcher.group(3));
			}
			serverInfo.webAppContextName = matcher.group(4);
		}
		return serverInfo;
	}

	
	
	/**
	 * returns the stack trace of the given exception wrapped in a CDATA
	 * section.
	 * 
	 * @param ex
	 * @return
	 */
	public static String getXmlExceptionStackTraceDescription(Throwable ex) {
		String xmlException = null;
		StringWriter strWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(strWriter);
		ex.printStackTrace(printWriter);

		// The CDATA wrapper lets the stack trace carry < and & into the XML trace without
		// escaping.
		xmlException = "<![CDATA[" + strWriter.toString() + "]]>";

		return xmlException;
	}
	
	public static double resultPassThrough(double result) throws NdtException {
		// Only -1, -2, -3 and -10 become exceptions. Every other negative code is passed back to
		// the caller.
		if (result >= 0) {
			return result;
		}
		
		// The cast truncates toward zero, so -1.7 throws like -1, while -0.5 becomes 0 and is
		// returned unchanged as -0.5.
		switch ((int) result) {
		case Constants.SERVER_UNREACHABLE_ERROR_CODE:
			throw new ServerUnreachableException();
		case Constants.SERVER_COMMUNICATION_ERROR_CODE:
			throw new ServerFailureException();
		case Constants.UNSUPPORTED_OPERATION_ERROR_CODE:
			throw new UnsupportedOperationException();
		case Constants.UNKNOWN_ERROR_CODE:
			throw new ConfigurationException();
		default:
			return result;
		}
	}

	public static int resultPassThrough(int result) throws NdtException {
		if (result >= 0) {
			return result;
		}
		
		switch (result) {
		case Constants.SERVER_UNREACHABLE_ERROR_CODE:
			throw new ServerUnreachableException();
		case Constants.SERVER_COMMUNICATION_ERROR_CODE:
			throw new ServerFailureException();
		case Constants.UNSUPPORTED_OPERATION_ERROR_CODE:
			// UnsupportedOperationException is unchecked and not an NdtException, so callers
			// catching only NdtException will not catch it.
			throw new UnsupportedOperationException();
		case Constants.UNKNOWN_ERROR_CODE:
			throw new ConfigurationException();
		default:
			return result;
		}
	}
}
