/*
 * Holds a registration request: msisdn, email, referral code and two optional yes/no flags, mapped
 * to JSON keys by Gson and passed between Android components as a Parcelable. Writing and reading
 * the Parcel must follow the same field order. The two Boolean flags use a three-state byte so
 * that a null flag survives the round trip.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Register implements Parcelable {
    @Expose
    @SerializedName("msisdn")
    private String msisdn;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("referral_code")
    private String referralCode;

    /**
     * Boxed Boolean, so null means the flag was not set, and Gson leaves it null when the key is
     * absent.
     */
    @Expose
    @SerializedName("other_brands")
    private Boolean otherBrands;

    @Expose
    @SerializedName("agreed_on_tc")
    private Boolean agreedOnTC;

    public String getMsisdn() {
        return msisdn;
    }

    public String getEmail() {
        return email;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public Boolean getOtherBrands() {
        return otherBrands;
    }

    public Boolean getAgreedOnTC() {
        return agreedOnTC;
    }

    public Register() {    }

    protected Register(Parcel in) {
        msisdn = in.readString();
        email = in.readString();
        referralCode = in.readString();
        // Byte 0 maps back to null, 1 to true and any other value to false, matching the encoding
        // in writeToParcel. For example, a stored 2 gives false.
        byte tmpOtherBrands = in.readByte();
        otherBrands = tmpOtherBrands == 0 ? null : tmpOtherBrands == 1;
        byte tmpAgreedOnTC = in.readByte();
        agreedOnTC = tmpAgreedOnTC == 0 ? null : tmpAgreedOnTC == 1;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setOtherBrands(Boolean otherBrands) {
        this.otherBrands = otherBrands;
    }

    public void setAgreedOnTC(Boolean agreedOnTC) {
        this.agreedOnTC = agreedOnTC;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msisdn);
        dest.writeString(email);
        dest.writeString(referralCode);
        // Encodes null as 0, true as 1 and false as 2, so one byte keeps all three states.
        dest.writeByte((byte) (otherBrands == null ? 0 : otherBrands ? 1 : 2));
        dest.writeByte((byte) (agreedOnTC == null ? 0 : agreedOnTC ? 1 : 2));
    }

    public static final Creator<Register> CREATOR = new Creator<Register>() {
        @Override
        public Register createFromParcel(Parcel in) {
            return new Register(in);
        }

        @Override
        public Register[] newArray(int size) {
            return new Register[size];
        }
    };
}
