package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Holds one statistics payload whose runtime type depends on the question. It can be a list of one
 * QuestionStats*Value type, a QuestionStatsNumericValue or a SliderQuestionState. Callers must
 * check the type of getStats() before casting.
 */
public class QuestionStats implements Parcelable {
    private Object stats;

    public QuestionStats(final Object stats) {
        this.stats = stats;
    }

    public Object getStats() {
        return stats;
    }

    public void setStats(Object stats) {
        this.stats = stats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected QuestionStats(Parcel in) {
    }

    public static final Creator<QuestionStats> CREATOR = new Creator<QuestionStats>() {
        @Override
        public QuestionStats createFromParcel(Parcel source) {
            return new QuestionStats(source);
        }

        @Override
        public QuestionStats[] newArray(int size) {
            return new QuestionStats[size];
        }
    };

    /**
     * Picks the target type from the shape of the JSON. For arrays only the first element's keys
     * are inspected, so all elements are taken to share that shape. Returns null when no shape
     * matches.
     */
    public static class QuestionStatsDeserializer implements JsonDeserializer<Object> {
        public static final String TAG = QuestionStatsDeserializer.class.getSimpleName();

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // A plain Gson carries no registered adapters, so this deserializer is not applied
            // again to the nested values.
            Gson gson = new Gson();
            // The (Object) casts below keep a generic fromJson result from selecting the
            // QuestionStats(Parcel) constructor, which would throw a ClassCastException.

            //Check if the value is an array
            if(json.isJsonArray()) {
                JsonArray jsonArr = json.getAsJsonArray();

                //Take the first element of the array
                JsonElement earlyElement = jsonArr.get(0);

                //Check if the array contains objects
                if (earlyElement.isJsonObject()) {
                    JsonObject obj = earlyElement.getAsJsonObject();

                    //Check and parse type SliderValue
                    if(obj.has("from") && obj.has("to") && obj.has("value")){
                        return new QuestionStats((Object) gson.fromJson(jsonArr, new TypeToken<ArrayList<QuestionStatsSliderValue>>(){}.getType()));
                    }
                    //Check and parse type ChoiceValue
                    else if(obj.has("value") && obj.has("percent")) {
                        return new QuestionStats((Object) gson.fromJson(jsonArr, new TypeToken<ArrayList<QuestionStatsChoiceValue>>() {
                        }.getType()));
                    //Check and parse type WordsValue
                    } else if(obj.has("word") && obj.has("percent")) {
                        return new QuestionStats((Object) gson.fromJson(jsonArr, new TypeToken<ArrayList<QuestionStatsWordsValue>>() {
                        }.getType()));
                    //Check and parse type StatementValue
                    }else if(obj.has("result")){
                        return new QuestionStats((Object) gson.fromJson(jsonArr, new TypeToken<ArrayList<QuestionStatsStatementValue>>(){}.getType()));
                    //Check and parse type SortingValue
                    } else if(obj.has("statement") && (obj.has("percent") || obj.has("count"))){
                        return new QuestionStats((Object) gson.fromJson(jsonArr, new TypeToken<ArrayList<QuestionStatsSortingValue>>(){}.getType()));
                    }
                }
            }
            //Check if the value is an object with either one of the following structures:
            //json: {'answer': 0, 'average': 0.0} => obj: QuestionStatsNumericValue
            //json: {'first': [{<QuestionStatsSliderValue>},...], 'second': [{<QuestionStatsSliderValue>}, ...]} => obj: SliderQuestionState
            else {
                //Parse the object
                JsonObject obj = json.getAsJsonObject();

                //Check and parse object to type NumericValue
                if (obj.has("answer") && obj.has("average")) {
                    return new QuestionStats(gson.fromJson(obj, QuestionStatsNumericValue.class));
                //Check if the object has the key 'first', which hints that it is a SliderState object, and parse it
                }else if (obj.has("first")) {
                    return new QuestionStats(gson.fromJson(obj, SliderQuestionState.class));
                }
            }
            return null;
        }
    }
}
