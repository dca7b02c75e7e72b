/*
 * Holds one charity record that Gson fills from JSON by the serialized names and that Android
 * components pass through a Parcel. The getters only read the fields. writeToParcel and the Parcel
 * constructor copy all seven fields in one fixed order, so both must change together.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A charity the user can donate credits to, as sent by the server and passed between components
 * as a Parcelable. Icon and logo are paths on the file host.
 */
public class Charity implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("icon")
    private String iconUrl;
    @Expose
    @SerializedName("logo")
    private String logoUrl;
    @Expose
    @SerializedName("thank_you_text")
    private String thankYouText;
    @Expose
    @SerializedName("iban")
    private String iban;
    @Expose
    @SerializedName("iban_holder")
    private String ibanHolder;

    /**
     * Gson can call this empty constructor, leaving id at 0 and the strings null until it fills
     * them from the JSON.
     */
    public Charity() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getThankYouText() {
        return thankYouText;
    }

    public String getIban() {
        return iban;
    }

    public String getIbanHolder() {
        return ibanHolder;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The order of the fields must match the reading constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.logoUrl);
        dest.writeString(this.thankYouText);
        dest.writeString(this.iban);
        dest.writeString(this.ibanHolder);
    }

    /**
     * Reads back in the order writeToParcel wrote: the int id first, then six strings, where
     * readString returns null wherever a null was written.
     */
    protected Charity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.logoUrl = in.readString();
        this.thankYouText = in.readString();
        this.iban = in.readString();
        this.ibanHolder = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild Charity objects and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<Charity> CREATOR = new Parcelable.Creator<Charity>() {
        @Override
        public Charity createFromParcel(Parcel source) {
            return new Charity(source);
        }

        @Override
        public Charity[] newArray(int size) {
            return new Charity[size];
        }
    };
}
