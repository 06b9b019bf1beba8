/*
 * Abstract sink for outgoing bytes: subclasses implement write and start.
 */
package com.bbpos.bbdevice;

abstract class OutputWorker {
    abstract void write(byte[] data);

    abstract void start();
}
