/*
 * Static log helpers, each of which builds a message only when its level is below logLevel.
 * logToFile also adds the OS release, manufacturer and model, then hands the text to a new
 * LogWriter thread so the caller does not wait on the write.
 */
package com.ellelix.smartwatch.util;

import android.os.Build;

import com.ellelix.smartwatch.logging.LogWriter;

public final class Logger {
	private static int levelVerbose = 0;
	private static int levelDebug = 1;
	private static int levelInfo = 2;
	private static int levelWarn = 3;
	private static int levelError = 4;
	/**
	 * At -1 no level value is below logLevel, so every branch in this class is skipped until
	 * logLevel is set above the compared level.
	 */
	private static int logLevel = -1;
	private static final String logPrefix = "===>";
	
	public static void logInfo(final String msg) {
		
		if (levelInfo < logLevel) {
			
			String message = "---" + msg;
		}
	}
	
	public static void logFormat(final String format, final Object[] args) {
		
		if (levelError < logLevel) {
			
			String message = logPrefix + " :" + String.format(format, args);
		}
	}
	
	public static void logDebug(final String msg) {
		
		if (levelError < logLevel) {
			
			String message = "---" + msg;
		}
	}
	
	public static void logTrace(final String exceptionMsg) {
		
		if (levelError < logLevel) {
			
			String message = logPrefix + ": " + exceptionMsg;
		}
	}
	
	public static void logWarning(final String msg) {
		
		if (levelError < logLevel) {
			
			String message = logPrefix + ": " + msg;
		}
	}
	
	public static void logToFile(final String text) {
		if (levelError < logLevel) {
			String msg = "\n\n==================\n  " + Build.VERSION.RELEASE + 
			"\n " + Build.MANUFACTURER + "  " + Build.MODEL + 
			"\n " + Build.MANUFACTURER  + "\n===============   " + text;
			String debugMessage = "---" + msg;
			LogWriter logInstance = new LogWriter(msg);
			logInstance.start();
		}
	}
	
}
