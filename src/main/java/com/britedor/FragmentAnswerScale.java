/*
 * Single-choice scale question built on the checkable-list fragment. Selecting an option unchecks
 * every other one, and the answer records either the checked option's id or the custom answer
 * text.
 */
package com.britedor;

import android.os.Bundle;

import com.britedor.custom.ListCheckCustomAnswerView;
import com.britedor.custom.ListCheckOptionView;
import com.britedor.custom.ListCheckView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;

public class FragmentAnswerScale extends FragmentAnswerCheckable {

    @Override
    public void onCreate(Bundle savedInstanceBundle)
    {
        super.onCreate(savedInstanceBundle);
        // Turns on single-answer mode right after the parent's setup.
        setSingleAnswerMode(true);
    }

    @Override
    public Answer getAnswer() {
        ListCheckView selection = getCheckedAnswer();
        AnswerNumeric answer = null;
        if (selection != null) {
            answer = new AnswerNumeric();
            answer.setQuestionId(mQuestion.getId());
            // A plain option stores its id; a custom entry stores its text with a null numeric
            // answer. If the view is neither type, the answer carries only the question id.
            if (selection instanceof ListCheckOptionView) {
                answer.setAnswer(selection.getId());
                answer.setCustomAnswer(null);
            } else if (selection instanceof ListCheckCustomAnswerView) {
                answer.setAnswer(null);
                answer.setCustomAnswer(selection.getText());
            }
        }
        return answer;
    }

    @Override
    protected void onAnswerSelected(final ListCheckView selectedView) {
        // Compared by identity, so only the exact selected view keeps its check.
        for (ListCheckView lcv : mOptions) {
            if(lcv == selectedView){
                continue;
            }
            lcv.setChecked(false);
        }

        if(!selectedView.isChecked()) {
            selectedView.setChecked(true);
        }

        mQuestionControlHost.isAnswerValid(isValidAnswer());
    }

    @Override
    protected void onAnswerDeselected(final ListCheckView deselectedView)
    {
        // Clearing the selection leaves no option checked, and the host is told the new validity.
        deselectedView.setChecked(false);
        mQuestionControlHost.isAnswerValid(isValidAnswer());
    }

    @Override
    public String getDefaultHint() {
        return getString(R.string.single_answer_hint);
    }

    /**
     * Returns the first checked view in `mOptions` order, or null when none is checked.
     */
    public ListCheckView getCheckedAnswer() {
        for (ListCheckView lcv : mOptions) {
            if (lcv.isChecked()) {
                return lcv;
            }
        }
        return null;
    }

    @Override
    public boolean isVisibleEmptyAnswer() {
        return true;
    }
}
