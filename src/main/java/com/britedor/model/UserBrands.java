/*
 * Holds a user's brands in three lists, active, rejected and history, filled from JSON by Gson
 * through the serialized names and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the three lists in one fixed order, so the two
 * must change together.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserBrands implements Parcelable {
    public static final Parcelable.Creator<UserBrands> CREATOR =
        new Parcelable.Creator<UserBrands>() {
            @Override
            public UserBrands createFromParcel(Parcel source) {
                return new UserBrands(source);
            }

            @Override
            public UserBrands[] newArray(int size) {
                return new UserBrands[size];
            }
        };

    @Expose
    @SerializedName("active")
    private ArrayList<Brand> active = new ArrayList<>();

    @Expose
    @SerializedName("rejected")
    private ArrayList<Brand> rejected = new ArrayList<>();

    @Expose
    @SerializedName("history")
    private ArrayList<Brand> history = new ArrayList<>();

    /**
     * The setters store the given list itself, so a null list is kept as null.
     */
    public void setActive(ArrayList<Brand> active) {
        this.active = active;
    }

    public ArrayList<Brand> getRejected() {
        return rejected;
    }

    public void setRejected(ArrayList<Brand> rejected) {
        this.rejected = rejected;
    }

    public ArrayList<Brand> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<Brand> history) {
        this.history = history;
    }

    public ArrayList<Brand> getActive() {
        return active;
    }

    /**
     * Reads active, rejected and history in the order writeToParcel wrote them, each through
     * Brand.CREATOR; a list written as null comes back as null, not as an empty list.
     */
    protected UserBrands(Parcel in) {
        this.active = in.createTypedArrayList(Brand.CREATOR);
        this.rejected = in.createTypedArrayList(Brand.CREATOR);
        this.history = in.createTypedArrayList(Brand.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or lists land in the wrong fields.
        dest.writeTypedList(this.active);
        dest.writeTypedList(this.rejected);
        dest.writeTypedList(this.history);
    }
}
