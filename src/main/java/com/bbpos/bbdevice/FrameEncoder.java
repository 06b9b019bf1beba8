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
		final ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(command);
		frame.write(opCode);
		// A null payload is sent as length 0 with no payload bytes. Only the low 16 bits of the
		// length fit, so 300 bytes gives 0x01 0x2C.
		frame.write(data == null ? 0 : (byte) ((data.length >> 8) & 0xFF));
		frame.write(data == null ? 0 : (byte) (data.length & 0xFF));
		if (data != null) {
			frame.write(data, 0, data.length);
		}

		// checksumInput holds the same header and payload as frame, so the checksum covers exactly
		// the bytes sent before it.
		final ByteArrayOutputStream checksumInput = new ByteArrayOutputStream();
		checksumInput.write(command);
		checksumInput.write(opCode);
		checksumInput.write(data == null ? 0 : (byte) ((data.length >> 8) & 0xFF));
		checksumInput.write(data == null ? 0 : (byte) (data.length & 0xFF));
		if (data != null) {
			checksumInput.write(data, 0, data.length);
		}

		frame.write(SumChecksum.compute(checksumInput.toByteArray()));

		// logCopy duplicates the bytes that are sent and is used only for the hex log lines.
		final ByteArrayOutputStream logCopy = new ByteArrayOutputStream();
		logCopy.write(checksumInput.toByteArray(), 0, checksumInput.size());
		logCopy.write(SumChecksum.compute(checksumInput.toByteArray()));

		DebugLog.log("out:" + DeviceDataUtil.bytesToHex(logCopy.toByteArray()));
		logger.log("out:" + DeviceDataUtil.bytesToHex(logCopy.toByteArray()));

		// The returned bytes are the resampled audio of the frame, not the raw frame bytes.
		return resample(frame.toByteArray());
	}

	/**
	 * Short frame layout: a fixed 0xF1 lead byte, cmd, para and a checksum. It has no length
	 * field.
	 */
	static byte[] buildShortFrame(final byte cmd, final byte para) {
		final ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0xF1);
		frame.write(cmd);
		frame.write(para);

		final ByteArrayOutputStream checksumInput = new ByteArrayOutputStream();
		checksumInput.write(0xF1);
		checksumInput.write(cmd);
		checksumInput.write(para);

		frame.write(SumChecksum.compute(checksumInput.toByteArray()));

		final ByteArrayOutputStream logCopy = new ByteArrayOutputStream();
		logCopy.write(checksumInput.toByteArray(), 0, checksumInput.size());
		logCopy.write(SumChecksum.compute(checksumInput.toByteArray()));

		DebugLog.log("out:" + DeviceDataUtil.bytesToHex(logCopy.toByteArray()));
		logger.log("out:" + DeviceDataUtil.bytesToHex(logCopy.toByteArray()));

		return resample(frame.toByteArray());
	}

}
