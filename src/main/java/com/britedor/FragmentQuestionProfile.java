/*
 * Shows one profile question: it hosts the answer fragment chosen for mQuestion, syncs scrolling
 * with the level blur and sets up a skip button in the activity toolbar. It also sends analytics
 * for the screen view and for the Skip, Answer and Close actions. The category set through
 * setCategory and the question held by the superclass supply the dimension values. Dimensions 5
 * and 6 carry the category id and name, and 7 and 8 carry the question id and title. Call
 * setCategory before onResume, or the screen view is logged without category dimensions.
 */
package com.britedor;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.custom.GADimension;
import com.britedor.custom.ListenableScrollView;
import com.britedor.model.ProfileCategory;

import java.util.ArrayList;
import java.util.List;

public class FragmentQuestionProfile extends FragmentQuestion implements BackButtonFragmentListener
{
    public static final String TAG = FragmentQuestionProfile.class.getSimpleName();
    public static final String SCREEN_NAME = "Profile Question";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private final Handler mHandler = new Handler();
    /**
     * Stays null until setCategory runs; while null, every analytics call here leaves out
     * dimensions 5 and 6.
     */
    ProfileCategory mCategory = null;


    public void setCategory(final ProfileCategory category)
    {
        mCategory = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        final View view = inflater.inflate(R.layout.fragment_question_profile, container, false);
        ButterKnife.bind(this, view);

        mViewQuestionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The count string is built from counters held by the superclass, so they must be set
        // before the view is created.
        showQuestionCount(getQuestionCountString());
        // Init fragment
        mFragmentAnswer = getAnswerFragment(mQuestion);
        // If the answer fragment reports a next button of its own, this fragment's next button is
        // hidden so only one is shown.
        mButtonNext.setVisibility(mFragmentAnswer.hasNextButton() ? View.GONE : View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.answer_container, mFragmentAnswer, FragmentAnswer.TAG).commit();
        // Runs the replace at once, so the answer fragment is attached before the blur and skip
        // button are set up below.
        getChildFragmentManager().executePendingTransactions();
        initializeLevelBlur(getDefaultBackground());

        // Setup scrollview
        mViewScrollPanel.setVerticalScrollListener(new ListenableScrollView.VerticalScrollListener()
        {
            @Override
            public void onVerticalScroll(ListenableScrollView view, int newY, int oldY, int deltaY)
            {
                // handleScroll gets the new and old positions and the change, and the blur then
                // follows the new vertical position.
                handleScroll(newY, oldY, deltaY);

                // The level blur may not exist, so it is moved only when present.
                if (mLevelBlur != null)
                {
                    mLevelBlur.setPositionY(newY);
                }
            }
        });

        initializeSkipButton();

        // Posting defers animator setup until after onCreateView has returned and the view
        // hierarchy has been handed back.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                initializeAnimators();
            }
        });

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        mOpenedFromPush = false;

        final List<GADimension> params = new ArrayList<>();

        if (mCategory != null)
        {
            params.add(new GADimension(5, String.valueOf(mCategory.getId())));
            params.add(new GADimension(6, mCategory.getName()));
        }

        if (mQuestion != null)
        {
            params.add(new GADimension(7, String.valueOf(mQuestion.getId())));
            params.add(new GADimension(8, mQuestion.getTitle()));
        }

        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME, params);
    }

    @Override
    protected void initializeSkipButton()
    {
        ViewGroup toolbarContainer = null;

        // The skip button lives in the activity's toolbar, not in this fragment's layout, so the
        // search starts from the activity.
        final View view = getLifecycleActivity().findViewById(R.id.toolbar);

        if (view != null && view instanceof Toolbar)
        {
            toolbarContainer = (Toolbar) view;
        }

        // Nothing happens without a Toolbar, so the skip button keeps whatever state it had.
        if (toolbarContainer == null)
        {
            return;
        }

        View buttonsContainer = null;
        View skipButton = null;

        // Only direct children of the toolbar are checked for buttons_container, and only its
        // direct children for button_skip. The loop stops at the first buttons_container, and if
        // several children carry button_skip, the last one wins.
        for (int i = 0; i < toolbarContainer.getChildCount(); i++)
        {
            final View view1 = toolbarContainer.getChildAt(i);

            if (view1 instanceof ViewGroup)
            {
                if (view1.getId() == R.id.buttons_container)
                {
                    buttonsContainer = view1;

                    final ViewGroup group = (ViewGroup) buttonsContainer;

                    for (int j = 0; j < group.getChildCount(); j++)
                    {
                        View view2 = group.getChildAt(j);

                        if (view2.getId() == R.id.button_skip)
                        {
                            skipButton = view2;
                        }
                    }

                    break;
                }
            }
        }

        // A missing question counts as not skippable, so the button is hidden; otherwise it is
        // shown only for questions that are not required.
        final boolean skippable = mQuestion != null ? !mQuestion.isRequired() : false;

        if (skipButton != null)
        {
            skipButton.setVisibility(skippable ? View.VISIBLE : View.GONE);
            // Replaces any click listener the view already had, so a skip tap runs the logging in
            // onSkipClicked before the superclass handling.
            skipButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onSkipClicked();
                }
            });
        }
    }

    @Override
    public boolean isSkippable()
    {
        // Same rule as the skip button's visibility: false when there is no question, else the
        // inverse of isRequired.
        return mQuestion != null ? !mQuestion.isRequired() : false;
    }

    @Override
    public String getQuestionCountString()
    {
        // With mQuestionCountCurrent 3 and mQuestionCountTotal 10 this gives the question string
        // followed by " 3/10".
        return getString(R.string.question) + " " + mQuestionCountCurrent + "/" + mQuestionCountTotal;
    }

    @Override
    public void onSkipClicked()
    {
        final List<GADimension> params = new ArrayList<>();

        if (mQuestion != null)
        {
            params.add(new GADimension(7, String.valueOf(mQuestion.getId())));
            params.add(new GADimension(8, mQuestion.getTitle()));
        }

        if (mCategory != null)
        {
            params.add(new GADimension(5, String.valueOf(mCategory.getId())));
            params.add(new GADimension(6, mCategory.getName()));
        }

        // Logged before the superclass acts, so the event still uses the current question and
        // category.
        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Skip", params);

        super.onSkipClicked();
    }

    /**
     * The generated binding also attaches this method to button_next, with debouncing.
     */
    @OnClick(R.id.button_next)
    @Override
    public void onNextClicked()
    {
        final List<GADimension> params = new ArrayList<>();

        if (mQuestion != null)
        {
            params.add(new GADimension(7, String.valueOf(mQuestion.getId())));
            params.add(new GADimension(8, mQuestion.getTitle()));
        }

        if (mCategory != null)
        {
            params.add(new GADimension(5, String.valueOf(mCategory.getId())));
            params.add(new GADimension(6, mCategory.getName()));
        }

        // Logged before super.onNextClicked, which may move on to another question.
        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Answer", params);

        super.onNextClicked();
    }

    @Override
    public void onBackPressed()
    {
        // Only sends the Close event; it does not call a superclass method or change navigation
        // itself.
        final List<GADimension> params = new ArrayList<>();

        if (mQuestion != null)
        {
            params.add(new GADimension(7, String.valueOf(mQuestion.getId())));
            params.add(new GADimension(8, mQuestion.getTitle()));
        }

        if (mCategory != null)
        {
            params.add(new GADimension(5, String.valueOf(mCategory.getId())));
            params.add(new GADimension(6, mCategory.getName()));
        }

        GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Close", params);
    }
}
