/*
 * Binds to an external service by explicit component and exchanges JSON with it over Messengers.
 * sendRawData posts a request and blocks the calling thread on responseLock. ServiceReplyHandler,
 * running on its own HandlerThread, parses the reply with ResultParser, stores it in the shared
 * result and notifies the waiting thread. Before sendRawData is used, connect must have been
 * called and onServiceConnected must have set serviceMessenger.
 */
package com.bbpos.bbdevice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONObject;

class WisePosServiceConnector {

	Context context;
	HandlerThread handlerThread;
	DukptTableSender dukptTableSender;
	/**
	 * Guards result and carries the wait/notifyAll handshake between the sending thread and the
	 * reply thread.
	 */
	private Object responseLock = new Object();
	DukptResult result = new DukptResult();
	Messenger replyMessenger = null;			// for WP Service to send message back to us
	Messenger serviceMessenger = null;		// for us to send message to WP Service
	ResultParser responseParser;
	boolean connected;
	boolean bound;			// from bindService until unbindService, whether or not the service is up
	
	WisePosServiceConnector(Context context) {
		this.context = context;
		// Replies are handled on this separate looper, so they can be processed while the sending
		// thread sits in wait.
		handlerThread = new HandlerThread("WisePOSServiceConnectorThread");
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		replyMessenger = new Messenger(new ServiceReplyHandler(looper));
		String applicationId = "";
		try {
			applicationId = context.getPackageName();
		} catch (Exception e) {
		}
		dukptTableSender = new DukptTableSender(this, applicationId);
		responseParser = new ResultParser();
	}
	
	DukptTableSender getDukptTableSender() {
		return dukptTableSender;
	}
	
	void disconnect() {
		if (bound) {
			// Android does not call onServiceDisconnected after unbindService, so both flags are
			// cleared here.
			context.unbindService(serviceConnection);
			bound = false;
			connected = false;
		}
	}
	
	DukptResult sendRawData(JSONObject json) {
		DukptResult result = null;
		
		// The what code 73961 must match the check in handleMessage, which passes any other code
		// to the base Handler.
		Message msg = Message.obtain(null, 73961, 0, 0);
		msg.setAsynchronous(true);
		msg.replyTo = replyMessenger;
		
		Bundle data = new Bundle();
		data.putString("rawDataToWPService", json.toString());
		
		final int TIMEOUT = 5000;
		
		synchronized(responseLock) {
			// Preset to the timeout error: if no reply notifies within 5000 ms, wait returns and
			// this message is what the caller gets.
			this.result.set(false, "", "WisePOS service timeout (error code - 4001)", BBDeviceController.Error.UNKNOWN);
			
			msg.setData(data);
			try {
				serviceMessenger.send(msg);
				
				// wait releases responseLock, which lets the reply handler take the lock to write
				// result and call notifyAll.
				responseLock.wait(TIMEOUT);
			} catch (RemoteException e) {
				return new DukptResult(false, "", e.toString(), BBDeviceController.Error.UNKNOWN);
			} catch (InterruptedException e) {
				return new DukptResult(false, "", e.toString(), BBDeviceController.Error.UNKNOWN);
			}
			
			// Returned as a new object so the caller keeps this reply after the next call resets
			// the shared result.
			result = new DukptResult(this.result);
		}
		
		return result;
	}
	
	void connect() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.bbpos.bbdevice.bbdeviceservice",
											  "com.bbpos.bbdevice.bbdeviceservice.BBWP_Service"));
		intent.putExtra("bbdeviceControllerVersion", BBDeviceController.getApiVersion());		// pass on api version to the WisePOS service
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
			WisePosServiceConnector.this.connected = true;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceMessenger = null;
			WisePosServiceConnector.this.connected = false;
		}
	};
	
	class ServiceReplyHandler extends Handler {
		public ServiceReplyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 73961) {
				String rawData = msg.getData().getString("rawDataFromWPService");
				
				try {
					JSONObject json = new JSONObject(rawData);
					DukptResult dukptResult = responseParser.parse(json);
					// Written under the lock; notifyAll then wakes the waiting sender to read it.
					synchronized(responseLock) {
						result.copyFrom(dukptResult);
						responseLock.notifyAll();
					}
				} catch (Exception e) {
					// Bad or missing reply data still wakes the sender, with the exception text as
					// its message, instead of leaving it to wait for the timeout.
					synchronized(responseLock) {
						result.set(false, "", e.toString(), BBDeviceController.Error.UNKNOWN);
						responseLock.notifyAll();
					}
				}
				
			} else {
				super.handleMessage(msg);
			}
		}
	}
	
}
