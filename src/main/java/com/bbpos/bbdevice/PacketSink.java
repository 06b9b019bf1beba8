package com.bbpos.bbdevice;

/**
 * An in-process link to the device: ForwardingWriter hands it outgoing frames, and it hands
 * incoming frames to the PassThroughWorker registered with it.
 */
interface PacketSink {
    /**
     * Outgoing only; incoming frames reach the device side through the registered worker.
     */
    void accept(byte[] data);

    void register(PassThroughWorker worker);
}
