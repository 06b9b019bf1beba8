/*
 * Builds the two DUKPT table commands as JSON objects tagged with the application id and passes
 * each to the connector's sendRawData, which blocks until the service replies or times out. Any
 * exception while building or sending becomes a default-constructed DukptResult instead of being
 * thrown.
 */
package com.bbpos.bbdevice;

import org.json.JSONObject;

class DukptTableSender {

	String applicationId = "";
	WisePosServiceConnector connector;
	
	DukptTableSender(WisePosServiceConnector connector, String applicationId) {
		this.connector = connector;
		this.applicationId = applicationId;
	}
	
	DukptResult requestEncryptedDukptTables() {
		DukptResult result = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("applicationId", applicationId);
			json.put("command", "dukptRequestEncryptedDukptTables");
			result = connector.sendRawData(json);
		} catch (Exception e) {
			result = new DukptResult();
		}
		
		return result;
	}
	
	DukptResult sendEncryptedDukptTables(String encryptedTables) {
		DukptResult result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("applicationId", applicationId);
			json.put("command", "dukptSendEncryptedDukptTables");
			// parameter1 carries the caller's encrypted tables string unchanged.
			json.put("parameter1", encryptedTables);
			result = connector.sendRawData(json);
		} catch (Exception e) {
			result = new DukptResult();
		}
		
		return result;
	}
	
}
