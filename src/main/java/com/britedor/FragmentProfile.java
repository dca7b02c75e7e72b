/*
 * Shows the profile home screen: a circular completion percentage and four option rows whose
 * clicks go to a ProfileActionListener. onCreateView binds the views, builds the rows, registers
 * on the event bus and seeds the ring from the last stored progress and the cached configuration.
 * Each time the screen becomes visible, through onResume while visible or a true visibility hint,
 * updateScreen posts a progress fetch and a configuration fetch to mHandler. Progress results
 * animate the ring from mProgress, and configuration results set the pause-dialogues label and
 * decide whether the questions row and ring appear. onDestroyView undoes the bus registration,
 * cancels interactor requests and drops pending posts.
 */
package com.britedor;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.Button;
import com.britedor.custom.CircularProgressView;
import com.britedor.custom.ListExtraView;
import com.britedor.custom.ListenableScrollView;
import com.britedor.event.ProfileQuestionsUpdatedEvent;
import com.britedor.interactor.ProfileInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.PauseDialoguesDuration;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;
import com.squareup.otto.Subscribe;

public class FragmentProfile extends BaseFragmentAutoInstanceState {

  public static final String TAG = "FragmentProfile";

  public static final String SCREEN_NAME = "Profile Home";

  /**
   * Belongs to the thread that builds the fragment; it runs the deferred fetches from updateScreen
   * and is emptied in onDestroyView.
   */
  private final Handler mHandler = new Handler();

  @BindView(R.id.top_panel)
  View mViewScrollPanel;

  @BindView(R.id.scroll_container)
  ListenableScrollView mViewSrollContainer;

  @BindView(R.id.loading)
  View mViewLoading;

  @BindView(R.id.profile_options_container)
  ViewGroup mViewProfileOptionsContainer;

  @BindView(R.id.progress_circular)
  CircularProgressView mCircularProgress;

  @BindView(R.id.progress_text)
  TextView mProgressText;

  @BindView(R.id.question_button)
  Button mQuestionButton;

  /**
   * Created in onCreate; its requests are cancelled in onDestroyView.
   */
  private UserInteractor mInteractorUser = null;

  /**
   * Created in onCreate; serves progress fetches and is cancelled in onDestroyView.
   */
  private ProfileInteractor mInteractorProfile = null;

  /**
   * Kept so configuration results can reveal this row and bus events can update its counter.
   */
  private ListExtraView mViewProfileQuestions = null;

  /**
   * Kept so configuration results can set its extra text to the pause duration.
   */
  private ListExtraView mViewPauseDialogues = null;

  /**
   * While null, option clicks do nothing.
   */
  private ProfileActionListener mListenerProfileAction = null;

  public interface ProfileActionListener {
    void onProfileQuestionsClicked();
    void onAccountInformationClicked();
    void onPauseDialoguesClicked();
    void onShareClicked();
  }

  public void setProfileActionListener(final ProfileActionListener listener) {
    mListenerProfileAction = listener;
  }

  /**
   * The value currently shown; each animation starts from it, and setProgress keeps it current on
   * every frame.
   */
  float mProgress = 0;

  /**
   * Maximum for the ring; with 100 the progress value matches the percent text.
   */
  int mProgressMax = 100;

  /**
   * Set when getUser succeeds with non-null details.
   */
  UserDetails mUserDetails = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mInteractorUser = new UserInteractor(getLifecycleActivity(), null);
    mInteractorProfile = new ProfileInteractor(getLifecycleActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceBundle) {
    View view = inflater.inflate(R.layout.fragment_profile, container, false);
    ButterKnife.bind(this, view);

    mCircularProgress.setProgressMax(mProgressMax);
    // The fuzzy size is half the maximum, 50 for the default of 100.
    mCircularProgress.setFuzzySize(mCircularProgress.getProgressMax() / 2f);

    initializeProfileOptions();

    // Registration lets onProfileQuestionsUpdatedEvent receive events; onDestroyView unregisters,
    // so every created view registers once.
    ApplicationBriteDor.BUS.register(this);

    // The cached configuration decides ring visibility before the fresh fetch finishes; with no
    // cached value the visibility is left as inflated.
    UserConfiguration userConfiguration = ApplicationBriteDor.getUserConfiguration(getLifecycleActivity());
    if (userConfiguration != null) {
      showProgress(userConfiguration.hasProfileQuestions());
    }

    final int lastKnownProfileProgress = ApplicationBriteDor.getProfileProgress(getLifecycleActivity());
    // A negative stored value shows as 0, so -1 renders "0%".
    setProgress(lastKnownProfileProgress >= 0 ? lastKnownProfileProgress : 0);

    retrieveUserInformation();

    return view;
  }

  private void retrieveUserInformation() {
    // This turns the loading indicator on; only the callbacks in retrieveProfileProgress turn it
    // off, since getUser's callbacks do not.
    indicateLoadingProfileProgrss(true);
    mInteractorUser.getUser(new UserInteractor.RequestUserDetailsCallback() {
      @Override
      public void onSuccess(UserDetails userDetails) {
        // Null details and errors leave mUserDetails unchanged.
        if (userDetails != null) {
          onRetrieveUserInformation(userDetails);
        }
      }
      @Override
      public void onError() { }
    });
  }

  private void onRetrieveUserInformation(final UserDetails userDetails) {
    mUserDetails = userDetails;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The isVisible check skips the refresh for a fragment that is resumed but not shown;
    // setUserVisibleHint refreshes it once it is shown.
    if (isVisible()) {
      updateScreen();
    }
  }

  private void updateScreen() {
    GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
    // Each fetch is posted rather than run at once, so it starts after the current callback
    // returns; the progress fetch is queued before the configuration fetch.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        retrieveProfileProgress();
      }
    });
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        retrieveUserConfiguration();
      }
    });
  }

  @Override
  public void setUserVisibleHint(final boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Only a hint change to true refreshes, so with onResume one appearance can trigger two
    // refreshes.
    if (isVisibleToUser) {
      updateScreen();
    }
  }

  @Override
  public void onDestroyView() {
    // Unregistering and cancelling before the superclass stops bus events and request callbacks
    // from touching views that are being torn down.
    ApplicationBriteDor.BUS.unregister(this);
    if (mInteractorUser != null) {
      mInteractorUser.cancelAndRemoveAll();
    }
    if (mInteractorProfile != null) {
      mInteractorProfile.cancelAndRemoveAll();
    }
    // A null token removes every pending post, so queued fetches never run after the view is gone.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  private void animateProgress(final float progress) {

    // Animates from the shown value to the new one, for example 40 to 75 over 600 ms, slowing near
    // the end.
    final ValueAnimator animProgress = ValueAnimator.ofFloat(mProgress, progress);
    animProgress.setInterpolator(new DecelerateInterpolator());
    animProgress.setDuration(600);
    animProgress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Any exception on a frame cancels the animation and is logged instead of being thrown
        // from the animator.
        try {
          float i = (Float)animation.getAnimatedValue();
          setProgress(i);
        } catch (Exception e) {
          animProgress.cancel();
          Log.e(TAG, "Could not animate.", e);
        }
      }
    });
    animProgress.start();
  }

  private void setProgress(final float progress) {
    // The cast truncates, so 42.9 shows as "42%" while the ring gets the exact 42.9.
    String progressText = String.valueOf((int)progress) + "%";
    mCircularProgress.setProgress(progress);
    mProgressText.setText(progressText);

    mProgress = progress;
  }

  private void initializeProfileOptions() {
    // Clearing first means a recreated view rebuilds the four rows instead of adding a second set.
    mViewProfileOptionsContainer.removeAllViews();

    ListExtraView optionProfileQuestions = new ListExtraView(getLifecycleActivity());
    // Hidden until a configuration with profile questions arrives; nothing in this class hides it
    // again once shown.
    optionProfileQuestions.setVisibility(View.GONE);
    optionProfileQuestions.setText(R.string.profile_dialogues);
    optionProfileQuestions.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onProfileQuestionsClicked();
      }
    });
    mViewProfileQuestions = optionProfileQuestions;
    mViewProfileOptionsContainer.addView(optionProfileQuestions);

    ListExtraView optionAccountInformation = new ListExtraView(getLifecycleActivity());
    optionAccountInformation.setText(R.string.profile_my_account);
    optionAccountInformation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onAccountInformationClicked();
      }
    });
    mViewProfileOptionsContainer.addView(optionAccountInformation);

    ListExtraView optionPauseDialogues = new ListExtraView(getLifecycleActivity());
    optionPauseDialogues.setText(R.string.profile_pause_dialogues);
    optionPauseDialogues.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onPauseDialoguesClicked();
      }
    });
    mViewPauseDialogues = optionPauseDialogues;
    mViewProfileOptionsContainer.addView(optionPauseDialogues);

    ListExtraView optionShare = new ListExtraView(getLifecycleActivity());
    optionShare.setText(R.string.profile_share);
    optionShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onShareClicked();
      }
    });
    mViewProfileOptionsContainer.addView(optionShare);

    // Invalidating and requesting layout after the adds makes the container measure and draw the
    // new rows.
    mViewProfileOptionsContainer.invalidate();
    mViewProfileOptionsContainer.requestLayout();
  }

  private void onProfileQuestionsClicked() {
    if (mListenerProfileAction != null) {
      mListenerProfileAction.onProfileQuestionsClicked();
    }
  }

  private void onAccountInformationClicked() {
    if (mListenerProfileAction != null) {
      mListenerProfileAction.onAccountInformationClicked();
    }
  }

  private void onPauseDialoguesClicked() {
    if (mListenerProfileAction != null) {
      mListenerProfileAction.onPauseDialoguesClicked();
    }
  }

  private void onShareClicked() {
    if (mListenerProfileAction != null) {
      mListenerProfileAction.onShareClicked();
    }
  }

  private void retrieveUserConfiguration() {
    mInteractorUser.getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {
      @Override
      public void onSuccess(UserConfiguration userConfiguration) {
        onRetrieveUserConfiguration(userConfiguration);
      }
      @Override
      public void onError() {
        Log.w(TAG, "Could not retrieve user configuration data.");
        onRetrieveUserConfiguration(null);
      }
    });
  }

  /**
   * A null configuration, as on a failed fetch, becomes a default with pause off and zero pause
   * days.
   */
  private void onRetrieveUserConfiguration(UserConfiguration userConfiguration) {
    if (userConfiguration == null) {
      Log.w(TAG, "No configuration data provided, will create default values...");
      userConfiguration = new UserConfiguration();
      userConfiguration.setPause(false);
      userConfiguration.setPauseDays(0);
    }

    PauseDialoguesDuration duration = userConfiguration.getPauseDialoguesDuration();
    // A missing duration is labelled as disabled.
    if (duration == null) {
      duration = PauseDialoguesDuration.DURATION_DISABLED;
    }
    if (mViewPauseDialogues != null) {
      mViewPauseDialogues.setExtraText(duration.toString(getLifecycleActivity()));
    }

    // Only the positive case touches the questions row, so a later configuration without questions
    // hides the ring but leaves the row visible.
    if (userConfiguration.hasProfileQuestions()) {
      mViewProfileQuestions.setVisibility(View.VISIBLE);
      showProgress(true);
    } else {
      showProgress(false);
    }
  }

  /**
   * The ring becomes INVISIBLE and keeps its space, while the text becomes GONE and gives up its
   * space.
   */
  private void showProgress(final boolean show) {
    mCircularProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    mProgressText.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  private void retrieveProfileProgress() {
    indicateLoadingProfileProgrss(true);
    mInteractorProfile.getProgress(new ProfileInteractor.ProgressCallback() {
      @Override
      public void onFinished(int progress) {
        indicateLoadingProfileProgrss(false);
        animateProgress(progress);
      }
      @Override
      public void onError() {
        indicateLoadingProfileProgrss(false);
      }
      @Override
      public void onCancelled() {
        indicateLoadingProfileProgrss(false);
      }
    });
  }

  /**
   * Reads the cached configuration on each call, not the one just fetched. Spinner and percent
   * text are never both visible: with questions enabled, true shows the spinner and false the
   * text, and without questions or with no cached configuration both are hidden.
   */
  private void indicateLoadingProfileProgrss(final boolean indicate) {
    boolean profileQuestionsEnabled = false;
    UserConfiguration userConfiguration = ApplicationBriteDor.getUserConfiguration(getLifecycleActivity());
    if (userConfiguration != null) {
      profileQuestionsEnabled = userConfiguration.hasProfileQuestions();
    }
    mViewLoading.setVisibility(profileQuestionsEnabled && indicate ? View.VISIBLE : View.GONE);
    mProgressText.setVisibility(profileQuestionsEnabled && !indicate ? View.VISIBLE : View.GONE);
  }

  /**
   * Sets the questions row's counter to the count carried by the event.
   */
  @Subscribe
  public void onProfileQuestionsUpdatedEvent(final ProfileQuestionsUpdatedEvent event) {
    if (mViewProfileQuestions != null) {
      mViewProfileQuestions.setCounterValue(event.newQuestionsCount);
    }
  }

}
