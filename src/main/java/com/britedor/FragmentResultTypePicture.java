/*
 * Shows a picture answer by turning the answer string into a full image URL and letting the app's
 * shared Universal Image Loader draw it into mViewPicture. The loader's listener turns the loading
 * view on at start and off on completion, failure or cancellation, and a failure also clears the
 * image. When the answer is missing or not an AnswerString, no load is started and the picture
 * keeps its layout default.
 */
package com.britedor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.LoadingView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerString;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FragmentResultTypePicture extends FragmentResultType
{
    public static final String TAG = "FragmentResultTypePicture";

    @BindView(R.id.loading)
    LoadingView mViewLoading;
    @BindView(R.id.picture)
    ImageView mViewPicture;

    public FragmentResultTypePicture()
    {
    }

    @Override
    public View onCreateView(final LayoutInflater layoutinflater, final ViewGroup viewgroupParent, final Bundle bundleState)
    {
        final View fragment = layoutinflater.inflate(R.layout.fragment_result_type_picture, viewgroupParent, false);
        ButterKnife.bind(this, fragment);

        final Answer answer = this.mQuestion.getAnswer();
        if(answer != null && answer instanceof AnswerString)
        {
            // The stored answer is a partial path; Utils.getFullImageUrl builds the URL that the
            // loader fetches.
            final String imageUrl = Utils.getFullImageUrl(this.getLifecycleActivity(), ((AnswerString)answer).getAnswer());
            ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, this.mViewPicture, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(final String imageUri, final View view)
                {
                    FragmentResultTypePicture.this.indicateLoading(true);
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
                {
                    // The image is cleared first, then the spinner hidden, so no stale or partial
                    // picture stays shown.
                    FragmentResultTypePicture.this.indicateErrorLoading();
                    FragmentResultTypePicture.this.indicateLoading(false);
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
                {
                    FragmentResultTypePicture.this.indicateLoading(false);
                }

                @Override
                public void onLoadingCancelled(final String imageUri, final View view)
                {
                    FragmentResultTypePicture.this.indicateLoading(false);
                }
            });
        }

        return fragment;
    }

    @Override
    protected void indicateErrorLoading()
    {
        // Clearing the drawable leaves an empty ImageView as the error state.
        this.mViewPicture.setImageDrawable(null);
    }

    public void indicateLoading(final boolean loading)
    {
        // GONE so the hidden spinner takes no space next to the picture.
        this.mViewLoading.setVisibility(loading == true ? View.VISIBLE : View.GONE);
    }
}
