/*
 * Three public doubles, each 0.0 until assigned; the class has no behaviour.
 */
package lanralia.com.wrappersdk.util;

public class FeeTableRow {

	public double lowValue;

	public double highValue;

	public double adjust;

}
