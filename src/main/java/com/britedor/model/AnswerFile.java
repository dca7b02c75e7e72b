/*
 * Links a question id to a file answer referenced by a Uri, and moves both through a Parcel as an
 * int and then the Uri.
 */
package com.britedor.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerFile implements Answer, Parcelable {
    @Expose
    @SerializedName("question_id")
    private int questionId;

    @SerializedName("answer")
    private Uri answer = null;


    public AnswerFile() {
    }


    protected AnswerFile(Parcel in) {
        this.questionId = in.readInt();
        // Uri is itself Parcelable, so it is read with its own class loader, and a null written by
        // writeParcelable comes back as null.
        this.answer = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int getQuestionId() {
        return questionId;
    }

    @Override
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public Uri getAnswer() {
        return answer;
    }

    public void setAnswer(Uri answer) {
        this.answer = answer;
    }

    @Override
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
        dest.writeParcelable(this.answer, flags);
    }

    public static final Parcelable.Creator<AnswerFile> CREATOR = new Parcelable.Creator<AnswerFile>() {
        @Override
        public AnswerFile createFromParcel(Parcel source) {
            return new AnswerFile(source);
        }

        @Override
        public AnswerFile[] newArray(int size) {
            return new AnswerFile[size];
        }
    };
}
