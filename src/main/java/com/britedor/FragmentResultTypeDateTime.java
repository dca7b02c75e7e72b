package com.britedor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerString;
import com.britedor.model.Question;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Displays the result of a date-time type question.
 */
public class FragmentResultTypeDateTime extends FragmentResultType {

    public static final String FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern of the stored answer string. Subclasses swap it through getFormatterForAnswer.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat(FORMAT_STRING);

    @BindView(R.id.answer)
    TextView mViewAnswer;

    /**
     * Also serves FragmentResultTypeDate, which inherits this layout and flow and only replaces
     * the two formatters.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstance
    ) {
        // Inflate the layout
        final View view = inflater.inflate(R.layout.fragment_result_type_date, container, false);

        // Bind the view
        ButterKnife.bind(this, view);

        // Get the question answer
        final Answer answer = mQuestion.getAnswer();

        // Show the question answer
        if (answer == null || !(answer instanceof AnswerString))
            mViewAnswer.setText(R.string.answer_invalid);
        else
            showAnswer(mQuestion, (AnswerString) answer);

        return view;
    }

    /**
     * Show the answer
     *
     * @param question     The question object.
     * @param answerString The answer object.
     */
    private void showAnswer(final Question question, final AnswerString answerString) {
        // Parses with the answer format and re-formats for display. Any exception, including one
        // from a null or malformed string, is logged and shown as the invalid text.
        SimpleDateFormat formatAnswer = getFormatterForAnswer();

        try {
            // Parse the given date and time
            Date date = formatAnswer.parse(answerString.getAnswer());

            // Format a new instance of the date format
            SimpleDateFormat formatDisplay = getFormatterForDisplay();

            // Format the date or time string into a (localized) string
            mViewAnswer.setText(formatDisplay.format(date));

        } catch (Exception e) {
            // Log the error
            Log.e(TAG, "Could not parse the given date and/or time: " + e.getLocalizedMessage());

            // Indicate an invalid answer
            mViewAnswer.setText(R.string.answer_invalid);
        }
    }

    /**
     * Hook for subclasses: the pattern the stored answer is parsed with.
     */
    public SimpleDateFormat getFormatterForAnswer() {
        return FORMAT;
    }

    /**
     * A new instance is built on each call from a string resource, so the fragment must be
     * attached when this runs.
     */
    public SimpleDateFormat getFormatterForDisplay() {
        return new SimpleDateFormat(getString(R.string.format_datetime));
    }

    @Override
    protected void indicateErrorLoading() {
        // This field doesn't support indication of loading errors
    }
}
