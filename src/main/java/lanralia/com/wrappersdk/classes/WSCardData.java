package lanralia.com.wrappersdk.classes;

/**
 * Card data for a keyed (or already read) payment: the number, expiry, holder and the track data.
 */
public class WSCardData {
	/**
	 * All fields are text and any may be null. Expiry month and year are kept as separate strings,
	 * as given.
	 */
	public String cardNumber, track1, track2, track1Ksn, track2Ksn, expMonth, expYear, cardholder, cvv, avsZipCode;
	public WSEMV wsemv;

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardholder() {
		return cardholder;
	}

	public String getCvv() {
		return cvv;
	}

	public String getExpMonth() {
		return expMonth;
	}

	public String getExpYear() {
		return expYear;
	}
}
