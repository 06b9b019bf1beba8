/*
 * Queues a USB request after first writing the buffer and length into UsbRequest's private mBuffer
 * and mLength fields by reflection; any reflection failure is rethrown as a RuntimeException.
 */
package com.bbpos.bbdevice;

import android.hardware.usb.UsbRequest;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

final class UsbRequestCompat extends UsbRequest {
	@Override
	public boolean queue(ByteBuffer buffer, int length) {
		try {
			Field mBufferField = UsbRequest.class.getDeclaredField("mBuffer");
			Field mLengthField = UsbRequest.class.getDeclaredField("mLength");
			mBufferField.setAccessible(true);
			mLengthField.setAccessible(true);
			mBufferField.set(this, buffer);
			mLengthField.set(this, length);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return super.queue(buffer, length);
	}
}
