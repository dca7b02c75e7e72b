package com.britedor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;

import java.util.Calendar;

/**
 * Lets the user pick a birth year on a non-wrapping number picker. The range comes from the
 * question's min and max, or 1900 to the current year when they are null. The picker starts at the
 * previous numeric answer, or the current year minus 25 when there is none, clamped into the
 * range. The answer is valid while the picker value is inside that range, and the host is told of
 * this at creation.
 */
public class FragmentAnswerBirthYear extends FragmentAnswer {

	@BindView(R.id.input_birthyear) NumberPicker mViewInputBirthYear;

	public static final int DEFAULT_VALUE_OFFSET_FROM_MAX = 25;
	public static final int DEFAULT_YEAR_MIN = 1900;

	int mMin = Integer.MIN_VALUE;

	int mMax = Integer.MAX_VALUE;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_answer_birthyear, container, false);
		ButterKnife.bind(this, v);

		int year = Calendar.getInstance().get(Calendar.YEAR);

		mMin = (mQuestion.getMin() != null) ? mQuestion.getMin() : DEFAULT_YEAR_MIN;
		mMax = (mQuestion.getMax() != null) ? mQuestion.getMax() : year;

		mViewInputBirthYear.setMinValue(mMin);
		mViewInputBirthYear.setMaxValue(mMax);

		// MIN_VALUE marks "no previous answer" for the fallback below.
		int lastSelectedIndex = Integer.MIN_VALUE;

		try {
			Answer previousAnswer = mQuestion.getAnswer();

			if (previousAnswer != null && previousAnswer instanceof AnswerNumeric) {
				Integer answer = ((AnswerNumeric) previousAnswer).getAnswer();

				if (answer != null) {
					// The previous answer is used as a year value, not as an index into the
					// picker.
					lastSelectedIndex = answer;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not select answer: " + e.getLocalizedMessage());
		}

		if (lastSelectedIndex == Integer.MIN_VALUE) {
			// For a current year of 2030 with no previous answer, this gives 2005.
			lastSelectedIndex = year - DEFAULT_VALUE_OFFSET_FROM_MAX;
		}

		// Clamps into range. With min 1900, max 2010 and a previous 2015, the result is 2010; a
		// previous 1850 gives 1900.
		lastSelectedIndex = (lastSelectedIndex < mMin) ? mMin : ((lastSelectedIndex > mMax) ? mMax : lastSelectedIndex);

		mViewInputBirthYear.setMinValue(mMin);
		mViewInputBirthYear.setMaxValue(mMax);
		mViewInputBirthYear.setValue(lastSelectedIndex);

		// Without this, scrolling past the maximum would wrap around to the minimum.
		mViewInputBirthYear.setWrapSelectorWheel(false);

		// Reports validity at once so the host's controls match the preselected year;
		// mQuestionControlHost must already be set.
		mQuestionControlHost.isAnswerValid(isValidAnswer());

		return v;
	}

	@Override public Answer getAnswer() throws FragmentAnswer.AnswerInvalidException {
		// Never throws; the picker keeps its value within min and max.
		int value = mViewInputBirthYear.getValue();

		AnswerNumeric result = new AnswerNumeric();
		result.setQuestionId(mQuestion.getId());
		result.setAnswer(value);

		return result;
	}

	@Override public boolean isValidAnswer() {
		int value = mViewInputBirthYear.getValue();

		return (value >= mMin && value <= mMax);
	}
}
