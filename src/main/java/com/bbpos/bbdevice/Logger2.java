package com.bbpos.bbdevice;

/**
 * The frame log of CommandFactory; writes through DebugLog.
 */
final class Logger2 {
	static void log(String message) {
		DebugLog.log(message);
	}
}
