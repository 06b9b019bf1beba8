package lanralia.com.wrappersdk.util;

/**
 * Checks on the amounts typed in the SDK's dialogs.
 */
public class Validator {

    /**
     * True for null, blank, or an amount of zero such as "0.00" (text that is not a number is no
     * amount either).
     */
    public static boolean isEmptyAmount(String amount) {
        if (amount == null || amount.trim().equals("")) {
            return true;
        }
        try {
            // The text is trimmed first, so " 0.00 " counts as empty, while a negative amount such
            // as "-1" does not.
            return Double.parseDouble(amount.trim()) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
