/*
 * Holds the token fields of an activation response, filled from JSON through the Gson annotations,
 * and copies them through an Android Parcel in a fixed order.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivationResponse implements Parcelable {

    @Expose
    @SerializedName("access_token")
    public String accessToken;

    @Expose
    @SerializedName("expires_in")
    public int expiresIn;

    @Expose
    @SerializedName("token_type")
    public String tokenType;

    @Expose
    public String scope;

    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five values are written in this order, and the Parcel constructor reads them back in the
        // same order, so adding or moving a field means changing both methods.
        dest.writeString(this.accessToken);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.tokenType);
        dest.writeString(this.scope);
        dest.writeString(this.refreshToken);
    }

    protected ActivationResponse(Parcel in) {
        this.accessToken = in.readString();
        this.expiresIn = in.readInt();
        this.tokenType = in.readString();
        this.scope = in.readString();
        this.refreshToken = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<ActivationResponse> CREATOR = new Parcelable.Creator<ActivationResponse>() {
        @Override
        public ActivationResponse createFromParcel(Parcel source) {
            return new ActivationResponse(source);
        }

        @Override
        public ActivationResponse[] newArray(int size) {
            return new ActivationResponse[size];
        }
    };
}
