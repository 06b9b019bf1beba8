/*
 * Wraps the list of TxnHistoryInformation entries found under the key "TxnHistoryInformation" and
 * parcels it by writing and reading the whole list.
 */
package lanralia.com.wrappersdk.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionHistory implements Parcelable {

    @SerializedName("TxnHistoryInformation")
    @Expose
    private List<TxnHistoryInformation> txnHistoryInformation = new ArrayList<TxnHistoryInformation>();
    public final static Creator<TransactionHistory> CREATOR = new Creator<TransactionHistory>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TransactionHistory createFromParcel(Parcel in) {
            return new TransactionHistory(in);
        }

        public TransactionHistory[] newArray(int size) {
            return (new TransactionHistory[size]);
        }

    }
            ;

    public TransactionHistory() {
    }

    protected TransactionHistory(Parcel in) {
        // readList appends the parceled elements to the existing list in their written order, each
        // rebuilt through TxnHistoryInformation.CREATOR found via the given loader.
        in.readList(this.txnHistoryInformation, (TxnHistoryInformation.class.getClassLoader()));
    }

    /**
     *
     * @return
     * The txnHistoryInformation
     */
    public List<TxnHistoryInformation> getTxnHistoryInformation() {
        // Returns the stored list itself, not a copy, so changes a caller makes show up in this
        // object and in any later parcel.
        return txnHistoryInformation;
    }

    /**
     *
     * @param txnHistoryInformation
     * The TxnHistoryInformation
     */
    public void setTxnHistoryInformation(List<TxnHistoryInformation> txnHistoryInformation) {
        this.txnHistoryInformation = txnHistoryInformation;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(txnHistoryInformation);
    }

}
