/*
 * Maps a dialogue's id and name from JSON and copies them through a Parcel as an int and then a
 * string.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This object maps the dialogue details
 */
public class DialogueDetails implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * Only this Parcel constructor is declared, so Java supplies no no-arg constructor; the reads
     * must stay in the order that writeToParcel uses.
     */
    protected DialogueDetails(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances and typed arrays.
     */
    public static final Parcelable.Creator<DialogueDetails> CREATOR = new Parcelable.Creator<DialogueDetails>() {
        @Override
        public DialogueDetails createFromParcel(Parcel source) {
            return new DialogueDetails(source);
        }

        @Override
        public DialogueDetails[] newArray(int size) {
            return new DialogueDetails[size];
        }
    };
}
