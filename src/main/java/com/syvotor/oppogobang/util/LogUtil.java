/*
 * Thin wrappers over android.util.Log at four levels that prefix each tag with "LogUtil:", so the
 * app's entries can be filtered by that one prefix.
 */
package com.syvotor.oppogobang.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG_LOG = "LogUtil";
	
	private LogUtil() {
		
	}
	
	public static void debug(String tag, String msg) {
		Log.d(TAG_LOG + ":" + tag, msg);
	}
	
	public static void info(String tag, String msg) {
		Log.i(TAG_LOG + ":" + tag, msg);
	}
	
	public static void warn(String tag, String msg) {
		Log.w(TAG_LOG + ":" + tag, msg);
	}
	
	public static void error(String tag, String msg) {
		Log.e(TAG_LOG + ":" + tag, msg);
	}
}
