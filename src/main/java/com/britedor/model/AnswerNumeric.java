/*
 * Holds a numeric answer for one question together with optional string_answer and custom_answer
 * texts, mapped to JSON by Gson and carried through a Parcel in a fixed order.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Map numeric answer
 */
public class AnswerNumeric implements Answer, Parcelable {

    @Expose
    @SerializedName("question_id")
    private int questionId;

    /**
     * Boxed so that null marks a missing numeric choice; isAnswerSet accepts a custom answer in
     * its place.
     */
    @Expose
    @SerializedName("answer")
    private Integer answer;

    @Expose
    @SerializedName("string_answer")
    private String stringAnswer = null;

    @Expose
    @SerializedName("custom_answer")
    private String customAnswer = null;


    public AnswerNumeric() {
    }

    protected AnswerNumeric(Parcel in) {
        this.questionId = in.readInt();
        // A leading flag byte tells whether an int follows, since the int field cannot hold null;
        // 0 means null, and nothing else was written for this field.
        if (in.readByte() == 0) {
            this.answer = null;
        } else {
            this.answer = in.readInt();
        }
        this.stringAnswer = in.readString();
        this.customAnswer = in.readString();
    }

    @Override
    public int getQuestionId() {
        return questionId;
    }

    public Integer getAnswer() {
        return answer;
    }

    public String getStringAnswer() {
        return stringAnswer;
    }

    public String getCustomAnswer() {
        return customAnswer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionId);
        if (this.answer == null) {
            dest.writeByte((byte) 0);
        } else {
            // Example: answer 5 writes byte 1 and then int 5, while a null answer writes only byte
            // 0, and the constructor above mirrors this.
            dest.writeByte((byte) 1);
            dest.writeInt(this.answer);
        }
        dest.writeString(this.stringAnswer);
        dest.writeString(this.customAnswer);
    }

    @Override
    public boolean isAnswerSet() {
        // Either a numeric answer or a custom text counts as set, but stringAnswer alone does not;
        // an empty custom string still counts because only null is checked.
        return answer != null || customAnswer != null;
    }

    @Override
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }

    public void setStringAnswer(String stringAnswer) {
        this.stringAnswer = stringAnswer;
    }

    public void setCustomAnswer(String customAnswer) {
        this.customAnswer = customAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<AnswerNumeric> CREATOR = new Creator<AnswerNumeric>() {
        @Override
        public AnswerNumeric createFromParcel(Parcel in) {
            return new AnswerNumeric(in);
        }

        @Override
        public AnswerNumeric[] newArray(int size) {
            return new AnswerNumeric[size];
        }
    };
}
