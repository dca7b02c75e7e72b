/*
 * Shows a question's options as a stack of swipeable cards that the user sorts, one at a time,
 * into categories whose names come from the question's extra data. onCreateView builds the card
 * list and labels the buttons. It picks the vertical-capable fling container for one or three
 * categories and the horizontal one otherwise, then installs listeners whose card-exit callbacks
 * call addStatement. addStatement appends the option id to the values map under a category index
 * and re-enables the buttons. When the last card leaves, the buttons give way to a thank-you text
 * and the Next button. getAnswer turns values into the answer, and a chained demo animation on a
 * sample card shows the swipe directions first.
 */
package com.britedor;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.custom.Button;
import com.britedor.custom.GADimension;
import com.britedor.custom.ListenableScrollView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerStatement;
import com.britedor.model.Dialogue;
import com.britedor.model.QuestionOption;
import com.britedor.utils.BitmapUtilities;
import com.britedor.utils.SwipeFlingAdapterView;
import com.britedor.utils.SwipeFlingAdapterViewHorizontal;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements BackButtonFragmentListener through onBackPressed, which here only logs a Close event.
 */
public class FragmentQuestionDialogueStack extends FragmentQuestion
        implements BackButtonFragmentListener {

    /***************************************************
     *    Constants and Interfaces
     **************************************************/

    public static final String TAG = FragmentQuestionDialogueStack.class.getSimpleName();
    /**
     * Used both as the screen name for logScreenView and as the event category in every logEvent
     * call below.
     */
    public final static String SCREEN_NAME = "Dialogue Question";

    /**
     * Receives the dialogue id when the toolbar info button is tapped; onInfoClicked calls it only
     * if a listener has been set.
     */
    public interface DialogueInformationListener {
        void onDialogueInformationClicked(int dialogueId);
    }

    /***************************************************
     *    Members
     **************************************************/

    // Views
    @BindView(R.id.stack_item_container_layout)
    RelativeLayout mDemoViewContainerLayout;
    /**
     * Sample card moved by the demo animation chain built in initAnimationSets; the final step
     * hides its parent mDemoViewContainerLayout.
     */
    @BindView(R.id.stack_item_container)
    RelativeLayout mDemoViewContainer;
    /**
     * Used when there are one or three categories; it reports left, top and right exits, which map
     * to category indices 0, 1 and 2.
     */
    @BindView(R.id.frame)
    SwipeFlingAdapterView flingContainer;
    /**
     * Used for any category count other than one or three, including zero when no category names
     * exist; it reports only left and right exits.
     */
    @BindView(R.id.frame_hor)
    SwipeFlingAdapterViewHorizontal flingContainerHor;
    @BindView(R.id.title)
    TextView mDemoViewTitle;
    @BindView(R.id.text_thank_you)
    TextView mTextThank;
    @BindView(R.id.bottom_panel)
    RelativeLayout bottomPanel;
    /**
     * Disagree always carries the first category; neutral carries the middle one of three; agree
     * carries the last. Buttons for missing categories are hidden in onCreateView.
     */
    @BindView(R.id.button_disagree)
    Button disagree;
    @BindView(R.id.button_agree)
    Button agree;
    @BindView(R.id.button_neutral)
    Button neutral;

    // Values
    private final Handler mHandler = new Handler();
    /**
     * Category index mapped to the ids of the options sorted into it, in exit order; onCreateView
     * seeds one empty array per category. Example with three categories: swiping option id 7 left,
     * then id 9 right, gives {0:[7], 1:[], 2:[9]}.
     */
    private HashMap<Integer, int[]> values = new HashMap<>();
    /**
     * The question's options; addStatement searches them by value to turn a card's text back into
     * an option id.
     */
    private List<QuestionOption> options;

    // Value to fade in brand image.
    boolean mFadeInBrandImage = false;

    // Model
    Dialogue mDialogue = null;
    private DialogueInformationListener mListenerDialogueInformation = null;

    // Brand views.
    @BindView(R.id.question_background)
    ImageView mViewQuestionBackground = null;
    /**
     * Number of category names, read in onCreateView; it stays 0 when the categories array is
     * null, in which case values gets no keys.
     */
    private int directions;

    private int mAnimationCounter = 0;

    /***************************************************
     *    Setter
     **************************************************/

    public void setFadeInBrandImage(final boolean fadeInBrandImage) {
        // Read only in onCreateView, so it must be set before the view is created to choose the
        // delayed, fading brand image load.
        mFadeInBrandImage = fadeInBrandImage;
    }

    /**
     * Sets current Dialogue.
     *
     * @param dialogue Dialogue Value.
     */
    public void setDialogue(final Dialogue dialogue) {
        // Supplies the analytics dimensions 3 and 4, the info button's visibility (via its
        // description) and the id passed to the information listener.
        mDialogue = dialogue;
    }

    /**
     * Sets DialogueInformationListener.
     */
    public void setDialogueInformationListener(DialogueInformationListener listener) {
        mListenerDialogueInformation = listener;
    }

    /***************************************************
     *    Lifecycle
     **************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned view is attached by the fragment
        // framework.
        final View view = inflater.inflate(R.layout.fragment_question_dialogue_stack,
                container, false);

        // Dependency injection.
        ButterKnife.bind(this, view);

        // mQuestion comes from the base class and must be set before this runs.
        options = mQuestion.getOptions();
        // Holds the card texts in order and is shared with the adapter; the fling listeners remove
        // its head as each card leaves, so its size is the number of cards left. With no options,
        // al.get(0) below throws IndexOutOfBoundsException.
        final ArrayList<String> al = new ArrayList<>();
        for (QuestionOption q : options) {
            al.add(q.getValue());
        }
        // Create default statement
        mDemoViewTitle.setText(al.get(0));

        // Builds only the first step of the demo animation; it is started 500 ms later at the end
        // of this method.
        AnimationSet animationSet = initAnimationSets(3);

        String[] choicesArray = mQuestion.getExtraData().getCategories();
        if (choicesArray != null) {
            directions = choicesArray.length;
            // With two categories the second name goes to agree, so neutral is hidden; with one,
            // only disagree stays visible.
            if (directions == 2) {
                neutral.setVisibility(View.GONE);
            } else if (directions == 1) {
                neutral.setVisibility(View.GONE);
                agree.setVisibility(View.GONE);
            }
        }
        // Assigns category names to buttons and seeds values. Example: ["No","Maybe","Yes"] gives
        // disagree=No, neutral=Maybe, agree=Yes; ["No","Yes"] gives disagree=No, agree=Yes.
        // Indices from 3 up get neither a button nor a key.
        for (int i = 0; i < directions; i++) {
            String title = choicesArray[i];
            if (i == 0) {
                disagree.setText(title);
                values.put(0, new int[]{});
            } else if (i == 1){
                if (directions == 2) {
                    agree.setText(title);
                } else {
                    neutral.setText(title);
                }
                values.put(1, new int[]{});
            } else if (i == 2){
                agree.setText(title);
                values.put(2, new int[]{});
            }
        }

        // The adapter wraps the same list al, so removals made by the listeners show up after
        // notifyDataSetChanged.
        final StackAdapter arrayAdapter = new StackAdapter(getLifecycleActivity(), R.layout.stack_item, al);
        // Only one container is shown and given the adapter, but both receive fling listeners
        // below.
        if (directions == 1 || directions== 3) {
            flingContainer.setAdapter(arrayAdapter);
            flingContainer.setVisibility(View.VISIBLE);
        } else {
            flingContainerHor.setAdapter(arrayAdapter);
            flingContainerHor.setVisibility(View.VISIBLE);
        }
        // Enables the buttons for the first card; after each press they stay disabled until
        // addStatement runs for the exiting card.
        initFlingView(directions);

        // Listener for the two-way container: left exit goes to category 0 and right exit to
        // category 1.
        flingContainerHor.setFlingListener(new SwipeFlingAdapterViewHorizontal.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                al.remove(0);
                // Once the last card is gone, the buttons are replaced by the thank-you text and
                // the Next button. The Next listener clears itself before calling nextQuestion, so
                // a second tap does nothing.
                if (al.size() == 0) {
                    bottomPanel.setVisibility(View.GONE);
                    mButtonNext.setVisibility(View.VISIBLE);
                    mTextThank.setVisibility(View.VISIBLE);
                    mButtonNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mButtonNext.setOnClickListener(null);
                            nextQuestion();
                        }
                    });
                }
                arrayAdapter.notifyDataSetChanged();
            }


            @Override
            public void onLeftCardExit(Object dataObject) {
                String s = (String) dataObject;
                addStatement(0, s);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                String s = (String) dataObject;
                addStatement(1, s);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                arrayAdapter.notifyDataSetChanged();
            }

            // Negative progress is a drag to the left and shows the first category; positive shows
            // the last (index 1 of two, index 2 of three). Alpha equals the drag fraction, e.g.
            // -0.4 shows the first name at 0.4 opacity.
            @Override
            public void onScroll(float scrollProgressPercent) {
                TextView letter = flingContainerHor.getSelectedView().findViewById(R.id.text_choice);
                if (scrollProgressPercent < 0) {
                    letter.setText(choicesArray[0]);
                    letter.setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                } else {
                    if (choicesArray.length == 2) {
                        letter.setText(choicesArray[1]);
                    } else if (choicesArray.length == 3) {
                        letter.setText(choicesArray[2]);
                    } else {
                        letter.setText(choicesArray[0]);
                    }
                    letter.setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }
            }
        });

        // Listener for the three-way container: left goes to index 0, top to 1, right to 2.
        // addStatement lowers an index to directions - 1, so with one category, top and right
        // exits also land in 0.
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Checked before removing because this container may call back after the list is
                // already empty.
                if (al.size() > 0) {
                    al.remove(0);
                }
                if (al.size() == 0) {
                    bottomPanel.setVisibility(View.GONE);
                    mButtonNext.setVisibility(View.VISIBLE);
                    mTextThank.setVisibility(View.VISIBLE);
                    mButtonNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mButtonNext.setOnClickListener(null);
                            nextQuestion();
                        }
                    });
                }
                arrayAdapter.notifyDataSetChanged();
            }


            @Override
            public void onLeftCardExit(Object dataObject) {
                String s = (String) dataObject;
                addStatement(0, s);
            }

            // Upward drag shows the middle category's name, or the only name if there is one
            // category, faded by the given alpha.
            @Override
            public void moveTop(float alpha) {
                TextView letter = flingContainer.getSelectedView().findViewById(R.id.text_choice);
                if (choicesArray.length > 1) {
                    letter.setText(choicesArray[1]);
                } else {
                    letter.setText(choicesArray[0]);
                }
                letter.setAlpha(alpha);
            }

            @Override
            public void onTopExit(Object dataObject) {
                String s = (String) dataObject;
                addStatement(1, s);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                String s = (String) dataObject;
                addStatement(2, s);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                TextView letter = flingContainer.getSelectedView().findViewById(R.id.text_choice);
                if (scrollProgressPercent < 0) {
                    letter.setText(choicesArray[0]);
                    letter.setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                } else {
                    if (choicesArray.length == 2) {
                        letter.setText(choicesArray[1]);
                    } else if (choicesArray.length == 3) {
                        letter.setText(choicesArray[2]);
                    } else {
                        letter.setText(choicesArray[0]);
                    }
                    letter.setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }
            }
        });

        // Makes question text scrollable.
        mViewQuestionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Sets text for question count.
        showQuestionCount(getQuestionCountString());

        // Hide the next button.
        mButtonNext.setVisibility(View.GONE);

        // Init actions on scrolling into the beginning and into the end.
        mViewScrollPanel.setVerticalScrollListener(new ListenableScrollView.VerticalScrollListener() {
            @Override
            public void onVerticalScroll(final ListenableScrollView view, final int newY, final int oldY, final int deltaY) {
                // handleScroll is the base class's scroll handling; the blur layer, when present,
                // follows the new scroll offset.
                handleScroll(newY, oldY, deltaY);
                if (mLevelBlur != null) {
                    mLevelBlur.setPositionY(newY);
                }
            }
        });

        // Context and URLs are captured now for the posted loads; mFadeInBrandImage is read again
        // when each runnable runs.
        final Context context = getLifecycleActivity();
        final String imageURL = mImageURL;
        final String iconURL = mIconURL;
        // With fading, both loads wait 300 ms; without it, they run once the current main-thread
        // message finishes. All runnables use mHandler, so onDestroyView can cancel any that are
        // still pending.
        if (mFadeInBrandImage) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBrandLogo(iconURL, mFadeInBrandImage);
                }
            }, 300);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBrandBackground(context, imageURL, mFadeInBrandImage);
                }
            }, 300);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBrandLogo(iconURL, mFadeInBrandImage);
                }
            });
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBrandBackground(context, imageURL, mFadeInBrandImage);
                }
            });
        }

        // Button hiding.
        initializeSkipButton();

        // Posted so initializeAnimators runs after this method has returned the view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initializeAnimators();
            }
        });

        // Stack item.
        TextView mCounterForTitle = mDemoViewContainer.findViewById(R.id.counter);
        TextView mCounterTotalForTitle = mDemoViewContainer.findViewById(R.id.count_total);
        RelativeLayout mBottombar = (RelativeLayout) mDemoViewContainer
                .findViewById(R.id.layout_bottombar);
        // The sample card copies the first real card's look: first chart colour and "Statement 1 /
        // N", where N is the number of cards.
        mBottombar.setBackgroundColor(getResources().getIntArray(R.array.chart_colors)[0]);
        mCounterForTitle.setText(getString(R.string.statement) + " " + String.valueOf(1));
        mCounterTotalForTitle.setText("/" + String.valueOf(al.size()));


        // Starts the demo chain after 500 ms; each step's onAnimationEnd starts the next, and the
        // last step hides the demo layout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDemoViewContainer.setAnimation(animationSet);
                mDemoViewContainer.startAnimation(animationSet);
            }
        }, 500);

        return view;
    }

    /**
     * The parameter is not used; the method only enables the buttons.
     */
    private void initFlingView(int directions) {
        setButtonsEnabled(true);
    }

    /**
     * Disabling removes all three click listeners so a second press cannot fire while a card is
     * flying out. With two categories the neutral button gets no listener because it is hidden.
     * Each press asks the visible container to fling the top card and disables the buttons at
     * once.
     */
    private void setButtonsEnabled(boolean enabled) {
        if (!enabled) {
            disagree.setOnClickListener(null);
            agree.setOnClickListener(null);
            neutral.setOnClickListener(null);
        } else {
            if (directions == 1 || directions == 3) {
                disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flingContainer.pressDisagree();
                        setButtonsEnabled(false);
                    }
                });
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flingContainer.pressAgree();
                        setButtonsEnabled(false);
                    }
                });
                neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flingContainer.pressNeutral();
                        setButtonsEnabled(false);
                    }
                });
            } else {
                disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flingContainerHor.pressDisagree();
                        setButtonsEnabled(false);
                    }
                });
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flingContainerHor.pressAgree();
                        setButtonsEnabled(false);
                    }
                });
            }

        }
    }

    /**
     * Demo of the swipe directions in four 600 ms steps, each started from the previous one's
     * onAnimationEnd: left by 300 px while tilting to -10°, then to 300 px up and upright, then to
     * 300 px right tilted 10°, then back to centre and upright. fillAfter keeps each end pose, and
     * each step's from values equal the previous step's to values, so the motion stays continuous.
     */
    private AnimationSet initAnimationSets(int numberOfDirections) {
        final AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation forward = new TranslateAnimation(0, -300, 0, 0);
        forward.setDuration(600);
        forward.setFillAfter(true);
        forward.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet =
                        getAnimationSet(-300, 0, 0, -300, -10, 0);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        AnimationSet animationSet =
                                getAnimationSet(0, 300, -300, 0, 0, 10);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                AnimationSet animationSet =
                                        getAnimationSet(300, 0, 0, 0, 10, 0);
                                animationSet.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        mDemoViewContainerLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                mDemoViewContainer.setAnimation(animationSet);
                                mDemoViewContainer.startAnimation(animationSet);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mDemoViewContainer.setAnimation(animationSet);
                        mDemoViewContainer.startAnimation(animationSet);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mDemoViewContainer.setAnimation(animationSet);
                mDemoViewContainer.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The two-argument RotateAnimation pivots on the view's top-left corner.
        RotateAnimation rotate = new RotateAnimation(0, -10);
        rotate.setDuration(600);
        rotate.setFillAfter(true);
        animationSet.addAnimation(forward);
        animationSet.addAnimation(rotate);
        return animationSet;
    }

    /**
     * Called from every card-exit callback. It first lowers the index to fit the category count,
     * e.g. index 2 with two categories becomes 1. It then appends the id of every option whose
     * value equals the card text, copying the array one slot longer each time, and finally
     * re-enables the buttons whether or not a match was found.
     */
    private void addStatement(int whichLetter, String s) {
        while (whichLetter >= directions) {
            whichLetter--;
        }
        for (QuestionOption q : options) {
            if (q.getValue().equals(s)) {
                int[] newStatements = values.get(whichLetter);
                int[] update = new int[newStatements.length + 1];
                for (int i = 0; i < newStatements.length; i++) {
                    update[i] = newStatements[i];
                }
                update[update.length - 1] = q.getId();
                values.remove(whichLetter);
                values.put(whichLetter, update);
            }
        }

        setButtonsEnabled(true);

    }

    /**
     * Duration and fillAfter set on the set apply to both the translation and the rotation; the
     * rotation pivots on the view's top-left corner.
     */
    private AnimationSet getAnimationSet(float fromX, float toX, float fromY, float toY, float fromRotation, float toRotation) {
        final AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        RotateAnimation rotate = new RotateAnimation(fromRotation, toRotation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(rotate);

        animationSet.setDuration(600);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    /**
     * Logs the entry from a push notification only once by clearing the flag. It then logs a
     * screen view with dimensions 1/2 for brand, 3/4 for dialogue and 9/10 for question, adding
     * each pair only when its object is non-null.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Logs statistic entrance if questionnaire was opened from push.
        if (mOpenedFromPush) {
            GATools.logFromPush(getLifecycleActivity(), "Success", mBrand, mDialogue);
            mOpenedFromPush = false;
        }

        // Logs statistic opening of current question.
        final List<GADimension> dimensions = new ArrayList<>();
        if (mBrand != null) {
            dimensions.add(new GADimension(1, String.valueOf(mBrand.getID())));
            dimensions.add(new GADimension(2, mBrand.getName()));
        }
        if (mDialogue != null) {
            dimensions.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            dimensions.add(new GADimension(4, mDialogue.getTitle()));
        }
        if (mQuestion != null) {
            dimensions.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            dimensions.add(new GADimension(10, mQuestion.getTitle()));
        }
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME, dimensions);
    }

    @Override
    public void onDestroyView() {
        // Stop all running UI instructions on main thread.
        mHandler.removeCallbacksAndMessages(null);
        // Clearing the handler first cancels any pending brand loads, animator setup or demo
        // start, so none of them touch views after teardown.
        super.onDestroyView();
    }

    /***************************************************
     *    Initialization
     **************************************************/

    /**
     * Method to initialize Button View for skipping question.
     */
    @Override
    protected void initializeSkipButton() {
        // Returns early, changing nothing, when the activity has no view with the toolbar id or
        // that view is not a Toolbar.
        final View view = getLifecycleActivity().findViewById(R.id.toolbar);
        Toolbar toolbar = null;
        if (view != null && view instanceof Toolbar) {
            toolbar = (Toolbar) view;
        }
        if (toolbar == null) {
            return;
        }

        View spacerTop = null;
        View spacerMiddle = null;
        View buttonInfo = null;
        View buttonSkip = null;
        ViewGroup groupContainer;

        // Only the first toolbar child that is a ViewGroup with the buttons_container id is
        // scanned; the loop then breaks.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);
            if (!(child instanceof ViewGroup) || child.getId() != R.id.buttons_container) {
                continue;
            }
            groupContainer = (ViewGroup) child;

            for (int j = 0; j < groupContainer.getChildCount(); ++j) {
                View w = groupContainer.getChildAt(j);
                switch (w.getId()) {
                    case R.id.spacer_top:
                        spacerTop = w;
                        break;
                    case R.id.spacer_middle:
                        spacerMiddle = w;
                        break;
                    case R.id.button_info:
                        buttonInfo = w;
                        break;
                    case R.id.button_skip:
                        buttonSkip = w;
                        break;
                }
            }

            break;
        }

        // Info is shown only for a dialogue with a non-empty description; skip only when the
        // question allows it.
        final boolean showInfo = mDialogue != null && mDialogue.getDescription() != null && !mDialogue.getDescription().isEmpty();
        final boolean showSkip = mQuestion != null && mQuestion.isSkippable();

        // Both spacers appear only when the info and skip buttons are both visible.
        if (spacerTop != null) {
            spacerTop.setVisibility(showInfo && showSkip
                    ? View.VISIBLE
                    : View.GONE);
        }

        if (spacerMiddle != null) {
            spacerMiddle.setVisibility(showInfo && showSkip
                    ? View.VISIBLE
                    : View.GONE);
        }

        if (buttonInfo != null) {
            buttonInfo.setVisibility(showInfo ? View.VISIBLE : View.GONE);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInfoClicked();
                }
            });
        }

        if (buttonSkip != null) {
            buttonSkip.setVisibility(showSkip ? View.VISIBLE : View.GONE);
            buttonSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSkipClicked();
                }
            });
        }
    }

    /***************************************************
     *    Implementation for abstract methods
     **************************************************/

    /**
     * Method to grab an answer for current question from GUI.
     *
     * @return Answer to question.
     * @throws FragmentAnswer.AnswerInvalidException Exception thrown when FragmentQuestion is
     *                                               triggered to post its answer.
     */
    @Override
    public Answer getAnswer() throws FragmentAnswer.AnswerInvalidException {

        // Passes the whole values map from addStatement; a category that received no cards appears
        // as an empty array. Nothing here throws, despite the declared exception.
        final AnswerStatement answer = new AnswerStatement();
        answer.setQuestionId(mQuestion.getId());
        answer.setAnswer(values);
        return answer;
    }

    /**
     * Check if a question can be skipped.
     *
     * @return {@code true} if a question can be skipped, {@code false} otherwise.
     */
    @Override
    public boolean isSkippable() {
        // A question can't be skipped if there is no question.
        if (mQuestion != null) {
            // Delegates to the question's own flag.
            return mQuestion.isSkippable();
        }
        return false;
    }


    /***************************************************
     *    Setup Instructions for current view
     **************************************************/

    @Override
    public String getQuestionCountString() {
        // Not applicable for stack view.
        return null;
    }

    @Override
    public boolean onSendSuccessful() {
        // Always reports success.
        return true;
    }

    /***************************************************
     *    Branding
     **************************************************/

    private void loadBrandLogo(final String iconURL, final boolean fadeInBrandImage) {

        // With fading, the application's fading display options are used. Otherwise alpha is first
        // reset to 1 so the icon is visible even after an earlier fade.
        if (fadeInBrandImage) {

            DisplayImageOptions mDisplayImageOptions =
                    ApplicationBriteDor.getAlwaysFadingImageLoaderConfiguration();
            ApplicationBriteDor.IMAGE_LOADER.displayImage(iconURL, mViewQuestionIcon,
                    mDisplayImageOptions);

        } else {

            mViewQuestionIcon.setAlpha(1.f);
            ApplicationBriteDor.IMAGE_LOADER.displayImage(iconURL, mViewQuestionIcon);

        }

    }

    private void loadBrandBackground(final Context context, final String imageURL, final boolean fadeInBrandImage) {

        // The result is used only on success: it is scaled by a factor of 2, blurred with radius
        // 25 and then shown. Failure and cancellation leave the background as it was.
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageURL, mViewQuestionBackground, new ImageLoadingListener() {
            @Override

            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // Scale image down by a factor of 2.
                final Bitmap smallBitmap = BitmapUtilities.scale(bitmap, 2);

                // Blur scaled bitmap.
                final Bitmap blurredBitmap = BitmapUtilities.blur(context, smallBitmap, 25);

                // Show image with animation or not.
                if (fadeInBrandImage) {
                    showBrandBackgroundAnimated(mViewQuestionBackground, blurredBitmap);
                } else {
                    showBrandBackground(mViewQuestionBackground, blurredBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }


    /**
     * Show branding picture for a question.
     *
     * @param imageView ImageView to be shown in.
     * @param bitmap    Bitmap to be shown.
     */
    public void showBrandBackground(final ImageView imageView, final Bitmap bitmap) {
        // Logs a warning and returns when the view is null.
        if (imageView == null) {
            Log.w(TAG, "ImageView is null.");
            return;
        }
        imageView.setAlpha(1.0f);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Show branding picture for a question with fading in animation.
     *
     * @param imageView ImageView to be shown in.
     * @param bitmap    Bitmap to be shown.
     */
    public void showBrandBackgroundAnimated(final ImageView imageView, final Bitmap bitmap) {
        if (imageView == null) {
            Log.w(TAG, "ImageView is null.");
            return;
        }
        // Alpha is set to 0 before the bitmap, so the image does not show at full opacity before
        // the 300 ms decelerating fade-in starts.
        imageView.setAlpha(0.f);
        imageView.setImageBitmap(bitmap);
        final ObjectAnimator animation = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.f, 1.f);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /***************************************************
     *    Callbacks
     **************************************************/

    /**
     * Callback for skip button.
     */
    @Override
    public void onSkipClicked() {

        // Log skipping of the question.
        final List<GADimension> dimensions = new ArrayList<>();
        // Logs the same dimension pairs as onResume but in question, dialogue, brand order, then
        // leaves the skip handling to the base class.
        if (mQuestion != null) {
            dimensions.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            dimensions.add(new GADimension(10, mQuestion.getTitle()));
        }
        if (mDialogue != null) {
            dimensions.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            dimensions.add(new GADimension(4, mDialogue.getTitle()));
        }
        if (mBrand != null) {
            dimensions.add(new GADimension(1, String.valueOf(mBrand.getID())));
            dimensions.add(new GADimension(2, mBrand.getName()));
        }
        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Skip", dimensions);

        super.onSkipClicked();
    }

    /**
     * Callback for info button to show description of dialogue.
     */
    public void onInfoClicked() {

        // Display description on parent activity.
        if (mListenerDialogueInformation != null) {
            // Reached from the toolbar info button, which is visible only when mDialogue is
            // non-null with a non-empty description.
            mListenerDialogueInformation.onDialogueInformationClicked(mDialogue.getId());
        }

    }

    /**
     * Callback for next button.
     */
    @Override
    @OnClick(R.id.button_next)
    public void onNextClicked() {

        // Log answering the question.
        final List<GADimension> dimensions = new ArrayList<>();
        // Logs an Answer event with the available dimensions before the base class handles the
        // Next click.
        if (mQuestion != null) {
            dimensions.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            dimensions.add(new GADimension(10, mQuestion.getTitle()));
        }
        if (mDialogue != null) {
            dimensions.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            dimensions.add(new GADimension(4, mDialogue.getTitle()));
        }
        if (mBrand != null) {
            dimensions.add(new GADimension(1, String.valueOf(mBrand.getID())));
            dimensions.add(new GADimension(2, mBrand.getName()));
        }
        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Answer", dimensions);

        super.onNextClicked();
    }

    /**
     * Only logs a Close event with the available dimensions; nothing else happens here.
     */
    @Override
    public void onBackPressed() {

        // Log cancelation of dialogue.
        final List<GADimension> dimensions = new ArrayList<>();
        if (mQuestion != null) {
            dimensions.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            dimensions.add(new GADimension(10, mQuestion.getTitle()));
        }
        if (mDialogue != null) {
            dimensions.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            dimensions.add(new GADimension(4, mDialogue.getTitle()));
        }
        if (mBrand != null) {
            dimensions.add(new GADimension(1, String.valueOf(mBrand.getID())));
            dimensions.add(new GADimension(2, mBrand.getName()));
        }
        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Close", dimensions);

    }

    /**
     * Renders each card with its text, a "Statement n / total" counter and a bottom bar colour. n
     * and the colour come from the item's position at construction, so they stay fixed as al
     * shrinks. Example: with [A,B,C] and A removed, B at position 0 still shows "Statement 2 /3".
     * A card whose original position is past the end of chart_colors throws.
     */
    private class StackAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final List<String> items;
        private final int resource;
        /**
         * Card text mapped to its original position. Duplicate texts keep the last position, and
         * the total shown is the number of distinct texts.
         */
        private HashMap<String, Integer> cards;
        /**
         * Read from the fragment's activity when the adapter is created, so the fragment must be
         * attached at that point.
         */
        private int[] colors = getLifecycleActivity().getResources().getIntArray(R.array.chart_colors);

        public StackAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            this.context = context;
            this.resource = resource;
            this.items = items;
            cards = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                cards.put(items.get(i), i);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled view is reused and only its texts and colour are reset; a new one is
            // inflated only when none is given.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(resource, parent, false);
            }
            final String q = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(q);
            TextView counter = view.findViewById(R.id.counter);
            TextView counter_total = view.findViewById(R.id.count_total);
            RelativeLayout bottombar = view.findViewById(R.id.layout_bottombar);

            counter.setText(getString(R.string.statement) + " " + String.valueOf(cards.get(q) + 1));
            counter_total.setText("/" + String.valueOf(cards.size()));
            bottombar.setBackgroundColor(colors[cards.get(q)]);
            return view;
        }
    }
}
