/*
 * Carries a single email address for a promotion registration, mapped to the JSON key 'email' by
 * Gson and passed as a Parcelable.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterPromotionRequest implements Parcelable {
    @Expose
    @SerializedName("email")
    private String email;

    public String getEmail(){
        return email;
    }

    /**
     * Gives Gson and callers a public no-argument constructor, while the Parcel constructor is
     * used by CREATOR.
     */
    public RegisterPromotionRequest(){
        //Default constructor
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the email, and the Parcel constructor reads that one string back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
    }

    protected RegisterPromotionRequest(Parcel in) {
        this.email = in.readString();
    }

    public static final Creator<RegisterPromotionRequest> CREATOR = new Creator<RegisterPromotionRequest>() {
        @Override
        public RegisterPromotionRequest createFromParcel(Parcel source) {
            return new RegisterPromotionRequest(source);
        }

        @Override
        public RegisterPromotionRequest[] newArray(int size) {
            return new RegisterPromotionRequest[size];
        }
    };

}
