/*
 * Turns a reply JSON from the service into a DukptResult by checking the error code first and then
 * choosing the payload by callback name. A missing key, a wrong value type or an unknown callback
 * falls through to a default-constructed DukptResult.
 */
package com.bbpos.bbdevice;

import org.json.JSONObject;

class ResultParser {

	DukptResult parse(JSONObject resultObject) {
	
		try {
			String callback = resultObject.getString("callback");
			int errorCode = resultObject.getInt("parameter1");
			// A nonzero parameter1 fails for every callback. For example, parameter1 5 with
			// parameter2 "busy" gives the message "busy (5)".
			if (errorCode != 0) {
				return new DukptResult(false, resultObject.toString(), resultObject.getString("parameter2") + " (" + errorCode + ")", null);
			}
			if (callback.equalsIgnoreCase("onReturnTestResult")) {
				return new DukptResult(true, resultObject.toString(), "", null);
			} else if (callback.equalsIgnoreCase("onReturnDukptSetCtak8Result")) {
				return new DukptResult(true, resultObject.toString(), "", null);
			} else if (callback.equalsIgnoreCase("onReturnDukptGetChallengeResult")) {
				return new DukptResult(true, resultObject.getString("parameter2"), "", null);
			} else if (callback.equalsIgnoreCase("onReturnDukptRequestEncryptedDukptTablesResult")) {
				return new DukptResult(true, resultObject.getString("parameter2"), "", null);
			} else if (callback.equalsIgnoreCase("onReturnDukptSendEncryptedDukptTablesResult")) {
				return new DukptResult(true, resultObject.getString("parameter2"), "", null);
			}
		} catch (Exception e) {
		}
		
		return new DukptResult();
	}
	
}
