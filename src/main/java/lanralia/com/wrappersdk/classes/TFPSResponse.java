/*
 * Models the body of a TFPS reply: two namespace strings, a numeric result code, a user name, a
 * description, a count and a nested TransactionHistory. Gson fills the fields from the keys given
 * in @SerializedName, while Jackson's ignoreUnknown setting lets extra keys pass without an error.
 * For Android IPC, writeToParcel and the Parcel constructor move all seven fields in one fixed
 * order, and the nested history is written and read through its own CREATOR.
 */
package lanralia.com.wrappersdk.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TFPSResponse implements Parcelable {

    @SerializedName("xmlns:xsd")
    @Expose
    private String xmlnsXsd;
    @SerializedName("xmlns:xsi")
    @Expose
    private String xmlnsXsi;
    /**
     * Code and Count are boxed Long, so an absent key leaves null rather than 0; callers must
     * null-check before unboxing.
     */
    @SerializedName("Code")
    @Expose
    private Long code;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Count")
    @Expose
    private Long count;
    /**
     * Stays null unless the reply includes a TransactionHistory object or the setter is called;
     * the no-args constructor creates nothing.
     */
    @SerializedName("TransactionHistory")
    @Expose
    private TransactionHistory transactionHistory;
    public final static Creator<TFPSResponse> CREATOR = new Creator<TFPSResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TFPSResponse createFromParcel(Parcel in) {
            return new TFPSResponse(in);
        }

        public TFPSResponse[] newArray(int size) {
            return (new TFPSResponse[size]);
        }

    }
            ;

    /**
     * Reads must follow exactly the order used in writeToParcel: String, String, Long, String,
     * String, Long, then TransactionHistory. Adding, removing or reordering a field on one side
     * only makes each later read take a neighbouring value and fail its cast.
     */
    protected TFPSResponse(Parcel in) {
        this.xmlnsXsd = ((String) in.readValue((String.class.getClassLoader())));
        this.xmlnsXsi = ((String) in.readValue((String.class.getClassLoader())));
        this.code = ((Long) in.readValue((Long.class.getClassLoader())));
        this.userName = ((String) in.readValue((String.class.getClassLoader())));
        this.description = ((String) in.readValue((String.class.getClassLoader())));
        this.count = ((Long) in.readValue((Long.class.getClassLoader())));
        this.transactionHistory = ((TransactionHistory) in.readValue((TransactionHistory.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     *
     */
    public TFPSResponse() {
    }

    /**
     *
     * @return
     * The xmlnsXsd
     */
    public String getXmlnsXsd() {
        return xmlnsXsd;
    }

    /**
     *
     * @param xmlnsXsd
     * The xmlns:xsd
     */
    public void setXmlnsXsd(String xmlnsXsd) {
        this.xmlnsXsd = xmlnsXsd;
    }

    /**
     *
     * @return
     * The xmlnsXsi
     */
    public String getXmlnsXsi() {
        return xmlnsXsi;
    }

    /**
     *
     * @param xmlnsXsi
     * The xmlns:xsi
     */
    public void setXmlnsXsi(String xmlnsXsi) {
        this.xmlnsXsi = xmlnsXsi;
    }

    /**
     *
     * @return
     * The code
     */
    public Long getCode() {
        return code;
    }

    /**
     *
     * @param code
     * The Code
     */
    public void setCode(Long code) {
        this.code = code;
    }

    /**
     *
     * @return
     * The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     *
     * @param userName
     * The UserName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     *
     * @return
     * The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     * The Description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * @return
     * The count
     */
    public Long getCount() {
        return count;
    }

    /**
     *
     * @param count
     * The Count
     */
    public void setCount(Long count) {
        this.count = count;
    }

    /**
     *
     * @return
     * The transactionHistory
     */
    public TransactionHistory getTransactionHistory() {
        return transactionHistory;
    }

    /**
     *
     * @param transactionHistory
     * The TransactionHistory
     */
    public void setTransactionHistory(TransactionHistory transactionHistory) {
        this.transactionHistory = transactionHistory;
    }

    /**
     * Zero tells Android the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue prefixes each value with a type tag, which is why nulls round-trip and why
        // readValue can hand back the matching boxed type.
        dest.writeValue(xmlnsXsd);
        dest.writeValue(xmlnsXsi);
        dest.writeValue(code);
        dest.writeValue(userName);
        dest.writeValue(description);
        dest.writeValue(count);
        dest.writeValue(transactionHistory);
    }

}
