/*
 * Holds one TFPSResponse as the top-level object of a JSON reply, keyed "TFPSResponse" for Gson,
 * and moves it across Android Parcels by handing the work to that response's own Parcelable code.
 */
package lanralia.com.wrappersdk.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TFPSHistory implements Parcelable
{
    @SerializedName("TFPSResponse")
    @Expose
    private TFPSResponse tFPSResponse;
    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls of the requested size.
     */
    public final static Creator<TFPSHistory> CREATOR = new Creator<TFPSHistory>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TFPSHistory createFromParcel(Parcel in) {
            return new TFPSHistory(in);
        }

        public TFPSHistory[] newArray(int size) {
            return (new TFPSHistory[size]);
        }

    }
            ;

    protected TFPSHistory(Parcel in) {
        // readValue is given the nested class's loader so it can locate TFPSResponse.CREATOR; a
        // null written by writeToParcel reads back as null.
        this.tFPSResponse = ((TFPSResponse) in.readValue((TFPSResponse.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     *
     */
    public TFPSHistory() {
    }

    /**
     *
     * @return
     * The tFPSResponse
     */
    public TFPSResponse getTFPSResponse() {
        return tFPSResponse;
    }

    /**
     *
     * @param tFPSResponse
     * The TFPSResponse
     */
    public void setTFPSResponse(TFPSResponse tFPSResponse) {
        this.tFPSResponse = tFPSResponse;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(tFPSResponse);
    }

}
