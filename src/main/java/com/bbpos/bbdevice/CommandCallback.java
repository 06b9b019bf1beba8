package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * The channel to the device. send frames a command with CommandFactory.createBluetoothCommand
 * and writes it to the writer; sendAck writes a handler's acknowledgement. The write path ends
 * in writer.write. Received frames are gathered and handed on by link.
 */
class CommandCallback {
    /**
     * The DF39 value that heads a card command, per device model key and per session id; a
     * channel starts with 0 for its own.
     */
    static final Hashtable<String, Object> tagPrefixes = new Hashtable<String, Object>();
    /**
     * Both maps are static and shared by every channel. putIfAbsent keeps an entry that is already
     * there, so a new channel never resets another's value.
     */
    static final Hashtable<String, Object> sessions = new Hashtable<String, Object>();
    /**
     * Test builds wait 9 s (long tests 90 s) for every reply instead of the command's timeout.
     */
    static boolean testTimeouts;
    static boolean longTestTimeouts;

    final DeviceCallback callback;
    final ReaderLink link;
    /**
     * The link in use, and the retry state of the command last written: ResponseWatcher waits
     * on it and resends through send / startWatch.
     */
    DeviceController.ConnectionType connectionType = DeviceController.ConnectionType.BLUETOOTH_2;
    final Object lock = new Object();
    final Object responseLock = new Object();
    final Object sendLock = new Object();
    final Object commandLock = new Object();
    /**
     * Set back to 0 by a new command, by a whole reply and by resetAudioConnection.
     */
    int retryCount;
    /**
     * Stays true until attach, and becomes true again on detach.
     */
    boolean closed = true;
    ResponseWatcher watcher;
    AudioHandler audioHandler;
    /**
     * How long a command waits for the reader's reply before it is sent again. The reader
     * answers every command at once; a card it waits for comes later, as an event.
     */
    static final int COMMAND_TIMEOUT = 3000;
    /**
     * Set by every send and read by the next startWatch, so it always holds the timeout of the
     * frame written last.
     */
    private int timeout;
    private OutputWorker writer;
    private IoWorker reader;

    CommandCallback(DeviceCallback callback, DeviceState state) {
        this.callback = callback;
        this.link = new ReaderLink(callback, this);
        tagPrefixes.putIfAbsent(getModelKey(), 0);
        sessions.putIfAbsent(getSessionId(), 0);
        // Registers this channel on the state, through which handlers reach it.
        state.channel = this;
    }

    void attach(OutputWorker writer, IoWorker reader) {
        // a command sent while no link was up is not resent on the new one
        cancel();
        this.writer = writer;
        this.reader = reader;
        closed = false;
        // The fields are set before either worker starts, so a reply that arrives at once already
        // finds the writer for its acknowledgement.
        writer.start();
        reader.start();
    }

    void detach() {
        if (reader != null) {
            reader.stop();
        }
        // With writer null, any later write is dropped, including a watcher retry that fires
        // before the cancel below.
        reader = null;
        writer = null;
        closed = true;
        cancel();
    }

    /**
     * Attached means a writer is set; the reader is not checked.
     */
    boolean isAttached() {
        return writer != null;
    }

    String getModelKey() {
        return "";
    }

    String getSessionId() {
        return "";
    }

    void reset() {
        link.outputBuffer.reset();
    }

    void onComplete() {
        // Static, so completing on one channel clears the flag for all channels.
        DeviceState.commandPending = false;
    }

    /**
     * Writes a new command and watches for its reply: with none in COMMAND_TIMEOUT ms,
     * ResponseWatcher sends it again.
     */
    void send(ApduCommand command) {
        // Stored before writing so buildRetryData can rebuild this exact frame.
        DeviceState.previousCommand = command;
        byte[] code = command.getCode();
        byte[] frame = CommandFactory.createBluetoothCommand(code[0], code[1], command.toBytes());
        // Held while writing and starting the watcher. replyReceived's cancel needs the same lock,
        // so a fast reply waits and then cancels this watcher instead of missing it.
        synchronized (lock) {
            // Only one command is watched at a time; the previous one's retries stop here.
            cancel();
            retryCount = 0;
            send(frame, COMMAND_TIMEOUT, false);
            // Must follow send: startWatch uses the timeout that send just stored.
            startWatch(frame);
        }
    }

    /**
     * Writes a built frame again, as ResponseWatcher retries it; timeout is how long startWatch
     * then waits for the reply.
     */
    void send(byte[] frame, int timeout, boolean secure) {
        this.timeout = timeout;
        write(frame);
    }

    void startWatch(byte[] frame) {
        watcher = new ResponseWatcher(frame, timeout, this);
        // Each watched command gets its own thread.
        new Thread(watcher).start();
    }

    void cancel() {
        synchronized (lock) {
            if (watcher != null) {
                watcher.cancel();
                watcher = null;
            }
        }
    }

    /**
     * The frame of the command last sent, to send again after a session reset.
     */
    byte[] buildRetryData(DeviceController.ConnectionType type) {
        // Needs a command sent earlier. With none, previousCommand is null and this throws.
        ApduCommand command = DeviceState.previousCommand;
        byte[] code = command.getCode();
        return CommandFactory.createBluetoothCommand(code[0], code[1], command.toBytes());
    }

    void resetAudioConnection() {
        if (audioHandler != null) {
            audioHandler.stopPlayback();
        }
        retryCount = 0;
    }

    void sendAck(byte code, byte result) {
        // Acknowledgements are not watched, so one that is lost is never sent again.
        write(CommandFactory.createBluetoothResponse(code, result));
    }

    private void write(byte[] data) {
        // With no writer attached, the data is dropped without any error.
        if (writer != null) {
            writer.write(data);
        }
    }

    /**
     * A whole reply came (ReaderLink): the command it answers is no longer watched.
     */
    void replyReceived() {
        cancel();
        retryCount = 0;
        DeviceState.awaitingResponse = false;
    }
}
