/*
 * Shows one question of a dialogue. onCreateView inflates and binds the layout, places an answer
 * fragment chosen for the question, and queues loading of the brand logo and a blurred brand
 * background on a handler. It also sets up the activity toolbar's info and skip buttons. Screen
 * views and Skip, Answer and Close actions are logged with brand, dialogue and question dimensions
 * before the base class handles skip and next. Set the dialogue, fade flag and info listener
 * before the view is created, because onCreateView and initializeSkipButton read them;
 * onDestroyView drops queued handler work.
 */
package com.britedor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.custom.GADimension;
import com.britedor.custom.ListenableScrollView;
import com.britedor.model.Dialogue;
import com.britedor.utils.BitmapUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentQuestionDialogue extends FragmentQuestion implements BackButtonFragmentListener {
    public static final String TAG = FragmentQuestionDialogue.class.getSimpleName();
    public static final String SCREEN_NAME = "Dialogue Question";
    /**
     * Created with the constructing thread's Looper; carries the deferred logo, background and
     * animator runnables, and all of them are removed in onDestroyView.
     */
    private final Handler mHandler = new Handler();
    private DialogueInformationListener mListenerDialogueInformation = null;
    /**
     * When true, logo and background load after a 300 ms delay and fade in; when false they load
     * on the next handler turn and appear at full opacity.
     */
    boolean mFadeInBrandImage = false;
    /**
     * Same object handed to super.setDialog, kept here as a Dialogue for analytics dimensions, the
     * info button's visibility and the id sent to the listener.
     */
    Dialogue mDialogue = null;

    public FragmentQuestionDialogue() {
    }

    public void setFadeInBrandImage(boolean fadeInBrandImage) {
        mFadeInBrandImage = fadeInBrandImage;
    }

    /**
     * Call before onCreateView, since initializeSkipButton decides on the info button from this
     * dialogue's description.
     */
    public void setDialogue(Dialogue dialogue) {
        super.setDialog(dialogue);
        mDialogue = dialogue;
    }

    /**
     * Receives the dialogue id when the info button is tapped; with no listener set, taps do
     * nothing.
     */
    public void setDialogueInformationListener(DialogueInformationListener listener) {
        mListenerDialogueInformation = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_dialogue, container, false);
        ButterKnife.bind(this, view);

        mViewQuestionText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // getQuestionCountString is overridden to return null, so null is what gets passed here.
        showQuestionCount(getQuestionCountString());

        // Add answer options to this view, specific to this question type
        mFragmentAnswer = getAnswerFragment(mQuestion);
        // The fragment's own next button is hidden when the answer fragment reports having one, so
        // only one next control is visible.
        mButtonNext.setVisibility(mFragmentAnswer.hasNextButton() ? View.GONE : View.VISIBLE);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.answer_container, mFragmentAnswer, FragmentAnswer.TAG)
                .commit();
        // Runs the replace now instead of on a later pass, so the answer fragment is attached
        // before the rest of setup continues.
        getChildFragmentManager().executePendingTransactions();

        mViewScrollPanel.setVerticalScrollListener(new ListenableScrollView.VerticalScrollListener() {
            @Override
            public void onVerticalScroll(ListenableScrollView scrollView, int diff, int offset, int previousScrollY) {
                // The scroll values go to the base scroll handling first; the blur layer, when
                // present, is then shifted by the same diff.
                handleScroll(diff, offset, previousScrollY);
                if (mLevelBlur != null) {
                    mLevelBlur.setPositionY(diff);
                }
            }
        });


        // Captured now because the runnables and the image-loader callback run later; this
        // activity context is what the blur step receives.
        final Context context = getLifecycleActivity();
        final String imageUrl = mImageURL;
        final String iconUrl = mIconURL;

        // Both loads use the same 300 ms delay so they start together; the runnables read
        // mFadeInBrandImage when they run, not when posted.
        if (mFadeInBrandImage) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBrandLogo(iconUrl, mFadeInBrandImage);
                }
            }, 300);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBrandBackground(context, imageUrl, mFadeInBrandImage);
                }
            }, 300);
        } else {
            // Posting instead of calling directly moves loading to after onCreateView has returned
            // the view.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBrandLogo(iconUrl, mFadeInBrandImage);
                }
            });
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBrandBackground(context, imageUrl, mFadeInBrandImage);
                }
            });
        }
        initializeSkipButton();
        // Animator setup waits for a later turn of the handler's queue, after onCreateView has
        // returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initializeAnimators();
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared after logging, so only the first resume after a push launch logs it.
        if (mOpenedFromPush) {
            GATools.logFromPush(getLifecycleActivity(), "Success", mBrand, mDialogue);
            mOpenedFromPush = false;
        }

        // Brand id and name go to slots 1 and 2, dialogue id and title to 3 and 4, question id and
        // title to 9 and 10; each pair is skipped when its object is null, so the list can be
        // empty.
        List<GADimension> d = new ArrayList<GADimension>();

        if (mBrand != null) {
            d.add(new GADimension(1, String.valueOf(mBrand.getID())));
            d.add(new GADimension(2, mBrand.getName()));
        }
        if (mDialogue != null) {
            d.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            d.add(new GADimension(4, mDialogue.getTitle()));
        }

        if (mQuestion != null) {
            d.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            d.add(new GADimension(10, mQuestion.getTitle()));
        }

        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME, d);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending post, so the delayed logo, background and animator
        // runnables don't run once this view is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected void initializeSkipButton() {
        // The toolbar is looked up in the hosting activity, not in this fragment's view; with no
        // view of that id, or one that isn't a Toolbar, nothing is configured.
        View toolbarView = getLifecycleActivity().findViewById(R.id.toolbar);

        Toolbar toolbar = (toolbarView != null && toolbarView instanceof Toolbar) ? (Toolbar) toolbarView : null;
        if (toolbar == null) {
            return;
        }

        View skipButton = null, infoButton = null, spacerTop = null, spacerMiddle = null;
        // Only the first direct toolbar child that is a ViewGroup with id buttons_container is
        // searched, one level deep; the break stops the loop there, and children with other ids
        // are ignored.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View toolbarChild = toolbar.getChildAt(i);
            if (toolbarChild instanceof ViewGroup && toolbarChild.getId() == R.id.buttons_container) {
                ViewGroup viewGroup = (ViewGroup) toolbarChild;
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                    View child = viewGroup.getChildAt(j);
                    int id = child.getId();
                    switch (id) {
                        case R.id.spacer_top:
                            spacerTop = child;
                            break;
                        case R.id.spacer_middle:
                            spacerMiddle = child;
                            break;
                        case R.id.button_info:
                            infoButton = child;
                            break;
                        case R.id.button_skip:
                            skipButton = child;
                            break;
                    }
                }
                break;
            }
        }

        // Example: description "About" with a skippable question shows info, skip and both
        // spacers; the same description with a non-skippable question shows only info; a null or
        // empty description hides info and both spacers.
        boolean hasDescription = mDialogue != null && mDialogue.getDescription() != null && !mDialogue.getDescription().isEmpty();
        boolean isSkippable = mQuestion != null ? mQuestion.isSkippable() : false;

        if (spacerTop != null) {
            spacerTop.setVisibility(hasDescription && isSkippable ? View.VISIBLE : View.GONE);
        }
        if (spacerMiddle != null) {
            spacerMiddle.setVisibility(hasDescription && isSkippable ? View.VISIBLE : View.GONE);
        }
        if (infoButton != null) {
            infoButton.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClicked();
                }
            });
        }
        if (skipButton != null) {
            skipButton.setVisibility(isSkippable ? View.VISIBLE : View.GONE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSkipClicked();
                }
            });
        }
    }

    @Override
    public boolean isSkippable() {
        return mQuestion != null ? mQuestion.isSkippable() : false;
    }

    /**
     * With fading, the icon uses the application's always-fading loader options; otherwise alpha
     * is reset to 1 first so the icon is fully visible even if it was left transparent.
     */
    private void loadBrandLogo(final String iconUrl, final boolean fadeInBrandImage) {
        if (fadeInBrandImage) {
            final DisplayImageOptions alwaysFadingImageLoaderConfiguration = ApplicationBriteDor.getAlwaysFadingImageLoaderConfiguration();
            ApplicationBriteDor.IMAGE_LOADER.displayImage(iconUrl, mViewQuestionIcon, alwaysFadingImageLoaderConfiguration);
        } else {
            mViewQuestionIcon.setAlpha(1f);
            ApplicationBriteDor.IMAGE_LOADER.displayImage(iconUrl, mViewQuestionIcon);
        }
    }

    private void loadBrandBackground(final Context context, final String imageUrl, final boolean fadeInBrandImage) {
        // Only onLoadingComplete acts; start, failure and cancellation leave the background as it
        // was.
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewQuestionBackground, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded bitmap is passed to BitmapUtilities.scale with 2, then blurred with
                // 25 using the captured context; the fade flag captured when loading began picks
                // an instant or animated display.
                Bitmap scaledBitmap = BitmapUtilities.scale(loadedImage, 2);
                Bitmap blurred = BitmapUtilities.blur(context, scaledBitmap, 25);
                if (fadeInBrandImage) {
                    showBrandBackgroundAnimated(mViewQuestionBackground, blurred);
                } else {
                    showBrandBackground(mViewQuestionBackground, blurred);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * A null view only logs a warning. Alpha is forced to 1 because the animated path or an
     * earlier state may have left it lower.
     */
    public void showBrandBackground(ImageView backgroundImageView, Bitmap loadedImage) {
        if (backgroundImageView == null) {
            Log.w(TAG, "ImageView is null.");
            return;
        }
        backgroundImageView.setAlpha(1f);
        backgroundImageView.setImageBitmap(loadedImage);
    }

    public void showBrandBackgroundAnimated(ImageView backgroundImageView, Bitmap loadedImage) {
        if (backgroundImageView == null) {
            Log.w(TAG, "ImageView is null.");
            return;
        }
        // Alpha is zeroed before the bitmap is set so the new image never appears at full opacity
        // before the 300 ms decelerating fade to 1.
        backgroundImageView.setAlpha(0f);
        backgroundImageView.setImageBitmap(loadedImage);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(backgroundImageView, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.start();
    }

    @Override
    public void onSkipClicked() {
        // Same dimensions as onResume but added question first and brand last; the Skip event is
        // logged before the base class handles the skip.
        final List<GADimension> d = new ArrayList<GADimension>();

        if (mQuestion != null) {
            d.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            d.add(new GADimension(10, mQuestion.getTitle()));
        }
        if (mDialogue != null) {
            d.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            d.add(new GADimension(4, mDialogue.getTitle()));
        }
        if (mBrand != null) {
            d.add(new GADimension(1, String.valueOf(mBrand.getID())));
            d.add(new GADimension(2, mBrand.getName()));
        }

        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Skip", d);

        super.onSkipClicked();
    }

    /**
     * Passes the stored dialogue's id to the listener only when one is registered.
     */
    public void onInfoClicked() {
        if (mListenerDialogueInformation != null) {
            mListenerDialogueInformation.onDialogueInformationClicked(mDialogue.getId());
        }
    }

    @Override
    @OnClick(R.id.button_next)
    public void onNextClicked() {
        // Clicks reach here through the view binding's debounced listener; the Answer event is
        // logged before the base onNextClicked runs.
        final List<GADimension> d = new ArrayList<GADimension>();

        if (mQuestion != null) {
            d.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            d.add(new GADimension(10, mQuestion.getTitle()));
        }
        if (mDialogue != null) {
            d.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            d.add(new GADimension(4, mDialogue.getTitle()));
        }
        if (mBrand != null) {
            d.add(new GADimension(1, String.valueOf(mBrand.getID())));
            d.add(new GADimension(2, mBrand.getName()));
        }

        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Answer", d);

        super.onNextClicked();
    }

    @Override
    public void onBackPressed() {
        // Only logs a Close event with the usual dimensions; it calls no base implementation and
        // closes nothing itself.
        List<GADimension> d = new ArrayList<GADimension>();
        if (mQuestion != null) {
            d.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            d.add(new GADimension(10, mQuestion.getTitle()));
        }
        if (mDialogue != null) {
            d.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            d.add(new GADimension(4, mDialogue.getTitle()));
        }
        if (mBrand != null) {
            d.add(new GADimension(1, String.valueOf(mBrand.getID())));
            d.add(new GADimension(2, mBrand.getName()));
        }
        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Close", d);
    }

    /**
     * Returning null is how this question type supplies no question-count text to
     * showQuestionCount.
     */
    @Override
    public String getQuestionCountString() {
        return null;
    }

    /**
     * Implemented by whoever hosts this fragment to react to the info button, receiving the
     * dialogue's id.
     */
    public interface DialogueInformationListener {
        void onDialogueInformationClicked(int dialogueId);
    }
}
