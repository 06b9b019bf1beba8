package com.bbpos.bbdevice;

/**
 * How SignalDecoder finds the end of an audio frame: by its length field or by silence.
 */
final class Protocol {
    enum EndMode {
        /**
         * LENGTH ends a frame by its length field, SILENCE ends it by silence.
         */
        LENGTH, SILENCE
    }

    /**
     * Never instantiated; the class only holds EndMode.
     */
    private Protocol() {
    }
}
