/*
 * Shows a brand's results for one dialogue as a set of swipeable question pages. onCreate reads
 * the brand and dialogue ID from the intent and closes at once if either is missing. Otherwise it
 * posts three delayed tasks: load the logo, load and blur the background, and fetch the dialogue.
 * The dialogue callback always goes on to fetch the questions. The questions callback then
 * rebuilds ResultsViewPagerAdapter over the shared mQuestions list and jumps to a start page,
 * while finish() sends screens opened from a push to the brand or main screen.
 */
package com.britedor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.EmptyView;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.DialogueInteractor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Brand;
import com.britedor.model.Configuration;
import com.britedor.model.Dialogue;
import com.britedor.model.Question;
import com.britedor.model.QuestionType;
import com.britedor.utils.BitmapUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing the question results to users.
 *
 * @see QuestionType
 * @see Question
 */
public class ActivityResults extends BaseActivityTranslucent {


    /* STATIC VARIABLES */

    public static final String TAG = ActivityResults.class.getSimpleName();

    /**
     * Intent extra keys read once in onCreate; the brand must arrive as a Parcelable that is a
     * Brand, otherwise mBrand stays null and the activity closes.
     */
    public final static String EXTRA_BRAND = "brand";
    /**
     * Read as an int; only values of zero or more are kept.
     */
    public final static String EXTRA_DIALOGUE_ID = "dialogue_id";
    /**
     * When true, finish() starts ActivityBrand or ActivityMain before closing instead of simply
     * returning.
     */
    public static final String EXTRA_OPENED_FROM_PUSH = "opened_from_push";


    /* MEMBER VARIABLES */

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;

    @BindView(R.id.pager)
    ViewPager mViewPager;

    /**
     * Bound to mViewPager only after each new adapter is set in onRetrieveQuestions.
     */
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;

    @BindView(R.id.brand_background)
    ImageView mViewBrandBackground;

    @BindView(R.id.brand_logo)
    ImageView mViewBrandLogo;

    @BindView(R.id.loading)
    LoadingView mViewLoading;

    @BindView(R.id.empty)
    EmptyView mViewEmpty;

    /**
     * Queues the three delayed start-up tasks; onDestroy removes every pending one so none runs
     * after the activity is destroyed.
     */
    private final Handler mHandler = new Handler();

    private ResultsViewPagerAdapter mAdapter = null;

    /**
     * retrieveQuestions replaces this with a fresh instance on each call, and onDestroy cancels
     * whichever instance is current at that point.
     */
    private QuestionInteractor mInteractorQuestions = null;
    private DialogueInteractor mInteractorDialogue = null;

    /**
     * Passed by reference to every adapter built here, so refilling it in onRetrieveQuestions
     * changes the very list the pager reads.
     */
    ArrayList<Question> mQuestions = new ArrayList<>();
    Brand mBrand = null;
    /**
     * Integer.MIN_VALUE is the sentinel for no usable dialogue ID; onCreate closes the activity
     * while it holds.
     */
    int mDialogueID = Integer.MIN_VALUE;
    /**
     * Stays null when the dialogue call fails or is cancelled, and fragments then receive a null
     * dialogue.
     */
    Dialogue mDialogue = null;
    /**
     * Read from the intent and later checked by finish() to choose the follow-up screen.
     */
    boolean mOpenedFromPush = false;


    /* INHERITED METHODS */

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        // DO allow the parent method to run
        super.onCreate(savedInstanceBundle);

        // DO set the content view
        setContentView(R.layout.activity_results);
        // Binding must come after setContentView, because views are found in the inflated layout,
        // and before setSupportActionBar, which needs mViewToolbar.
        ButterKnife.bind(this);
        Intent intent = this.getIntent();

        // DO support the toolbar
        setSupportActionBar(mViewToolbar);

        if(getSupportActionBar() != null) {

            // DO show the up navigation in the app bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // DO show the clear icon
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);

        }

        // DO instantiate the interactor
        mInteractorQuestions = new QuestionInteractor(this);
        mInteractorDialogue = new DialogueInteractor(this);

        // DO retrieve the extras
        if(intent != null) {

            // An absent extra or one of another type leaves mBrand null, which the check below
            // turns into an early finish.
            Parcelable pBrand = intent.getParcelableExtra(ActivityResults.EXTRA_BRAND);
            if (pBrand != null && pBrand instanceof Brand) {
                mBrand = (Brand) pBrand;
            }

            // Example: a missing extra yields Integer.MIN_VALUE and an extra of -3 fails the test;
            // both leave mDialogueID at the sentinel, so the activity finishes below.
            int dialogueID = intent.getIntExtra(ActivityResults.EXTRA_DIALOGUE_ID, Integer.MIN_VALUE);
            if(dialogueID >= 0) {
                mDialogueID = dialogueID;
            }

            // Read before the checks below so that an early finish() still sees the flag and
            // redirects.
            mOpenedFromPush = intent.getBooleanExtra(EXTRA_OPENED_FROM_PUSH, false);
        }

        // DO check brand
        if(mBrand == null) {

            // Closing here skips the delayed tasks, which would otherwise dereference mBrand.
            Log.e(ActivityResults.TAG, "No brand provided.");
            finish();
            return;
        }

        if(mDialogueID == Integer.MIN_VALUE) {

            Log.e(ActivityResults.TAG, "No dialogue ID provided.");
            finish();
            return;

        }

        // DO check if we have questions
        if(mQuestions != null && !mQuestions.isEmpty()) {

            // DO instantiate the pager adapter
            mAdapter = new ResultsViewPagerAdapter(getSupportFragmentManager(), mQuestions, mBrand, mDialogue);

            // DO start the view pager
            mViewPager.setAdapter(mAdapter);

        }

        // Copied into final locals so the anonymous runnables below can capture them.
        final String iconUrl = Utils.getFullImageUrl(this, mBrand.getLogoURL());
        final String backgroundUrl = Utils.getFullImageUrl(this, mBrand.getImageURL());
        final Context context = this;
        final int dialogueId = mDialogueID;

        // All three tasks share the same 300 ms delay and run in posting order: logo, background,
        // then the dialogue fetch.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBrandLogo(iconUrl);
            }
        }, 300);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBrandBackground(context, backgroundUrl);
            }
        }, 300);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retrieveDialogue(dialogueId);
            }
        }, 300);

    }

    @Override
    public void onDestroy() {

        // DO cancel running call
        if(mInteractorDialogue != null) {
            mInteractorDialogue.cancelAndRemoveAll();
        }

        if(mInteractorQuestions != null) {
            mInteractorQuestions.cancelAndRemoveAll();
        }

        // Passing null removes every queued callback and message, including start-up tasks that
        // have not run yet.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // DO allow the parent method to run
        super.onResume();
    }

    @Override
    public void finish() {

        // Only screens opened from a push redirect; otherwise this closes like any activity.
        if(mOpenedFromPush) {

            // DO check if we have a brand
            int brandId = Integer.MIN_VALUE;
            // mBrand can be null here when onCreate finished early, so brandId keeps the sentinel.
            if(mBrand != null) {
                brandId = mBrand.getID();
            }

            Configuration configuration = ApplicationBriteDor.getConfiguration(getApplicationContext());
            // Example: opened from a push with brand 7 and a configuration whose getBrandId() is
            // null starts ActivityBrand with brand_id 7; a missing configuration, one that already
            // holds a brand ID, or no brand starts ActivityMain instead.
            if(configuration != null && configuration.getBrandId() == null && brandId != Integer.MIN_VALUE) {

                // DO create the intent
                Intent intent = new Intent(this, ActivityBrand.class);
                intent.putExtra("brand_id", brandId);
                intent.putExtra(EXTRA_OPENED_FROM_PUSH, mOpenedFromPush);
                startActivity(intent);

            } else {

                // DO create the intent
                Intent intent = new Intent(this, ActivityMain.class);
                intent.putExtra(EXTRA_OPENED_FROM_PUSH, mOpenedFromPush);
                startActivity(intent);
            }
        }

        // Runs in every case, after any follow-up activity has been started.
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            // The up button, shown as a clear icon, goes through finish() so the push redirect
            // also applies here.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /* HELPER METHODS */

    public void retrieveDialogue(final int dialogueID) {

        // DO indicate we are loading data
        indicateLoading(true);

        // DO do the API call
        mInteractorDialogue.getDialogue(mBrand.getID(), dialogueID, new DialogueInteractor.DialogueCallback() {
            // Success, error and cancellation all go to onRetrieveDialogue, so the questions are
            // fetched even without a dialogue; the loading view shown above stays up until the
            // question callback hides it.
            @Override
            public void onFinished(Dialogue dialogue) {
                onRetrieveDialogue(dialogue);
            }

            @Override
            public void onError() {
                onRetrieveDialogue(null);
            }

            @Override
            public void onCancelled() {
                onRetrieveDialogue(null);
            }
        });
    }

    public void onRetrieveDialogue(final Dialogue dialogue) {

        // Stored before the question fetch so the adapter built later hands this dialogue, or
        // null, to each fragment.
        mDialogue = dialogue;
        // Uses the stored mDialogueID rather than the ID passed to retrieveDialogue; from onCreate
        // both are the same value.
        retrieveQuestions(mBrand.getID(), mDialogueID);
    }

    public void retrieveQuestions(final int brandID, final int dialogueID) {

        // Hides any earlier empty state so that a reload does not show it beside fresh results.
        indicateEmpty(false);

        // DO indicate we are loading data
        indicateLoading(true);

        // DO init the interactor
        mInteractorQuestions = new QuestionInteractor(this);

        // DO do the API call
        mInteractorQuestions.getQuestions(brandID, dialogueID, new QuestionInteractor.QuestionsCallback() {

            // The loading view is hidden before the pager is rebuilt.
            @Override
            public void onFinished(List<Question> questions) {

                // DO reset the loading indicator
                indicateLoading(false);

                // DO show the retrieved questions
                onRetrieveQuestions(questions);

            }

            // On error the pager is left as it was and the user only gets a long toast.
            @Override
            public void onError() {

                // DO reset the loading indicator
                indicateLoading(false);

                // DO show error to user
                indicateErrorLoading();
            }

            @Override
            public void onCancelled() {
                // Cancellation hides the loading view without a toast or an empty state.
                indicateLoading(false);
            }
        });
    }

    private void onRetrieveQuestions(final List<Question> questions) {

        // Refilled in place because the adapter built next holds this same list instance.
        mQuestions.clear();
        mQuestions.addAll(questions);

        // DO add the questions options to the view pager adapter
        mAdapter = new ResultsViewPagerAdapter(getSupportFragmentManager(), mQuestions, mBrand, mDialogue);

        // DO update the adapter of the view pager
        mViewPager.setAdapter(mAdapter);

        // DO bind de indicator to the view pager
        mIndicator.setViewPager(mViewPager);

        // DO start at the last question that is not a comment question
        int startQuestion = 0;
        // Keeps the index of the last question whose type is not the comment type. Example: types
        // choice, choice, comment give 1; if every question is a comment, the index stays 0.
        for(int recordIndex = 0; recordIndex < mQuestions.size(); recordIndex++) {

            if(!mQuestions.get(recordIndex).getType().equals(QuestionType.COMMENT.name)) {
                startQuestion = recordIndex;
            }
        }

        // DO check if we hace a fragment
        if(mAdapter.getCount() > 0) {
            // Smooth-scrolls to the chosen page; when the list is empty, getCount() is 0 and the
            // empty view is shown instead.
            mViewPager.setCurrentItem(startQuestion, true);
        } else {

            Log.w(ActivityResults.TAG, "No question results to show, probably the adapter is not populated...");
            indicateEmpty(true);
        }
    }

    public void showBrandBackground(final Context context, final String url) {

        ApplicationBriteDor.IMAGE_LOADER.displayImage(url, mViewBrandBackground, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Hides the image view while loading so that it becomes visible only through the
                // fade-in after completion.
                view.setAlpha(0.0f);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // DO nothing for now
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Passes 2 to the scaling utility and 25 to the blur utility, then fades the
                // blurred bitmap in; failure and cancellation leave the view transparent.
                Bitmap scaled = BitmapUtilities.scale(loadedImage, 2);
                Bitmap blurred = BitmapUtilities.blur(context, scaled, 25);

                showBrandBackgroundAnimated(mViewBrandBackground, blurred);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // DO nothing for now
            }
        });
    }

    public void showBrandBackgroundAnimated(final ImageView view, final Bitmap bitmap) {
        // Alpha is reset before the new bitmap is set so that it never flashes at full opacity.
        view.setAlpha(0.0f);
        view.setImageBitmap(bitmap);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        // Raises alpha from 0 to 1 over 300 ms, slowing toward the end.
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.start();
    }

    public void showBrandLogo(final String url) {

        // The application's fading display options make the logo fade in, so no listener is
        // needed.
        DisplayImageOptions options = ApplicationBriteDor.getAlwaysFadingImageLoaderConfiguration();
        ApplicationBriteDor.IMAGE_LOADER.displayImage(url, mViewBrandLogo, options);
    }

    public void indicateLoading(final boolean indicate) {

        if(indicate) {
            // GONE rather than INVISIBLE also frees the view's layout space while hidden.
            mViewLoading.setVisibility(View.VISIBLE);
        } else {
            mViewLoading.setVisibility(View.GONE);
        }
    }

    public void indicateErrorLoading() {

        Utils.showToast(this, R.string.result_error_loading, Toast.LENGTH_LONG);
    }

    public void indicateEmpty(final boolean indicate) {

        if(indicate) {
            mViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mViewEmpty.setVisibility(View.GONE);
        }

    }

    /* ADAPTERS */

    public static class ResultsViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept because instantiateItem and destroyItem run their own transactions on it.
         */
        private final FragmentManager mFragmentManager;
        /**
         * The same list instance the activity clears and refills, assigned without copying.
         */
        private final List<Question> mQuestions;
        private final Brand mBrand;
        private final Dialogue mDialogue;

        public ResultsViewPagerAdapter(final FragmentManager fm, final List<Question> questions, final Brand brand, final Dialogue dialogue) {
            super(fm);
            mFragmentManager = fm;
            mQuestions = questions;
            mBrand = brand;
            mDialogue = dialogue;
        }

        @Override
        public int getCount() {
            // The page count follows the shared list, so it changes whenever the activity refills
            // that list.
            return mQuestions.size();
        }

        @Override
        public Fragment getItem(int position) {

            final Question question = mQuestions.get(position);

            // DO check the question type
            FragmentResultBase fragment;
            // Example: a STATEMENT question gets FragmentResultStatement; every other type,
            // comment included, gets FragmentResult.
            if(question.getType().equals(QuestionType.STATEMENT.name)) {

                fragment = new FragmentResultStatement();

            } else {

                // DO make a new fragment
                fragment = new FragmentResult();
            }

            // DO disable the menu
            fragment.setMenuVisibility(false);
            // Pages start hidden, with their menus off, so that they add no menu items until
            // shown.
            fragment.setUserVisibleHint(false);

            // DO add the data to the fragment
            fragment.setQuestion(question);
            // The same brand and dialogue objects are handed to every page.
            fragment.setBrand(mBrand);
            fragment.setDialogue(mDialogue);

            // DO return the fragment
            return fragment;
        }

        /**
         * Overrides the pager's default handling: each call builds a new fragment through getItem,
         * adds it to the pager container and executes it at once. The returned fragment is then
         * attached before ViewPager uses it, and allowing state loss lets the add go ahead after
         * the state was saved.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // DO get the fragment
            final Fragment fragment = getItem(position);

            // DO start a transaction
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            // DO add the fragment
            transaction.add(container.getId(), fragment);

            // DO finish the transaction
            transaction.commitAllowingStateLoss();

            // DO commit the changes
            mFragmentManager.executePendingTransactions();

            // DO return the fragment
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the fragment at once, mirroring instantiateItem; objects that are not
            // fragments are ignored.
            if(object instanceof Fragment) {

                // DO get the fragment
                final Fragment fragment = (Fragment)object;

                // DO start a transaction
                FragmentTransaction transaction = mFragmentManager.beginTransaction();

                // DO remove the fragment
                transaction.remove(fragment);

                // DO finish the transaction
                transaction.commitAllowingStateLoss();

                // DO commit the changes
                mFragmentManager.executePendingTransactions();
            }
        }
    }

}
