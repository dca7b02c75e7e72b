/*
 * Carries a yes/no answer for one question, mapped to JSON by Gson and passed between Android
 * components as a Parcel.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerBoolean implements Answer, Parcelable {
    @Expose
    @SerializedName("question_id")
    private int questionId;

    /**
     * Boxed so that null can mean unanswered while false is still a real answer.
     */
    @Expose
    @SerializedName("answer")
    private Boolean answer;


    public AnswerBoolean() {
    }

    @Override
    public int getQuestionId() {
        return questionId;
    }

    @Override
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    /**
     * Only null counts as unanswered, so an explicit false makes this return true.
     */
    public boolean isAnswerSet() {
        return answer != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionId);
        // writeValue tags the value with its type, so a null answer survives the round trip and
        // readValue below reads it back as null.
        dest.writeValue(this.answer);
    }

    protected AnswerBoolean(Parcel in) {
        this.questionId = in.readInt();
        this.answer = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AnswerBoolean> CREATOR = new Parcelable.Creator<AnswerBoolean>() {
        @Override
        public AnswerBoolean createFromParcel(Parcel source) {
            return new AnswerBoolean(source);
        }

        @Override
        public AnswerBoolean[] newArray(int size) {
            return new AnswerBoolean[size];
        }
    };
}
