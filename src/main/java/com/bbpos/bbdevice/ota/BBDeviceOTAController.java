package com.bbpos.bbdevice.ota;

import android.content.Context;

import com.bbpos.bbdevice.BBDeviceController;

import java.util.Hashtable;
import java.util.List;

/**
 * Firmware updates of the card reader over the air: the public surface the SDK calls. The
 * update itself (server exchange and transfer to the reader) is filled in by the OTA work.
 */
public class BBDeviceOTAController {
    public enum FirmwareType {
        MAIN_PROCESSOR
    }

    public enum OTAResult {
        SUCCESS, FAILED, STOPPED, NO_UPDATE_REQUIRED, SETUP_ERROR, SERVER_COMM_ERROR, DEVICE_COMM_ERROR, BATTERY_LOW_ERROR
    }

    public interface BBDeviceOTAControllerListener {
        void onReturnTargetVersionResult(OTAResult otaResult, Hashtable<String, String> data);
        void onReturnTargetVersionListResult(OTAResult otaResult, List<Hashtable<String, String>> data, String message);
        void onReturnSetTargetVersionResult(OTAResult otaResult, String message);
        void onReturnLocalConfigUpdateResult(OTAResult otaResult, String message);
        void onReturnOTADebugLog(Hashtable<String, Object> otaDebugData);
        void onReturnLocalFirmwareUpdateResult(OTAResult otaResult, String message);
        void onReturnRemoteFirmwareUpdateResult(OTAResult otaResult, String message);
        void onReturnRemoteConfigUpdateResult(OTAResult otaResult, String message);
        void onReturnRemoteKeyInjectionResult(OTAResult otaResult, String message);
        void onReturnOTAProgress(double percentage);
    }

    private static BBDeviceOTAController instance;

    final Context context;
    BBDeviceOTAControllerListener listener;
    BBDeviceController deviceController;
    String serverUrl;
    Hashtable<String, Object> updateRequest;

    private BBDeviceOTAController(Context context, BBDeviceOTAControllerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the controller on the first call; a later call only replaces the listener.
     */
    public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceOTAController(context, listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setOTAServerURL(String url) {
        serverUrl = url;
    }

    public void setBBDeviceController(BBDeviceController controller) {
        deviceController = controller;
    }

    public void startRemoteFirmwareUpdate(Hashtable<String, Object> data) {
        updateRequest = data;
    }

    public void stop() {
        updateRequest = null;
    }
}
