/*
 * Turns a Bitmap into PNG bytes and then Base64 text, and maps a card number to a drawable id.
 * toBase64 builds on Bitmap2Bytes, and failures print a stack trace and yield null.
 */
package lanralia.com.wrappersdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import lanralia.com.wrappersdk.R;

import org.apache.commons.codec.binary.Base64;

public class ImageUtils {

	/**
	 * Every path returns R.drawable.visamaster. Null or empty input returns early, and input
	 * shorter than four characters throws in substring and falls into the catch, which keeps the
	 * same id.
	 */
	public static int getCardTypeImage(String inputCardNumber) {

		int cardTypeImageId = R.drawable.visamaster;

		if (inputCardNumber == null || inputCardNumber == null
                    || inputCardNumber.equals("")) {
			return cardTypeImageId;
			}
try {
                        String firstDigit = inputCardNumber.substring(0, 1);
                            String firstFourDigits = inputCardNumber.substring(0, 4);
		
		} catch (Exception e) {

			cardTypeImageId = R.drawable.visamaster;

		}

		return cardTypeImageId;

	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect; a null bm throws inside the
			// try and the method returns null.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String toBase64(Bitmap bm) {
		String base64 = null;
		try {
			byte[] image = Bitmap2Bytes(bm);
			// Single-argument encodeBase64 gives output with no line breaks; if any step throws,
			// base64 stays null.
			base64 = new String(Base64.encodeBase64(image));
		} catch (Exception e) {
			e.printStackTrace();
			}

		return base64;

	}
}
