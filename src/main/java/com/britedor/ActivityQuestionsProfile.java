/*
 * Shows a fixed list of profile questions passed in through the intent, one at a time, and submits
 * each answer given before moving on. onCreate reads the mode, an optional prefilled answer, the
 * questions, the category and the focused question from the intent, finishing early when no
 * questions arrive, then posts the starting question for display. onNextQuestion collects the
 * current fragment's answer and sends it through the question interactor; success or a skip leads
 * to onAnswerSubmitted, while connectivity or server errors end the activity. retrieveNextQuestion
 * walks the same list to find what comes next, and finishForMode decides which confirmation
 * screen, if any, follows.
 */
package com.britedor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.custom.GADimension;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Answer;
import com.britedor.model.ProfileCategory;
import com.britedor.model.Question;

import java.util.ArrayList;

public class ActivityQuestionsProfile extends ActivityQuestions {

	public static final String TAG = ActivityQuestionsProfile.class.getSimpleName();
	public final static String SCREEN_NAME = "Profile Questions";

	/**
	 * Keys for the intent extras read in onCreate; the mode is read as a Serializable, the others
	 * as Parcelables.
	 */
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_CATEGORY = "category";
	public static final String EXTRA_QUESTIONS = "questions";
	public static final String EXTRA_FOCUSSED_QUESTION = "focusedQuestion";
	public static final String EXTRA_ANSWER = "answer";

	/**
	 * Chooses where finishForMode leads: AFTER_REGISTRATION opens the required-questions
	 * confirmation, AFTER_REQUIRED the optional one, and DEFAULT only finishes.
	 */
	public enum Mode {DEFAULT, AFTER_REGISTRATION, AFTER_REQUIRED}

	@BindView(R.id.loading) View mViewLoading;
	@BindView(R.id.loading_progress) ProgressBar mViewLoadingProgress;
	@BindView(R.id.loading_text) TextView mViewLoadingText;
	@BindView(R.id.toolbar) Toolbar mViewToolbar;

	Mode mMode = Mode.DEFAULT;
	ProfileCategory mCategory = null;
	ArrayList<Question> mQuestions = new ArrayList<>();
	/**
	 * The question shown first: the list entry with the focused question's id, the focused
	 * question itself when no id matches, or else the first list entry.
	 */
	Question mInitialQuestion = null;
	/**
	 * Prefilled answer from the intent; it is attached only to the starting question, and only
	 * when its question id matches.
	 */
	Answer mAnswer = null;

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

		setContentView(R.layout.activity_questions);
		// Must follow setContentView, since binding looks the annotated views up in the layout
		// just set.
		ButterKnife.bind(this);

		//set loading progress color
		int white = getResources().getColor(R.color.white);
		// SRC_IN paints the spinner solid white while keeping its shape.
		mViewLoadingProgress.getIndeterminateDrawable().setColorFilter(white, PorterDuff.Mode.SRC_IN);

		// Replace strings
		mViewLoadingText.setText(R.string.profile_questions_loading);

		setSupportActionBar(mViewToolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
		}

		// mode
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra, or one that is not a Mode, leaves mMode at DEFAULT.
			Object modeObject = intent.getSerializableExtra(EXTRA_MODE);
			Log.e(TAG, "Got mode: " + modeObject);
			if (modeObject instanceof Mode) {
				mMode = (Mode) modeObject;
			}
		}

		// answer
		if (intent != null) {
			Object answerObject = intent.getParcelableExtra(EXTRA_ANSWER);
			Log.e(TAG, "Got answer: " + answerObject);
			if (answerObject instanceof Answer) {
				this.mAnswer = (Answer) answerObject;
			}
		}

		// check for at least question being supplied
		if (intent != null) {
			ArrayList<Parcelable> questionParcelables = intent.getParcelableArrayListExtra(EXTRA_QUESTIONS);
			if (questionParcelables == null || questionParcelables.isEmpty()) {
				Log.e(TAG, "Cannot get question(s) to display because no Bundle has been provided.");
				// Leaving through finishForMode rather than plain finish still sends the two
				// after-flows to their confirmation screen; the return skips the rest of setup.
				finishForMode();
				return;
			} else {

				// Entries that are not Question instances are dropped silently, so a non-empty
				// extra can still leave the list empty.
				for (Parcelable questionParcelable : questionParcelables) {
					if (questionParcelable instanceof Question) {
						mQuestions.add((Question) questionParcelable);
					}
				}
			}
		}
		// Catches both the case above and a null intent, where the list was never filled.
		if (mQuestions == null || mQuestions.isEmpty()) {
			Log.e(TAG, "Cannot get question(s) to display because no questions has been provided.");
			finishForMode();
			return;
		}

		// profile category
		if (intent != null) {
			Object categoryBundle = intent.getParcelableExtra(EXTRA_CATEGORY);
			// Anything but a ProfileCategory leaves mCategory null, which also drops the category
			// dimensions in onResume.
			if (categoryBundle != null && categoryBundle instanceof ProfileCategory) {
				mCategory = (ProfileCategory) categoryBundle;
			}
		}

		// start the question interactor
		mInteractorQuestions = new QuestionInteractor(this);

		// check initial question
		if (intent != null) {
			Object questionBundle = intent.getParcelableExtra(EXTRA_FOCUSSED_QUESTION);
			if (questionBundle != null) {
				// Without a focused question, start at the first in the list. Extras arrive as
				// copies, so the list's question with the same id is used; one not in the list is
				// used as given.
				mInitialQuestion = (Question) questionBundle;
				// After a match, the question later handed to indexOf and retrieveNextQuestion is
				// the object held in mQuestions, not the intent's copy.
				for (Question listQuestion : mQuestions) {
					if (listQuestion.getId() == mInitialQuestion.getId()) {
						mInitialQuestion = listQuestion;
						break;
					}
				}
			} else {
				mInitialQuestion = mQuestions.get(0);
			}
		}
		final Question question = mInitialQuestion;
		// Example: an answer with question id 7 is set on the starting question only if that
		// question's id is 7; otherwise it is ignored.
		if (mAnswer != null) {
			if (mAnswer.getQuestionId() == question.getId()) {
				question.setAnswer(mAnswer);
			}
		}

		// (show) ask question
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				ActivityQuestionsProfile.this.showQuestion(question);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		//GA
		ArrayList<GADimension> customDimensions = new ArrayList<>();
		// Custom dimensions 5 and 6 carry the category id and name; without a category the screen
		// view is logged with an empty list.
		if (mCategory != null) {
			customDimensions.add(new GADimension(5, String.valueOf(mCategory.getId())));
			customDimensions.add(new GADimension(6, mCategory.getName()));
		}
		GATools.logScreenView(this, SCREEN_NAME, customDimensions);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The toolbar's up button, shown as a close icon in onCreate, notifies the close and
			// finishes directly, skipping the mode-based confirmation screens.
			case android.R.id.home: {
				this.notifyQuestionClose();
				finish();
				return true;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void onBackPressed() {
		String CATEGORY = "Profile Question";
		String ACTION = "Close";
		GATools.logEvent(this, CATEGORY, ACTION);

		// Only AFTER_REQUIRED goes to its confirmation screen on back; AFTER_REGISTRATION and
		// DEFAULT take the normal back behaviour.
		if (mMode == Mode.AFTER_REQUIRED) {
			finishForMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public FragmentAnswerable getQuestionFragment(final Question question) {
		int questionPosition = -1;
		try {
			// Position is 1-based for display; a question not in the list gives indexOf -1 and so
			// position 0. Example: the third of five questions shows as 3 of 5.
			questionPosition = mQuestions.indexOf(question) + 1;
		} catch (Exception e) {
		}
		// A new fragment is built on each call, wired to this activity for next-question events
		// and given the category.
		FragmentQuestionProfile result = new FragmentQuestionProfile();
		result.setQuestionCount(questionPosition, mQuestions.size());
		result.setNextQuestionListener(this);
		result.setQuestion(question);
		result.setCategory(mCategory);
		return result;
	}

	@Override
	public void onNextQuestion(final FragmentAnswerable.NextQuestionMode mode) {
		Answer answer = null;
		// A skip sends nothing; otherwise an invalid answer returns early and the current question
		// stays on screen.
		if (mode != FragmentAnswerable.NextQuestionMode.SKIP) {
			try {
				answer = mCurrentQuestionFragment.getAnswer();
			} catch (FragmentAnswer.AnswerInvalidException e) {
				return;
			}
		}
		// A null answer, from a skip or from the fragment, moves on exactly as a successful submit
		// would.
		if (answer != null) {
			indicateSending(true);
			this.submitAnswer(answer);
		} else {
			this.onAnswerSubmitted(false, null, null);
		}
	}

	private void submitAnswer(final Answer answer) {
		// Without a network the request is not sent, and the dialog's button finishes the
		// activity.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return;
		}
		// Each error callback clears the sending state, shows its own message and ends the
		// activity, while upload percent goes to indicateProgress as the request runs.
		mInteractorQuestions.answerQuestion(answer, new QuestionInteractor.AnswerCallback() {
			@Override
			public void onSuccess() {
				ActivityQuestionsProfile.this.onAnswerSubmitted(false, null, null);
			}

			@Override
			public void onErrorQuestionAlreadyAnswered() {
				indicateSending(false);
				indicateErrorQuestionAlreadyAnswered();
				finish();
			}

			@Override
			public void onErrorQuestionHasEnoughRespondents() {
				indicateSending(false);
				indicateErrorQuestionHasEnoughRespondents();
				finish();
			}

			@Override
			public void onError() {
				indicateSending(false);
				indicateErrorSubmittingAnswer();
				finish();
			}
		}, new SimpleHttpRequest.SimpleHttpRequestProgressListener() {
			@Override
			public void onSimpleHttpRequestProgress(SimpleHttpRequest request, long totalBytesReceived, int percentProgress) {
				indicateProgress(percentProgress);
			}
		});
	}

	@Override
	protected void retrieveNextQuestion(final Question currentQuestion, final NextQuestionRetrievedCallback callback) {
		// Returns the entry after the first one equal to currentQuestion. Example: with A, B, C,
		// current B yields C; current C, or a question not in the list, yields onNoMoQuestions.
		boolean isNextQuestion = false;
		for (Question question : mQuestions) {
			if (isNextQuestion) {
				callback.onNextQuestion(question);
				return;
			}
			if (question.equals(currentQuestion)) {
				isNextQuestion = true;
				continue;
			}
		}
		callback.onNoMoQuestions();
	}

	@Override
	public void onQuestionsFinished() {
		// Sets result code 100 for the caller, then leaves through the mode-based exit.
		setResult(100);
		finishForMode();
	}

	@Override
	public void indicateLoading(final boolean indicate) {
		// GONE also frees the overlay's layout space, unlike INVISIBLE.
		mViewLoading.setVisibility(indicate ? View.VISIBLE : View.GONE);
	}

	private void finishForMode() {
		// The confirmation screen is started before finish, so it is what remains once this
		// activity closes.
		if (mMode == Mode.AFTER_REGISTRATION) {
			startActivity(new Intent(this, ActivityProfileQuestionsConfirmRequired.class));
		} else if (mMode == Mode.AFTER_REQUIRED) {
			startActivity(new Intent(this, ActivityProfileQuestionsConfirmOptional.class));
		}
		finish();
	}
}
