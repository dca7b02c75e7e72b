package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only a Parcel constructor exists, so Gson builds instances without running constructors or field
 * initializers. questions is null if the JSON lacks "questions".
 */
public class RequiredQuestions implements Parcelable {
    @Expose
    @SerializedName("questions")
    private ArrayList<Question> questions = new ArrayList<>();

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    protected RequiredQuestions(Parcel in) {
        id = in.readInt();
        name = in.readString();
        questions = in.createTypedArrayList(Question.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is id, name, questions, matching the constructor above.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(questions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequiredQuestions> CREATOR = new Creator<RequiredQuestions>() {
        @Override
        public RequiredQuestions createFromParcel(Parcel source) {
            return new RequiredQuestions(source);
        }

        @Override
        public RequiredQuestions[] newArray(int size) {
            return new RequiredQuestions[size];
        }
    };
}
