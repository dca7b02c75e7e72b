/*
 * Holds, for one question, a map from integer keys to int arrays plus an optional custom text;
 * Gson maps it to JSON, and a Parcel carries the id, the map, then the text.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Answer model for a question of type statement
 */
public class AnswerStatement implements Answer, Parcelable {
    @Expose
    @SerializedName("question_id")
    private int questionId;

    @Expose
    @SerializedName("answer")
    private HashMap<Integer, int[]> answer;

    @Expose
    @SerializedName("custom_answer")
    private String customAnswer = null;


    public AnswerStatement() {
    }

    protected AnswerStatement(Parcel in) {
        this.questionId = in.readInt();
        // The map was written with writeSerializable, so it is rebuilt by Java deserialization as
        // a HashMap; the cast is unchecked, so key and element types are not verified here.
        this.answer = (HashMap<Integer, int[]>) in.readSerializable();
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

    public HashMap<Integer, int[]> getAnswer() {
        return answer;
    }

    public void setAnswer(HashMap<Integer, int[]> answer) {
        this.answer = answer;
    }

    public String getCustomAnswer() {
        return customAnswer;
    }

    public void setCustomAnswer(String customAnswer) {
        this.customAnswer = customAnswer;
    }

    @Override
    public boolean isAnswerSet() {
        // Either the map or a custom text counts, and an empty map is not null, so it counts as
        // set too.
        return answer != null || customAnswer != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionId);
        // HashMap, Integer and int arrays are all Serializable, which writeSerializable needs; a
        // null map is written as null and read back as null.
        dest.writeSerializable(this.answer);
        dest.writeString(this.customAnswer);
    }

    public static final Parcelable.Creator<AnswerStatement> CREATOR = new Parcelable.Creator<AnswerStatement>() {
        @Override
        public AnswerStatement createFromParcel(Parcel source) {
            return new AnswerStatement(source);
        }

        @Override
        public AnswerStatement[] newArray(int size) {
            return new AnswerStatement[size];
        }
    };
}
