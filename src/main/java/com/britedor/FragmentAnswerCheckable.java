package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.ListCheckCustomAnswerView;
import com.britedor.custom.ListCheckOptionView;
import com.britedor.custom.ListCheckView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.AnswerNumericArray;
import com.britedor.model.Question;
import com.britedor.model.QuestionOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a question's options as checkable rows, optionally followed by a free-text custom answer
 * row. It restores a previous answer by matching stored ids against row ids. Subclasses define
 * what selecting and deselecting means through two hooks. Option clicks, custom row callbacks and
 * restoration all route through those hooks. mOptions holds every row in display order, with the
 * custom row last. The answer is valid when at least one row is checked, and the host is told at
 * creation and on every resume.
 */
public abstract class FragmentAnswerCheckable extends FragmentAnswer implements ListCheckCustomAnswerView.CustomAnswerListener {

	public static final String TAG = FragmentAnswerCheckable.class.getSimpleName();

	/**
	 * The custom row gets this id only when a previous custom answer exists, so preselectAnswerID
	 * can find it only then.
	 */
	public static final int CUSTOM_ANSWER_ID = 0;

	@BindView(R.id.hint) TextView mViewHint;
	@BindView(R.id.options_container) ViewGroup mGroupOptions;

	protected ArrayList<ListCheckView> mOptions = new ArrayList<>();

	/**
	 * Subclasses decide the check state and report validity to the host.
	 */
	protected abstract void onAnswerDeselected(ListCheckView v);

	protected abstract void onAnswerSelected(ListCheckView v);

	boolean mIsSingleAnswerMode = false;

	public void setSingleAnswerMode(final boolean v) {
		mIsSingleAnswerMode = v;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_answer_checkable, container, false);
		ButterKnife.bind(this, v);

		// A non-empty hint on the question wins; otherwise the subclass default is shown.
		if (mQuestion.getHint() != null && !mQuestion.getHint().isEmpty()) {
			showHint(mQuestion.getHint());
		} else {
			showHint(getDefaultHint());
		}

		// Runs before populateOptions, while mOptions is still empty, so this reports false. Later
		// selections and onResume report again.
		mQuestionControlHost.isAnswerValid(isValidAnswer());

		populateOptions(mQuestion);

		// Restoring must follow populateOptions, because preselection searches mOptions.
		Answer previousAnswer = mQuestion.getAnswer();

		if (previousAnswer != null) {
			if (previousAnswer instanceof AnswerNumeric) {
				preselectAnswer((AnswerNumeric) previousAnswer);
			} else if (previousAnswer instanceof AnswerNumericArray) {
				preselectAnswer((AnswerNumericArray) previousAnswer);
			}
		}

		return v;
	}

	@Override public void onResume() {
		super.onResume();

		mQuestionControlHost.isAnswerValid(isValidAnswer());
	}

	public void showHint(final String hint) {
		mViewHint.setText(hint);
	}

	protected abstract String getDefaultHint();

	private void populateOptions(final Question question) {
		List<QuestionOption> list = question.getOptions();

		if (list == null || list.isEmpty()) {
			return;
		}

		ListCheckOptionView lastView = null;

		for (QuestionOption option : list) {
			final ListCheckOptionView checkView = new ListCheckOptionView(getLifecycleActivity());
			checkView.setText(option.getValue());
			// The view id is the option id, which lets preselection and getAnswer map rows back to
			// options.
			checkView.setId(option.getId());

			mGroupOptions.addView(checkView);
			mOptions.add(checkView);

			lastView = checkView;

			checkView.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(final View v) {
					onAnswerSelected(checkView);
				}
			});

			// Every option gets a bottom divider; the last one loses it only when no custom row
			// follows.
			checkView.setDividerBottomVisibility(View.VISIBLE);
		}

		if (lastView != null) {
			if (!mQuestion.isAllowCustomAnswer()) {
				lastView.setDividerBottomVisibility(View.GONE);
			}
		}

		if (mQuestion.isAllowCustomAnswer()) {
			ListCheckCustomAnswerView customView = new ListCheckCustomAnswerView(getLifecycleActivity());
			customView.setCustomAnswerListener(this);

			String customAnswer = mQuestion.getCustomAnswer();

			if (customAnswer != null && !customAnswer.isEmpty()) {
				customView.setText(mQuestion.getCustomAnswer());
				// The text and id are applied only for a non-empty stored custom answer; otherwise
				// the row keeps its default text and id.
				customView.setId(CUSTOM_ANSWER_ID);
			}

			mGroupOptions.addView(customView);
			mOptions.add(customView);
		}
	}

	/**
	 * A stored id selects that option. A null id with custom text selects the custom row instead.
	 */
	private void preselectAnswer(AnswerNumeric previousAnswer) {
		Integer answerID = previousAnswer.getAnswer();

		if (answerID != null) {
			preselectAnswerID(answerID);
		} else {
			String customAnswer = previousAnswer.getCustomAnswer();

			if (customAnswer != null && !customAnswer.isEmpty()) {
				preselectAnswerID(CUSTOM_ANSWER_ID);
			}
		}

	}

	/**
	 * Selects each non-null id, then the custom row if text is stored. A duplicated id calls
	 * onAnswerSelected once per occurrence, so a toggling subclass turns it back off.
	 */
	private void preselectAnswer(AnswerNumericArray previousAnswer) {
		List<Integer> answerIDList = previousAnswer.getAnswer();

		if (answerIDList != null && !answerIDList.isEmpty()) {
			for (Integer answerID : answerIDList) {
				if (answerID != null) {
					preselectAnswerID(answerID);
				}

			}
		}

		String customAnswer = previousAnswer.getCustomAnswer();

		if (customAnswer != null && !customAnswer.isEmpty()) {
			preselectAnswerID(CUSTOM_ANSWER_ID);
		}
	}

	/**
	 * Checks every row, so every row sharing the id is selected, not just the first.
	 */
	private void preselectAnswerID(int answerID) {
		for (ListCheckView checkView : mOptions) {

			if (checkView.getId() == answerID) {
				onAnswerSelected(checkView);
			}
		}

	}

	@Override public void onAnswerInserted(final ListCheckCustomAnswerView checkView) {
		onAnswerSelected(checkView);

	}

	@Override public void onAnswerCleared(final ListCheckCustomAnswerView checkView) {
		onAnswerDeselected(checkView);

	}

	/**
	 * Maps the custom row's checkbox onto the same hooks as option clicks.
	 */
	@Override public void onCheckboxClicked(final ListCheckCustomAnswerView checkView, final boolean isChecked) {
		if (isChecked) {
			onAnswerSelected(checkView);
		} else {
			onAnswerDeselected(checkView);
		}
	}

	@Override public boolean isValidAnswer() {
		// checkable question - at least one checked
		if (mOptions == null) {
			// always valid if no options
			return true;
		}

		// Any single checked row suffices, including the custom row.
		for (ListCheckView view : mOptions) {
			if (view.isChecked()) {
				return true;
			}
		}

		return false;
	}

	@Override public abstract Answer getAnswer();

	public abstract boolean isVisibleEmptyAnswer();
}
