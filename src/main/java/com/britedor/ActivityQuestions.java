/*
 * Base activity for a flow of questions: subclasses decide which question comes next and which
 * fragment displays it, while this class swaps the question fragments into the container and
 * drives progress dialogs. When a fragment reports a submitted answer, onAnswerSubmitted finalizes
 * that fragment, asks the subclass for the question after the focused one and then shows it or
 * ends the flow. Activity results are re-posted on the application bus so fragments can react to
 * them. One ProgressDialog field is shared by the skipping, sending and progress indicators, and
 * onDestroy clears the handler, cancels interactor work and dismisses that dialog.
 */
package com.britedor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.Question;
import com.britedor.utils.AnalyticsUtils;

public abstract class ActivityQuestions extends BaseActivityTranslucent implements FragmentAnswerable.NextQuestionListener {

    public static final String TAG = "ActivityQuestions";

    public static final String EXTRA_OPENED_FROM_PUSH = "opened_from_push";

    // Handler for deferring tasks.
    protected final Handler mHandler = new Handler();

    protected QuestionInteractor mInteractorQuestions = null;

    /**
     * The fragment last placed by showQuestion; it is null until the first question, which selects
     * the entry animation.
     */
    protected FragmentAnswerable mCurrentQuestionFragment = null;

    /**
     * Shared by indicateSkipping and indicateSending, so whichever creates it first fixes its
     * style and message until it is dismissed.
     */
    protected ProgressDialog mProgress = null;

    public static final int QUESTIONS_FINISHED = 100;

    /**
     * Request code for the image viewer; ActivityPromotion uses it as well.
     */
    public static final int SHOW_PICTURE = 101;

    /**
     * Set by showQuestion even when the activity is finishing, and used as the starting point when
     * the next question is requested.
     */
    Question mFocussedQuestion = null;

    @Override
    public void onDestroy() {
        // Make sure no pending callbacks are still around.
        mHandler.removeCallbacksAndMessages(null);
        // Pending interactor requests are cancelled so their callbacks cannot touch this activity
        // after destruction.
        if (mInteractorQuestions != null) {
            mInteractorQuestions.cancelAndRemoveAll();
        }
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 int resultCode,
                                 final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded on the bus in addition to the normal handling, so any subscriber
        // can match it by requestCode, for example SHOW_PICTURE.
        ApplicationBriteDor.BUS.post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        // The fragment is told about the close before the default back handling finishes the
        // activity.
        notifyQuestionClose();
        super.onBackPressed();
    }

    public void notifyQuestionClose() {
        // Only the fragment in the container is checked, and only if it implements
        // BackButtonFragmentListener.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof BackButtonFragmentListener) {
            ((BackButtonFragmentListener)f).onBackPressed();
        }
    }

    /**
     * Immutable carrier of the three onActivityResult arguments for bus subscribers; data may be
     * null.
     */
    public static class ActivityResultEvent {

        public final int requestCode;

        public final int resultCode;

        public final Intent data;

        public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public void onAnswerSubmitted(final boolean dialogQuestion,
                                  final Brand brand,
                                  final Dialogue dialogue)
    {
        if (mCurrentQuestionFragment != null) {
            // A false result only shows a toast, and the flow still moves on to the next question.
            if (!mCurrentQuestionFragment.onSendSuccessful()) {
                Utils.showToast(this, "Error while finalizing question.", Toast.LENGTH_LONG);
            }
        }

        // Every branch of the callback hides the sending dialog; an empty result and an error both
        // end the flow through onQuestionsFinished.
        retrieveNextQuestion(mFocussedQuestion, new NextQuestionRetrievedCallback() {
            @Override
            public void onNextQuestion(final Question question) {
                // The dialogue analytics event is sent only for dialogue questions that have both
                // a brand and a dialogue.
                if (dialogQuestion && brand != null && dialogue != null) {
                    AnalyticsUtils.sendQuestionsDetailsEvent("Dialogues Viewed a question",
                                                             brand,
                                                             dialogue,
                                                             question);
                }
                Log.i(TAG, "Next question found: " + question);
                indicateSending(false);
                ActivityQuestions.this.showQuestion(question);
            }

            @Override
            public void onNoMoQuestions() {
                Log.i(TAG, "No more questions to show, skip to results");
                indicateSending(false);
                onQuestionsFinished();
            }

            @Override
            public void onError() {
                Log.e(TAG, "Error while retrieving next question, skip to results");
                indicateSending(false);
                onQuestionsFinished();
            }
        });
    }

    /**
     * Subclasses must eventually call exactly one method of the callback, because the sending
     * dialog is only hidden there.
     */
    abstract protected void retrieveNextQuestion(final Question question, NextQuestionRetrievedCallback callback);

    abstract public void onQuestionsFinished();

    public interface NextQuestionRetrievedCallback {
        void onNextQuestion(Question question);
        void onNoMoQuestions();
        void onError();
    }

    public void showQuestion(final Question question) {
        // Stored before the finishing check, so the focused question changes even when nothing is
        // displayed.
        mFocussedQuestion = question;
        if (isFinishing()) {
            return;
        }
        try {
            setTitle(null);
            final FragmentAnswerable fragment = getQuestionFragment(question);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The first question slides in from the bottom, and later ones fade in over the
            // previous question sliding out.
            if (mCurrentQuestionFragment != null)
                ft.setCustomAnimations(R.anim.fade_in, R.anim.slide_out_to_bottom);
            else
                ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            ft.replace(R.id.container, fragment, FragmentQuestion.TAG);
            ft.commit();
            // Runs the replace immediately, so mCurrentQuestionFragment is only set once the
            // fragment is actually in place.
            getSupportFragmentManager().executePendingTransactions();
            mCurrentQuestionFragment = fragment;
        } catch (IllegalStateException e) {
            // Activity may be paused.
            Log.w(TAG, "Activity probably paused, finish it.", e);
            // commit throws IllegalStateException after the activity state has been saved, and in
            // that case the flow is abandoned by finishing.
            finish();
        }
    }

    abstract public FragmentAnswerable getQuestionFragment(Question question);

    public void indicateErrorSubmittingAnswer() {
        Utils.showToast(this, R.string.answer_error_sending, Toast.LENGTH_LONG);
    }

    public void indicateErrorQuestionAlreadyAnswered() {
        Utils.showToast(this, R.string.answer_error_already_answered, Toast.LENGTH_LONG);
    }

    public void indicateErrorQuestionHasEnoughRespondents() {
        Utils.showToast(this, R.string.answer_error_enough_respondents, Toast.LENGTH_LONG);
    }

    public void indicateErrorLoading() {
        Utils.showToast(this, R.string.dialogues_error_loading, Toast.LENGTH_LONG);
    }

    public void indicateErrorSkipping() {
        Utils.showToast(this, "Er is een fout opgetreden tijdens het overslaan van de vraag.", Toast.LENGTH_LONG);
    }

    public void indicateSkipping(final boolean indicate) {
        if (indicate) {
            // Configures a new dialog only when none exists; an existing sending dialog is shown
            // again unchanged.
            if (mProgress == null) {
                mProgress = new ProgressDialog(this);
                mProgress.setIndeterminate(true);
                mProgress.setMessage(getString(R.string.answer_skipping));
                mProgress.setCancelable(false);
            }
            mProgress.show();
        } else {
            if (mProgress != null) {
                mProgress.dismiss();
            }
            mProgress = null;
        }
    }

    public void indicateSending(final boolean indicate) {
        if (indicate) {
            if (mProgress == null) {
                mProgress = new ProgressDialog(this);
                // Horizontal style lets indicateProgress switch it from indeterminate to a
                // percentage bar later.
                mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgress.setProgressNumberFormat("");
                mProgress.setIndeterminate(true);
                mProgress.setMessage(getString(R.string.answer_sending));
                mProgress.setCancelable(false);
            }
            mProgress.show();
        } else {
            // Unlike indicateSkipping, the field is only cleared when a dialog existed; both leave
            // it null.
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

    abstract public void indicateLoading(final boolean indicate);

    public void indicateProgress(final int percent) {
        // The dialog is captured now, so the update targets the dialog current at call time even
        // if mProgress is replaced before the runnable runs.
        final ProgressDialog progressDialog = mProgress;
        indicateProgress(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // The first update turns the bar determinate; for example percent 40 sets
                        // indeterminate to false and then shows progress 40.
                        if (progressDialog.isIndeterminate()) {
                            progressDialog.setIndeterminate(false);
                        }
                        progressDialog.setProgress(percent);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Could not update progress to " + percent + "%");
                }
            }
        });
    }

    public void indicateProgress(final Runnable runnable) {
        // Lets callers on a background thread hand UI work to the main thread.
        runOnUiThread(runnable);
    }
}
