/*
 * Drives phone-number sign-up or login through two fragments, then routes the user to the next
 * screen. FragmentAuth collects the number, and its success swaps in FragmentAuthConfirm on the
 * back stack. The activation data from that fragment is stored on LOGIN_MANAGER, and then a chain
 * of requests runs: user configuration, then required profile questions, then the user's brands.
 * The chain ends in startNextScreen, which opens either the required questions screen or the main
 * screen. One lazily created progress dialog is shared by the fragments' progress callbacks, and
 * onDestroy cancels all three interactors and closes it.
 */
package com.britedor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Question;
import com.britedor.model.UserBrands;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;
import com.britedor.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that manages the user registration.
 *
 */
public class ActivityAuth extends BaseActivityAutoInstanceState implements FragmentAuthConfirm.ConfirmationListener, FragmentAuth.RegistrationListener, FragmentAuthNS.RegistrationListener {

    public static final String TAG = ActivityAuth.class.getSimpleName();
    public static final String SCREEN_NAME = "Authentication";

    /**
     * Intent key read in onCreate. An intent without it falls back to DEFAULT_MODE, which equals
     * MODE_REGISTER.
     */
    public static final String EXTRA_MODE = "mode";
    public static final int MODE_REGISTER = 1;
    public static final int MODE_LOGIN = 2;
    public static final int DEFAULT_MODE = MODE_REGISTER;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private UserInteractor mInteractorUser = null;
    private QuestionInteractor mInteractorQuestions = null;
    /**
     * Single shared dialog. indicateProgress creates it only when none exists and sets it back to
     * null when it is closed.
     */
    private ProgressDialog mProgressDialog = null;
    private BrandsInteractor mInteractorBrands = null;

    int mMode = MODE_REGISTER;

    /* Life cycle */

    @Override
    public void onCreate(final Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        // Registered here and unregistered in onDestroy, so the bus holds this instance only for
        // its lifetime.
        ApplicationBriteDor.BUS.register(this);
        setContentView(R.layout.base_activity_toolbar);
        ButterKnife.bind(this);

        mInteractorUser = new UserInteractor(this, null);
        mInteractorQuestions = new QuestionInteractor(this);
        mInteractorBrands = new BrandsInteractor(this);

        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        if (intent != null) {
            mMode = intent.getIntExtra(EXTRA_MODE, DEFAULT_MODE);
        }

        // After a recreation the fragment manager restores the existing FragmentAuth under its
        // class-name tag, and looking it up avoids adding a second copy. A fresh start always
        // creates one.
        FragmentAuth fragment = savedInstanceBundle == null ? null
                : (FragmentAuth) getSupportFragmentManager().findFragmentByTag(FragmentAuth.class.getName());
        if (fragment == null) {
            fragment = new FragmentAuth();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, FragmentAuth.class.getName())
                    .commit();
        }
        // Set on restored fragments too, because a restored instance is not wired to this new
        // activity.
        fragment.setMode(mMode);
        fragment.setRegistrationListener(this);
        // When the back stack is restored with the confirmation step on top, that fragment also
        // needs this activity as its listener. On a fresh start the replace above has not run yet,
        // so this lookup finds nothing.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof FragmentAuthConfirm) {
            ((FragmentAuthConfirm) current).setConfirmationListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GATools.logScreenView(this, SCREEN_NAME);
    }

    @Override
    public void onDestroy() {
        ApplicationBriteDor.BUS.unregister(this);

        if (mInteractorUser != null) {
            mInteractorUser.cancelAndRemoveAll();
        }
        if (mInteractorQuestions != null) {
            mInteractorQuestions.cancelAndRemoveAll();
        }
        if (mInteractorBrands != null) {
            mInteractorBrands.cancelAndRemoveAll();
        }
        // The message resource is ignored when closing, so 0 is passed.
        indicateProgress(false, 0);

        super.onDestroy();
    }

    /* Listeners */

    @Override
    public void onRegistrationSuccessfull(final String phoneNumber) {
        // Closes any progress dialog left over from registration before the confirmation step is
        // shown.
        indicateProgress(false, 0);
        FragmentAuthConfirm bodyFragment = new FragmentAuthConfirm();
        bodyFragment.setPhoneNumber(phoneNumber);
        bodyFragment.setConfirmationListener(this);
        // Added to the back stack, so back, or onNoCodeReceived, returns to FragmentAuth.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, bodyFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSaveActivationData(final String phoneNumber, final String accessToken, final String activationCode) {
        Utils.hideKeyboard(this);

        // The access token and phone number are stored before the requests in
        // retrieveUserConfiguration are issued.
        ApplicationBriteDor.LOGIN_MANAGER.setAccessToken(accessToken);
        ApplicationBriteDor.LOGIN_MANAGER.setPhoneNumber(phoneNumber);

        AnalyticsUtils.sendEventWithProperty("Onboarding Login", "code", activationCode);

        retrieveUserConfiguration();
    }

    public void retrieveUserConfiguration() {
        // Only a successful configuration response leads on to the required questions request. An
        // error is just logged.
        mInteractorUser.getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {

            @Override
            public void onSuccess(UserConfiguration userConfiguration) {
                Log.i(TAG, "User configuration retrieved.");
                retrieveRequiredProfileQuestions();
            }

            @Override
            public void onError() {
                Log.w(TAG, "Could not retrieve user configuration, but continuing anyway...");
            }
        });

        // Issued alongside the configuration request rather than after it, and its result is only
        // logged.
        mInteractorUser.getUser(new UserInteractor.RequestUserDetailsCallback() {

            @Override
            public void onSuccess(UserDetails userDetails) {
                Log.i(TAG, "User details retrieved.");
            }

            @Override
            public void onError() {
                Log.i(TAG, "Could not retrieve the user details information.");
            }
        });
    }

    public void retrieveRequiredProfileQuestions() {
        // Error and cancellation both pass null, which onRequiredQuestionsRetrieved treats the
        // same as having no questions, so it opens the main screen.
        mInteractorQuestions.getRequiredQuestions(new QuestionInteractor.QuestionsCallback() {

            @Override
            public void onFinished(List<Question> questions) {
                onRequiredQuestionsRetrieved(questions);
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

    public void onRequiredQuestionsRetrieved(final List<Question> unansweredQuestions) {
        // Closes the confirmation progress for every outcome, before either the shortcut or the
        // brands lookup.
        indicateConfirming(false);
        if (unansweredQuestions == null || unansweredQuestions.isEmpty()) {
            ActivityStart.startMainActivity(this);
            return;
        }

        // Keeps only questions without an answer. For example, three questions of which two
        // already have answers leave a list of one. If all of them are answered the list is empty,
        // and startNextScreen opens the main screen.
        final ArrayList<Question> unansweredQuestionsList = new ArrayList<>();
        for (Question question : unansweredQuestions) {
            if (question.hasAnswerSet()) {
                continue;
            }
            unansweredQuestionsList.add(question);
        }

        // The next screen is chosen only once the brands lookup finishes. On error it is chosen
        // without updating the brands preference. A cancellation comes only from onDestroy, and
        // then neither screen is started.
        mInteractorBrands.getUserBrands(new BrandsInteractor.UserBrandsCallback() {
            @Override
            public void onFinished(UserBrands userBrands) {
                // Here the preference is only ever set to true. With no active brands, any earlier
                // value is left untouched. commit writes it synchronously before the next screen
                // starts.
                boolean actives = userBrands.getActive().size() >= 1;
                if (actives) {
                    SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(ActivityAuth.this).edit();
                    prefs.putBoolean("active.brands", true);
                    prefs.commit();
                }
                startNextScreen(unansweredQuestionsList);
            }
            @Override
            public void onError() {
                startNextScreen(unansweredQuestionsList);
            }
            @Override
            public void onCancelled() {}
        });

    }

    private void startNextScreen(final ArrayList<Question> unansweredQuestionsList) {
        // An empty list means every required question returned was already answered.
        if (!unansweredQuestionsList.isEmpty()) {
            Log.i(TAG, "Got unanswered required questions.");
            ActivityStart.startRequiredQuestionsActivity(this, unansweredQuestionsList);
        } else {
            Log.i(TAG, "No unanswered required questions.");
            ActivityStart.startMainActivity(this);
        }
    }

    @Override
    public void onNoCodeReceived(final String phoneNumber) {
        // Pops the confirmation step at once, returning to the FragmentAuth form.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onIndicateConfirming(final boolean flag) {
        indicateConfirming(flag);
    }

    private void indicateProgress(final boolean flag, final int messageRes) {
        if (flag) {
            // A call while a dialog exists leaves that dialog and its first message unchanged. For
            // example, authenticating progress followed by indicateConfirming(true) keeps the
            // authenticating text.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(messageRes));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void onIndicateAuthenticating(final boolean flag, final int messageRes) {
        indicateProgress(flag, messageRes);
    }

    public void indicateConfirming(final boolean flag) {
        // Fixes the message to the confirming text, which is only used if no dialog is already
        // showing.
        indicateProgress(flag, R.string.auth_confirm_progress_confirming);
    }

}
