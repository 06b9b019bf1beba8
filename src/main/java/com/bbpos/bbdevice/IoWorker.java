package com.bbpos.bbdevice;

/**
 * Common start/stop contract for the input sources that feed a ReaderLink.
 */
abstract class IoWorker {
    abstract void start();

    abstract void stop();
}
