package com.bbpos.bbdevice;

/**
 * The link cipher of SecureCommand. Link encryption is off, so there is no cipher: a call
 * fails.
 */
final class DataCipher {
    private DataCipher() {
    }

    /**
     * Always throws, whatever the arguments.
     */
    static byte[] encrypt(byte[] data, byte[] key) {
        throw new IllegalStateException("Link encryption is off");
    }
}
