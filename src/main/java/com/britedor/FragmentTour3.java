/*
 * Builds the third tour page. It inflates its layout, binds three images plus the title and body,
 * and plays animateIn at once when isViewVisible is set. animateIn scales image 2 in first and
 * then images 3a and 3b together, keeping the set in the inherited mAnimatorSet. animateOut hides
 * the three images again for the next pass.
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

public class FragmentTour3 extends FragmentTour {

    @BindView(R.id.tour_page_title)
    TextView mViewTitle;
    @BindView(R.id.tour_page_body)
    TextView mViewBody;

    @BindView(R.id.tour_page_your_data_2)
    ImageView mViewImage2;

    @BindView(R.id.tour_page_your_data_3_a)
    ImageView mViewImage3a;

    @BindView(R.id.tour_page_your_data_3_b)
    ImageView mViewImage3b;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle instanceBundle) {
        View view = inflater.inflate(R.layout.fragment_tour_your_data, container, false);
        ButterKnife.bind(this, view);
        setTitle(mViewTitle, R.string.tour_3_title);
        setBody(mViewBody, R.string.tour_3_body);
        if(isViewVisible){
            animateIn();
        }
        return view;
    }

    @Override
    public void animateIn() {
        AnimatorSet set = new AnimatorSet();
        mAnimatorSet = set;
        Animator stage2 = createDefaultScaleXYInAnimator(mViewImage2);
        Animator stage3a = createDefaultScaleXYInAnimator(mViewImage3a);
        Animator stage3b = createDefaultScaleXYInAnimator(mViewImage3b);
        set.play(stage2);
        // Two separate after calls on stage2 make 3a and 3b start together as soon as stage2 ends.
        set.play(stage3a).after(stage2);
        set.play(stage3b).after(stage2);

        set.start();
    }

    @Override
    public void animateOut() {
        // The title and body stay visible; only the animated images are reset.
        mViewImage2.setVisibility(View.INVISIBLE);
        mViewImage3a.setVisibility(View.INVISIBLE);
        mViewImage3b.setVisibility(View.INVISIBLE);
    }
}
