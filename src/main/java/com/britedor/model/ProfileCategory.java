package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category of profile questions with the number of its questions the user has not answered yet,
 * as sent by the server and passed between components as a Parcelable.
 */
public class ProfileCategory implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("unanswered")
    private int numberOfUnansweredQuestions;

    public ProfileCategory() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfUnsansweredQuestions() {
        return numberOfUnansweredQuestions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order id, name, unanswered count, matching the constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.numberOfUnansweredQuestions);
    }

    protected ProfileCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.numberOfUnansweredQuestions = in.readInt();
    }

    public static final Parcelable.Creator<ProfileCategory> CREATOR = new Parcelable.Creator<ProfileCategory>() {
        @Override
        public ProfileCategory createFromParcel(Parcel source) {
            return new ProfileCategory(source);
        }

        @Override
        public ProfileCategory[] newArray(int size) {
            return new ProfileCategory[size];
        }
    };
}
