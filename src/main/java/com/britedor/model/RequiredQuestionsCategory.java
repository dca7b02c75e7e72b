/*
 * Holds a category of required questions, with its id and name, as the server sends it in JSON,
 * and passes it between components as a Parcelable. The parcel carries the id, then the name, then
 * the questions, and each question is written and rebuilt through Question's own parceling.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RequiredQuestionsCategory implements Parcelable {
    @Expose
    @SerializedName("questions")
    private ArrayList<Question> questions = new ArrayList<>();

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    protected RequiredQuestionsCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Reads in the same order that writeToParcel writes: id, name, questions. Changing the
        // order on one side only would misread every later field.
        questions = in.createTypedArrayList(Question.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // A null list is written as length -1, and createTypedArrayList reads that back as null.
        dest.writeTypedList(questions);
    }

    /**
     * @return the questions of this category, or null when the JSON had no "questions"
     */
    public List<Question> getQuestions() {
        return questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequiredQuestionsCategory> CREATOR = new Creator<RequiredQuestionsCategory>() {
        @Override
        public RequiredQuestionsCategory createFromParcel(Parcel source) {
            return new RequiredQuestionsCategory(source);
        }

        @Override
        public RequiredQuestionsCategory[] newArray(int size) {
            return new RequiredQuestionsCategory[size];
        }
    };
}
