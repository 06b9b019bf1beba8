/*
 * Decodes the byte buffer into signed samples, maps each output index back to a fractional input
 * position, interpolates between the two nearest samples, optionally averages in earlier ones, and
 * re-encodes little-endian.
 */
package com.bbpos.bbdevice;

/**
 * Resamples 16-bit little-endian audio by linear interpolation, samplesIn input samples to
 * samplesOut output samples; a higher quality averages that many neighbouring samples first.
 */
final class AudioResampler {
    private AudioResampler() {
    }

    static byte[] resample(byte[] in, double sampleRate, boolean stereo, int samplesIn, int samplesOut, int quality) {
        int count = in.length / 2;
        short[] src = new short[count];
        for (int i = 0; i < count; i++) {
            src[i] = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
        }
        // Computed in long so count times samplesOut cannot overflow int; max(1, ...) keeps a zero
        // samplesIn from dividing by zero. Example: 100 samples, 100 in, 147 out gives 147.
        int outCount = (int) ((long) count * samplesOut / Math.max(1, samplesIn));
        byte[] out = new byte[outCount * 2];
        for (int i = 0; i < outCount && count > 0; i++) {
            double pos = (double) i * samplesIn / samplesOut;
            int p = Math.min((int) pos, count - 1);
            int q = Math.min(p + 1, count - 1);
            double v = src[p] + (src[q] - src[p]) * (pos - p);
            int n = 1;
            for (int k = 1; k < quality && p - k >= 0; k++, n++) {
                v += src[p - k];
            }
            short s = (short) (v / n);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }
}
