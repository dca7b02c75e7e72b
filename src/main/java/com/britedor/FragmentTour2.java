/*
 * Builds the second tour page, a diagram of nodes joined by drawn lines, and plays it in stages.
 * onCreateView inflates the layout, binds the fields through FragmentTour2_ViewBinding, sets the
 * title and body, and runs animateIn at once when isViewVisible is set. animateIn anchors each
 * LineView between two node centers, then chains line draws, scale-ins, progress fills and percent
 * counters in one AnimatorSet kept in the inherited mAnimatorSet. animateOut hides and zeroes the
 * same views so the next animateIn starts from an empty state.
 */
package com.britedor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.CircularProgressView;
import com.britedor.custom.LineView;

public class FragmentTour2 extends FragmentTour {

    @BindView(R.id.tour_page_title)
    TextView mViewTitle;
    @BindView(R.id.tour_page_body)
    TextView mViewBody;

    @BindView(R.id.tour_page_your_opinion_1)
    View mView1;

    @BindView(R.id.tour_page_your_opinion_2_a)
    View mView2a;

    @BindView(R.id.tour_page_your_opinion_2_b)
    View mView2b;

    @BindView(R.id.tour_page_your_opinion_2_c)
    View mView2c;

    /**
     * Percent label that animateIn counts from 0 to 75; onCreateView and animateOut blank it.
     */
    @BindView(R.id.tour_page_your_opinion_2_c_1)
    TextView mView2c1;

    /**
     * Anchor for the lines into and out of the 2c branch; animateIn measures this view's center,
     * not mView2c's.
     */
    @BindView(R.id.tour_page_progress_1)
    View mView2cContainer;

    @BindView(R.id.tour_page_your_opinion_2_d)
    View mView2d;

    @BindView(R.id.tour_page_your_opinion_3_a)
    CircularProgressView mView3a;

    @BindView(R.id.tour_page_your_opinion_3_b)
    View mView3b;

    @BindView(R.id.tour_page_your_opinion_4_a)
    View mView4a;

    @BindView(R.id.tour_page_your_opinion_4_a_1)
    TextView mView4a1;

    /**
     * Point where the lines from 2c and 2d meet.
     */
    @BindView(R.id.tour_page_progress_2)
    View mView4aContainer;

    @BindView(R.id.tour_page_your_opinion_5_a)
    CircularProgressView mView5a;

    /**
     * Each LineView is placed by animateIn between the two node centers its name gives.
     */
    @BindView(R.id.tour_page_your_opinion_line_1_to_2a)
    LineView mViewLine1To2a;

    @BindView(R.id.tour_page_your_opinion_line_1_to_2b)
    LineView mViewLine1To2b;

    @BindView(R.id.tour_page_your_opinion_line_1_to_2c)
    LineView mViewLine1To2c;

    @BindView(R.id.tour_page_your_opinion_line_1_to_2d)
    LineView mViewLine1To2d;

    @BindView(R.id.tour_page_your_opinion_line_1_to_3b)
    LineView mViewLine1To3b;

    @BindView(R.id.tour_page_your_opinion_line_2b_to_3b)
    LineView mViewLine2bTo3b;

    @BindView(R.id.tour_page_your_opinion_line_2c_to_4a)
    LineView mViewLine2cTo4a;

    @BindView(R.id.tour_page_your_opinion_line_2d_to_4a)
    LineView mViewLine2dTo4a;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle instanceBundle) {
        View view = inflater.inflate(R.layout.fragment_tour_your_opinion, container, false);
        ButterKnife.bind(this, view);
        // Both labels start blank, so the counters in animateIn supply the first text they show.
        mView4a1.setText(null);
        mView2c1.setText(null);
        setTitle(mViewTitle, R.string.tour_2_title);
        setBody(mViewBody, R.string.tour_2_body);
        // If the page is already visible when it is created, the entrance plays now rather than
        // waiting for a later animateIn call.
        if(isViewVisible){
            animateIn();
        }
        return view;
    }

    @Override
    public void animateIn() {
        // Endpoints are read from the nodes' current centers on every call, so each pass uses the
        // positions at that moment.
        mViewLine1To2a.setPoints(getCenterPoint(mView1), getCenterPoint(mView2a));
        mViewLine1To2b.setPoints(getCenterPoint(mView1), getCenterPoint(mView2b));
        mViewLine1To2c.setPoints(getCenterPoint(mView1), getCenterPoint(mView2cContainer));
        mViewLine1To2d.setPoints(getCenterPoint(mView1), getCenterPoint(mView2d));
        mViewLine1To3b.setPoints(getCenterPoint(mView1), getCenterPoint(mView3b));
        mViewLine2bTo3b.setPoints(getCenterPoint(mView2b), getCenterPoint(mView3b));
        mViewLine2cTo4a.setPoints(getCenterPoint(mView2cContainer), getCenterPoint(mView4aContainer));
        mViewLine2dTo4a.setPoints(getCenterPoint(mView2d), getCenterPoint(mView4aContainer));

        ValueAnimator animLine1To2a = mViewLine1To2a.createDefaultFractionAnimator(300);
        ValueAnimator animLine1To2b = mViewLine1To2b.createDefaultFractionAnimator(300);
        ValueAnimator animLine1To2c = mViewLine1To2c.createDefaultFractionAnimator(300);
        ValueAnimator animLine1To2d = mViewLine1To2d.createDefaultFractionAnimator(300);
        ValueAnimator animLine1To3b = mViewLine1To3b.createDefaultFractionAnimator(900);
        ValueAnimator animLine2bTo3b = mViewLine2bTo3b.createDefaultFractionAnimator(600);
        ValueAnimator animLine2cTo4a = mViewLine2cTo4a.createDefaultFractionAnimator(300);
        ValueAnimator animLine2dTo4a = mViewLine2dTo4a.createDefaultFractionAnimator(300);
        Animator animView2a = createDefaultScaleXYInAnimator(mView2a);
        Animator animView2b = createDefaultScaleXYInAnimator(mView2b);
        Animator animView2c = createDefaultScaleXYInAnimator(mView2c);
        Animator animView2d = createDefaultScaleXYInAnimator(mView2d);
        // Ring 3a fills to 75 in stage 3 alongside the 2c label counting to 75; ring 5a fills to
        // 25 in stage 4 alongside the 4a label.
        Animator animView3a = createDefaultProgressAnimator(mView3a, 0, 75);
        Animator animView3b = createDefaultScaleXYInAnimator(mView3b);
        Animator animView4a = createDefaultScaleXYInAnimator(mView4a);
        Animator animView5a = createDefaultProgressAnimator(mView5a, 0, 25);
        // ofInt yields Integer values, which the cast below depends on; a value of 40 shows as
        // "40%", and the final frame shows "75%".
        final ValueAnimator animView2c1 = ValueAnimator.ofInt(0, 75);
        animView2c1.setDuration(300);
        animView2c1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mView2c1.setText(String.valueOf(((Integer)animation.getAnimatedValue()).intValue()) + "%");
            }
        });
        // Same counter for the 4a label, ending at "25%" to match the 25 of mView5a.
        final ValueAnimator animView4a1 = ValueAnimator.ofInt(0, 25);
        animView4a1.setDuration(300);
        animView4a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mView4a1.setText(String.valueOf(((Integer)animation.getAnimatedValue()).intValue()) + "%");
            }
        });

        AnimatorSet set = new AnimatorSet();
        mAnimatorSet = set;
        AnimatorSet setLine1To2 = new AnimatorSet();
        setLine1To2.playTogether(animLine1To2a, animLine1To2b, animLine1To2c, animLine1To2d);
        set.play(setLine1To2);
        set.play(animLine1To3b);

        AnimatorSet setView2Container = new AnimatorSet();
        // The two lines into 4a draw in this group, so 4a scales in only after both are complete.
        setView2Container.playTogether(animView2a, animView2b, animView2c, animView2d, animLine2cTo4a, animLine2dTo4a);
        set.play(setView2Container).after(setLine1To2);
        set.play(animLine2bTo3b).after(setLine1To2);

        AnimatorSet setStage3 = new AnimatorSet();
        setStage3.playTogether(animView3a, animView2c1, animView4a);
        set.play(setStage3).after(setView2Container);

        AnimatorSet setStage4 = new AnimatorSet();
        setStage4.playTogether(animView3b, animView5a, animView4a1);
        // Each after call adds a dependency, so stage 4 begins only once the node group and both
        // lines into 3b have all ended.
        set.play(setStage4).after(setView2Container).after(animLine1To3b).after(animLine2bTo3b);

        set.start();
    }

    /**
     * Resets only what animateIn animates; mView1, both progress containers, the title and the
     * body are left untouched.
     */
    @Override
    public void animateOut() {
        // Hides the animated nodes and lines, zeroes both progress views and empties both labels.
        mView2a.setVisibility(View.INVISIBLE);
        mView2b.setVisibility(View.INVISIBLE);
        mView2c.setVisibility(View.INVISIBLE);
        mView2c1.setText(null);
        mView4a1.setText(null);
        mView2d.setVisibility(View.INVISIBLE);
        // The rings return to 0, matching the state animateIn animates them up from.
        mView3a.setProgress(0);
        mView3a.setVisibility(View.INVISIBLE);
        mView3b.setVisibility(View.INVISIBLE);
        mView4a.setVisibility(View.INVISIBLE);
        mView5a.setVisibility(View.INVISIBLE);
        mView5a.setProgress(0);
        mViewLine1To2a.setVisibility(View.INVISIBLE);
        mViewLine1To2b.setVisibility(View.INVISIBLE);
        mViewLine1To2c.setVisibility(View.INVISIBLE);
        mViewLine1To2d.setVisibility(View.INVISIBLE);
        mViewLine1To3b.setVisibility(View.INVISIBLE);
        mViewLine2bTo3b.setVisibility(View.INVISIBLE);
        mViewLine2cTo4a.setVisibility(View.INVISIBLE);
        mViewLine2dTo4a.setVisibility(View.INVISIBLE);
    }
}
