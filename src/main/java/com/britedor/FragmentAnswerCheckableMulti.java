/*
 * Handles questions that allow many answers. A click toggles an option row. The custom row is
 * checked exactly when it holds text. getAnswer collects the ids of checked option rows in display
 * order, plus the custom text from the first checked custom row.
 */
package com.britedor;

import android.os.Bundle;

import com.britedor.custom.ListCheckCustomAnswerView;
import com.britedor.custom.ListCheckOptionView;
import com.britedor.custom.ListCheckView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumericArray;

import java.util.ArrayList;
import java.util.List;

public class FragmentAnswerCheckableMulti extends FragmentAnswerCheckable {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, so the mode is set before rows are built.
		setSingleAnswerMode(false);
	}

	@Override public Answer getAnswer() {
		AnswerNumericArray result = new AnswerNumericArray();
		ArrayList<Integer> answer = new ArrayList<Integer>();

		List<ListCheckView> checked = getCheckedAnswers();

		result.setQuestionId(mQuestion.getId());
		// The list is attached before it is filled; the filling below mutates the same list.
		result.setAnswer(answer);

		for (ListCheckView view : checked) {
			if (view instanceof ListCheckOptionView) {
				// Only option rows contribute ids; custom text is carried separately in
				// customAnswer.
				answer.add(view.getId());
			}
		}

		for (ListCheckView view : checked) {
			if (view instanceof ListCheckCustomAnswerView) {
				result.setCustomAnswer(view.getText());
				break;
			}
		}

		return result;
	}

	@Override protected void onAnswerDeselected(final ListCheckView v) {
		v.setChecked(false);
		mQuestionControlHost.isAnswerValid(isValidAnswer());
	}

	@Override protected void onAnswerSelected(final ListCheckView v) {
		if (v instanceof ListCheckCustomAnswerView) {
			// Never toggled. For example, clearing the text leaves it unchecked, and typing "x"
			// checks it.
			v.setChecked(v.getText().length() > 0);
		} else {
			// Preselection also passes through here, so restoring toggles from unchecked to
			// checked.
			v.setChecked(!v.isChecked());
		}

		mQuestionControlHost.isAnswerValid(isValidAnswer());
	}

	@Override public String getDefaultHint() {
		return getString(R.string.multi_answer_hint);
	}

	private List<ListCheckView> getCheckedAnswers() {
		List<ListCheckView> result = new ArrayList<>();

		for (ListCheckView view : mOptions) {
			if (view.isChecked()) {
				result.add(view);
			}
		}

		return result;
	}

	@Override public boolean isVisibleEmptyAnswer() {
		return false;
	}
}
