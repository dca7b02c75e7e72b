/*
 * Shows the user's own rating on a five-point scale next to the share of responses each rating
 * received. onCreateView binds the views, checks the image for the stored numeric answer and
 * colours that rating's circle and label. onResume then asks for stats unless the question is
 * private, and showData animates each circle to its percentage. The option, circle and text lists
 * share one index, where position i stands for rating i + 1. A failure while selecting the answer
 * treats the stats container as private, and so does a loading error.
 */
package com.britedor;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.britedor.custom.CheckableImageView;
import com.britedor.custom.CircularProgressView;
import com.britedor.custom.LoadingView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.QuestionStatsChoiceValue;

import java.util.List;

/**
 * Result screen for a rating.
 */

public class FragmentResultTypeRating extends FragmentResultTypeChoiceAbs {

    /**
     * Ordered from rating 1 to 5; position i here, in mViewResultOptions and in mViewTextOptions
     * all refer to rating i + 1.
     */
    @BindViews({
        R.id.rating_option_1,
        R.id.rating_option_2,
        R.id.rating_option_3,
        R.id.rating_option_4,
        R.id.rating_option_5
    })
    List<CheckableImageView> mViewsRatingOptions;

    /**
     * One circular progress view per rating, filled by showData and coloured for the selected
     * rating.
     */
    @BindViews({
        R.id.rating_result_1,
        R.id.rating_result_2,
        R.id.rating_result_3,
        R.id.rating_result_4,
        R.id.rating_result_5
    })
    List<CircularProgressView> mViewResultOptions;

    /**
     * Percentage labels under each circle, rewritten on every animation frame.
     */
    @BindViews({
        R.id.rating_text_1,
        R.id.rating_text_2,
        R.id.rating_text_3,
        R.id.rating_text_4,
        R.id.rating_text_5
    })
    List<TextView> mViewTextOptions;

    @BindView(R.id.loading)
    LoadingView mViewLoading;

    /**
     * Container passed to indicatePrivateAnswer, both for private questions and after an error.
     */
    @BindView(R.id.stats_container)
    View mViewStatsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View root = inflater.inflate(R.layout.fragment_result_type_rating, container, false);
        ButterKnife.bind(this, root);

        try {
            Answer answer = mQuestion.getAnswer();
            if (answer == null || !(answer instanceof AnswerNumeric)) {
                return root;
            }

            // Ratings start at 1 while the lists start at 0, so a rating of 3 selects index 2, the
            // third option.
            int index = ((AnswerNumeric) answer).getAnswer() - 1;

            // An answer outside 1 to 5 makes get throw here, before anything is coloured, and the
            // catch below handles it.
            mViewsRatingOptions.get(index).setChecked(true);
            colorSelectedAnswer(index);
        } catch (Exception e) {
            Log.e(TAG, "Could not select answer: " + e.getLocalizedMessage());
            // Any failure while selecting marks the stats container private, so no partial result
            // is shown.
            indicateErrorLoading();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean privacyHidden = mQuestion.isPrivateQuestion();
        indicatePrivateAnswer(privacyHidden, mViewStatsContainer);

        // Stats are requested only for questions that are not private.
        if (!privacyHidden)
            retrieveQuestionStats();
    }

    @Override
    protected void indicateErrorLoading() {
        indicatePrivateAnswer(true, mViewStatsContainer);
    }

    @Override
    public void showData(final List<QuestionStatsChoiceValue> stats) {
        // Matches by value string rather than by list position, so the order of stats does not
        // matter: for i = 0 the entry whose value is "1" drives the first circle. Only the first
        // matching entry is used, and a circle with no match keeps its current progress.
        for (int i = 0; i < mViewResultOptions.size(); i++) {
            for (QuestionStatsChoiceValue statsValue : stats) {
                if (statsValue.getValue().equals(String.valueOf(i + 1))) {
                    animateProgress(i, statsValue.getPercent());
                    break;
                }
            }
        }
    }

    @Override
    public void indicateEmptyAnswer() {
        // Do nothing
    }

    @Override
    public void indicateInvalidAnswer() {
        // Do nothing
    }

    @Override
    public void indicateLoading(final boolean loading) {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void colorSelectedAnswer(final int index) {
        Log.d(TAG, "Coloring selected index: " + index);

        // rating_colors is indexed like the rating views, so index 2 takes the third colour.
        TypedArray ratingColors = getLifecycleActivity().getResources().obtainTypedArray(R.array.rating_colors);

        if (index < 0) {
            Log.e(TAG, "Invalid color index provided.");
            return;
        }

        if (index > ratingColors.length()) {
            Log.e(TAG, "Invalid color index provided.");
            return;
        }

        if (index > mViewResultOptions.size()) {
            Log.e(TAG, "No views at the given index.");
            return;
        }

        if (index > mViewTextOptions.size()) {
            Log.e(TAG, "No views at the given index.");
            return;
        }

        int defaultColor = getResources().getColor(R.color.rating_disabled_dark);
        // When the array has no colour at index, getColor returns the disabled colour instead.
        int color = ratingColors.getColor(index, defaultColor);
        ratingColors.recycle();

        // Only the selected rating's circle and label are coloured here; the others are left
        // unchanged.
        mViewResultOptions.get(index).setColor(color);
        mViewTextOptions.get(index).setTextColor(color);
    }

    /**
     * Animates the numeric value of a progress and the circle line.
     *
     * @param index    target index of progress bar to update
     * @param progress progress to reach
     */
    private void animateProgress(final int index, final float progress) {
        final CircularProgressView cpv = mViewResultOptions.get(index);
        final TextView tv = mViewTextOptions.get(index);

        // Starts from the circle's current progress, so a second call animates from the last shown
        // value instead of from zero.
        ValueAnimator animator = ValueAnimator.ofFloat(cpv.getProgress(), progress);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The 400 ms delay and 1000 ms ease-in-out run apply to each circle separately.
        animator.setStartDelay(400);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                cpv.setProgress((float) valueAnimator.getAnimatedValue());
                // Rounds the animated value for the label, so 42.6 shows as "43%" while the circle
                // keeps the exact value.
                tv.setText(String.valueOf(Math.round(progress)) + "%");
            }
        });
        animator.start();
    }

}
