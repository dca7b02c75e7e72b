package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a question, parceled with its question. The value is the option text, or the image
 * path for image-choice options. Option ids are never 0, which stands for the custom answer.
 */
public class QuestionOption implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("meta")
    private String meta;

    public QuestionOption() {

    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the description of the option, shown for ranking questions; may be null
     */
    public String getMeta() {
        return meta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order id, value, meta, matching the constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.value);
        dest.writeString(this.meta);
    }

    protected QuestionOption(Parcel in) {
        this.id = in.readInt();
        this.value = in.readString();
        this.meta = in.readString();
    }

    public static final Creator<QuestionOption> CREATOR = new Creator<QuestionOption>() {
        @Override
        public QuestionOption createFromParcel(Parcel source) {
            return new QuestionOption(source);
        }

        @Override
        public QuestionOption[] newArray(int size) {
            return new QuestionOption[size];
        }
    };
}
