/*
 * Holds one word from a word statistics result together with its share, read by Gson from a JSON
 * array and carried as a Parcelable. QuestionStats's deserializer uses it when the first array
 * element has 'word' and 'percent' but no 'value' key.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionStatsWordsValue implements Parcelable {

    @Expose
    @SerializedName("word")
    private String word;

    /**
     * The JSON key is 'percent' while the field is named percentage. Only the SerializedName ties
     * them together, so renaming the field leaves parsing intact.
     */
    @Expose
    @SerializedName("percent")
    private double percentage;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.word);
        dest.writeDouble(this.percentage);
    }

    protected QuestionStatsWordsValue(Parcel in) {
        this.word = in.readString();
        this.percentage = in.readDouble();
    }

    public static final Creator<QuestionStatsWordsValue> CREATOR = new Creator<QuestionStatsWordsValue>() {
        @Override
        public QuestionStatsWordsValue createFromParcel(Parcel source) {
            return new QuestionStatsWordsValue(source);
        }

        @Override
        public QuestionStatsWordsValue[] newArray(int size) {
            return new QuestionStatsWordsValue[size];
        }
    };


}
