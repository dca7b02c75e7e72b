/*
 * Runs one dialogue (a sequence of questions for a brand) on the questions screen. It first
 * resolves the brand, then the dialogue, either from parcelable intent extras or by a network
 * fetch by ID. It then asks the question interactor for the next question and hands it to the
 * inherited display logic. The chain getBrand → onRetrieveBrand → getDialogue → onRetrieveDialogue
 * → retrieveNextQuestion must keep this order, because each step reads the field set by the one
 * before it. Each question becomes a fragment chosen by geofence state and question type, and the
 * fragment reports back through onNextQuestion, which submits, skips or jumps over. Any loading
 * failure logs a push failure when the screen was opened from a push, then finishes, and finish
 * itself sends push-opened sessions on to a brand or main screen.
 */
package com.britedor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.custom.GADimension;
import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.DialogueInteractor;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Answer;
import com.britedor.model.Brand;
import com.britedor.model.Configuration;
import com.britedor.model.Dialogue;
import com.britedor.model.GeoFence;
import com.britedor.model.Question;
import com.britedor.model.QuestionType;
import com.britedor.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DialogueInformationListener so question fragments can ask for the dialogue's
 * information screen through onDialogueInformationClicked.
 */
public class ActivityQuestionsDialogue extends ActivityQuestions implements FragmentQuestionDialogue.DialogueInformationListener {

    public static final String TAG = "ActivityQuestionsDialogue";
    /**
     * Intent extra keys: a full Brand or Dialogue parcelable is used directly, while the matching
     * ID extra triggers a network fetch.
     */
    public static final String EXTRA_BRAND = "brand";
    public static final String EXTRA_BRAND_ID = "brand_id";
    public static final String EXTRA_DIALOGUE = "dialogue";
    public static final String EXTRA_DIALOGUE_ID = "dialogue_id";

    @BindView(R.id.toolbar) Toolbar mViewToolbar;
    @BindView(R.id.loading) View mViewLoading;
    @BindView(R.id.loading_progress) ProgressBar mViewLoadingProgress;
    @BindView(R.id.loading_text) TextView mViewLoadingText;

    private DialogueInteractor mInteractorDialogue = null;
    private BrandsInteractor mInteractorBrands = null;

    /**
     * Stays false until the first fragment is built, so only that first fragment fades in the
     * brand image.
     */
    boolean mFirstFragmentLoaded = false;
    Brand mBrand = null;
    /**
     * Integer.MIN_VALUE marks "no brand ID"; getBrand overwrites it from the intent, and finish
     * passes it to the brand screen.
     */
    int mBrandId = Integer.MIN_VALUE;
    /**
     * Remains Integer.MIN_VALUE until onRetrieveDialogue sets it; retrieveNextQuestion rejects any
     * negative value.
     */
    int mDialogueID = Integer.MIN_VALUE;
    Dialogue mDialogue = null;
    /**
     * Together with mCurrentQuestionNumber this counts distinct questions; the counter only grows
     * when a question ID differs from the previous one.
     */
    int mPreviousQuestionId = Integer.MIN_VALUE;
    int mCurrentQuestionNumber = 0;
    /**
     * Set only from the intent in onCreate; it changes the analytics calls, the error logging and
     * where finish navigates.
     */
    boolean mOpenedFromPush = false;

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState {@inheritDoc}.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions);
        ButterKnife.bind(this);

        int colorWhite = getResources().getColor(R.color.white);
        // SRC_IN with white tints the indeterminate spinner to match the loading text on the
        // overlay.
        mViewLoadingProgress.getIndeterminateDrawable().setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);
        mViewLoadingText.setText(R.string.profile_questions_loading);

        setSupportActionBar(mViewToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        }

        final Intent intent = getIntent();
        if (intent != null) {
            // In the push case missing IDs default to 0 here, but getBrand later re-reads
            // EXTRA_BRAND_ID with Integer.MIN_VALUE as its default and overwrites mBrandId.
            mOpenedFromPush = intent.getBooleanExtra("opened_from_push", false);
            if (mOpenedFromPush) {
                mBrandId = intent.getIntExtra(EXTRA_BRAND_ID, 0);
                mDialogueID = intent.getIntExtra(EXTRA_DIALOGUE_ID, 0);

                AnalyticsUtils.sendPushNotificationEvent("Opened the app from push notification", mBrandId, mDialogueID);
            }
        }

        // The interactors must exist before the posted getBrand task runs, because the brand,
        // dialogue and question lookups all go through them.
        mInteractorQuestions = new QuestionInteractor(this);
        mInteractorDialogue = new DialogueInteractor(this);
        mInteractorBrands = new BrandsInteractor(this);

        // Both tasks are queued on the same handler, so the loading overlay is switched on before
        // the brand lookup starts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                indicateLoading(true);
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getBrand();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Any shown notifications are cleared on every resume, not only when the screen was opened
        // from a push.
        ApplicationBriteDor.clearAllNotifications(this);
    }

    /**
     * Called when the activity is destroyed.
     */
    @Override
    public void onDestroy() {

        // Pending brand and dialogue requests are cancelled before the activity is torn down.
        if (mInteractorBrands != null) mInteractorBrands.cancelAndRemoveAll();
        if (mInteractorDialogue != null) mInteractorDialogue.cancelAndRemoveAll();

        super.onDestroy();
    }

    @Override
    public void finish() {
        // For push-opened sessions, finishing also starts another screen so the user does not
        // leave the app. A configuration without a brand ID opens ActivityBrand for mBrandId. Any
        // other case, including a null configuration, opens ActivityMain. onQuestionsFinished
        // clears mOpenedFromPush first to skip this redirect.
        if (mOpenedFromPush) {

            final Configuration configuration = ApplicationBriteDor.getConfiguration(getApplicationContext());

            if (configuration != null && configuration.getBrandId() == null) {

                final Intent intent = new Intent(this, ActivityBrand.class);
                intent.putExtra("brand_id", mBrandId);
                intent.putExtra("opened_from_push", mOpenedFromPush);
                startActivity(intent);
            } else {

                final Intent intent = new Intent(this, ActivityMain.class);
                intent.putExtra("opened_from_push", mOpenedFromPush);
                startActivity(intent);
            }
        }

        super.finish();
    }

    /**
     * Event when the user clicks the navigation button, which is 'close'.
     *
     * @param item The menu item that is clicked.
     * @return True if this menu item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The home button is the close action: it records analytics, notifies the inherited close
        // handling, then finishes.
        switch (item.getItemId()) {
            case android.R.id.home:

                AnalyticsUtils.sendDialogDetailsEvent("Dialogues Closed dialogue", mBrand, mDialogue, mOpenedFromPush);
                notifyQuestionClose();
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The close event is sent after the superclass has already handled the back press.
        AnalyticsUtils.sendDialogDetailsEvent("Dialogues Closed dialogue", mBrand, mDialogue, mOpenedFromPush);
    }

    @Override
    public FragmentAnswerable getQuestionFragment(final Question question) {

        // A geofence whose acceptance is still null takes priority over the question type. Only
        // after that check do statement questions get the stack fragment and every other type get
        // the default fragment.
        final GeoFence geoFence = question.getGeoFence();
        if (geoFence != null && geoFence.getAccepted() == null) return getGeofenceAcceptFragment(question);

        if (question.getType().equals(QuestionType.STATEMENT.name)) {
            return getStackQuestionFragment(question);
        } else {
            return getDefaultQuestionFragment(question);
        }
    }

    private FragmentAnswerable getDefaultQuestionFragment(final Question question) {

        // Determine the current question number.
        if (question.getId() != mPreviousQuestionId) {
            // A new ID advances the count. For example, IDs 7 then 9 give numbers 1 and 2, while 7
            // then 7 leaves the number at 1 and calls finish, yet the fragment is still built and
            // returned.
            mCurrentQuestionNumber++;
        } else {
            // Force ending.
            finish();
        }
        mPreviousQuestionId = question.getId();

        final FragmentQuestionDialogue fragment = new FragmentQuestionDialogue();
        // The same counter value is passed for both arguments.
        fragment.setQuestionCount(mCurrentQuestionNumber, mCurrentQuestionNumber);
        fragment.setNextQuestionListener(this);
        fragment.setDialogueInformationListener(this);
        fragment.setQuestion(question);
        fragment.setIconURL(Utils.getFullImageUrl(this, mBrand.getLogoURL()));
        fragment.setImageURL(Utils.getFullImageUrl(this, mBrand.getImageURL()));
        fragment.setBrand(mBrand);
        fragment.setDialogue(mDialogue);
        // The brand image fades in only on the first fragment of this session.
        fragment.setFadeInBrandImage(!mFirstFragmentLoaded);
        fragment.setOpenedFromPush(mOpenedFromPush);

        mFirstFragmentLoaded = true;

        return fragment;
    }

    private FragmentAnswerable getStackQuestionFragment(final Question question) {

        // Determine the current question number.
        if (question.getId() != mPreviousQuestionId) {
            mCurrentQuestionNumber++;
        } else {
            // Force ending.
            finish();
        }
        mPreviousQuestionId = question.getId();

        final FragmentQuestionDialogueStack fragment = new FragmentQuestionDialogueStack();
        fragment.setQuestionCount(mCurrentQuestionNumber, mCurrentQuestionNumber);
        fragment.setNextQuestionListener(this);
        // A method reference to the same listener method that the default fragment receives
        // through this.
        fragment.setDialogueInformationListener(this::onDialogueInformationClicked);
        fragment.setQuestion(question);
        fragment.setIconURL(Utils.getFullImageUrl(this, mBrand.getLogoURL()));
        fragment.setImageURL(Utils.getFullImageUrl(this, mBrand.getImageURL()));
        fragment.setBrand(mBrand);
        fragment.setDialogue(mDialogue);
        fragment.setFadeInBrandImage(!mFirstFragmentLoaded);
        fragment.setOpenedFromPush(mOpenedFromPush);

            mFirstFragmentLoaded = true;

        return fragment;
    }

    /**
     * Neither mCurrentQuestionNumber nor mPreviousQuestionId changes here. The next question
     * fragment therefore counts its question as new, even when it has the same ID as the geofence
     * question.
     */
    private FragmentAnswerable getGeofenceAcceptFragment(final Question question) {

        final FragmentQuestionGeofenceAccept fragment = new FragmentQuestionGeofenceAccept();
        fragment.setNextQuestionListener(this);
        fragment.setQuestion(question);
        fragment.setIconURL(Utils.getFullImageUrl(this, mBrand.getLogoURL()));
        fragment.setImageURL(Utils.getFullImageUrl(this, mBrand.getImageURL()));
        fragment.setBrand(mBrand);
        fragment.setDialogue(mDialogue);
        fragment.setFadeInBrandImage(!mFirstFragmentLoaded);
        fragment.setOpenedFromPush(mOpenedFromPush);

            mFirstFragmentLoaded = true;

        return fragment;
    }

    @Override
    public void onNextQuestion(FragmentAnswerable.NextQuestionMode mode) {

        // JUMPOVER advances without any request, SKIP tells the server about the skip, and every
        // other mode submits the fragment's answer.
        if (mode == FragmentAnswerable.NextQuestionMode.JUMPOVER) {

            onAnswerSubmitted(true, mBrand, mDialogue);

        } else if (mode == FragmentAnswerable.NextQuestionMode.SKIP) {

            onSkipQuestion();

        } else {

            onSubmitQuestion();
        }
    }

    public void onSubmitQuestion() {

        Answer answer = null;
        try {
            // An invalid answer returns silently so the user stays on the current fragment; a null
            // answer advances without sending anything.
            answer = mCurrentQuestionFragment.getAnswer();
        } catch (final FragmentAnswer.AnswerInvalidException ex) {
            return;
        }

        if (answer != null) {

            indicateSending(true);
            // The dialogue ID comes from mDialogueID, which onRetrieveDialogue set before any
            // question was shown.
            submitAnswer(mBrand.getID(), mDialogueID, answer);

        } else {

            onAnswerSubmitted(true, mBrand, mDialogue);
        }
    }

    public void onSkipQuestion() {

        if (Utils.isNetworkAvailable(this)) {

            indicateSkipping(true);
            // The skip request needs the question ID from the current fragment; on error the
            // overlay is removed and the user stays on the question.
            mInteractorQuestions.skipQuestion(mBrand.getID(), mDialogueID, mCurrentQuestionFragment.mQuestion.getId(), new Interactor.Callback() {
                @Override
                public void onSuccess() {
                    indicateSkipping(false);
                    onAnswerSubmitted(true, mBrand, mDialogue);
                }

                @Override
                public void onError() {
                    indicateSkipping(false);
                    indicateErrorSkipping();
                }
            });

        } else {
            // When offline, confirming the dialog ends the whole activity rather than just
            // cancelling the skip.
            Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    private void submitAnswer(final int brandID, final int dialogueID, final Answer answer) {

        if (Utils.isNetworkAvailable(this)) {

            // On success the flow advances. Each of the three error callbacks hides the sending
            // indicator, shows its own message and finishes.
            mInteractorQuestions.answerQuestion(brandID, dialogueID, answer, new QuestionInteractor.AnswerCallback() {
                @Override
                public void onSuccess() {
                    onAnswerSubmitted(true, mBrand, mDialogue);
                }

                @Override
                public void onErrorQuestionAlreadyAnswered() {

                    indicateSending(false);
                    indicateErrorQuestionAlreadyAnswered();
                    finish();
                }

                @Override
                public void onErrorQuestionHasEnoughRespondents() {
                    indicateSending(false);
                    indicateErrorQuestionHasEnoughRespondents();
                    finish();
                }

                @Override
                public void onError() {
                    indicateSending(false);
                    indicateErrorSubmittingAnswer();
                    finish();
                }
            }, new SimpleHttpRequest.SimpleHttpRequestProgressListener() {
                @Override
                public void onSimpleHttpRequestProgress(SimpleHttpRequest request, long totalBytes, int percentProgress) {
                    // Upload progress is forwarded as a percentage to the inherited progress
                    // indicator.
                    indicateProgress(percentProgress);
                }
            });

        } else {
            Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * Compares IDs with the inherited focussed question and returns false if either one is null.
     * retrieveNextQuestion uses this to treat a repeated question from the server as the end of
     * the dialogue.
     */
    protected boolean isSameQuestionRetrieved(final Question nextQuestion) {

        if (mFocussedQuestion == null || nextQuestion == null)
            return false;

        return mFocussedQuestion.getId() == nextQuestion.getId();
    }

    /**
     * Retrieve the next question.
     */
    @Override
    protected void retrieveNextQuestion(final Question currentQuestion, final NextQuestionRetrievedCallback callback) {

        // Snapshots of the fields; the callbacks still read mBrand and mDialogue directly.
        final Brand brand = mBrand;
        final int dialogueID = mDialogueID;

        // Check the brand
        if (brand == null) {
            Log.e(TAG, "Could not retrieve the next question because the brand is invalid.");
            callback.onError();
            return;
        }

        // Check the dialogue
        if (dialogueID < 0) {
            // Catches the Integer.MIN_VALUE sentinel, so a question can only be fetched after a
            // dialogue has been resolved.
            Log.e(TAG, "Could not retrieve the next question because the dialogue is invalid.");
            callback.onError();
            return;
        }

        // Check network
        if (!Utils.isNetworkAvailable(this)) {
            // When offline the callback gets an error with no dialog shown; the caller decides how
            // to react.
            callback.onError();
            return;
        }

        // The request uses only the brand and dialogue IDs, so the server decides which question
        // comes next; currentQuestion is not read.
        mInteractorQuestions.getNextQuestion(brand.getID(), dialogueID, new QuestionInteractor.NextQuestionCallback() {
            @Override
            public void onFinished(final Question nextQuestion) {
                if (nextQuestion == null) {
                    Log.e(TAG, "No questions retrieved.");
                    callback.onError();

                } else {
                    Log.i(TAG, "Got question.");
                    // For example, if question 12 is in focus and the server returns 12 again, the
                    // result is reported as "no more questions" instead of showing it twice.
                    if (isSameQuestionRetrieved(nextQuestion)) callback.onNoMoQuestions();
                    else callback.onNextQuestion(nextQuestion);
                }
            }

            @Override
            public void onError() {
                Log.e(TAG, "Could not retrieve the text question.");
                callback.onError();
            }

            @Override
            public void onNoMoreQuestions() {
                // The completion event is sent only when both brand and dialogue are known; the
                // callback fires either way.
                if (mBrand != null && mDialogue != null) {
                    AnalyticsUtils.sendCompleteQuestionsEvent("Dialogues Finished answering the dialogue", mBrand, mDialogue);
                }

                Log.i(TAG, "No new questions available.");
                callback.onNoMoQuestions();
            }
        });
    }

    /**
     * Called when the user's finished the questions.
     */
    @Override
    public void onQuestionsFinished() {

        // The flag is captured before it is cleared. The results screen receives the original
        // value, while the cleared field stops finish from also starting the brand or main screen.
        final boolean openedFromPush = mOpenedFromPush;

        final Configuration configuration = ApplicationBriteDor.getConfiguration(this);
        if (configuration != null && configuration.isAllowStats()) {

            // When stats are not allowed the flag stays set, so the else branch's finish still
            // redirects push-opened sessions.
            mOpenedFromPush = false;

            Intent intent = new Intent(this, ActivityResults.class);
            intent.putExtra("brand", mBrand);
            intent.putExtra("dialogue_id", mDialogueID);
            intent.putExtra("opened_from_push", openedFromPush);
            startActivity(intent);

            finish();
        } else {

            finish();
        }
    }

    private void getBrand() {

        final Intent intent = getIntent();
        // Lookup order: a Brand parcelable first, then a non-negative brand ID, otherwise an
        // error. For example, only brand_id 12 leads to retrieveBrand(12), while neither extra
        // leads to finish.
        final Parcelable intentBrand = intent.getParcelableExtra(EXTRA_BRAND);
        mBrandId = intent.getIntExtra(EXTRA_BRAND_ID, Integer.MIN_VALUE);

        // instanceof also guards against a parcelable of another type stored under the same key.
        if (intentBrand != null && intentBrand instanceof Brand) {
            Log.i(TAG, "Brand provided, will show it.");
            onRetrieveBrand((Brand) intentBrand);

        } else if (mBrandId >= 0) {
            Log.i(TAG, "Brand ID provided, will retrieve the brand object.");
            retrieveBrand(mBrandId);

        } else {
            Log.e(TAG, "No brand or brand_id provided.");

            gaLogErrorFromPush();

            finish();
        }
    }

    private void retrieveBrand(final int brandID) {

        if (Utils.isNetworkAvailable(this)) {
            // The overlay may already be showing from onCreate; setting it again is harmless
            // because it only changes visibility.
            indicateLoading(true);

            mInteractorBrands.getUserBrand(brandID, new BrandsInteractor.UserBrandCallback() {
                @Override
                public void onFinished(Brand brand) {
                    // The overlay is left on here because loading continues with the dialogue
                    // lookup.
                    onRetrieveBrand(brand);
                }

                @Override
                public void onError() {
                    indicateLoading(false);
                    indicateErrorLoading();

                    // Only logs when the screen was opened from a push; mDialogue is still null at
                    // this point.
                    gaLogErrorFromPush();

                    finish();
                }
            });

        } else {
            Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gaLogErrorFromPush();
                    finish();
                }
            });
        }
    }

    public void onRetrieveBrand(final Brand brand) {
        // mBrand must be set before getDialogue, because retrieveDialogue calls mBrand.getID().
        mBrand = brand;
        getDialogue();
    }

    public void getDialogue() {

        final Intent intent = getIntent();
        final Parcelable intentDialogue = intent.getParcelableExtra(EXTRA_DIALOGUE);
        // Uses the same precedence as the brand: a Dialogue parcelable, then a non-negative ID,
        // then an error.
        final int intentDialogueID = intent.getIntExtra(EXTRA_DIALOGUE_ID, Integer.MIN_VALUE);

        if (intentDialogue != null && intentDialogue instanceof Dialogue) {
            Log.i(TAG, "Dialogue provided, will show it.");
            onRetrieveDialogue((Dialogue) intentDialogue);

        } else if (intentDialogueID >= 0) {
            Log.i(TAG, "Dialogue ID provided, will retrieve the brand object.");
            retrieveDialogue(intentDialogueID);

        } else {
            Log.e(TAG, "No dialogue or dialogue_id provided.");

            gaLogErrorFromPush();

            finish();
        }
    }

    private void retrieveDialogue(final int dialogueID) {

        if (Utils.isNetworkAvailable(this)) {

            indicateLoading(true);

            // The dialogue is fetched within the scope of the already resolved brand.
            mInteractorDialogue.getDialogue(mBrand.getID(), dialogueID, new DialogueInteractor.DialogueCallback() {
                @Override
                public void onFinished(Dialogue dialogue) {
                    onRetrieveDialogue(dialogue);
                }

                @Override
                public void onError() {
                    indicateLoading(false);
                    indicateErrorLoading();

                    gaLogErrorFromPush();

                    finish();
                }

                @Override
                public void onCancelled() {
                    // A cancelled request is handled exactly like a failure: the error is shown
                    // and the activity ends.
                    indicateLoading(false);
                    indicateErrorLoading();

                    gaLogErrorFromPush();

                    finish();
                }
            });

        } else {
            Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gaLogErrorFromPush();
                    finish();
                }
            });
        }
    }

    public void onRetrieveDialogue(final Dialogue dialogue) {

        // mDialogueID must be set before retrieveNextQuestion runs, since that method rejects
        // negative IDs; invalidateOptionsMenu then rebuilds the menu now that the dialogue is
        // known.
        mDialogueID = dialogue.getId();
        mDialogue = dialogue;

        invalidateOptionsMenu();

        if (Utils.isNetworkAvailable(this)) {

            indicateLoading(true);

            // A null current question requests the first question of the dialogue.
            retrieveNextQuestion(null, new NextQuestionRetrievedCallback() {
                @Override
                public void onNextQuestion(Question question) {

                    AnalyticsUtils.sendQuestionsDetailsEvent("Dialogues Viewed a question", mBrand, mDialogue, question);

                    indicateLoading(false);
                    showQuestion(question);
                }

                @Override
                public void onError() {
                    indicateLoading(false);
                    indicateErrorLoading();

                    gaLogErrorFromPush();

                    finish();
                }

                @Override
                public void onNoMoQuestions() {

                    indicateLoading(false);
                    // Having no questions at the very start is shown to the user with the "enough
                    // respondents" message, and the activity then closes.
                    indicateErrorQuestionHasEnoughRespondents();

                    gaLogErrorFromPush();

                    finish();
                }
            });

        } else {
            Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gaLogErrorFromPush();
                    finish();
                }
            });
        }
    }

    @Override
    public void onDialogueInformationClicked(final int dialogueID) {

        if (Utils.isNetworkAvailable(this)) {

            // Fetches every dialogue of the brand and picks the one whose ID matches. No match, an
            // error or a cancellation all pass null on to onDialogueRetrieved.
            mInteractorDialogue.getDialogues(mBrand.getID(), new DialogueInteractor.DialoguesCallback() {
                @Override
                public void onFinished(List<Dialogue> dialogues) {

                    Dialogue dialogue = null;
                    for (final Dialogue d : dialogues) {
                        if (d.getId() == dialogueID) {
                            dialogue = d;
                            break;
                        }
                    }

                    // The loop leaves dialogue null when no ID matches, which onDialogueRetrieved
                    // turns into an error and finish.
                    onDialogueRetrieved(dialogue);
                }

                @Override
                public void onError() {
                    onDialogueRetrieved(null);
                }

                @Override
                public void onCancelled() {
                    onDialogueRetrieved(null);
                }
            });

        } else {
            Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    private void onDialogueRetrieved(final Dialogue dialogue) {

        // A missing dialogue ends the whole questions screen, not just the attempt to open the
        // information screen.
        if (dialogue == null) {
            Log.e(TAG, "Could not show dialogue information since it is null.");
            indicateErrorLoading();
            finish();
            return;
        }

        // The information screen receives plain text extras and the brand's raw logo URL, not the
        // full URL built for the fragments.
        final Intent intent = new Intent(this, ActivitySimpleInformation.class);
        intent.putExtra("contexttitle", getString(R.string.dialogue_information_title));
        intent.putExtra("title", dialogue.getTitle());
        intent.putExtra("content", dialogue.getDescription());

        if (mBrand != null) intent.putExtra("image", mBrand.getLogoURL());

        intent.putExtra("ga_screen_name", "Dialogue Information");
        // Custom GA dimensions: 1 = brand id, 2 = brand name, 3 = dialogue id, 4 = dialogue title.
        final ArrayList<GADimension> dimenions = new ArrayList<>();
        // The dialogue dimensions are always added; the brand dimensions are added only when
        // mBrand is set.
        dimenions.add(new GADimension(3, String.valueOf(dialogue.getId())));
        dimenions.add(new GADimension(4, dialogue.getTitle()));
        if (mBrand != null) {
            dimenions.add(new GADimension(1, String.valueOf(mBrand.getID())));
            dimenions.add(new GADimension(2, mBrand.getName()));
        }
        intent.putParcelableArrayListExtra("ga_dimensions", dimenions);

        startActivity(intent);
    }

    @Override
    public void indicateLoading(boolean show) {
        // GONE removes the overlay from layout instead of only hiding it.
        mViewLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void gaLogErrorFromPush() {
        // Uses the current fields, which may still be null when loading fails early.
        gaLogErrorFromPush(mBrand, mDialogue);
    }

    protected void gaLogErrorFromPush(final Brand brand, final Dialogue dialogue) {
        // Failures are logged only for push-opened sessions; otherwise this does nothing.
        if (mOpenedFromPush) GATools.logFromPush(this, "Fail", brand, dialogue);
    }
}
