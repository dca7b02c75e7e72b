package com.britedor;

import android.os.Bundle;

import com.britedor.custom.ListCheckCustomAnswerView;
import com.britedor.custom.ListCheckOptionView;
import com.britedor.custom.ListCheckView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;

/**
 * A fragment in which the user may select a single option (either one of the
 * options or the custom answer).
 *
 */
public class FragmentAnswerCheckableSingle extends FragmentAnswerCheckable {
    /**
     * Single-answer mode is switched on only after the base setup in super.onCreate has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setSingleAnswerMode(true);
    }

    @Override
    public Answer getAnswer() {
        // When no option is checked, this stays null and getAnswer returns null rather than an
        // empty answer.
        ListCheckView view = getCheckedAnswer();
        AnswerNumeric answer = null;

        // A checked view that is neither an option nor a custom answer view yields an answer
        // carrying only the question ID.
        if (view != null) {
            answer = new AnswerNumeric();
            answer.setQuestionId(mQuestion.getId());

            /* Let the ID set match the question type. */
            if (view instanceof ListCheckOptionView) {
                answer.setAnswer(view.getId());
                answer.setCustomAnswer(null);
            }
            else if (view instanceof ListCheckCustomAnswerView) {
                answer.setAnswer(null);
                answer.setCustomAnswer(view.getText());
            }
        }

        return answer;
    }

    @Override
    protected void onAnswerSelected(final ListCheckView checkView) {
        /* Check the view and uncheck any other views. */
        for (ListCheckView view : mOptions) {
            // All other views are unchecked before checkView is forced on, so at most one view is
            // ever checked.
            if (view != checkView) {
                view.setChecked(false);
            }
        }

        if (!checkView.isChecked()) {
            checkView.setChecked(true);
        }

        /* Report whether the current selection is a valid answer. */
        mQuestionControlHost.isAnswerValid(isValidAnswer());
    }

    /**
     * Deselecting may leave nothing checked, and the host is then told whether an empty selection
     * is valid.
     */
    @Override
    protected void onAnswerDeselected(final ListCheckView checkView) {
        /* Uncheck the view. */
        checkView.setChecked(false);

        /* Report whether the current selection is a valid answer. */
        mQuestionControlHost.isAnswerValid(isValidAnswer());
    }

    @Override
    public String getDefaultHint() {
        return getString(R.string.single_answer_hint);
    }

    /**
     * Returns the view that is currently checked (the custom answer one or
     * one of the options) or null if no answers are checked.
     *
     * @return The ListCheckView that is currently checked.
     */
    public ListCheckView getCheckedAnswer() {
        // Returns the first checked view in mOptions order; onAnswerSelected keeps this to at most
        // one.
        for (ListCheckView view : mOptions) {
            if (view.isChecked()) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean isVisibleEmptyAnswer() {
        return true;
    }
}
