/*
 * Runs the launch screen: it plays a timed splash animation, loads the backend configuration, and
 * then sends the user to the tour, the main screen or a screen of unanswered required profile
 * questions. Control passes along a chain of callbacks. onCreate posts initializeAnimation, the
 * end of the animation calls startUp, and the configuration callback calls
 * onConfigurationReceived, which after a one-second delay calls initializeFirstActivity. User
 * settings are requested in parallel at creation, and their results are only logged. On the first
 * launch after install it also reads the install referrer and stores its utm_campaign value in the
 * default shared preferences.
 */
package com.britedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.britedor.custom.CircularProgressView;
import com.britedor.interactor.ConfigurationInteractor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Configuration;
import com.britedor.model.Question;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;
import com.britedor.update.UpdateHandler;
import com.britedor.utils.AnalyticsUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity is the one that the user sees when the application loads initially.
 * It will choose which is the correct first activity to load depending on
 * if the user is logged in or not.
 * <p/>
 * While the application is loading this activity also fetches the configuration from the backend.
 */
public class ActivityStart extends BaseActivityTranslucent implements InstallReferrerStateListener {

    public static final String TAG = "ActivityStart";

    /**
     * Referrer query key whose value getReferralUser saves under installreferrer.brandcode.
     */
    public static final String REFERRER_UTM_CAMPAIGN = "utm_campaign"; // eg: utm_campaign=brandname&utm_source=gpbadge&utm_medium=demo&utm_term=term&utm_content=content

    @BindView(R.id.splash_image)
    ImageView mViewImageMain;
    @BindView(R.id.splash_progress)
    CircularProgressView mViewCircularProgress;
    @BindView(R.id.splash_progress_part_1)
    CircularProgressView mViewCircularProgressPart1;
    @BindView(R.id.splash_progress_part_2)
    CircularProgressView mViewCircularProgressPart2;
    @BindView(R.id.splash_image_text)
    TextView mViewTextMain;

    /**
     * Created with no arguments while the activity is constructed, so it posts to the main thread.
     * onDestroy removes every pending runnable, so no delayed step runs after the activity is
     * gone.
     */
    private final Handler mHandler = new Handler();

    private UserInteractor mInteractorUser = null;
    private QuestionInteractor mInteractorQuestions = null;
    private ConfigurationInteractor mInteractorConfiguration = null;

    /**
     * Encoding passed to URLDecoder when the referrer string is decoded.
     */
    public static final String CHARSET = "UTF-8";
    /**
     * Created only on the first launch and null otherwise, which is why onDestroy checks it for
     * null.
     */
    private InstallReferrerClient mReferrerClient;
    /**
     * Kept so onDestroy can detach the end listener and cancel a running splash animation.
     */
    private AnimatorSet mAnimatorSet;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        // The user interactor gets the token stored by the login manager; the other two
        // interactors need only the context.
        mInteractorUser = new UserInteractor(this, ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        mInteractorQuestions = new QuestionInteractor(this);
        mInteractorConfiguration = new ConfigurationInteractor(this);

        // Starts the user configuration and user details requests now, alongside the animation.
        retrieveUserSettings();

        // When Utils.isVvaa() is true, the logo_animation view is hidden. The animation still runs
        // and still drives the rest of the start sequence.
        if (Utils.isVvaa()) {
            findViewById(R.id.logo_animation).setVisibility(View.GONE);
        }

        // Posting with zero delay runs the animation after onCreate returns, not inside it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initializeAnimation();
            }
        }, 0);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = preferences.edit();
        // A missing key reads as true, so its absence means first launch. The flag is cleared and
        // committed before the referrer connection starts, so the lookup is tried only once per
        // install, whatever its outcome.
        final boolean isFirstInstall = preferences.getBoolean("first.install", true);
        if (isFirstInstall) {
            editor.putBoolean("first.install", false);
            editor.commit();

            mReferrerClient = InstallReferrerClient.newBuilder(this).build();
            // This activity is the listener, so the result arrives in
            // onInstallReferrerSetupFinished.
            mReferrerClient.startConnection(this);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only OK reads the referrer; any other response code just closes the connection below.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    getReferralUser();

                } catch (RemoteException re) {
                    // A failed read is printed and dropped, and startup goes on without a stored
                    // brand code.
                    re.printStackTrace();
                }
                break;
        }
        mReferrerClient.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

    /**
     * Reads the raw referrer string, parses it into key/value pairs and commits the utm_campaign
     * value. If that key is absent the map returns null, and putting null for a key in a
     * SharedPreferences editor removes that key.
     */
    private void getReferralUser() throws RemoteException {
        final ReferrerDetails response = mReferrerClient.getInstallReferrer();
        final String referrerData = response.getInstallReferrer();
        final Map<String, String> queryParameters = parseReferrerString(referrerData);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("installreferrer.brandcode", queryParameters.get(REFERRER_UTM_CAMPAIGN));
        editor.commit();
    }

    /**
     * Decodes the whole string once, then splits it on & and on =, keeping only pieces with
     * exactly one =. Later duplicate keys overwrite earlier ones. For example,
     * utm_campaign%3Dabc%26utm_source%3Dx decodes to utm_campaign=abc&utm_source=x and yields
     * {utm_campaign=abc, utm_source=x}, while a piece like a=b=c or a bare word is skipped. Any
     * exception, including one from a null input, is logged and the pairs collected so far are
     * returned, so the result is never null.
     */
    public static Map<String, String> parseReferrerString(String referrerString) {
        final Map<String, String> parameters = new HashMap<>();
        try {
            referrerString = URLDecoder.decode(referrerString, CHARSET);
            final String[] keyVals = referrerString.split("&");
            for (String keyVal : keyVals) {
                final String[] split = keyVal.split("=");
                if (split.length != 2) {
                    continue;
                }
                parameters.put(split[0], split[1]);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not parse referrer data.", e);
        }

        return parameters;
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before cancel because cancelling an AnimatorSet also reports its
        // end, which would otherwise call startUp on a destroyed activity.
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        }
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
        }
        // Pending user and question requests are cancelled through their interactors.
        if (mInteractorUser != null) {
            mInteractorUser.cancelAndRemoveAll();
        }
        if (mInteractorQuestions != null) {
            mInteractorQuestions.cancelAndRemoveAll();
        }
        // A null token removes every posted runnable, including a pending delayed
        // initializeFirstActivity.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Plays fifteen animators together and uses start delays to stage them. The image scales up
     * over 0–800 ms. The ring fades in over 800–1200 ms while its progress runs from 0 to 50 over
     * 800–1600 ms. Part 1 pops in over 1200–1500 ms, part 2 over 1400–1700 ms, and the text slides
     * up from 1000 px below over 600–1000 ms. The set ends when its last child does, at about 1700
     * ms.
     */
    private void initializeAnimation() {
        Log.i(TAG, "Animation splash screen...");

        final ObjectAnimator imageAlpha = ObjectAnimator.ofFloat(mViewImageMain, View.ALPHA, 0.0f, 1.0f);
        // Zero duration makes the image visible at once; the visible growth comes from the two
        // scale animators.
        imageAlpha.setDuration(0);
        final ObjectAnimator imageX = ObjectAnimator.ofFloat(mViewImageMain, View.SCALE_X, 0.0f, 1.0f);
        imageX.setInterpolator(new AccelerateDecelerateInterpolator());
        imageX.setDuration(800);
        final ObjectAnimator imageY = ObjectAnimator.ofFloat(mViewImageMain, View.SCALE_Y, 0.0f, 1.0f);
        imageY.setInterpolator(new AccelerateDecelerateInterpolator());
        imageY.setDuration(800);

        final ObjectAnimator progressAlpha = ObjectAnimator.ofFloat(mViewCircularProgress, View.ALPHA, 0.0f, 1.0f);
        progressAlpha.setStartDelay(800);
        progressAlpha.setDuration(400);
        // Animated by property name, so CircularProgressView must expose a float setter for
        // progress. The overshoot interpolator briefly carries the value past 50 before it
        // settles.
        final ObjectAnimator progress = ObjectAnimator.ofFloat(mViewCircularProgress, "progress", 0.0f, 50.0f);
        progress.setInterpolator(new OvershootInterpolator());
        progress.setStartDelay(800);
        progress.setDuration(800);

        // Offsets are negative dp values converted to pixels, so part 1 moves 3 dp left and up,
        // and part 2 moves 5 dp left and 10 dp up, each with an overshoot.
        final float p1Trans = -Utils.dpToPx(this, 3.0f);
        final float p1Trans2 = -Utils.dpToPx(this, 3.0f);
        final ObjectAnimator progressPart1ScaleX = ObjectAnimator.ofFloat(mViewCircularProgressPart1, View.SCALE_X, 0.0f, 1.0f);
        progressPart1ScaleX.setInterpolator(new OvershootInterpolator());
        progressPart1ScaleX.setStartDelay(1200);
        progressPart1ScaleX.setDuration(300);
        final ObjectAnimator progressPart1ScaleY = ObjectAnimator.ofFloat(mViewCircularProgressPart1, View.SCALE_Y, 0.0f, 1.0f);
        progressPart1ScaleY.setInterpolator(new OvershootInterpolator());
        progressPart1ScaleY.setStartDelay(1200);
        progressPart1ScaleY.setDuration(300);
        final ObjectAnimator progressPart1T1 = ObjectAnimator.ofFloat(mViewCircularProgressPart1, View.TRANSLATION_X, 0.0f, p1Trans);
        progressPart1T1.setInterpolator(new OvershootInterpolator());
        progressPart1T1.setStartDelay(1200);
        progressPart1T1.setDuration(300);
        final ObjectAnimator progressPart1T2 = ObjectAnimator.ofFloat(mViewCircularProgressPart1, View.TRANSLATION_Y, 0.0f, p1Trans2);
        progressPart1T2.setInterpolator(new OvershootInterpolator());
        progressPart1T2.setStartDelay(1200);
        progressPart1T2.setDuration(300);

        final float p2Trans = -Utils.dpToPx(this, 5.0f);
        final float p2Trans2 = -Utils.dpToPx(this, 10.0f);
        final ObjectAnimator progressPart2ScaleX = ObjectAnimator.ofFloat(mViewCircularProgressPart2, View.SCALE_X, 0.0f, 1.0f);
        progressPart2ScaleX.setInterpolator(new OvershootInterpolator());
        progressPart2ScaleX.setStartDelay(1400);
        progressPart2ScaleX.setDuration(300);
        final ObjectAnimator progressPart2ScaleY = ObjectAnimator.ofFloat(mViewCircularProgressPart2, View.SCALE_Y, 0.0f, 1.0f);
        progressPart2ScaleY.setInterpolator(new OvershootInterpolator());
        progressPart2ScaleY.setStartDelay(1400);
        progressPart2ScaleY.setDuration(300);
        final ObjectAnimator progressPart2T1 = ObjectAnimator.ofFloat(mViewCircularProgressPart2, View.TRANSLATION_X, 0.0f, p2Trans);
        progressPart2T1.setInterpolator(new OvershootInterpolator());
        progressPart2T1.setStartDelay(1400);
        progressPart2T1.setDuration(300);
        final ObjectAnimator progressPart2T2 = ObjectAnimator.ofFloat(mViewCircularProgressPart2, View.TRANSLATION_Y, 0.0f, p2Trans2);
        progressPart2T2.setInterpolator(new OvershootInterpolator());
        progressPart2T2.setStartDelay(1400);
        progressPart2T2.setDuration(300);

        // The text's alpha jumps to 1 at 600 ms, the moment its slide starts.
        final ObjectAnimator textAlpha = ObjectAnimator.ofFloat(mViewTextMain, View.ALPHA, 0f, 1f);
        textAlpha.setStartDelay(600);
        textAlpha.setDuration(0);
        final ObjectAnimator textPos = ObjectAnimator.ofFloat(mViewTextMain, View.TRANSLATION_Y, 1000f, 0f);
        textPos.setInterpolator(new OvershootInterpolator());
        textPos.setStartDelay(600);
        textPos.setDuration(400);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(imageAlpha, imageX, imageY, progressAlpha, progress,
          progressPart1ScaleX, progressPart1ScaleY, progressPart1T1, progressPart1T2,
          progressPart2ScaleX, progressPart2ScaleY,
          progressPart2T1, progressPart2T2,
          textAlpha, textPos);
        // This end callback is the only caller of startUp, so server calls begin only after the
        // splash finishes.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                startUp();
            }
        });
        mAnimatorSet = set;
        set.start();
    }

    // make initial server interactions
    private void startUp() {
        // Both outcomes lead to onConfigurationReceived; an error passes null so that the cached
        // configuration is tried.
        mInteractorConfiguration.configuration(new ConfigurationInteractor.ConfigurationCallback() {
            @Override
            public void onSuccess(final Configuration configuration) {
                ActivityStart.this.onConfigurationReceived(configuration);
            }

            @Override
            public void onError() {
                ActivityStart.this.onConfigurationReceived(null);
            }
        });
    }

    /**
     * Prefers the fresh configuration and falls back to the cached one. When neither exists, it
     * shows a toast and finishes. Whichever configuration is used is saved before the one-second
     * wait that leads to initializeFirstActivity.
     */
    private void onConfigurationReceived(Configuration configuration) {
        // The request may answer after the activity is gone; this check stops it from showing a
        // toast, finishing or navigating from a destroyed activity.
        if (isDestroyed()) {
            return;
        }
        if (configuration == null) {
            Log.d(TAG, "Could not get configuration from backend, will try to get cached version.");
            configuration = ApplicationBriteDor.getConfiguration(this);
        }

        if (configuration == null) {
            Log.d(TAG, "Could not get cached configuration, will exit app.");
            Utils.showToast(this, R.string.dialog_unknown_error_message, 0);
            finish();
            return;
        }

        ApplicationBriteDor.saveConfiguration(this, configuration);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initializeFirstActivity();
            }
        }, 1000);
    }

    private void initializeFirstActivity() {
        Log.i(TAG, "Loading correct activity...");

        // If the login manager is not ready, the method returns without starting any activity.
        if (!ApplicationBriteDor.LOGIN_MANAGER.isInitialized()) {
            Log.w(TAG, "Login manager not yet initialized!");
            return;
        }

        final boolean isAuthenticated = ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated();
        // Authenticated users run UpdateHandler.update and then the required-questions check;
        // everyone else goes to the tour.
        if (isAuthenticated) {
            UpdateHandler.update(this);

            //check if any required question not answered, send to ActivityQuestionsProfile to complete profile
            retrieveRequiredProfileQuestions();
        } else {
            startTourActivity(this);
        }
    }

    private void retrieveUserSettings() {
        mInteractorUser.getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {
            @Override
            public void onSuccess(final UserConfiguration userConfig) {
                Log.i(TAG, "User configuration retrieved.");
                // Nothing to do here actually, we were just fetching the whole user configuration
            }

            @Override
            public void onError() {
                Log.w(TAG, "Could not retrieve the user information.");
            }
        });
        mInteractorUser.getUser(new UserInteractor.RequestUserDetailsCallback() {
            @Override
            public void onSuccess(final UserDetails userDetails) {
                Log.i(TAG, "User details retrieved.");
                // Nothing to do here actually
            }

            @Override
            public void onError() {
                Log.i(TAG, "Could not retrieve the user details information.");
            }
        });
    }

    /**
     * Error and cancel both pass null, which onRequiredQuestionsRetrieved treats like an empty
     * list by opening the main screen.
     */
    public void retrieveRequiredProfileQuestions() {
        mInteractorQuestions.getRequiredQuestions(new QuestionInteractor.QuestionsCallback() {
            @Override
            public void onFinished(final List<Question> requiredQuestions) {
                onRequiredQuestionsRetrieved(requiredQuestions);
            }

            @Override
            public void onError() {
                onRequiredQuestionsRetrieved(null);
            }

            @Override
            public void onCancelled() {
                onRequiredQuestionsRetrieved(null);
            }
        });
    }

    /**
     * Keeps only questions without an answer set. For example, with three required questions of
     * which one is answered, the other two go to ActivityQuestionsProfile. If all are answered, or
     * the list is null or empty, the main activity opens.
     */
    public void onRequiredQuestionsRetrieved(final List<Question> questions) {
        if (questions == null || questions.isEmpty()) {
            startMainActivity(this);
            return;
        }

        final ArrayList<Question> unansweredQuestions = new ArrayList<>();
        for (final Question question : questions) {
            if (question.hasAnswerSet()) {
                continue;
            }
            unansweredQuestions.add(question);
        }

        if (!unansweredQuestions.isEmpty()) {
            Log.i(TAG, "Got unanswered required questions.");
            startRequiredQuestionsActivity(this, unansweredQuestions);
            return;
        }

        Log.i(TAG, "No unanswered required questions.");
        startMainActivity(this);
    }

    /**
     * Passes the questions as a parcelable list under the questions key, with mode
     * AFTER_REGISTRATION, after sending the onboarding event.
     */
    public static void startRequiredQuestionsActivity(final Activity activity, final ArrayList<Question> questions) {
        AnalyticsUtils.sendEvent("Onboarding Viewed mandatory profile questions");

        final Intent intentRequiredQuestions = new Intent(activity, ActivityQuestionsProfile.class);
        intentRequiredQuestions.putParcelableArrayListExtra("questions", questions);
        intentRequiredQuestions.putExtra("mode", ActivityQuestionsProfile.Mode.AFTER_REGISTRATION);
        // NEW_TASK with CLEAR_TASK empties the existing task, so back from the new screen does not
        // return here. finish also ends the calling activity.
        intentRequiredQuestions.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intentRequiredQuestions);
        activity.finish();
    }

    /**
     * Uses the same task-clearing launch as the other helpers, but sends no analytics event.
     */
    public static void startMainActivity(final Activity activity) {
        final Intent intentMain = new Intent(activity, ActivityMain.class);
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intentMain);
        activity.finish();
    }

    public static void startTourActivity(final Activity activity) {
        // The event is sent before the tour is launched.
        AnalyticsUtils.sendEvent("Viewed onboarding screen");

        final Intent intentTour = new Intent(activity, ActivityTour.class);
        intentTour.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intentTour);
        activity.finish();
    }
}
