/*
 * Holds the statistics of one statement in a sorting question: its text, a list of percentages and
 * a list of counts, filled by Gson and carried as a Parcelable. QuestionStats's deserializer
 * parses a stats array into these when its first element has 'statement' and either 'percent' or
 * 'count'. It checks for a 'result' key first, so an element with that key becomes a
 * QuestionStatsStatementValue instead.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionStatsSortingValue implements Parcelable {

    @Expose
    @SerializedName("statement")
    private String statement;

    /**
     * Either list may be absent from the JSON, and then it stays null after Gson parsing.
     */
    @Expose
    @SerializedName("percent")
    private ArrayList<Float> percent;

    @Expose
    @SerializedName("count")
    private ArrayList<Float> count;

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public ArrayList<Float> getPercent() {
        return percent;
    }

    public void setPercent(ArrayList<Float> percent) {
        this.percent = percent;
    }

    public ArrayList<Float> getCount() {
        return count;
    }

    public void setCount(ArrayList<Float> count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statement);
        dest.writeList(this.percent);
        dest.writeList(this.count);
    }

    /**
     * Each list is created here before readList adds to it, because readList fills an existing
     * list rather than returning a new one. The read order must match writeToParcel: statement,
     * percent, count.
     */
    protected QuestionStatsSortingValue(Parcel in) {
        this.statement = in.readString();
        this.percent = new ArrayList<>();
        in.readList(this.percent, Float.class.getClassLoader());
        this.count = new ArrayList<>();
        in.readList(this.count, Float.class.getClassLoader());
    }

    public static final Creator<QuestionStatsSortingValue> CREATOR = new Creator<QuestionStatsSortingValue>() {
        @Override
        public QuestionStatsSortingValue createFromParcel(Parcel source) {
            return new QuestionStatsSortingValue(source);
        }

        @Override
        public QuestionStatsSortingValue[] newArray(int size) {
            return new QuestionStatsSortingValue[size];
        }
    };
}
