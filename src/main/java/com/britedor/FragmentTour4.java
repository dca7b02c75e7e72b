/*
 * Builds the final tour page, which has a title, a body and one image. onCreateView inflates the
 * layout, binds through FragmentTour4_ViewBinding and sets the texts, playing animateIn at once
 * when isViewVisible is set. animateIn scales the image in along the Y axis only, and animateOut
 * hides it again.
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

public class FragmentTour4 extends FragmentTour {

    public static final String TAG = "FragmentTour4";

    @BindView(R.id.tour_page_title)
    TextView mViewTitle;
    @BindView(R.id.tour_page_body)
    TextView mViewBody;

    @BindView(R.id.tour_page_start_2)
    ImageView mViewImage2;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle instanceBundle) {
        View view = inflater.inflate(R.layout.fragment_tour_start, container, false);
        ButterKnife.bind(this, view);
        setTitle(mViewTitle, R.string.tour_4_title);
        setBody(mViewBody, R.string.tour_4_body);
        if(isViewVisible){
            animateIn();
        }
        return view;
    }

    @Override
    public void animateIn() {
        AnimatorSet set = new AnimatorSet();
        // Only SCALE_Y is passed, so the image grows vertically; the other pages use the XY
        // variant.
        Animator stage2 = createDefaultScaleInAnimator(mViewImage2, View.SCALE_Y);
        set.play(stage2);

        set.start();
    }

    @Override
    public void animateOut() {
        mViewImage2.setVisibility(View.INVISIBLE);
    }
}
