/*
 * Holds a numeric question's statistics, the answer and the average, which Gson fills from a JSON
 * object and Android passes between components as a Parcelable. QuestionStats's deserializer
 * builds one whenever a stats object has both an 'answer' and an 'average' key.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionStatsNumericValue implements Parcelable {

    @Expose
    @SerializedName("answer")
    private int answer;

    @Expose
    @SerializedName("average")
    private double average;

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes answer then average, and the Parcel constructor reads them back in that same order,
     * so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answer);
        dest.writeDouble(average);
    }

    protected QuestionStatsNumericValue(Parcel in) {
        answer = in.readInt();
        average = in.readDouble();
    }

    public static final Parcelable.Creator<QuestionStatsNumericValue> CREATOR = new Parcelable.Creator<QuestionStatsNumericValue>() {
        @Override
        public QuestionStatsNumericValue createFromParcel(Parcel source) {
            return new QuestionStatsNumericValue(source);
        }

        @Override
        public QuestionStatsNumericValue[] newArray(int size) {
            return new QuestionStatsNumericValue[size];
        }
    };
}
