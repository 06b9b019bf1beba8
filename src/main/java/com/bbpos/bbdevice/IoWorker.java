package com.bbpos.bbdevice;

/**
 * Common start/stop contract for the input sources that feed a ReaderLink.
 */
abstract class IoWorker {
    abstract void start2();

    abstract void stop();
}
