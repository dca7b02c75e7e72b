package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The location a question is locked to, sent inside the question and parceled with it. accepted is
 * boxed so a missing or null key stays null, which means the user has not been asked yet.
 */
public class GeoFence implements Parcelable {

    @Expose
    @SerializedName("accepted")
    private Boolean accepted;
    @Expose
    @SerializedName("locked")
    private boolean locked;
    @Expose
    @SerializedName("lat")
    private double lat;
    @Expose
    @SerializedName("lon")
    private double lon;
    /**
     * In metres.
     */
    @Expose
    @SerializedName("radius")
    private int radius;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("address")
    private String address;

    public GeoFence() {

    }

    /**
     * @return true when accepted, false when rejected, null when not asked yet
     */
    public Boolean getAccepted() {
        return accepted;
    }

    public boolean isLocked() {
        return locked;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * @return the name of the location, or its address when it has no name
     */
    public String getBestName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * accepted is written with writeValue so null survives the parcel. The order of the fields
     * must match the reading constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.accepted);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeInt(this.radius);
        dest.writeString(this.name);
        dest.writeString(this.address);
    }

    protected GeoFence(Parcel in) {
        this.accepted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.locked = in.readByte() != 0;
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.radius = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<GeoFence> CREATOR = new Parcelable.Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel source) {
            return new GeoFence(source);
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
