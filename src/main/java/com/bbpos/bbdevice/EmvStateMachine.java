package com.bbpos.bbdevice;

/**
 * The state machine of an EMV exchange: the last event, the read mode of the transport, and
 * the firmware version, empty as no device reports one to it.
 */
class EmvStateMachine {
    enum EmvEvent {
        START_EMV, SEND_ONLINE_RESULT
    }

    enum Mode {
        NO, DEBUG
    }

    private EmvEvent lastEvent;
    private Mode mode = Mode.NO;
    private DeviceCommandType.AidReadMode aidMode;
    /**
     * volatile, so a flag set on one thread is seen by another thread calling isPending.
     */
    private volatile boolean pending;
    private final String version = "";
    /**
     * DUKPT tables the device gave, by key; none until one is saved.
     */
    private final java.util.Hashtable<String, DukptResult> dukptTables = new java.util.Hashtable<String, DukptResult>();

    void dispatch(EmvEvent event) {
        lastEvent = event;
    }

    /**
     * Busy from START_EMV until another event is dispatched, such as SEND_ONLINE_RESULT.
     */
    boolean isBusy() {
        return lastEvent == EmvEvent.START_EMV;
    }

    Mode getMode() {
        return mode;
    }

    void setAidMode(DeviceCommandType.AidReadMode aidMode) {
        this.aidMode = aidMode;
    }

    boolean isDukptReady() {
        return !dukptTables.isEmpty();
    }

    DukptResult lookup(String key) {
        DukptResult result = dukptTables.get(key);
        // A missing key gives a fresh empty failure, never null, and that result is not stored.
        return result == null ? new DukptResult() : result;
    }

    DeviceCommandType.AidReadMode getAidMode() {
        return aidMode;
    }

    /**
     * Whether a timed-out command may be retried after a session reset; no known firmware does.
     */
    boolean supportsRetry() {
        return false;
    }

    boolean isPending() {
        return pending;
    }

    void setPending(boolean pending) {
        this.pending = pending;
    }

    String getVersion() {
        return version;
    }
}
