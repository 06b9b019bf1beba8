package com.bbpos.bbdevice;

import java.io.ByteArrayOutputStream;

final class FrameEncoder {

	static final byte[] marker = new byte[] { 
		(byte) 0xCD, (byte) 0xD1,
        (byte) 0xCD, (byte) 0x1F };

	static DeviceSession logger;

	private static byte[] resample(final byte[] inBuf) {

		int samplesIn = AudioConfig.inputSize * 2;
		int samplesOut = AudioConfig.outputSize;

    	// At 11025 Hz both counts scale by 3.675, so 100 samples become ceil(367.5) = 368.
    	if (AudioConfig.sampleRate == 11025.0) {
    		samplesIn = (int) Math.ceil(samplesIn * 3.675);
    		samplesOut = (int) Math.ceil(samplesOut * 3.675);
    	}
    	
    	byte[] w = null;
		// Only a rate strictly between 2999 and 3001 uses carrierQuality.
		if (AudioConfig.sampleRate > 2999.0 && AudioConfig.sampleRate < 3001.0) {
			w = AudioResampler.resample(inBuf, AudioConfig.sampleRate, false, samplesIn, samplesOut, AudioConfig.carrierQuality);
		} else {
			w = AudioResampler.resample(inBuf, AudioConfig.sampleRate, false, samplesIn, samplesOut, AudioConfig.defaultQuality);
		}
		return w;

	}

	/**
	 * Frame layout: command, opCode, 2-byte big-endian payload length, payload, then the SumChecksum
	 * result over all of those bytes. Requires logger to be set first, because it is called
	 * without a null check.
	 */
	static byte[] buildFrame(final byte command, final byte opCode, final byte[] data) {
		final ByteArrayOutputStream tmp1 = new ByteArrayOutputStream();
		tmp1.write(command);
		tmp1.write(opCode);
		// A null payload is sent as length 0 with no payload bytes. Only the low 16 bits of the
		// length fit, so 300 bytes gives 0x01 0x2C.
		tmp1.write(data == null ? 0 : (byte) ((data.length >> 8) & 0xFF));
		tmp1.write(data == null ? 0 : (byte) (data.length & 0xFF));
		if (data != null) {
			tmp1.write(data, 0, data.length);
		}

		// tmp2 holds the same header and payload as tmp1, so the checksum covers exactly the bytes
		// sent before it.
		final ByteArrayOutputStream tmp2 = new ByteArrayOutputStream();
		tmp2.write(command);
		tmp2.write(opCode);
		tmp2.write(data == null ? 0 : (byte) ((data.length >> 8) & 0xFF));
		tmp2.write(data == null ? 0 : (byte) (data.length & 0xFF));
		if (data != null) {
			tmp2.write(data, 0, data.length);
		}

		tmp1.write(SumChecksum.compute(tmp2.toByteArray()));

		// tmp3 duplicates the bytes that are sent and is used only for the hex log lines.
		final ByteArrayOutputStream tmp3 = new ByteArrayOutputStream();
		tmp3.write(tmp2.toByteArray(), 0, tmp2.size());
		tmp3.write(SumChecksum.compute(tmp2.toByteArray()));

		DebugLog.log("out:" + DeviceDataUtil.bytesToHex(tmp3.toByteArray()));
		logger.log("out:" + DeviceDataUtil.bytesToHex(tmp3.toByteArray()));

		// The returned bytes are the resampled audio of the frame, not the raw frame bytes.
		return resample(tmp1.toByteArray());
	}

	/**
	 * Short frame layout: a fixed 0xF1 lead byte, cmd, para and a checksum. It has no length
	 * field.
	 */
	static byte[] buildShortFrame(final byte cmd, final byte para) {
		final ByteArrayOutputStream tmp1 = new ByteArrayOutputStream();
		tmp1.write(0xF1);
		tmp1.write(cmd);
		tmp1.write(para);

		final ByteArrayOutputStream tmp2 = new ByteArrayOutputStream();
		tmp2.write(0xF1);
		tmp2.write(cmd);
		tmp2.write(para);

		tmp1.write(SumChecksum.compute(tmp2.toByteArray()));

		final ByteArrayOutputStream tmp3 = new ByteArrayOutputStream();
		tmp3.write(tmp2.toByteArray(), 0, tmp2.size());
		tmp3.write(SumChecksum.compute(tmp2.toByteArray()));

		DebugLog.log("out:" + DeviceDataUtil.bytesToHex(tmp3.toByteArray()));
		logger.log("out:" + DeviceDataUtil.bytesToHex(tmp3.toByteArray()));

		return resample(tmp1.toByteArray());
	}

}
