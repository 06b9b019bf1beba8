package com.bbpos.bbdevice;

/**
 * Holder of a hidden fragment of the link cipher's name. Declared only: it holds nothing, and
 * link encryption stays off.
 */
final class CipherConstants {
    /**
     * Always empty: a final zero-length array can never hold bytes.
     */
    static final byte[] ALGORITHM_NAME = new byte[0];

    private CipherConstants() {
    }
}
