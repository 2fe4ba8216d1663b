/*
 * A debug-gated logging facade. When isDebug is set, each level method builds a "tag  msg" string
 * and discards it, so nothing is written anywhere. setDebug switches this for every caller at
 * once.
 */
package com.sina.weibo.sdk.log;

public class Log {

    private static final String TAG = "weibosdk";

    /**
     * Starts true, so the strings are built until setDebug(false) is called.
     */
    private static boolean isDebug = true;

    public static void v(String tag, String msg) {
        if (isDebug) {
            // The result is neither stored nor printed, and a null tag becomes the text "null"
            // through String.valueOf.
            new StringBuilder(String.valueOf(tag)).append("  ").append(msg).toString();
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            new StringBuilder(String.valueOf(tag)).append("  ").append(msg).toString();
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            new StringBuilder(String.valueOf(tag)).append("  ").append(msg).toString();
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            new StringBuilder(String.valueOf(tag)).append("  ").append(msg).toString();
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            new StringBuilder(String.valueOf(tag)).append("  ").append(msg).toString();
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (isDebug) {
            new StringBuilder(String.valueOf(tag)).append("  ").append(msg).toString();
        }
    }

    /**
     * 设置 DEBUG 模式
     * 
     * @param debug
     *            true 为开启 DEBUG，false 为关闭 DEBUG
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
    }
}
