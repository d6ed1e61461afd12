package com.att.ndt.androidclient.service;

/**
 * Trace log helper class to generate trace.
 * 
 * 
 */
public class TraceLog implements ActionNames {
	/**
	 * holds the trace string. This builder should be synchronized as we are not
	 * sure whether the threads invoked by a executor service actually runs in
	 * its order when they're submitted.
	 */
	private StringBuffer traceBuffer = new StringBuffer(2048);

	/**
	 * flag indicating if the trace generation is enabled.
	 */
	private boolean enabled;

	public TraceLog(SystemConfigManager sysConfigManager) {
		enabled = sysConfigManager.isGenerateTraceLog();
		// The root element is opened only here and closed in getTraceMessageAndClear.
		if (enabled) {
			String clientVersion = sysConfigManager.getVersion();
			traceBuffer.append("<speed_test device=" + "\"android\""
					+ " version=" + "\"" + clientVersion + "\"" + ">");
		}
	}

	public void addActionMessage(String actionName, String xmlMessage) {
		if (enabled) {
			synchronized (traceBuffer) {
				// actionName goes into a quoted attribute and xmlMessage is appended unescaped, so
				// both must already be valid XML text.
				traceBuffer.append("<action" + " name=" + "\"" + actionName
						+ "\">");
				traceBuffer.append(xmlMessage);
				traceBuffer.append("</action> ");
			}
		}
	}

	public String getTraceMessageAndClear() {
		String result = "";
		if (enabled) {
			// The lock makes closing the root, reading and clearing one step against concurrent
			// appends. When tracing is disabled, "" is returned.
			synchronized (traceBuffer) {
				traceBuffer.append("</speed_test>");
				result = traceBuffer.toString();
				traceBuffer.delete(0, traceBuffer.length());
			}
		}
		return result;
	}
}
