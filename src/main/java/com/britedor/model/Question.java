/*
 * Models one survey question read from JSON, with its type string, bounds, options, geofence and
 * extra data, and carries it through a Parcel. QuestionDeserializer first lets a plain Gson fill
 * the fields. It then picks an Answer subclass by the type string, fills it from the raw answer
 * and custom_answer keys, and attaches it with setAnswer. hasAnswerSet then reports whether that
 * answer holds a value. The attached answer is not parcelled, so a question rebuilt from a Parcel
 * has none until setAnswer is called again.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Question implements Parcelable {
	public static final String						TAG							= Question.class.getSimpleName();
	/**
	 * Default for privateQuestion; because it is false, a question counts as private only if its
	 * data marks it so.
	 */
	public static final boolean						CONSIDER_ALL_RESULTS_AS_PRIVATE	= false;

	@SerializedName("id")
	@Expose
	private int										id;
	@SerializedName("short_title")
	@Expose
	private String									shortTitle;
	@SerializedName("title")
	@Expose
	private String									title;
	@SerializedName("message")
	@Expose
	private String									message;
	@SerializedName("allow_custom_answer")
	@Expose
	private boolean									allowCustomAnswer;
	@SerializedName("hint")
	@Expose
	private String									hint;
	@SerializedName("type")
	@Expose
	private String									type;
	@SerializedName("created")
	@Expose
	private String									created;
	@SerializedName("published")
	@Expose
	private boolean									published;
	@SerializedName("required")
	@Expose
	private boolean									required;
	@SerializedName("min")
	@Expose
	private Integer									min;
	@SerializedName("max")
	@Expose
	private Integer									max;
	@SerializedName("custom_answer")
	@Expose
	private String									customAnswer				= null;
	@SerializedName("options")
	@Expose
	private ArrayList<QuestionOption>				options						= new ArrayList<QuestionOption>();
	@SerializedName("geo_fence")
	@Expose
	private GeoFence								geoFence					= null;
	/**
	 * For Away questions, this parameter indicates if subscribers can
	 * skip/ignore away for now
	 **/
	@SerializedName("skippable")
	@Expose
	private boolean									skippable					= false;
	/**
	 * For Away questions, this parameter indicates if the subscribers should at
	 * least answer a skipped question once
	 **/
	@SerializedName("skipped")
	@Expose
	private boolean									skipped						= true;

	/**
	 * For Scan question, this parameter indicates whether the Aways should be
	 * visible to brands, or whether they indicate that shared details are for
	 * testing, and should thus not be used.
	 */
	@SerializedName("private")
	@Expose
	private boolean									privateQuestion				= CONSIDER_ALL_RESULTS_AS_PRIVATE;
	
	/**
	 * Notice: this is only for Image Choice questions.
	 */
	@SerializedName("image")
	@Expose
	private String									imageUrl					= null;

	@SerializedName("extra_data")
	@Expose
	private ExtraData								extraData;

	/**
	 * Left out of both writeToParcel and the Parcel constructor, so the answer does not survive
	 * parcelling.
	 */
	private Answer									_answer						= null;

	@Override
	public String toString() {
		return getTitle();
	}

	public void setAnswer(final Answer answer) {
		this._answer = answer;
	}

	public Answer getAnswer() {
		return _answer;
	}

	/**
	 * Returns false when no answer is attached or when the attached answer reports no value; it
	 * returns true only when both checks pass.
	 */
	public boolean hasAnswerSet() {
		if (getAnswer() == null) {
			return false;
		} else {
			if (getAnswer().isAnswerSet() == false)
				return false;
			else
				return true;
		}
	}

	/**
	 * Returns a new empty list when options is null; adding to that list does not change the
	 * question.
	 */
	public List<QuestionOption> getOptions() {
		return options != null ? options : new ArrayList<QuestionOption>();
	}

	public boolean isPrivateQuestion() {
		return privateQuestion;
	}

	public static class QuestionDeserializer implements JsonDeserializer<Question> {
		@Override
		public Question deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// Keeps the raw object because the answer keys are read from it directly after the
			// main parse.
			final JsonObject jsonObject = json.getAsJsonObject();
			// A fresh Gson with no adapters registered does the field parse, so this deserializer
			// is not re-entered for the same element.
			final Gson gson = new Gson();
			Question question = gson.fromJson(json, Question.class);

			Log.d(TAG, "Parsing question: " + json);

			// A null type leaves the question without an answer; a type string that matches no
			// branch below does the same.
			String type = question.getType();
			if (type != null) {
				try {
					// These nine types get an AnswerNumeric that holds one Integer plus an
					// optional custom text.
					if (type.equals(QuestionType.NUMERIC.name) ||
						type.equals(QuestionType.RATING.name)  ||
						type.equals(QuestionType.SINGLE_ANSWER.name) || 
						type.equals(QuestionType.SLIDER.name) ||
						type.equals(QuestionType.IMAGE_CHOICE.name) ||
						type.equals(QuestionType.POSTAL_CODE.name) || 
						type.equals(QuestionType.POSTAL_CODE_NL.name) ||
						type.equals(QuestionType.BIRTH_YEAR.name) ||
						type.equals(QuestionType.SCALE.name)) {
						AnswerNumeric answer = new AnswerNumeric();
						answer.setQuestionId(question.getId());
						try {
							// A missing answer key makes fromJson return null. A value that cannot
							// be read as an integer, such as "abc", throws and is caught, which
							// also leaves null.
							answer.setAnswer(gson.fromJson(jsonObject.get("answer"), Integer.class));
						} catch (Exception e) {
							answer.setAnswer(null);
						}
						try {
							answer.setCustomAnswer(gson.fromJson(jsonObject.get("custom_answer"), String.class));
						} catch (Exception e) {
							answer.setCustomAnswer(null);
						}
						question.setAnswer(answer);
					} else if (type.equals(QuestionType.OPEN_QUESTION.name) ||
							   type.equals(QuestionType.DATETIME.name) ||
							   type.equals(QuestionType.DATE.name) ||
							   type.equals(QuestionType.TIME.name) ||
							   type.equals(QuestionType.PICTURE.name) ||
							   type.equals(QuestionType.VIDEO.name)) {
						// These six types keep the answer as text in an AnswerString; no custom
						// answer is read for them.
						AnswerString answer = new AnswerString();
						answer.setQuestionId(question.getId());
						try {
							answer.setAnswer(gson.fromJson(jsonObject.get("answer"), String.class));
						} catch (Exception e) {
							answer.setAnswer(null);
						}
						question.setAnswer(answer);
					} else if (type.equals(QuestionType.MULTI_ANSWER.name)) {
						AnswerNumericArray answer = new AnswerNumericArray();
						answer.setQuestionId(question.getId());
						try {
							// A missing answer key yields null here, not the empty list. Only a
							// parse failure, such as a value that is not an array, falls back to
							// an empty list.
							answer.setAnswer(gson.fromJson(jsonObject.get("answer"), new TypeToken<ArrayList<Integer>>() {
							}.getType()));
						} catch (Exception e) {
							answer.setAnswer(new ArrayList<Integer>());
						}
						question.setAnswer(answer);
					}
				} catch (Exception e) {
					// Any failure while building the answer is logged, and the question is still
					// returned, possibly without an answer.
					Log.e(TAG, "Could not parse answer" + " [question='" + question.getTitle() + "']" + ": " + e.getLocalizedMessage());
				}
			}

			return question;
		}
	}

	/*
	 * --------------- PARCELABLE CODE ---------------
	 */
	public static final Creator<Question>			CREATOR	= new Parcelable.Creator<Question>() {
																@Override
																public Question createFromParcel(Parcel source) {
																	return new Question(source);
																}

																@Override
																public Question[] newArray(int size) {
																	return new Question[size];
																};
															};

	/**
	 * Reads fields in exactly the order writeToParcel writes them. message comes after
	 * customAnswer here, not where it is declared, so both methods must change together.
	 */
	protected Question(Parcel in) {
		this.id = in.readInt();
		this.shortTitle = in.readString();
		this.title = in.readString();
		this.allowCustomAnswer = in.readByte() != 0;
		this.hint = in.readString();
		this.type = in.readString();
		this.created = in.readString();
		this.published = in.readByte() != 0;
		this.required = in.readByte() != 0;
		this.min = (Integer) in.readValue(Integer.class.getClassLoader());
		this.max = (Integer) in.readValue(Integer.class.getClassLoader());
		this.customAnswer = in.readString();
		this.message = in.readString();
		// Rebuilds options with QuestionOption.CREATOR; the list must have been written with
		// writeTypedList for the count and items to line up.
		this.options = in.createTypedArrayList(QuestionOption.CREATOR);
		this.geoFence = in.readParcelable(GeoFence.class.getClassLoader());
		this.skippable = in.readByte() != 0;
		this.skipped = in.readByte() != 0;
		this.privateQuestion = in.readByte() != 0;
		this.imageUrl = in.readString();
		this.extraData = in.readParcelable(ExtraData.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.shortTitle);
		dest.writeString(this.title);
		// Booleans are written as one byte, 1 or 0, and the constructor treats any non-zero byte
		// as true.
		dest.writeByte(this.allowCustomAnswer ? (byte) 1 : (byte) 0);
		dest.writeString(this.hint);
		dest.writeString(this.type);
		dest.writeString(this.created);
		dest.writeByte(this.published ? (byte) 1 : (byte) 0);
		dest.writeByte(this.required ? (byte) 1 : (byte) 0);
		// min and max use writeValue so that a null bound comes back as null rather than 0.
		dest.writeValue(this.min);
		dest.writeValue(this.max);
		dest.writeString(this.customAnswer);
		dest.writeString(this.message);
		dest.writeTypedList(this.options);
		dest.writeParcelable(this.geoFence, flags);
		dest.writeByte(this.skippable ? (byte) 1 : (byte) 0);
		dest.writeByte(this.skipped ? (byte) 1 : (byte) 0);
		dest.writeByte(this.privateQuestion ? (byte) 1 : (byte) 0);
		dest.writeString(this.imageUrl);
		dest.writeParcelable(this.extraData, flags);
	}

	public int getId() {
		return id;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getTitle() {
		return title;
	}

	public boolean isAllowCustomAnswer() {
		return allowCustomAnswer;
	}

	public String getHint() {
		return hint;
	}

	public String getType() {
		return type;
	}

	public String getCreated() {
		return created;
	}

	public boolean isPublished() {
		return published;
	}

	public boolean isRequired() {
		return required;
	}

	/**
	 * Returns the same field as getAnswer.
	 */
	public Answer get_answer() {
		return _answer;
	}

	public Integer getMin() {
		return min;
	}

	public Integer getMax() {
		return max;
	}

	public String getCustomAnswer() {
		return customAnswer;
	}

	public String getMessage() {
		return message;
	}

	public GeoFence getGeoFence() {
		return geoFence;
	}

	public boolean isSkippable() {
		return skippable;
	}

	public boolean isSkipped() {
		return skipped;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public ExtraData getExtraData() {
		return extraData;
	}
}
