/*
 * Records 44100 Hz mono 16-bit PCM on a background thread between start and stop and turns it into
 * reader events. After a warm-up stretch is discarded, each read is copied to a byte buffer while
 * capturing is on (between startCapture and takeSamples), and every sample is pushed into the
 * filter. A true return from push yields listener.onStart and listener.onData with the drained
 * bits, and the filter's end-of-speech check yields onFrame. start and stop share a static lock,
 * and clearing the recording flag in stop is what ends the thread.
 */
package com.bbpos.bbdevice;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;

final class AudioCapture extends IoWorker {
    /**
     * 44100 Hz, mono, 16-bit PCM; the buffer is 50 times the platform minimum.
     */
    private static final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 50;
    private static final Object LOCK = new Object();
    private ReaderLink listener;
    private AudioRecord recorder;
    private Thread recordThread;
    private AudioFilter filter;
    volatile boolean recording = false;

    AudioCapture(ReaderLink listener) {
        this.listener = listener;
        initFilter();
    }

    @Override
    void start() {
        // The flag is checked before the lock is taken, so a second start while recording returns
        // at once instead of creating a second recorder and thread.
        if (this.recording) {
            return;
        }
        synchronized (LOCK) {
            // Set before the thread is created so the loop condition holds on its first check.
            this.recording = true;

            try {
                if (this.recorder != null) {
                    this.recorder.stop();
                }
            } catch (Exception e) {
            }

            this.recorder = new AudioRecord(AudioConstants.AUDIO_SOURCE, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder that did not initialize is waited for 200 ms and then a further 1000 ms
            // before starting anyway.
            if (this.recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (this.recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.recorder.startRecording();
        }

        this.recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];

                // the first bytes after recording starts are read and discarded
                for (int i = 4410 * 6; AudioCapture.this.recording; ) {
                    int cnt = AudioCapture.this.recorder.read(buf, 0, buf.length);
                    if (i > 0) {
                        i -= cnt;
                    } else if (cnt > 0) {
                        if (AudioCapture.this.capturing) {
                            AudioCapture.this.buffer.write(buf, 0, cnt);
                        }
                        // Samples are little-endian pairs, so bytes 0x34, 0x12 give 0x1234; the
                        // bound cnt - 1 skips an odd trailing byte instead of reading past the
                        // data.
                        for (int offset = 0; offset < cnt - 1; offset += 2) {
                            short sample = (short) (buf[offset] & 255 | (buf[offset + 1] & 255) << 8);
                            if (filter.push(sample)) {
                                listener.onStart();
                                byte[] bits = filter.drain();
                                listener.onData(bits);
                                ByteField.dump(bits);
                            }
                            if (filter.isEndOfSpeech()) {
                                listener.onFrame();
                            }
                        }
                    }
                }
            }
        });
        this.recordThread.start();
    }

    @Override
    void stop() {
        synchronized (LOCK) {
            this.recording = false;
            if (this.recordThread != null) {
                try {
                    // Because the flag is cleared first, the join lets the read thread leave its
                    // loop before the recorder is stopped and released.
                    this.recordThread.join();
                } catch (InterruptedException e) {
                }
            }
            if (this.recorder != null) {
                try {
                    this.recorder.stop();
                } catch (Exception e) {
                }

                this.recorder.release();
                // Cleared so a repeated stop skips the stop and release calls.
                this.recorder = null;

                try {
                    // Keeps the lock for 500 ms after release, delaying any following start.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set by startCapture and cleared by takeSamples; the record thread checks it before each
     * buffer write.
     */
    private boolean capturing = false;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    void startCapture() {
        buffer.reset();
        capturing = true;
    }

    boolean paused = false;

    short[] takeSamples() {
        capturing = false;
        byte[] bytes = buffer.toByteArray();
        buffer.reset();
        // Two bytes make one sample, rebuilt little-endian as in the record loop; the buffer is
        // reset so the next capture starts empty.
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < bytes.length; i += 2) {
            int value = (bytes[i] & 255) | ((bytes[i + 1] & 255) << 8);
            samples[i / 2] = (short) value;
        }
        return samples;
    }

    void initFilter() {
        filter = new AudioFilter(AudioFilter.FilterMode.SILENCE, AudioConstants.FILTER_SOURCE, 44100, AudioConstants.FILTER_CHANNEL, null, AudioConstants.FILTER_FORMAT);
    }
}
