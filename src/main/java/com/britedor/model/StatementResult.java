/*
 * Holds one category's percentage inside a statement question's results, parsed by Gson and
 * carried as a Parcelable inside QuestionStatsStatementValue's typed list. Its natural order sorts
 * by percent from highest to lowest.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatementResult implements Parcelable, Comparable<StatementResult> {

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("percent")
    private float percent;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Negates Float.compare to sort in descending order. For percents 40 and 25, compareTo on the
     * 40 entry gives -1, so that entry comes first. Float.compare ranks NaN above every number, so
     * after the negation NaN entries sort first.
     */
    @Override
    public int compareTo(StatementResult another) {
        //Reversed logic, as we want to ensure descending order in our statistics
        return -Float.compare(this.percent, another.percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeFloat(this.percent);
    }

    protected StatementResult(Parcel in) {
        this.category = in.readString();
        this.percent = in.readFloat();
    }

    public static final Creator<StatementResult> CREATOR = new Creator<StatementResult>() {
        @Override
        public StatementResult createFromParcel(Parcel source) {
            return new StatementResult(source);
        }

        @Override
        public StatementResult[] newArray(int size) {
            return new StatementResult[size];
        }
    };

}
