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

/**
 * Displays the result of a comment type question.
 */
public class FragmentResultTypeComment extends FragmentResultType {

    @BindView(R.id.comment)
    TextView mViewComment;

    @BindView(R.id.image)
    ImageView mViewImage;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstance
    ) {
        // Inflate the layout
        final View view = inflater.inflate(R.layout.fragment_result_type_comment, container, false);

        // Bind the view
        ButterKnife.bind(this, view);

        // Get the question message
        String message = mQuestion.getMessage();

        // Don't ignore any URL's
        mViewComment.setMovementMethod(LinkMovementMethod.getInstance());

        // Set the message text if not null, otherwise fall back on the title
        if (message != null) {
            // Render the message as HTML
            mViewComment.setText(Html.fromHtml(message));
        } else {
            // The plain title is used only when message is null. An empty message still goes
            // through the HTML branch.
            mViewComment.setText(mQuestion.getTitle());
        }

        // Check if there's an image
        String image = mQuestion.getImageUrl();
        // Blank or whitespace-only URLs hide the image. Other URLs are passed through
        // Utils.getFullImageUrl before loading.
        if (image == null || image.trim().isEmpty())
            mViewImage.setVisibility(View.GONE);
        else {
            mViewImage.setVisibility(View.VISIBLE);
            showCommentImage(Utils.getFullImageUrl(getLifecycleActivity(), image));
        }

        return view;
    }

    private void showCommentImage(final String imageUrl) {
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewImage);
    }

    /**
     * This fragment loads nothing, so there is no error to show.
     */
    @Override
    protected void indicateErrorLoading() {
        // We don't have anything to indicate a loading error
    }

}
