/*
 * Holds the options chosen for one transaction: receipt email and mode, transaction type strings,
 * on/off switches for tip, tax, convenience fee, fee table, swipe and type change, and the tax and
 * convenience-fee numbers. Each field is public, and its getter and setter store or return it
 * unchanged.
 */
package lanralia.com.wrappersdk.classes;

/**
 * This class will define all transaction parameters.
 */
public class WSTransactionParams {
    public String emailAddress;
    public String receiptMode;
    public String transType;
    /**
     * strTransactionType and transType are separate fields with separate accessors, so setting one
     * does not change the other.
     */
    public String strTransactionType = null;
    /**
     * All switches start false and both numbers start at 0, so a new instance has every option off
     * until a caller sets it.
     */
    public boolean isTipEnabled = false;
    public boolean isTaxEnabled = false;
    public boolean isConvFeeEnabled = false;
    public boolean isFeeTableEnabled = false;
    public boolean isTransactionTypeChanged = false;
    /**
     * Setting dTax or dConFee does not turn on isTaxEnabled or isConvFeeEnabled. Nothing here
     * links a flag to its value.
     */
    public double dTax = 0;
    public double dConFee = 0;
    public boolean isSwipeEnabled = false;

    // region Getter/Setter methods
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getReceiptMode() {
        return receiptMode;
    }

    public void setReceiptMode(String receiptMode) {
        this.receiptMode = receiptMode;
    }

    /**
     * Boolean accessors follow the isX/setX bean pattern, so the setter name drops the field's
     * "is" prefix.
     */
    public boolean isTransactionTypeChanged() {
        return isTransactionTypeChanged;
    }

    public void setTransactionTypeChanged(boolean transactionTypeChanged) {
        isTransactionTypeChanged = transactionTypeChanged;
    }

    public boolean isFeeTableEnabled() {
        return isFeeTableEnabled;
    }

    public void setFeeTableEnabled(boolean feeTableEnabled) {
        isFeeTableEnabled = feeTableEnabled;
    }

    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
    }

    public String getStrTransactionType() {
        return strTransactionType;
    }

    public void setStrTransactionType(String strTransactionType) {
        this.strTransactionType = strTransactionType;
    }

    public boolean isTipEnabled() {
        return isTipEnabled;
    }

    public void setTipEnabled(boolean tipEnabled) {
        isTipEnabled = tipEnabled;
    }

    public boolean isTaxEnabled() {
        return isTaxEnabled;
    }

    public void setTaxEnabled(boolean taxEnabled) {
        isTaxEnabled = taxEnabled;
    }

    public boolean isConvFeeEnabled() {
        return isConvFeeEnabled;
    }

    public void setConvFeeEnabled(boolean convFeeEnabled) {
        isConvFeeEnabled = convFeeEnabled;
    }

    public double getdTax() {
        return dTax;
    }

    public void setdTax(double dTax) {
        this.dTax = dTax;
    }

    public double getdConFee() {
        return dConFee;
    }

    public void setdConFee(double dConFee) {
        this.dConFee = dConFee;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
    // endregion
}
