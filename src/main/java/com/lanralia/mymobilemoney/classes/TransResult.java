package com.lanralia.mymobilemoney.classes;

/**
 * One row of the history list: the fields of a gateway history entry that the list shows and
 * filters on.
 */
public class TransResult {
    /**
     * Values stay as the gateway's text and nothing here parses the amount or date. Any field is
     * null until it is set, and only card number and type have getters.
     */
    public String creditCardNumber, transactionType, transactionDateTime, amount, transactionID;

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}
