package com.britedor;

import androidx.annotation.Nullable;

import com.britedor.model.Answer;
import com.britedor.model.Question;

/** Abstract base class for fragments which are handed a question object.
 */
public abstract class FragmentAnswerable extends BaseFragmentAutoInstanceState {

    public static final String TAG = "FragmentAnswerable";

    public interface NextQuestionListener {
        void onNextQuestion(final NextQuestionMode mode);
    }


    public enum NextQuestionMode {
        ANSWER, SKIP, JUMPOVER;
    }


    /**
     * Null until setNextQuestionListener is called, so calls through it need a null check.
     */
    protected NextQuestionListener mNextQuestionListener = null;

    /**
     * Null until setQuestion is called. FragmentAnswerVideo reads it in onCreateView, so it must
     * be set before the view is created.
     */
    Question mQuestion = null;

    /** General URL of the image for this question. */
    String mImageURL = null;

    /** General URL of the icon for this question. */
    String mIconURL = null;


    public void setQuestion(final Question question) {
        mQuestion = question;
    }


    public void setNextQuestionListener(final NextQuestionListener listener) {
        mNextQuestionListener = listener;
    }


    public void setImageURL(final String imageUrl) {
        mImageURL = imageUrl;
    }


    public void setIconURL(final String iconUrl) {
        mIconURL = iconUrl;
    }


    /**
     * May return null; FragmentAnswerVideo does so when no video was chosen or it cannot be
     * resolved to a file.
     */
    @Nullable
    public abstract Answer getAnswer() throws FragmentAnswer.AnswerInvalidException;


    /**
     * Called to indicate that it was attempted to send the answer to the server and that this was successful.
     *
     * Returns true if indication was successful, false otherwise.
     */
    public abstract boolean onSendSuccessful();


    /**
     * @return true if this question is skippable.
     */
    public abstract boolean isSkippable();
}
