/*
 * First tour page: shows the reward title and body, and reveals seven reward images in a fixed
 * cascade when the page becomes visible. onCreateView binds the views and starts the cascade at
 * once if the visibility hint arrived earlier. Later hints go through the base class, which calls
 * animateIn or animateOut.
 */
package com.britedor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FragmentTour1 extends FragmentTour   {

    @BindView(R.id.tour_page_title)
    TextView mViewTitle;
   @BindView(R.id.tour_page_body)
   TextView mViewBody;
   @BindView(R.id.tour_page_reward_2)
   ImageView mViewImage2;
   @BindView(R.id.tour_page_reward_3)
   ImageView mViewImage3;
   @BindView(R.id.tour_page_reward_4_1)
   ImageView mViewImage4a;
   @BindView(R.id.tour_page_reward_4_2)
   ImageView mViewImage4b;
   @BindView(R.id.tour_page_reward_5)
   ImageView mViewImage5;
   @BindView(R.id.tour_page_reward_6_1)
   ImageView mViewImage6a;
   @BindView(R.id.tour_page_reward_6_2)
   ImageView mViewImage6b;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragmentTour1() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle instanceBundle) {
        View view = inflater.inflate(R.layout.fragment_tour_reward, container, false);
        ButterKnife.bind(this, view);
        setTitle(mViewTitle, R.string.tour_1_title);
        setBody(mViewBody, R.string.tour_1_body);

        if (isViewVisible) {
            animateIn();
        }

        return view;
    }


    @Override
    public void animateIn() {
        final AnimatorSet set = new AnimatorSet();
        // Stored before start so that a hide during the cascade can cancel it through the base
        // class.
        mAnimatorSet = set;

        final Animator imageView2Animator = createDefaultScaleXYInAnimator(mViewImage2);
        final Animator imageView3Animator = createDefaultScaleInAnimator(mViewImage3, View.SCALE_Y);
        final Animator imageView4aAnimator = createDefaultScaleXYInAnimator(mViewImage4a);
        final Animator imageView4bAnimator = createDefaultScaleXYInAnimator(mViewImage4b);
        final Animator imageView5Animator = createDefaultScaleInAnimator(mViewImage5, View.SCALE_Y);
        final Animator imageView6aAnimator = createDefaultScaleXYInAnimator(mViewImage6a);
        final Animator imageView6bAnimator = createDefaultScaleXYInAnimator(mViewImage6b);

        // Each step lasts 300 ms, so image 2 starts at 0 ms, image 3 at 300, 4a and 4b together at
        // 600, and 5 at 900 once both of those have ended. Then 6a and 6b start at 1200, and the
        // cascade ends near 1500 ms.
        set.play(imageView2Animator);
        set.play(imageView3Animator).after(imageView2Animator);
        set.play(imageView4aAnimator).after(imageView3Animator);
        set.play(imageView4bAnimator).after(imageView3Animator);
        set.play(imageView5Animator).after(imageView4aAnimator).after(imageView4bAnimator);
        set.play(imageView6aAnimator).after(imageView5Animator);
        set.play(imageView6bAnimator).after(imageView5Animator);

        set.start();
    }

    @Override
    public void animateOut() {
        // Only visibility is reset and the scale values stay as they were. The next animateIn
        // starts each scale from 0 again, and its start listener shows the view.
        mViewImage2.setVisibility(View.INVISIBLE);
        mViewImage3.setVisibility(View.INVISIBLE);
        mViewImage4a.setVisibility(View.INVISIBLE);
        mViewImage4b.setVisibility(View.INVISIBLE);
        mViewImage5.setVisibility(View.INVISIBLE);
        mViewImage6a.setVisibility(View.INVISIBLE);
        mViewImage6b.setVisibility(View.INVISIBLE);


    }

}
