/*
 * Base for screens that show one question and host the fragment that collects its answer. Callers
 * set the push flag, brand, dialogue and question count from outside. onActivityCreated finds the
 * activity toolbar and onResume shows the question title; both then run the subclass's skip-button
 * setup. getAnswerFragment picks an answer fragment from the question's type string and wires it
 * back to this host, which enables the next button through isAnswerValid and forwards next or skip
 * to mNextQuestionListener. Scroll events drive a header animator and a toolbar fade animator,
 * which initializeAnimators must create before any scroll arrives.
 */
package com.britedor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.britedor.custom.ListenableScrollView;
import com.britedor.custom.animation.FadeOutCloseToActionBarToolbarAnimationHelper;
import com.britedor.custom.animation.KeepPanelOnScreenAnimationHelper;
import com.britedor.model.Answer;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.Question;
import com.britedor.model.QuestionType;
import com.britedor.utils.AnalyticsUtils;
import com.britedor.utils.LevelBlur;

public abstract class FragmentQuestion extends FragmentAnswerable implements QuestionControlHost {
	public static final String TAG = "FragmentQuestion";

	// Members
	protected FragmentAnswer mFragmentAnswer = null; // Hold the answer fragment for future use
	protected LevelBlur mLevelBlur = null;
	protected Toolbar mViewToolbar = null; // The main toolbar

	private FadeOutCloseToActionBarToolbarAnimationHelper mAnimQuestion = null;
	private KeepPanelOnScreenAnimationHelper mAnimHeader = null;

	/**
	 * Only the setters here write these fields; setQuestionCount stores the counts without
	 * refreshing the label.
	 */
	boolean mOpenedFromPush = false;
	Brand mBrand = null;
	Dialogue mDialogue = null;
	int mQuestionCountTotal = 0;
	int mQuestionCountCurrent = 0;

	// Views
	@BindView(R.id.question_text)
	TextView mViewQuestionText = null;
	@BindView(R.id.question_count)
	TextView mViewQuestionCount = null;
	@BindView(R.id.question_background)
	ImageView mViewQuestionBackground = null;
	@BindView(R.id.question_icon)
	ImageView mViewQuestionIcon = null;
	@BindView(R.id.button_next)
	Button mButtonNext = null;
	@BindView(R.id.scroll_container)
	ListenableScrollView mViewScrollPanel = null;
	@BindView(R.id.question_header)
	ViewGroup mViewQuestionHeader = null;

	// Setup
	public void setOpenedFromPush(final boolean openedFromPush) {
		mOpenedFromPush = openedFromPush;
	}

	public void setBrand(final Brand brand) {
		mBrand = brand;
	}

	public void setDialog(final Dialogue dialogue) {
		mDialogue = dialogue;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Try to find the main toolbar of the activity
		View toolbarView = getLifecycleActivity().findViewById(R.id.toolbar);
		// The view is kept only if it is a Toolbar; otherwise mViewToolbar stays null and
		// initializeAnimators skips the toolbar fade.
		if (toolbarView != null) {
			if (toolbarView instanceof Toolbar) {
				mViewToolbar = (Toolbar) toolbarView;
			}
		}

		initializeSkipButton();
	}

	@Override
	public void onResume() {
		super.onResume();

		// mQuestion must already be set by the time the fragment resumes; the skip button is set
		// up again on every resume as well as at creation.
		showQuestionTitle(mQuestion.getTitle());
		initializeSkipButton();
	}

	protected void initializeAnimators() {
		// With no header neither animator is created, and with no toolbar only the header one is;
		// handleScroll calls both, so both must exist before scrolling starts.
		if (mViewQuestionHeader != null) {
			// Initialize the question panel animator
			mAnimHeader = new KeepPanelOnScreenAnimationHelper(getLifecycleActivity(),
					mViewQuestionHeader);

			if (mViewToolbar != null) {
				// A non-empty short title is used; null or empty falls back to the full title. For
				// example, short title "Age?" with title "What is your age?" gives "Age?".
				String toolbarTitle = mQuestion.getShortTitle() == null || mQuestion.getShortTitle().isEmpty() ?
						mQuestion.getTitle() : mQuestion.getShortTitle();

				mAnimQuestion = new FadeOutCloseToActionBarToolbarAnimationHelper(getLifecycleActivity(),
						mViewQuestionHeader, mViewQuestionText, false, false, mViewToolbar, toolbarTitle);
			}
		}
	}

	public void setQuestionCount(final int currentQuestion, final int totalQuestions) {
		mQuestionCountCurrent = currentQuestion;
		mQuestionCountTotal = totalQuestions;
	}

	protected abstract void initializeSkipButton();

	@Override
	public Answer getAnswer() throws FragmentAnswer.AnswerInvalidException {
		// An invalid-answer exception passes to the caller unchanged.
		try {
			return mFragmentAnswer.getAnswer();
		} catch (FragmentAnswer.AnswerInvalidException e) {
			throw e;
		}
	}

	public void initializeLevelBlur(final Bitmap bitmapBackground) {
		// Determine the height of the toolbar
		float toolbarHeight = Utils.getActionBarSize(getLifecycleActivity()) +
				Utils.getStatusBarHeight(getLifecycleActivity());
		// If the action bar and status bar heights add up to zero or less, 40 dp converted to
		// pixels is used instead.
		toolbarHeight = toolbarHeight > 0 ? toolbarHeight : Utils.dpToPx(getLifecycleActivity(), 40);

		// Setup the levelled blur
		try {
			mLevelBlur = new LevelBlur(getLifecycleActivity(), mViewQuestionHeader,
					mViewQuestionBackground, bitmapBackground, 8, toolbarHeight);
		} catch (Exception e) {
			Log.w(TAG, "Could not set level blur.", e);
		}
	}

	public Bitmap getDefaultBackground() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.background_question);
	}

	public void showQuestionTitle(final String questionTitle) {
		if (mViewQuestionText != null) {
			mViewQuestionText.setText(questionTitle);
		}
	}

	public void showQuestionCount(final String countString) {
		// Update the question progress count label
		mViewQuestionCount.setVisibility(countString == null ? View.GONE : View.VISIBLE);
		mViewQuestionCount.setText(countString);
	}

	public abstract String getQuestionCountString();

	@OnClick(R.id.button_skip_question)
	@Optional
	public void onSkipClicked() {
		Utils.hideKeyboard(getLifecycleActivity());

		// The keyboard is hidden even when the question cannot be skipped; only skippable
		// questions move on.
		if (isSkippable())
			mNextQuestionListener.onNextQuestion(NextQuestionMode.SKIP);
	}

	@OnClick(R.id.button_next)
	public void onNextClicked() {
		// Log the answer event
		if (mBrand != null && mDialogue != null) {
			AnalyticsUtils.sendAnswerQuestionEvent("Dialogues Answered a question", mBrand, mDialogue, mQuestion);
		}

		Utils.hideKeyboard(getLifecycleActivity());
		mNextQuestionListener.onNextQuestion(NextQuestionMode.ANSWER);
	}

	public FragmentAnswer getAnswerFragment(final Question question) {
		// The label is reset on every call because the COMMENT type changes it to OK; without the
		// reset, a later question would keep OK.
		mButtonNext.setText(R.string.next); // Default label

		Log.i(TAG, "Loading answer type: '" + question.getType() + "'");

		FragmentAnswer fragmentAnswer = null;
		// The type string is compared with each enum constant's name field, so a null type throws
		// NullPointerException and an unknown type gets FragmentAnswerUnsupported.
		if (question.getType().equals(QuestionType.NUMERIC.name)) {
			fragmentAnswer = new FragmentAnswerNumeric();
		} else if (question.getType().equals(QuestionType.OPEN_QUESTION.name)) {
			fragmentAnswer = new FragmentAnswerOpen();
		} else if (question.getType().equals(QuestionType.MULTI_ANSWER.name)) {
			fragmentAnswer = new FragmentAnswerCheckableMulti();
		} else if (question.getType().equals(QuestionType.SINGLE_ANSWER.name)) {
			fragmentAnswer = new FragmentAnswerCheckableSingle();
		} else if (question.getType().equals(QuestionType.SLIDER.name)) {
			fragmentAnswer = new FragmentAnswerSlider();
		} else if (question.getType().equals(QuestionType.RATING.name)) {
			fragmentAnswer = new FragmentAnswerRating();
		} else if (question.getType().equals(QuestionType.DATETIME.name)) {
			fragmentAnswer = FragmentAnswerDateTime.getFragmentForDateTime();
		} else if (question.getType().equals(QuestionType.DATE.name)) {
			fragmentAnswer = FragmentAnswerDateTime.getFragmentForDate();
		} else if (question.getType().equals(QuestionType.TIME.name)) {
			fragmentAnswer = FragmentAnswerDateTime.getFragmentForTime();
		} else if (question.getType().equals(QuestionType.IMAGE_CHOICE.name)) {
			fragmentAnswer = new FragmentAnswerImageChoice();
		} else if (question.getType().equals(QuestionType.PICTURE.name)) {
			fragmentAnswer = new FragmentAnswerPicture();
		} else if (question.getType().equals(QuestionType.VIDEO.name)) {
			fragmentAnswer = new FragmentAnswerVideo();
		} else if (question.getType().equals(QuestionType.COMMENT.name)) {
			fragmentAnswer = new FragmentAnswerComment();
			mButtonNext.setText(R.string.ok);
		} else if (question.getType().equals(QuestionType.POSTAL_CODE.name)) {
			// POSTAL_CODE and POSTAL_CODE_NL both get the same fragment.
			fragmentAnswer = new FragmentAnswerPostalCodeNL();
		} else if (question.getType().equals(QuestionType.POSTAL_CODE_NL.name)) {
			fragmentAnswer = new FragmentAnswerPostalCodeNL();
		} else if (question.getType().equals(QuestionType.BIRTH_YEAR.name)) {
			fragmentAnswer = new FragmentAnswerBirthYear();
		} else if (question.getType().equals(QuestionType.STATEMENT.name)) {
			fragmentAnswer = new FragmentAnswerStack();
		} else if (question.getType().equals(QuestionType.ORDER.name)) {
			fragmentAnswer = new FragmentAnswerOrder();
		} else if (question.getType().equals(QuestionType.SCALE.name)) {
			fragmentAnswer = new FragmentAnswerScale();
		} else {
			fragmentAnswer = new FragmentAnswerUnsupported();
		}

		// Gives the fragment this host, whose QuestionControlHost methods below handle validity,
		// next and skip, before handing it the question.
		fragmentAnswer.setQuestionControlHost(this);
		fragmentAnswer.setQuestion(question);

		return fragmentAnswer;
	}

	@Override
	public void isAnswerValid(final boolean isValid) {
		// The next button stays enabled only while the answer fragment reports a valid answer.
		mButtonNext.setEnabled(isValid);
	}

	@Override
	public void nextQuestion() {
		// Next triggered from the answer fragment follows the same path as a tap, analytics event
		// included.
		onNextClicked();
	}

	@Override
	public void skipQuestion() {
		onSkipClicked();
	}

	@Override
	public boolean onSendSuccessful() {
		// Without an answer fragment, the send counts as not handled.
		if (mFragmentAnswer != null) {
			return mFragmentAnswer.onSendSuccessful();
		} else {
			return false;
		}
	}

	/**
	 * Only newY reaches the animators; oldY and deltaY are ignored.
	 */
	public void handleScroll(final int newY, final int oldY, final int deltaY) {
		mAnimHeader.handleScroll(newY);
		mAnimQuestion.handleScroll(newY);
	}
}
