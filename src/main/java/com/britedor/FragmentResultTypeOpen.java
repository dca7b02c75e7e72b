/*
 * Shows the text answer to an open question and, unless the question is private, fetches per-word
 * statistics and draws them as a word cloud. Each onResume starts a fetch whose callback accepts
 * only a non-empty list led by a QuestionStatsWordsValue. It passes the matching items to
 * onRetrievedQuestionStats, which builds one hidden, percentage-scaled WordCloudValueView per word
 * in showData. It then posts two main-thread tasks in order: updatePositions places each word on
 * an outward spiral so that none overlap, and animatePositionsSlideFromCenter slides the words one
 * by one from the cloud's center to those spots. mWordCloudValues keeps the views in stats order
 * and is the shared state for building, layout and animation.
 */
package com.britedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.LoadingView;
import com.britedor.custom.WordCloudValueView;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Answer;
import com.britedor.model.AnswerString;
import com.britedor.model.QuestionStats;
import com.britedor.model.QuestionStatsWordsValue;

import java.util.ArrayList;
import java.util.List;

public class FragmentResultTypeOpen extends FragmentResultType
{
    private static final float STEPS_PER_CYCLE = 60.0F;
    /**
     * Caps the spiral radius at MAX_STEPS * PI, about 6283 px; at a step of 0.1047 that is 60,000
     * candidate spots per word at most.
     */
    private static final float MAX_STEPS = 2000.0F;
    /**
     * Numerator of the scale factor in showData; the word with the top percentage gets this times
     * the spread term.
     */
    private static final float MAX_SCALE = 1.0F;
    /**
     * Milliseconds per word; the words animate one after another, so 10 words take 600 ms in all.
     */
    private static final int WORD_ANIMATION_DURATION = 60;

    /**
     * Word colors, picked by word index modulo 6, so word 7 reuses color 1.
     */
    private static final int[] COLORS = {
            R.color.chart_color_0,
            R.color.chart_color_1,
            R.color.chart_color_2,
            R.color.chart_color_3,
            R.color.chart_color_4,
            R.color.chart_color_5
    };

    /**
     * Word backgrounds, cycled the same way as COLORS, so a word's background and color always
     * share an index.
     */
    private static final int[] BACKGROUNDS = {
            R.drawable.background_wordcloud_1,
            R.drawable.background_wordcloud_2,
            R.drawable.background_wordcloud_3,
            R.drawable.background_wordcloud_4,
            R.drawable.background_wordcloud_5,
            R.drawable.background_wordcloud_6
    };

    @BindView(R.id.loading)
    LoadingView mViewLoading;
    @BindView(R.id.answer)
    TextView mViewAnswer;
    @BindView(R.id.cloud)
    ViewGroup mViewCloud;
    /**
     * Handed to indicatePrivateAnswer both for private questions and for failed loads.
     */
    @BindView(R.id.cloud_container)
    View mViewCloudContainer;

    /**
     * Created in onCreate, so it is never null once the view exists; its pending work is cancelled
     * in onPause.
     */
    private QuestionInteractor mInteractorQuestions = null;
    /**
     * Cleared and refilled by showData; its order is stats order, which sets both placement
     * priority and animation order.
     */
    private List<WordCloudValueView> mWordCloudValues = null;

    public FragmentResultTypeOpen()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.mInteractorQuestions = new QuestionInteractor(getLifecycleActivity());
        this.mWordCloudValues = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutinflater, final ViewGroup viewgroupParent, final Bundle bundleState)
    {
        final View fragment = layoutinflater.inflate(R.layout.fragment_result_type_open, viewgroupParent, false);
        // Must run before the answer text is set below, since mViewAnswer is null until bound.
        ButterKnife.bind(this, fragment);

        // mQuestion must be set before the view is created; any answer that is not an
        // AnswerString, including null, shows the empty-answer text.
        final Answer answer = this.mQuestion.getAnswer();
        if(answer != null && answer instanceof AnswerString)
        {
            this.showAnswer((AnswerString)answer);
        }
        else
        {
            this.mViewAnswer.setText(R.string.answer_empty);
        }

        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Stats are fetched on every resume, so coming back to the fragment rebuilds the cloud;
        // private questions skip the fetch entirely.
        final boolean isPrivate = this.mQuestion.isPrivateQuestion();
        this.indicatePrivateAnswer(isPrivate, this.mViewCloudContainer);
        if(isPrivate == false)
        {
            this.retrieveQuestionStats();
        }
    }

    @Override
    public void onPause()
    {
        // Pending requests go to cancelAndRemoveAll before the base pause; the next onResume
        // starts a new request.
        if(this.mInteractorQuestions != null)
        {
            this.mInteractorQuestions.cancelAndRemoveAll();
        }

        super.onPause();
    }

    private void showAnswer(final AnswerString answer)
    {
        this.mViewAnswer.setText(answer.getAnswer());
    }

    @Override
    protected void indicateErrorLoading()
    {
        // A failed load reuses the private-answer indication on the cloud container, so it looks
        // the same as a private question.
        this.indicatePrivateAnswer(true, this.mViewCloudContainer);
    }

    public void retrieveQuestionStats()
    {
        // Each of the three callbacks below hides this again, whatever the outcome.
        this.indicateLoading(true);

        this.mInteractorQuestions.getQuestionStats(this.mQuestion.getId(), new QuestionInteractor.StatsCallback()
        {
            @Override
            public void onFinished(final QuestionStats stats)
            {
                FragmentResultTypeOpen.this.indicateLoading(false);
                final Object objectStats = stats.getStats();
                // A null stats object also fails instanceof and takes this branch.
                if(objectStats instanceof List == false)
                {
                    Log.w(TAG, "Stats are not present.");
                    FragmentResultTypeOpen.this.indicateErrorLoading();
                }

                else if(((List)objectStats).isEmpty() == true)
                {
                    Log.w(TAG, "Stats are empty.");
                    FragmentResultTypeOpen.this.indicateErrorLoading();
                }

                else
                {
                    // Only the first item's type is checked; later items of other types are
                    // silently dropped by the filter loop below.
                    final Object firstItem = ((List)objectStats).get(0);

                    if(firstItem instanceof QuestionStatsWordsValue == false)
                    {
                        Log.e(TAG, "Wrong stats type: " + firstItem.getClass().getSimpleName() + "; should be: " + QuestionStatsWordsValue.class.getSimpleName());
                        FragmentResultTypeOpen.this.indicateErrorLoading();
                    }

                    else
                    {
                        final List<QuestionStatsWordsValue> statsWords = new ArrayList<>();

                        for(final Object statsObject : (List)objectStats)
                        {
                            if(statsObject instanceof QuestionStatsWordsValue == true)
                            {
                                statsWords.add((QuestionStatsWordsValue) statsObject);
                            }
                        }

                        // The list passed on holds at least one word, since the first item passed
                        // the type check.
                        FragmentResultTypeOpen.this.onRetrievedQuestionStats(statsWords);
                    }
                }
            }

            @Override
            public void onError()
            {
                FragmentResultTypeOpen.this.indicateLoading(false);
                FragmentResultTypeOpen.this.indicateErrorLoading();
            }

            @Override
            public void onCancelled()
            {
                // Cancellation hides the spinner but shows no error, since it follows onPause
                // rather than a failure.
                FragmentResultTypeOpen.this.indicateLoading(false);
            }
        });
    }

    public void onRetrievedQuestionStats(final List<QuestionStatsWordsValue> stats)
    {
        this.indicateLoading(false);

        // The views are created here but have no size until laid out, which is why positioning is
        // deferred.
        this.showData(stats);

        // Created on the main thread, so the posted tasks run later on its queue, after the views
        // added by showData are expected to have been measured.
        final Handler handler = new Handler();

        // Update word positions...
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                FragmentResultTypeOpen.this.updatePositions();
            }
        });

        // Slide words in from the center...
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Relies on updatePositions having run; otherwise every word would slide to its
                // unplaced position.
                FragmentResultTypeOpen.this.animatePositionsSlideFromCenter();
            }
        });
    }


    public void showData(final List<QuestionStatsWordsValue> stats)
    {
        // Clears old words and views so that a repeat fetch on resume does not stack clouds.
        this.mWordCloudValues.clear();
        this.mViewCloud.removeAllViews();

        // Percentages arrive as 0–100 and are turned into fractions; for 80, 40 and 20 the loop
        // gives max 0.8 and min 0.2.
        float maxPercentage = Float.NEGATIVE_INFINITY;
        float minPercentage = Float.POSITIVE_INFINITY;

        for(final QuestionStatsWordsValue stat : stats)
        {
            if((float)stat.getPercentage() / 100.0F > maxPercentage)
            {
                maxPercentage = (float)stat.getPercentage() / 100.0F;
            }

            if((float)stat.getPercentage() / 100.0F < minPercentage)
            {
                minPercentage = (float)stat.getPercentage() / 100.0F;
            }
        }

        // For max 0.8 and min 0.2 this is 1 / 0.8 * (0.3 + 0.5) = 1.0, so the scales are 0.8, 0.4
        // and 0.2; for 50 and 10 it is 2 * 0.7 = 1.4, giving 0.7 and 0.14.
        final float averagePercentage = FragmentResultTypeOpen.MAX_SCALE / (float)maxPercentage * ((maxPercentage - minPercentage) / 2.0F + 0.5F);

        int index = 0;
        for(final QuestionStatsWordsValue stat : stats)
        {
            final WordCloudValueView wordCloudValueView = new WordCloudValueView(this.getLifecycleActivity());
            // Hidden until its own animation starts, so words do not flash at their unplaced
            // positions.
            wordCloudValueView.setVisibility(View.INVISIBLE);
            wordCloudValueView.setWordText(stat.getWord());
            wordCloudValueView.setWordBackground(FragmentResultTypeOpen.BACKGROUNDS[this.getBackgroundIndex(index)]);
            wordCloudValueView.setWordColor(this.getResources().getColor(FragmentResultTypeOpen.COLORS[this.getColorIndex(index)]));
            // Scale is the word's fraction times the shared factor, so relative sizes follow the
            // percentages.
            wordCloudValueView.setWordScale((float)stat.getPercentage() / 100.0F * averagePercentage);

            this.mWordCloudValues.add(wordCloudValueView);
            this.mViewCloud.addView(wordCloudValueView);

            ++index;
        }
    }

    private int getBackgroundIndex(final int index)
    {
        return index % FragmentResultTypeOpen.BACKGROUNDS.length;
    }

    private int getColorIndex(final int index)
    {
        return index % FragmentResultTypeOpen.COLORS.length;
    }

    private void animatePositionsFadeIn()
    {
        try
        {
            final List<Animator> wordFadesSequential = new ArrayList<>();

            for (final WordCloudValueView wv : this.mWordCloudValues)
            {
                final ObjectAnimator animator = ObjectAnimator.ofFloat(wv, View.ALPHA, 0.0F, 1.0F);
                animator.setDuration(WORD_ANIMATION_DURATION);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(final Animator animation)
                    {
                        wv.setVisibility(View.VISIBLE);
                    }
                });

                wordFadesSequential.add(animator);
            }

            final AnimatorSet animatorSequential = new AnimatorSet();
            animatorSequential.playSequentially(wordFadesSequential);
            animatorSequential.start();
        }
        catch (final Exception e)
        {
            Log.w(TAG, "Error while animation words.", e);
        }
    }

    private void animatePositionsSlideFromCenter()
    {
        try
        {
            // Half the cloud's size, read after layout; words start their slide centered on this
            // point.
            final float centerX = this.mViewCloud.getWidth() / 2.0F;
            final float centerY = this.mViewCloud.getHeight() / 2.0F;
            final List<Animator> wordFadesSequential = new ArrayList<>();

            for (final WordCloudValueView wv : this.mWordCloudValues)
            {
                // Offsets by half the word's size so the word's own center, not its corner, starts
                // at the cloud center.
                final float wordSpawnX = centerX - wv.getWidth() / 2.0F;
                final float wordSpawnY = centerY - wv.getHeight() / 2.0F;
                // The target is whatever updatePositions set, including the far spot kept by a
                // word that found no free place.
                final float wordOriginalX = wv.getX();
                final float wordOriginalY = wv.getY();

                // Position and alpha run together for 60 ms, decelerating, so each word fades in
                // as it arrives.
                final AnimatorSet animatorLocation = new AnimatorSet();
                animatorLocation.playTogether(
                        ObjectAnimator.ofFloat(wv, View.X, wordSpawnX, wordOriginalX),
                        ObjectAnimator.ofFloat(wv, View.Y, wordSpawnY, wordOriginalY),
                        ObjectAnimator.ofFloat(wv, View.ALPHA, 0.0F, 1.0F)
                );
                animatorLocation.setDuration(WORD_ANIMATION_DURATION);
                animatorLocation.setInterpolator(new DecelerateInterpolator());
                // The alpha animator starts at 0, so making the view visible at start causes no
                // jump.
                animatorLocation.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(final Animator animation)
                    {
                        wv.setVisibility(View.VISIBLE);
                    }
                });

                wordFadesSequential.add(animatorLocation);
            }

            // Word n starts only when word n−1 ends, giving a one-by-one reveal in stats order.
            final AnimatorSet animatorSequential = new AnimatorSet();
            animatorSequential.playSequentially(wordFadesSequential);
            animatorSequential.start();
        }
        catch (final Exception e)
        {
            Log.w(TAG, "Error while animation words.", e);
        }
    }

    private void updatePositions()
    {
        // Words already placed; each new word is tested only against these.
        final List<View> placedViews = new ArrayList<>();

        // Width and height of the cloud container...
        final float width = this.mViewCloud.getWidth();
        final float height = this.mViewCloud.getHeight();
        // Center of the cloud container...
        final float centerX = width / 2.0F;
        final float centerY = height / 2.0F;

        // True until the first word is placed; until then, candidates that cover the exact center
        // point are rejected.
        boolean starting = true;

        for(final WordCloudValueView wv : this.mWordCloudValues)
        {
            // Spiral outwards: angle and distance grow by 2 * PI / STEPS_PER_CYCLE per step
            final float stepAngle = 0.10471976F;
            float stepDistance = stepAngle;
            boolean overlapping = false;

            // The angle equals the distance, an Archimedean spiral r = θ, so each full turn moves
            // about 6.28 px outward; the first candidate is about (cx + 0.104, cy + 0.011).
            while(stepDistance < MAX_STEPS * Math.PI)
            {
                final double theta = stepDistance;
                float x = centerX + (float)Math.cos(theta) * stepDistance;
                float y = centerY + (float)Math.sin(theta) * stepDistance;

                // Rectangle position...
                final float rectangleX = x - wv.getWidth() / 2.0F;
                final float rectangleY = y - wv.getHeight() / 2.0F;
                // The view is moved to each candidate because the overlap tests read its position
                // back through getX and getY.
                wv.setX(rectangleX);
                wv.setY(rectangleY);

                stepDistance = stepDistance + stepAngle;
                overlapping = false;


                // The first word has nothing to collide with, so it walks out until it no longer
                // covers the center and lands just beside it.
                if (placedViews.isEmpty() && starting)
                {
                    overlapping = overlappingCenter(wv, centerX, centerY);
                }
                else
                {
                    for(final View view : placedViews)
                    {
                        if(wv == view)
                        {
                            continue;
                        }

                        if (overlapping(wv, view) == true || (starting && overlappingCenter(wv, centerX, centerY)))
                        {
                            overlapping = true;
                            break;
                        }
                    }
                }

                // The first free candidate wins; a word that finds none within the limit keeps its
                // last tried spot, gets no arrow and is not added to placedViews.
                if (overlapping == false)
                {
                    starting = false;

                    // Arrow direction ...
                    this.showArrowDirection(wv, x, y, centerX, centerY);

                    // Saving position...
                    placedViews.add(wv);
                    break;
                }
            }
        }

        // Refresh cloud view...
        this.mViewCloud.requestLayout();
        this.mViewCloud.invalidate();
    }

    /**
     * Picks the arrow that points back toward the center from the quadrant of the word's center;
     * screen y grows downward, so a word right of and below center gets the top-left arrow, and
     * ties on an axis count as right or below.
     */
    private void showArrowDirection(final WordCloudValueView wv, final float x, final float y, final float centerX, final float centerY)
    {
        if (x >= centerX)
        {
            if (y >= centerY)
            {
                wv.showArrowTopLeft();
            }
            else
            {
                wv.showArrowBottomLeft();
            }
        }
        else
        {
            if (y >= centerY)
            {
                wv.showArrowTopRight();
            }
            else
            {
                wv.showArrowBottomRight();
            }
        }
    }

    /**
     * Axis-aligned rectangle test with strict inequalities, so words whose edges just touch do not
     * count as overlapping.
     */
    private boolean overlapping(final View view1, final View view2)
    {
        return (view1.getX() + view1.getWidth() > view2.getX()) &&
                (view1.getX() < (view2.getX() + view2.getWidth())) &&
                (view1.getY() < (view2.getY() + view2.getHeight())) &&
                (view1.getY() + view1.getHeight() > view2.getY());
    }

    /**
     * True only when the point lies strictly inside the view's rectangle; a point on an edge does
     * not count.
     */
    private boolean overlappingCenter(final View view, final float centerX, final float centerY)
    {
        return (view.getX() + view.getWidth()) > centerX &&
                view.getX() < centerX &&
                view.getY() < centerY &&
                (view.getY() + view.getHeight()) > centerY;
    }


    public void indicateLoading(final boolean loading)
    {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        this.mViewLoading.setVisibility(loading == true ? View.VISIBLE : View.GONE);
    }
}
