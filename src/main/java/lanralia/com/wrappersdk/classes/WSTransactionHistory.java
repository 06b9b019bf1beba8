/*
 * Holds one past transaction's summary (time, ID, total, status and type) as text, with bean-style
 * getters and setters.
 */
package lanralia.com.wrappersdk.classes;

public class WSTransactionHistory {

    /**
     * These fields are public and start null. The accessors neither parse nor check them, so
     * direct field access and the setters are interchangeable.
     */
    public String Datetime;
    public String TransactionId;
    public String TotalAmount;
    public String TransStatus;
    public String TransactionType;

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.TransactionId = transactionId;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        this.Datetime = datetime;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        this.TransactionType = transactionType;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public String getTransStatus() {
        return TransStatus;
    }

    public void setTransStatus(String transStatus) {
        this.TransStatus = transStatus;
    }


}
