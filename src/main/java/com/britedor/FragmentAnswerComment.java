package com.britedor;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerBoolean;

/**
 * A fragment with nothing but a comment that cannot be 'answered' (but obvious).
 *
 */
public class FragmentAnswerComment extends FragmentAnswer {
    /**
     * References to controls in the UI layout.
     */
    @BindView(R.id.text)
    TextView mViewText;

    @BindView(R.id.image)
    ImageView mViewImage;

    /**
     * {@inheritDoc}
     *
     * <p>Creates the view according to the question configuration and
     * flags it as valid right from the beginning in order to give
     * way to the "Continue" button.</p>
     *
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup rootView,
                             Bundle instanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_answer_comment, rootView, false);;
        // Binding must come before any use of mViewText or mViewImage below.
        ButterKnife.bind(this, view);

        /* Make sure "Continue" button is displayed. */
        mQuestionControlHost.isAnswerValid(isValidAnswer());

        String text = mQuestion.getMessage();
        // Links inside the HTML message are clickable only with this movement method set.
        mViewText.setMovementMethod(LinkMovementMethod.getInstance());

        if (text != null) {
            mViewText.setText(Html.fromHtml(text));
        }
        else {
            /* Without a message there is nothing to show, so move on to
               the next question. */
            mQuestionControlHost.nextQuestion();
        }

        // Image, if there is one
        String imageUrl = mQuestion.getImageUrl();

        // Blank or whitespace-only URLs hide the image instead of trying to load it.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            mViewImage.setVisibility(View.GONE);
        } else {
            mViewImage.setVisibility(View.VISIBLE);
            // The stored image value is expanded to a full URL before it is loaded.
            showCommentImage(Utils.getFullImageUrl(getLifecycleActivity(), imageUrl));
        }

        return view;
    }

    /**
     * Always returns a true AnswerBoolean for this question, so a comment counts as answered.
     */
    @Override
    public Answer getAnswer() throws FragmentAnswer.AnswerInvalidException {
        /* There is no answer in this case but we'll fake one. */
        AnswerBoolean answer = new AnswerBoolean();

        answer.setQuestionId(mQuestion.getId());
        answer.setAnswer(true);

        return answer;
    }

    private void showCommentImage(final String imageUrl) {
        /* Just display the image with the application's image loader. */
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewImage);
    }

    @Override
    public boolean isValidAnswer() {
        /* Always return the answer as valid when this fragment is
           loaded. */
        return true;
    }
}
