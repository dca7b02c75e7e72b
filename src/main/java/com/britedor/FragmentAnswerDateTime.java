package com.britedor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerString;

/**
 * A fragment which handles DateTime inputs.
 *
 */
public class FragmentAnswerDateTime extends FragmentAnswer {
    /* Custom hint. */
    @BindView(R.id.hint)
    TextView mViewHint;

    @BindView(R.id.date_picker_container)
    View mViewDatePickerContainer;

    @BindView(R.id.time_picker_container)
    View mViewTimePickerContainer;

    @BindView(R.id.date_picker)
    DatePicker mViewDatePicker;

    @BindView(R.id.time_picker)
    TimePicker mViewTimePicker;

    /**
     * This is a bitmask: MODE_DATE is bit 1, MODE_TIME is bit 2, and MODE_DATA_TIME (3) sets both.
     */
    int mMode = MODE_DATA_TIME;

    public final static int MODE_TIME = 2;
    public final static int MODE_DATE = 1;
    public final static int MODE_DATA_TIME = 3;

    public FragmentAnswerDateTime() {
        super();
    }

    /**
     * Call this before onCreateView, which reads the mode to pick the visible pickers; getAnswer
     * also reads it later.
     */
    public void setMode(final int mode) {
        mMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container,
                             final Bundle instanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_answer_datetime, container, false);;
        ButterKnife.bind(this, view);

        /* Display only the TimePicker/DatePicker as requested. */
        if ((mMode & MODE_DATE) == MODE_DATE)
            mViewDatePickerContainer.setVisibility(View.VISIBLE);
        // Containers are only switched to VISIBLE here; nothing in this class hides them.
        if ((mMode & MODE_TIME) == MODE_TIME)
            mViewTimePickerContainer.setVisibility(View.VISIBLE);

        /* Use the 24-hour format for the time picker. */
        mViewTimePicker.setIs24HourView(true);

        // Empty hints are skipped as well as null ones.
        if (mQuestion.getHint() != null && !mQuestion.getHint().isEmpty()) {
            /* Show custom hint, if there is one. */
            showHint(mQuestion.getHint());
        }

        /* If a previous answer is known, show it (if it cannot be parsed,
           a warning is logged and the pickers keep their current value). */
        Answer answer = mQuestion.getAnswer();
        Log.i(TAG, "Got answer to show: " + answer);

        // Only an AnswerString that is set gets restored; any other answer leaves the pickers as
        // they are.
        if (answer != null && (answer instanceof AnswerString) &&
                answer.isAnswerSet()) {
            /* Show the previous answer that was provided. */
            showAnswer(((AnswerString)answer), mMode);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Answer getAnswer() throws FragmentAnswer.AnswerInvalidException {
        AnswerString answer = new AnswerString();

        answer.setQuestionId(mQuestion.getId());

        /* Join the date and time values into a single string
           without an actual timezone. */
        String dateString = null, timeString = null;

        // Written zero-padded as YYYY-MM-DD, so a picker month of 0 becomes "01".
        if ((mMode & MODE_DATE) == MODE_DATE) {
            int year = mViewDatePicker.getYear();
            /* DatePicker months are 0-based. */
            int month = mViewDatePicker.getMonth() + 1;
            int day = mViewDatePicker.getDayOfMonth();

            dateString = String.format("%04d", year) + "-" +
                    String.format("%02d", month) + "-" +
                    String.format("%02d", day);
        }

        // Seconds are always written as 00, so hours 9 and minutes 5 give "09:05:00".
        if ((mMode & MODE_TIME) == MODE_TIME) {
            int hours = mViewTimePicker.getCurrentHour();
            int minutes = mViewTimePicker.getCurrentMinute();
            int seconds = 0;

            timeString = String.format("%02d", hours) + ":" +
                    String.format("%02d", minutes) + ":" +
                    String.format("%02d", seconds);

        }

        String result = null;

        // Date and time are joined by one space, matching the offsets showAnswer reads back: date
        // at 0-9, time at 11-18.
        if (dateString != null && timeString != null)
            result = dateString + " " + timeString;
        else if (dateString != null)
            result = dateString;
        else if (timeString != null)
            result = timeString;

        // result stays null only when mMode has neither bit set.
        answer.setAnswer(result);

        return answer;
    }

    @Override
    public boolean isValidAnswer() {
        /* This always returns true regardless of the date and time
           selected, since the pickers always hold a value. */
        return true;
    }

    /**
     * Shows a custom hint.
     *
     * @param hint The custom hint or null to hide the hint.
     */
    private void showHint(final String hint) {
        mViewHint.setText(hint != null ? hint : null);
        mViewHint.setVisibility(hint != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the given DateTime string (which must follow the format
     * YYYY-MM-DD HH:MM:SS, YYYY-MM-DD or HH:MM:SS depending on the mode)
     * in the DatePicker and TimePicker. If it cannot be parsed, the
     * pickers keep their current value.
     *
     * @param answer The answer to show in both pickers.
     * @param mode The mode determining which pickers are used.
     */
    private void showAnswer(final AnswerString answer, int mode) {
        Log.i(TAG, "Will show answer: " + answer);

        if (answer == null) {
            Log.w(TAG, "Cannot parse date and/or time because the Answer was null.");
            return;
        }

        String answerText = answer.getAnswer();

        if (answerText == null) {
            Log.w(TAG, "Cannot parse date and/or time because the answer string was null.");
            return;
        }

        // Bits other than date and time are dropped, so mode 7 becomes 3.
        mode &= (MODE_DATE | MODE_TIME);

        // Offsets must match getAnswer: time-only strings start at 0, while date-time strings put
        // the time at 11.
        try {
            if (mode == MODE_DATA_TIME) {
                /* Show both the date and the time part. */
                showAnswerDate(answerText.substring(0, 10));
                // Needs at least 19 characters. With a shorter string the date has already been
                // shown when this throws, and the catch below leaves the time as it was.
                showAnswerTime(answerText.substring(11, 19));
            }
            else if ((mode & MODE_DATE) == MODE_DATE) {
                /* Show the date part if only the date is configured. */
                showAnswerDate(answerText.substring(0, 10));
            }
            else if ((mode & MODE_TIME) == MODE_TIME) {
                /* Only show the time part if no date is configured. */
                showAnswerTime(answerText.substring(0, 8));
            }
        }
        catch (Exception e) {
            Log.w(TAG, "Could not parse answer: " + e.getLocalizedMessage());

            /* Continue displaying default or current date/time. */
        }
    }

    /**
     * Shows the given date in the DatePicker.
     *
     * @param answer The answer to parse and show.
     */
    private void showAnswerDate(final String answer) {
        // Expects YYYY-MM-DD, and the month goes back to the picker's 0-based range. Any parse
        // failure keeps the current date.
        try {
            String year = answer.substring(0, 4);
            String month = answer.substring(5, 7);
            String day = answer.substring(8, 10);

            mViewDatePicker.updateDate(
                    Integer.parseInt(year),
                    /* DatePicker months are 0-based. */
                    Integer.parseInt(month) - 1,
                    Integer.parseInt(day));
        }
        catch (Exception e) {
            Log.w(TAG, "Could not format date string: " + e.getLocalizedMessage());

            /* Keep the current date. */
        }
    }

    /**
     * Shows the given time in the TimePicker.
     *
     * @param answer The answer to parse and show.
     */
    private void showAnswerTime(final String answer) {
        try {
            // Only hours and minutes are read; seconds are never restored.
            String hours = answer.substring(0, 2);
            String minutes = answer.substring(3, 5);

            mViewTimePicker.setCurrentHour(Integer.parseInt(hours));
            mViewTimePicker.setCurrentMinute(Integer.parseInt(minutes));
        }
        catch (Exception e) {
            Log.w(TAG, "Could not format time string: " + e.getLocalizedMessage());

            /* Keep the current time. */
        }
    }

    /**
     * These factories set the mode before the view exists, since onCreateView reads mMode.
     */
    public static FragmentAnswerDateTime getFragmentForDateTime() {
        FragmentAnswerDateTime answerDateTime = new FragmentAnswerDateTime();
        answerDateTime.setMode(MODE_DATA_TIME);
        Log.e(TAG, "LOADING: " + MODE_DATA_TIME);
        return answerDateTime;
    }

    public static FragmentAnswerDateTime getFragmentForDate() {
        FragmentAnswerDateTime answerDateTime =  new FragmentAnswerDateTime();
        answerDateTime.setMode(MODE_DATE);
        return answerDateTime;
    }

    public static FragmentAnswerDateTime getFragmentForTime() {
        FragmentAnswerDateTime answerDateTime =  new FragmentAnswerDateTime();
        answerDateTime.setMode(MODE_TIME);
        return answerDateTime;
    }
}
