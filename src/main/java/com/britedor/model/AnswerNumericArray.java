/*
 * Holds a list of integers as the answer to one question, plus an optional custom text, mapped to
 * JSON by Gson and copied through a Parcel as id, list, then custom text.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnswerNumericArray implements Answer, Parcelable {
    @Expose
    @SerializedName("question_id")
    private int questionId;

    @Expose
    @SerializedName("answer")
    private ArrayList<Integer> answer;

    @Expose
    @SerializedName("custom_answer")
    private String customAnswer = null;


    public AnswerNumericArray() {
    }


    protected AnswerNumericArray(Parcel in) {
        this.questionId = in.readInt();
        // The list stays null after unparcelling when no list was written.
        this.answer = in.readArrayList(Integer.class.getClassLoader());
        this.customAnswer = in.readString();
    }

    @Override
    public int getQuestionId() {
        return questionId;
    }

    @Override
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this answer.
     */
    public ArrayList<Integer> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<Integer> answer) {
        this.answer = answer;
    }

    public String getCustomAnswer() {
        return customAnswer;
    }

    public void setCustomAnswer(String customAnswer) {
        this.customAnswer = customAnswer;
    }

    /**
     * Example: an empty list with no custom text returns true, because only null is checked, while
     * both fields null returns false.
     */
    public boolean isAnswerSet() {
        return answer != null || customAnswer != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionId);
        // writeList stores each element with a type tag, which readArrayList needs in order to
        // rebuild the Integer values with the class loader passed in the constructor.
        dest.writeList(this.answer);
        dest.writeString(this.customAnswer);
    }

    public static final Parcelable.Creator<AnswerNumericArray> CREATOR = new Parcelable.Creator<AnswerNumericArray>() {
        @Override
        public AnswerNumericArray createFromParcel(Parcel source) {
            return new AnswerNumericArray(source);
        }

        @Override
        public AnswerNumericArray[] newArray(int size) {
            return new AnswerNumericArray[size];
        }
    };

}
