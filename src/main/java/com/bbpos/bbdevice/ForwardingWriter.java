package com.bbpos.bbdevice;

/**
 * Sends outgoing bytes to a PacketSink instead of a stream; the ReaderLink argument is not kept.
 */
final class ForwardingWriter extends OutputWorker {
    private PacketSink target;

    ForwardingWriter(ReaderLink link, PacketSink pipe) {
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
