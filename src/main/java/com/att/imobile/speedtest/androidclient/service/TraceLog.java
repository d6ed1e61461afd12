package com.att.imobile.speedtest.androidclient.service;

/**
 * Provides internal mechanism to maintain the trace log
 * of the client.
 *
 */
public class TraceLog implements ActionNames {

	
	private StringBuffer buffer;
	
	public TraceLog(SystemConfigManager sysConfigManager)
	{
		// Initial capacity of 2048 characters; it grows as needed.
		buffer = new StringBuffer(2*1024);
		String version = sysConfigManager.getVersion();
		// The root element opens here and is closed only by getTraceMessageAndClear().
		buffer.append("<speed_test device=\"android\" version=\"" + version + "\">");
	}
	
	/**
	 * Adds a trace log entry for the specified action 
	 * @param actionName name of the action
	 * @param xmlMessage xml message to be appended to the action name.
	 */
	public void addActionMessage(String actionName, String xmlMessage)
	{
		// The lock keeps each three-part entry together and apart from the final read.
		synchronized (buffer) {
			buffer.append("<action name=\"" + actionName + "\">");
			buffer.append(xmlMessage);
			buffer.append("</action> ");
		}
	}
	
	/**
	 * Provides the trace log message and Issues a 
	 * reset on the internal data.
	 * @return trace log message
	 */
	public String getTraceMessageAndClear()
	{
		// Call once per instance: later calls return only the closing tag.
		synchronized (buffer) {
			buffer.append("</speed_test>");
			String retString = buffer.toString();
			buffer.delete(0, buffer.length());
			return retString;
		}
	}	
}
