package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A dialogue (a set of questions) of a brand, as sent by the server and passed between components
 * as a Parcelable. A dialogue with unanswered questions opens the questions; otherwise its results
 * are shown. Finished dialogues are listed under "history".
 */
public class Dialogue implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("unanswered")
    private int unansweredQuestions;
    @Expose
    @SerializedName("finished")
    private boolean finished;

    public Dialogue() {

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * May be null when the server sends no description.
     */
    public String getDescription() {
        return description;
    }

    public int getUnansweredQuestions() {
        return unansweredQuestions;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of the fields must match the reading constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.unansweredQuestions);
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
    }

    protected Dialogue(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.unansweredQuestions = in.readInt();
        this.finished = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Dialogue> CREATOR = new Parcelable.Creator<Dialogue>() {
        @Override
        public Dialogue createFromParcel(Parcel source) {
            return new Dialogue(source);
        }

        @Override
        public Dialogue[] newArray(int size) {
            return new Dialogue[size];
        }
    };
}
