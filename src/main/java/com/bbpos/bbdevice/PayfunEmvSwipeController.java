package com.bbpos.bbdevice;

import android.content.Context;

import java.util.Hashtable;

/**
 * EMV swipe controller kept as a single shared instance; a later call to getInstance only
 * replaces the listener.
 */
class PayfunEmvSwipeController extends EmvSwipeController {
	private static PayfunEmvSwipeController instance = null;
    interface PayfunEmvSwipeControllerListener extends EmvSwipeListener
    {
    	void onSwipeResult(boolean succeeded);
    	void onTransactionResult(boolean succeeded, Hashtable<String, String> decodeData);
    	void onTransactionComplete(boolean succeeded, Hashtable<String, String> decodeData);
    }

    protected PayfunEmvSwipeController(Context context, PayfunEmvSwipeControllerListener listener, EmvStateMachine deviceState) {
	    super(context, listener, deviceState);
    }

	/**
	 * The listener is checked on every call, but the context only when the instance is first
	 * built; later calls ignore context and deviceState.
	 */
	static PayfunEmvSwipeController getInstance(Context context, PayfunEmvSwipeControllerListener listener, EmvStateMachine deviceState) {
    	if (listener == null) {
    		throw new IllegalArgumentException("PayfunEmvSwipeControllerListener cannot be null");
    	}
    	if (instance == null) {
			if (context == null) {
				throw new IllegalArgumentException("Context cannot be null");
			}
			instance = new PayfunEmvSwipeController(context, listener, deviceState);
    	} else {
			// An existing instance keeps its context and state, and only the shared listener is
			// replaced.
			DeviceSession.listener = listener;
    	}
		return instance;
	}

	/**
	 * Should be called when you want to release the instance of PayfunEmvSwipeController.
	 */
	void delete() {
		DebugLog.log("[PayfunEmvSwipeController] [deletePayfunEmvSwipeController]");
		deleteEmvSwipeController();
		// Clearing the field lets the next getInstance build a fresh controller.
		instance = null;
	}
}
