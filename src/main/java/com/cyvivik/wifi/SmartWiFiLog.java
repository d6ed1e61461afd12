/*
 * Wraps android.util.Log with one method family per level (v, d, i, w, e) and, unless told not to,
 * also appends each message to an HTML-styled log file. initLogging opens that file on a
 * background thread; before it first finishes, file writes are skipped because the writer is still
 * null. logToFile keeps a count of entries and empties the file once that count reaches
 * mMaxLogLines. deInitLogging closes the writer.
 */
package com.cyvivik.wifi;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/***
 * Logging entry points of the application, with optional logging to a file.
 */

public final class SmartWiFiLog {
	private static final String TAG = "SmartWiFiLog";
	private static OutputStreamWriter mStreamWriter;
	private static FileOutputStream mFilestream;
	/**
	 * Entries counted since the file was last emptied; compared with mMaxLogLines (2000) on each
	 * write.
	 */
	private static int mLogCounter = 0;
	private static int mMaxLogLines = 2000;

	private SmartWiFiLog() {

	}

	/**
	 * The overloads without the boolean forward with file logging on; the Throwable forms write
	 * only tr's toString to the file, while logcat gets the full stack trace.
	 */
	public static void v(final String tag, final String msg) {
		v(tag, msg, true);
	}

	public static void v(final String tag, final String msg,
			final boolean mLogtoFile) {
		Log.v(tag, msg);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg);
		}
	}

	public static void v(final String tag, final String msg, final Throwable tr) {
		v(tag, msg, tr, true);
	}

	public static void v(final String tag, final String msg,
			final Throwable tr, final boolean mLogtoFile) {
		Log.v(tag, msg, tr);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg + " " + tr);
		}
	}

	public static void d(final String tag, final String msg) {
		d(tag, msg, true);
	}

	public static void d(final String tag, final String msg,
			final boolean mLogtoFile) {
		Log.d(tag, msg);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg);
		}
	}

	public static void d(final String tag, final String msg, final Throwable tr) {
		d(tag, msg, tr, true);
	}

	public static void d(final String tag, final String msg,
			final Throwable tr, final boolean mLogtoFile) {
		Log.d(tag, msg, tr);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg + " " + tr);
		}
	}

	public static void i(final String tag, final String msg) {
		i(tag, msg, true);
	}

	public static void i(final String tag, final String msg,
			final boolean mLogtoFile) {
		Log.i(tag, msg);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg);
		}
	}

	public static void i(final String tag, final String msg, final Throwable tr) {
		i(tag, msg, tr, true);
	}

	public static void i(final String tag, final String msg,
			final Throwable tr, final boolean mLogtoFile) {
		Log.i(tag, msg, tr);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg + " " + tr);
		}
	}

	public static void w(final String tag, final String msg) {
		w(tag, msg, true);
	}

	public static void w(final String tag, final String msg,
			final boolean mLogtoFile) {
		Log.w(tag, msg);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg);
		}
	}

	public static void w(final String tag, final String msg, final Throwable tr) {
		w(tag, msg, tr, true);
	}

	public static void w(final String tag, final String msg,
			final Throwable tr, final boolean mLogtoFile) {
		Log.w(tag, msg, tr);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg + " " + tr);
		}
	}

	public static void e(final String tag, final String msg) {
		e(tag, msg, true);
	}

	public static void e(final String tag, final String msg,
			final boolean mLogtoFile) {
		Log.e(tag, msg);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg);
		}
	}

	public static void e(final String tag, final String msg, final Throwable tr) {
		e(tag, msg, tr, true);
	}

	public static void e(final String tag, final String msg,
			final Throwable tr, final boolean mLogtoFile) {
		Log.e(tag, msg, tr);
		if (mLogtoFile) {
			logToFile(tag + ": " + msg + " " + tr);
		}
	}

	public static void initLogging() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String filepath = "/data/data/com.cyvivik.wifi/wifi.html";
					File file = new File(filepath);
					// Opening with append set to false empties any old file; the stream is then
					// closed and reopened in append mode for the writes that follow.
					mFilestream = new FileOutputStream(file, false);
					mStreamWriter = new OutputStreamWriter(mFilestream);
					mLogCounter++;
					mStreamWriter.close();
					mFilestream = new FileOutputStream(file, true);
					mStreamWriter = new OutputStreamWriter(mFilestream);
				} catch (Exception e) {
					// Passing false sends this failure to logcat only, so an error in file logging
					// cannot recurse into logToFile.
					SmartWiFiLog.e(TAG, "initLogging: " + e.getMessage(), e, false);
				}
			}
		}).start();
	}

	/**
	 * Each entry is written as <BR>message   H:M:S:</BR> in local time with unpadded fields, so
	 * 9:05:07 prints as 9:5:7.
	 */
	public static void logToFile(String log) {
		Calendar cal = Calendar.getInstance();
		// Rollover: when the count reaches 2000, the channel is truncated to zero length, the
		// count is reset, and this entry becomes the first line of the empty file. The stream is
		// in append mode, so writes land at the new end. This branch catches any Exception, so a
		// stream that was never opened is logged rather than thrown.
		if (mLogCounter >= mMaxLogLines) {
			try {
				mFilestream.getChannel().truncate(0);
				mLogCounter = 0;
				if (mStreamWriter != null) {
					mStreamWriter.write("<BR>" + log + "   "
							+ cal.get(Calendar.HOUR_OF_DAY) + ":"
							+ cal.get(Calendar.MINUTE) + ":"
							+ cal.get(Calendar.SECOND) + ":" + "</BR>");
					mStreamWriter.flush();
					mLogCounter++;
				}
			} catch (Exception e) {
				SmartWiFiLog.e(TAG, "logToFile: " + e.getMessage(), e, false);
			}
		} else {
			try {
				if (mStreamWriter != null) {
					mStreamWriter.write("<BR>" + log + "   "
							+ cal.get(Calendar.HOUR_OF_DAY) + ":"
							+ cal.get(Calendar.MINUTE) + ":"
							+ cal.get(Calendar.SECOND) + ":" + "</BR>");
					mStreamWriter.flush();
					mLogCounter++;
				}
			} catch (IOException e) {
				SmartWiFiLog.e(TAG, "logToFile: " + e.getMessage(), e, false);
			}
		}

	}

	/**
	 * Closing the writer also closes the file stream beneath it.
	 */
	public static void deInitLogging() {
		try {
			if (mStreamWriter != null) {
				mStreamWriter.close();
			}
		} catch (IOException e) {
			SmartWiFiLog.e(TAG, "deInitLogging: " + e.getMessage(), e, false);
		}
	}
}
