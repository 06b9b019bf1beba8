/*
 * Registers with the PacketSink when built and passes bytes given to forward straight to
 * ReaderLink.onData.
 */
package com.bbpos.bbdevice;

final class PassThroughWorker extends IoWorker {
    private ReaderLink device;

    PassThroughWorker(ReaderLink link, PacketSink pipe) {
        this.device = link;
        pipe.register(this);
    }

    void forward(byte[] data) {
        this.device.onData(data);
    }

    @Override
    void start() {
    }

    @Override
    protected void stop() {
    }
}
