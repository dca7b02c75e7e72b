/*
 * Defines the contract for screens that answer one survey question. The host injects the question
 * and a control host before the view is created. Subclasses report validity and build the Answer,
 * which may throw AnswerInvalidException. By default there is no next button and a send counts as
 * successful.
 */
package com.britedor;

import com.britedor.model.Answer;
import com.britedor.model.Question;

public abstract class FragmentAnswer extends BaseFragmentAutoInstanceState {

	public static final String TAG = FragmentAnswer.class.getSimpleName();

	public static final class AnswerInvalidException extends Exception {
	};

	protected QuestionControlHost mQuestionControlHost = null;
	/**
	 * Package-private so subclasses in this package read it directly; it must be set before
	 * onCreateView.
	 */
	Question mQuestion = null;

	public void setQuestion(final Question q) {
		mQuestion = q;
	}

	public void setQuestionControlHost(final QuestionControlHost host) {
		mQuestionControlHost = host;
	}

	public boolean onSendSuccessful() {
		return true;
	}

	public boolean hasNextButton() {
		return false;
	}

	public abstract boolean isValidAnswer();

	public abstract Answer getAnswer() throws AnswerInvalidException;

}
