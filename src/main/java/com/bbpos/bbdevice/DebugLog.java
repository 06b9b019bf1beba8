package com.bbpos.bbdevice;

import android.util.Log;

/**
 * The library's debug log: lines go to logcat only after setDebugEnabled(true).
 */
final class DebugLog {
	/**
	 * Static and unsynchronized: one switch for the whole process.
	 */
	static boolean debugEnabled = false;

	static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	static void log(String... parts) {
		// Checked first, so the parts are joined only when the line is actually logged.
		if (!debugEnabled) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		Log.d("BBDevice", sb.toString());
	}
}
