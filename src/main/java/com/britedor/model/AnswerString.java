/*
 * Pairs a question id with a free-text answer, mapped to JSON by Gson and copied through a Parcel
 * as the id and then the text.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerString implements Answer, Parcelable {
    @Expose
    @SerializedName("question_id")
    private int questionId;

    @Expose
    @SerializedName("answer")
    private String answer;

    public AnswerString() {
    }

    @Override
    public int getQuestionId() {
        return questionId;
    }

    @Override
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public boolean isAnswerSet() {
        // Only null means unanswered, so an empty string counts as a given answer.
        return answer != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads the int and then the string, so these two writes must
        // keep this order.
        dest.writeInt(this.questionId);
        dest.writeString(this.answer);
    }

    protected AnswerString(Parcel in) {
        this.questionId = in.readInt();
        this.answer = in.readString();
    }

    /**
     * Android finds this static field by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<AnswerString> CREATOR = new Parcelable.Creator<AnswerString>() {
        @Override
        public AnswerString createFromParcel(Parcel source) {
            return new AnswerString(source);
        }

        @Override
        public AnswerString[] newArray(int size) {
            return new AnswerString[size];
        }
    };
}
