/*
 * Wraps one code string, sent as JSON under the key code and carried through a Parcel as that
 * single string.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BrandCodeRequest implements Parcelable {

    @Expose
    @SerializedName("code")
    private String code;


    public BrandCodeRequest() {
    }

    /**
     * There are no checks, so null or empty codes are stored as given, and null survives the
     * Parcel round trip because writeString accepts null.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
    }

    protected BrandCodeRequest(Parcel in) {
        this.code = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the request from a Parcel.
     */
    public static final Parcelable.Creator<BrandCodeRequest> CREATOR = new Parcelable.Creator<BrandCodeRequest>() {
        @Override
        public BrandCodeRequest createFromParcel(Parcel source) {
            return new BrandCodeRequest(source);
        }

        @Override
        public BrandCodeRequest[] newArray(int size) {
            return new BrandCodeRequest[size];
        }
    };
}
