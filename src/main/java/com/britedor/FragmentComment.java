/*
 * Presents a comment step in a question flow, showing the question title, an optional icon and a
 * header background. The background is downloaded, cropped using the header's laid-out height and
 * then blurred. The crop needs a real height, so loading waits for a layout pass that reports one.
 * Pressing next always advances with NextQuestionMode.ANSWER. The step always yields a true
 * AnswerBoolean for the current question, is never skippable and returns true from
 * onSendSuccessful.
 */
package com.britedor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.model.Answer;
import com.britedor.model.AnswerBoolean;
import com.britedor.utils.BitmapUtilities;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FragmentComment extends FragmentAnswerable {
	@BindView(R.id.header_image_container)
	View mViewHeaderImageContainer;

    @BindView(R.id.image)
    ImageView mViewImage;

    @BindView(R.id.question_background)
    ImageView mViewQuestionBackground;

    @BindView(R.id.question_icon)
    ImageView mViewQuestionIcon;

    @BindView(R.id.text)
    TextView mViewText;

	/**
	 * Last header height used for the background; Integer.MIN_VALUE means none yet, so any first
	 * positive height differs from it.
	 */
	private int mHeight = Integer.MIN_VALUE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		// Inflating layout.
		final View view = inflater.inflate(
				R.layout.fragment_comment, container, false);
		ButterKnife.bind(this, view);

		showText(mQuestion.getTitle());

		// Show icon.
		if (mIconURL != null) {
			ApplicationBriteDor.IMAGE_LOADER.displayImage(mIconURL, mViewQuestionIcon);
		}

		mViewHeaderImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// We take the height of the header.
					final int height = mViewHeaderImageContainer.getHeight();
					
					// Layout passes can report 0 before the header is measured; those are ignored
					// and the listener stays attached. With heights 0 then 480, the second pass
					// stores 480, starts the background load and removes the listener, so later
					// size changes are not followed.
					if (height != mHeight) {
						if (height > 0) {
							mHeight = height;

							showBackgroundImage(mImageURL, height);

							mViewHeaderImageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});

		return view;
	}

	public void showBackgroundImage(final String url, final int height) {
		ApplicationBriteDor.IMAGE_LOADER.displayImage(url, mViewQuestionBackground, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				showBlurredBackground(bitmap, height);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	/**
	 * Crops with the header height, then blurs the result with radius 25. If setting the drawable
	 * throws, the error is logged and the background keeps its current image.
	 */
	public void showBlurredBackground(final Bitmap bitmapToBlur, final int height) {
		final Bitmap croppedBitmap = BitmapUtilities.crop(bitmapToBlur, height);
		final Bitmap blurredBitmap = BitmapUtilities.blur(getLifecycleActivity(), croppedBitmap, 25);

		try {
			mViewQuestionBackground.setImageDrawable(new BitmapDrawable(getResources(), blurredBitmap));
        } catch (Exception e) {
			Log.w(TAG, "Could not load: " + e.getLocalizedMessage());
        }
	}

	public void showText(final String text) {
		mViewText.setText(text);
	}

	@OnClick(R.id.button_next)
	public void onNextClicked() {
		mNextQuestionListener.onNextQuestion(NextQuestionMode.ANSWER);
	}

	@Override
	public Answer getAnswer() {
		final AnswerBoolean answer = new AnswerBoolean();

		answer.setQuestionId(mQuestion.getId());
		answer.setAnswer(true);

		return answer;
	}

	@Override
	public boolean isSkippable() {
		return false;
	}

	@Override
	public boolean onSendSuccessful() {
		return true;
	}
}
