/*
 * Appends timestamped comma-separated test result rows to NDT.csv in a researchLog folder on
 * external storage. One instance is built by the static initializer and handed out by getInstance.
 * log opens the file on first use, open writes a header row, and close flushes and drops the
 * writer so the next log call reopens the file.
 */
package com.att.ndt.androidclient.service;

import android.os.Environment;

import com.att.ndt.androidclient.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileWriter {
	
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static LogFileWriter writer;
	private FileWriter out;
	/**
	 * Default-pattern formatter whose output becomes the first column of every row, including the
	 * header row.
	 */
	private java.text.SimpleDateFormat formatter;
	
	static {
		writer = new LogFileWriter();
	}
	
	
	public LogFileWriter() {
		this.formatter = new SimpleDateFormat();
	}
	
	public static LogFileWriter getInstance() {
		return writer;
	}
	
	/**
	 * Column labels for the rows callers pass to log, so callers must supply values in this order.
	 * Because log prefixes a timestamp, the header's first field is a time rather than a label.
	 */
	private void writeHeader() {
		StringBuilder headerBuilder = new StringBuilder();
		headerBuilder.append("DataConnectionType").append(",")
		             .append("DataConnectionTypeId").append(",");
		headerBuilder.append("http latency avg(ms)").append(",")
		             .append("http latency min(ms)").append(",")
		             .append("http latency max(ms)").append(",");
		headerBuilder.append("icmp latency avg(ms)").append(",")
		             .append("icmp latency min(ms)").append(",")
		             .append("icmp latency max(ms)").append(",");
		
		headerBuilder.append("ttfb (ms)").append(",");
		headerBuilder.append("downlink - trunc mean (kbps)").append(",")
		             .append("downlink - avg(kbps)").append(",")
		             .append("downlink - peak(kbps)").append(",");
		headerBuilder.append("uplink - trunc mean (kbps)").append(",")
		             .append("uplink - avg(kbps)").append(",")
		             .append("uplink - peak(kbps)").append(", ")
		             .append("uplink estimated").append(", ");
		headerBuilder.append("uplink CS - trunc mean (kbps)").append(",")
		             .append("uplink CS - avg(kbps)").append(",")
		             .append("uplink CS - peak(kbps)");
		this.log(headerBuilder.toString());
	}
	
	
	public boolean open() {
		boolean result = true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			Logger.debugMessage(this, "External Storage folder:" + Environment.getExternalStorageDirectory().toString());
			File path = new File(Environment.getExternalStorageDirectory(), "researchLog/");
			path.mkdirs();
			File fileName = new File(path,"NDT.csv");
			try {
				// Opened in append mode, so earlier rows survive and every successful open adds
				// another header line.
				out = new FileWriter(fileName, true);
				// Runs after out is set, so the log call inside writes directly instead of calling
				// open again.
				this.writeHeader();
				return result;
			} catch (Throwable ex) {
				//Swallow the exception; the caller is told through the return value
				Logger.errorMessage(this, "Error while opening file", ex);
				return false;
				
			}
			
			
		}
		return false;
	}
	
	
	
	public void log(String logInfo) {
		if (out == null) {
			open();
		}
		// If the file could not be opened, because storage is not mounted or opening failed, the
		// row is dropped without notice.
		if (out != null) {
			try {
				StringBuilder result = new StringBuilder();
				String timestamp = this.formatter.format(new Date());
				result.append(timestamp).append(",").append(logInfo).append("\r\n");
				
				out.write(result.toString());
				// Flushed after each row so the row is in the file as soon as log returns.
				out.flush();
			} catch (IOException ex) {
				Logger.errorMessage(this, "Error while writing to file", ex);
				ex.printStackTrace();
			}
		}		
	}
	
	public void close() {
		if (out == null) {
			return;
		}
		try {
			out.flush();;
			out.close();
			out = null;
		} catch (IOException ex) {
			ex.printStackTrace();

			
		}
	}
}
