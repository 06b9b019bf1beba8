/*
 * Holds AidReadMode, three read modes with no behaviour attached.
 */
package com.bbpos.bbdevice;

final class DeviceCommandType {
    enum AidReadMode {
        GET_DEVICE_INFO_WITH_KEYS, SEND_COMMAND_SPOC_DIRECTLY, UPDATE_AID_DIRECTLY
    }
}
