package lanralia.com.wrappersdk.classes;

/**
 * Amounts of one payment: the total in dollars, the parts as whole numbers as the gateway takes
 * them.
 */
public class WSAmount {
	/**
	 * Nothing here ties the total to the parts, so callers keep them consistent.
	 */
	public double totalAmount;
	public int amount, tipAmount, feeAmount, taxAmount;

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
