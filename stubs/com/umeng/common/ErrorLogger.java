// Stand-in for the Umeng error log: prints to the system log.
package com.umeng.common;

public final class ErrorLogger {
	public static void logError(String message, Exception e) {
		System.err.println(message + ": " + e);
	}
}
