package com.bbpos.bbdevice;

final class ConstantBytes {
    /**
     * The final modifier fixes only the reference; elements remain writable by package code.
     */
    static final byte [] constantBytes = {
        0x64, 0x64, 0x69, 0x6e, 0x67, 0x00
    };
};
