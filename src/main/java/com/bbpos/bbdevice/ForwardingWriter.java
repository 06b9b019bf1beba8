package com.bbpos.bbdevice;

/**
 * Sends outgoing bytes to a PacketSink instead of a stream; the ReaderConfig argument is not kept.
 */
final class ForwardingWriter extends OutputWorker {
    private PacketSink target;

    ForwardingWriter(ReaderConfig bbDevice, PacketSink pipe) {
        this.target = pipe;
    }

    @Override
    void write(byte[] data) {
        this.target.accept(data);
    }

    @Override
    void start() {
    }
}
