package com.bbpos.bbdevice;

/**
 * The type DeviceDataUtil.encodeValue takes for a flag sent inverted: true is 00, false 01.
 */
final class BooleanFlag {
    /**
     * Private: this class is a type tag only and has no members or outside instances.
     */
    private BooleanFlag() {
    }
}
