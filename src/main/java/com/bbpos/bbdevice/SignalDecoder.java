/*
 * Turns a stream of demodulated bits into byte frames, using two 2048-byte buffers in turn. Bits
 * arrive through feedBit and are packed most significant bit first. A frame ends either when the
 * state moves from DATA to IDLE in SILENCE mode, or in LENGTH mode when tryCompleteFrame finds
 * enough bytes. At each frame end the buffers swap and bufferReady is raised, then takeBytes
 * copies out the finished bytes and clears the flag. The baud and sample rates set sampleRatio,
 * the samples per bit, from which the timing thresholds are derived.
 */
package com.bbpos.bbdevice;

final class SignalDecoder {

    static final byte[] marker = new byte[] { (byte) 0xB7, 0x41, (byte) 0xB0, 0x44 };

    private int baudRate;
    private int sampleRate;
    /**
     * Samples per bit, sampleRate / baudRate; for example 44100 / 2205 gives 20.0.
     */
    private double sampleRatio;
    /**
     * Bit-timing thresholds as fractions or multiples of sampleRatio, recomputed by
     * updateThresholds whenever either rate changes; at 20 samples per bit quarterUnit is 5.0 and
     * sixUnit is 120.0.
     */
    private double quarterUnit;
    private double fortyPercentUnit;
    private double sixtyPercentUnit;
    private double threeQuarterUnit;
    private double oneAndQuarterUnit;
    private double oneAndThreeQuartersUnit;
    private double twoAndQuarterUnit;
    private double sixUnit;

    private State state = State.IDLE; // start in idle state
    /**
     * True while completedBuffer holds a frame not yet taken; a frame end that finds it set does
     * not swap buffers, so the unread frame is kept and the newer bytes are dropped.
     */
    private boolean bufferReady = false;

    private byte[] bufferA = new byte[2048];
    private byte[] bufferB = new byte[2048];
    private byte[] currentBuffer = bufferA; // start writing to buffer A
    private byte[] completedBuffer = null; // no complete buffer yet
    private int byteIndex = 0;
    /**
     * Byte count of the frame in completedBuffer, read by takeBytes.
     */
    private int resultLength = 0;
    private int preambleLength = 0;
    private int headerCount = 0;
    private byte bitMask = (byte) 0x80; // start with 7th bit

    private Trigger[] triggers;
    private Protocol.EndMode endMode;

    public SignalDecoder(Protocol.EndMode endMode, int baudRate,
                  int sampleRate, Trigger[] triggers) {

        this.triggers = triggers;
        setEndMode(endMode);
        // Any rate other than 16000 leaves 44100 in place; setting it before setBaudRate makes the
        // ratio computed there use 44100 rather than the field's default of zero.
        this.sampleRate = 44100;
        setBaudRate(baudRate);

        if (sampleRate == 16000) {
            setSampleRate(sampleRate);
        }

        reset();
    }

    private void updateThresholds() {
        this.quarterUnit = 0.25 * getSampleRatio();
        this.fortyPercentUnit = 0.40 * getSampleRatio();
        this.sixtyPercentUnit = 0.60 * getSampleRatio();
        this.threeQuarterUnit = 0.75 * getSampleRatio();
        this.oneAndQuarterUnit = 1.25 * getSampleRatio();
        this.oneAndThreeQuartersUnit = 1.75 * getSampleRatio();
        this.twoAndQuarterUnit = 2.25 * getSampleRatio();
        this.sixUnit = 6.00 * getSampleRatio();
    }

    /**
     * Writes one bit at the current position; a value other than 0 or 1 leaves that bit unchanged
     * but still advances the position.
     */
    void feedBit(final byte bit) {

        // write it to buffer in the correct positon
        if (bit == 0) {
            currentBuffer[byteIndex] &= ~bitMask;
        } else if (bit == 1) {
            currentBuffer[byteIndex] |= bitMask;
        }

        // adjust byte index and position in byte
        bitMask = (byte) ((bitMask >>= 1) & 0x7f);

        if (bitMask == 0) {
            // active byte finished

            bitMask = (byte) 0x80; // move to the next byte
            // At index 2047 the index stays put, so further bytes overwrite the last slot instead
            // of running past the array.
            if (byteIndex < 2047) {
                byteIndex++; // make sure we're not write out of bounds
            }

            // In SILENCE mode a frame ends only through setState; LENGTH mode with a trigger array
            // checks after every finished byte.
            if (endMode != Protocol.EndMode.SILENCE) {
                if (endMode == Protocol.EndMode.LENGTH && triggers != null) {
                    tryCompleteFrame();
                }
            }
        }

    }

    double getSampleRatio() {
        return sampleRatio;
    }

    double getQuarterUnit() {
        return quarterUnit;
    }

    double getFortyPercentUnit() {
        return fortyPercentUnit;
    }

    double getSixtyPercentUnit() {
        return sixtyPercentUnit;
    }

    double getThreeQuarterUnit() {
        return threeQuarterUnit;
    }

    double getOneAndQuarterUnit() {
        return oneAndQuarterUnit;
    }

    double getOneAndThreeQuartersUnit() {
        return oneAndThreeQuartersUnit;
    }

    double getTwoAndQuarterUnit() {
        return twoAndQuarterUnit;
    }

    double getSixUnit() {
        return sixUnit;
    }

    /**
     * Copies resultLength bytes so the caller's array does not share the buffer that will be
     * reused; call only when isBufferReady is true, since completedBuffer is null after reset.
     */
    byte[] takeBytes() {
        byte[] result = new byte[resultLength];
        System.arraycopy(completedBuffer, 0, result, 0, resultLength);
        bufferReady = false;
        return result;
    }

    State getState() {
        return this.state;
    }

    /**
     * Returns to IDLE with fresh zeroed buffers and the write position at bit 7 of byte 0,
     * dropping any frame not yet taken.
     */
    void reset() {
        this.state = State.IDLE;
        bufferA = new byte[2048];
        bufferB = new byte[2048];
        currentBuffer = bufferA;
        completedBuffer = null;
        byteIndex = 0;
        resultLength = 0;
        bitMask = (byte) 0x80;
        bufferReady = false;
        preambleLength = 0;
        headerCount = 0;
    }

    void setSampleRate(final int sampleRate) {
        this.sampleRate = sampleRate;
        // Keeps sampleRatio and every threshold in step with the new rate.
        this.sampleRatio = (double) sampleRate / (double) this.baudRate;
        updateThresholds();
    }

    void setState(final State state) {
        final State oldState = this.state;
        // Nothing happens when the new state equals the current one, so repeated IDLE calls do not
        // end a frame twice.
        if (state != oldState) {
            this.state = state;
            if (state == State.IDLE) {
                // buffer finished
                if (endMode == Protocol.EndMode.SILENCE) {
                    // Only a change from DATA to IDLE ends a frame; leaving PREAMBLE for IDLE just
                    // discards the partial bytes.
                    if (oldState == State.DATA && !bufferReady) {
                        // signal end of data
                        if (currentBuffer == bufferA) {
                            currentBuffer = bufferB;
                            completedBuffer = bufferA;
                        } else {
                            currentBuffer = bufferA;
                            completedBuffer = bufferB;
                        }
                        bufferReady = true;
                        // byteIndex counts only whole bytes, so a partly filled final byte is left
                        // out of resultLength.
                        resultLength = byteIndex;
                        byteIndex = 0;
                        bitMask = (byte) 0x80;
                    }
                } else {
                    if (endMode == Protocol.EndMode.LENGTH) {
                    }
                }
                // Any move to IDLE restarts writing at bit 7 of byte 0 of the current buffer.
                byteIndex = 0;
                bitMask = (byte) 0x80;
                return;
            }
            if (state == State.PREAMBLE) {
                // start recording
                bufferReady = false;
                preambleLength = 0;
                headerCount = 0;
                byteIndex = 0;
                bitMask = (byte) 0x80;
                return;
            }
            if (state == State.DATA) {
                return;
            }
        }
        if (oldState == this.state) {
            return;
        }
        if (oldState == State.IDLE && this.state == State.PREAMBLE) {
            // start event
            return;
        }
        if (oldState == State.PREAMBLE && this.state == State.DATA) {
            // data event
            return;
        }
        if (this.state == State.IDLE) {
            // idle state event
            return;
        }
    }

    void setEndMode(final Protocol.EndMode endMode) {
        this.endMode = endMode;
    }

    void setBaudRate(final int baudRate) {
        this.baudRate = baudRate;
        this.sampleRatio = (double) sampleRate / (double) baudRate;
        updateThresholds();
    }

    int getBaudRate() {
        return this.baudRate;
    }

    Protocol.EndMode getEndMode() {
        return this.endMode;
    }

    boolean isBufferReady() {
        return this.bufferReady;
    }

    /**
     * Called after each finished byte in LENGTH mode; returns true only when it has ended a frame
     * and swapped the buffers.
     */
    private boolean tryCompleteFrame() {

            if (byteIndex == 1) {

                Boolean canDeserialiseHeader = false;

                if (triggers.length > 0) {
                    // a present trigger cannot be evaluated
                    throw new NullPointerException();
                }

                // With an empty trigger array the header is never accepted, so a decoder that is
                // not already idle drops back to IDLE after its first byte.
                if (!canDeserialiseHeader) {
                    setState(State.IDLE);
                }

            } else {
                if (byteIndex == 4) {

                    if (triggers.length > 0) {
                        // a present trigger cannot be evaluated
                        throw new NullPointerException();
                    }
                } else {
                    if (byteIndex > 4) {
                        // Ends the frame once the byte count reaches preambleLength + headerCount;
                        // with both at their reset value of 0, this holds at the fifth byte.
                        if (byteIndex >= preambleLength + headerCount) {
                            // In LENGTH mode this call zeroes byteIndex when the state changes,
                            // which is why resultLength is taken from the counters rather than
                            // from byteIndex.
                            setState(State.IDLE);
                            if (!bufferReady) {
                                if (currentBuffer == bufferA) {
                                    currentBuffer = bufferB;
                                    completedBuffer = bufferA;
                                } else {
                                    currentBuffer = bufferA;
                                    completedBuffer = bufferB;
                                }
                                bufferReady = true;
                                byteIndex = 0;
                                bitMask = (byte) 0x80;
                                resultLength = preambleLength + headerCount;
                                return true;
                            }
                        }
                    }
                }
            }
        return false;
    }

    /**
     * PREAMBLE restarts recording, and in SILENCE mode only leaving DATA for IDLE closes a frame.
     */
    enum State {
        IDLE, PREAMBLE, DATA
    }
}
