/*
 * Holds one entry of a statement question's statistics: the statement text and its per-category
 * results, parsed by Gson and passed as a Parcelable. QuestionStats's deserializer chooses this
 * type when the first element of a stats array has a 'result' key.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionStatsStatementValue implements Parcelable {

    @Expose
    @SerializedName("statement")
    private String statement;

    @Expose
    @SerializedName("result")
    private ArrayList<StatementResult> result;

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public ArrayList<StatementResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<StatementResult> result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statement);
        // writeTypedList writes each StatementResult through its own writeToParcel.
        // createTypedArrayList in the Parcel constructor rebuilds them with
        // StatementResult.CREATOR, so both sides must stay paired.
        dest.writeTypedList(this.result);
    }

    protected QuestionStatsStatementValue(Parcel in) {
        this.statement = in.readString();
        this.result = in.createTypedArrayList(StatementResult.CREATOR);
    }

    public static final Creator<QuestionStatsStatementValue> CREATOR = new Creator<QuestionStatsStatementValue>() {
        @Override
        public QuestionStatsStatementValue createFromParcel(Parcel source) {
            return new QuestionStatsStatementValue(source);
        }

        @Override
        public QuestionStatsStatementValue[] newArray(int size) {
            return new QuestionStatsStatementValue[size];
        }
    };

}
