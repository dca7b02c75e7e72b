/*
 * Shows one brand's dialogues in a scrolling list, with open dialogues first and finished ones
 * under a history header that can be collapsed. The brand is either handed in directly or fetched
 * by id in onResume. onBrandRetrieved then logs the screen view, shows the reward-plan notice,
 * schedules the logo and background image loads, fills in the name and requests the dialogues,
 * which showDialogues turns into adapter rows. Tapping a dialogue hands it to the BrandListener to
 * open its questions or results, and tapping the history header toggles and saves that section's
 * visibility. Scrolling drives the panel and title animation helpers and the background blur, and
 * onDestroyView cancels the pending requests and handler runnables.
 */
package com.britedor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.BadgeIconView;
import com.britedor.custom.EmptyView;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.GADimension;
import com.britedor.custom.ListenableScrollView;
import com.britedor.custom.LoadingView;
import com.britedor.custom.animation.FadeOutCloseToActionBarToolbarAnimationHelper;
import com.britedor.custom.animation.KeepPanelOnScreenAnimationHelper;
import com.britedor.event.PushReceivedEvent;
import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.DialogueInteractor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Brand;
import com.britedor.model.Configuration;
import com.britedor.model.Dialogue;
import com.britedor.utils.AnalyticsUtils;
import com.britedor.utils.LevelBlur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment contains the list of Dialogues of a Brand.
 */
public class FragmentBrand extends BaseFragmentAutoInstanceState {
    /**
     * Log tag for every message this fragment writes, including the swallowed animator and blur
     * failures.
     */
    public static final String TAG = "FragmentBrand";

    /**
     * Google Analytics
     */
    public static final String SCREEN_NAME = "Brand Dialogue List";

    /**
     * Public Interfaces
     */
    public interface BrandListener {
        /**
         * Reached only through showQuestions, and only when a listener was set with
         * setBrandListener; otherwise tapping a dialogue has no visible effect.
         */
        public void onShowQuestions(Brand brand, Dialogue dialogue);
        /**
         * Reached only through showResults, under the same listener condition as onShowQuestions.
         */
        public void onShowResults(Brand brand, Dialogue dialogue);
    }

    /**
     * The modes for opening a Dialogue.
     */
    public enum Mode {
        /**
         * AUTOMATIC opens the questions while the dialogue still has unanswered questions and the
         * results once it has none; see retrieveQuestions.
         */
        AUTOMATIC,
        QUESTIONS,
        RESULTS;
    }

    /**
     * The handler.
     */
    private final Handler mHandler = new Handler();

    /**
     * The interactors.
     */
    private DialogueInteractor mInteractorDialogues = null;
    /**
     * All three interactors are created in onCreate with the activity, and their pending requests
     * are cancelled and removed in onDestroyView.
     */
    private QuestionInteractor mInteractorQuestions = null;
    private BrandsInteractor   mInteractorBrand     = null;

    /**
     * The views.
     */
    @BindView(R.id.background) ImageView mViewBackground;
    /**
     * ButterKnife binds these views in onCreateView, so they can be used only while the fragment's
     * view exists.
     */
    @BindView(R.id.logo) ImageView mViewLogo;
    @BindView(R.id.name) TextView mViewBrand;
    /**
     * Holds both the dialogue rows and the history header row; indicateLoading swaps its empty
     * view between the loading view and the empty text.
     */
    @BindView(R.id.dialogues) ExpandableHeightListView mViewDialogues;
    @BindView(android.R.id.empty) EmptyView mViewEmpty;
    @BindView(R.id.loading) LoadingView mViewLoading;
    /**
     * Each vertical scroll of this container feeds handleScroll and, once built, the level blur.
     */
    @BindView(R.id.scroll_container) ListenableScrollView mViewScrollView;
    /**
     * The top panel is shared by both animation helpers and by the LevelBlur built from the
     * background image.
     */
    @BindView(R.id.top_panel) View mViewScrollPanel;
    /**
     * Only one of the two header containers is made visible, depending on the single-brand
     * configuration, and initializeAnimators reads that visibility to choose which title view to
     * animate.
     */
    @BindView(R.id.header_multibrand_container) View mViewMultiBrandContainer;
    @BindView(R.id.header_singlebrand_container) View mViewSingleBrandContainer;
    @BindView(R.id.single_brand_title) TextView mViewTitleSingleBrand;

    /**
     * The adapter.
     */
    private DialoguesAdapter mAdapter = null;

    /**
     * The level blur.
     */
    private LevelBlur mLevelBlur = null;

    /**
     * The toolbar.
     */
    private Toolbar mViewToolbar = null;

    /**
     * The animation helpers.
     */
    private FadeOutCloseToActionBarToolbarAnimationHelper mAnimHelpderBrand = null;
    /**
     * Both helpers stay null until initializeAnimators succeeds; handleScroll skips whichever is
     * null, and each successful call replaces them with new instances.
     */
    private KeepPanelOnScreenAnimationHelper              mAnimHelperPanel  = null;

    /**
     * The booleans.
     */
    private boolean mImagesLoaded = false;

    /**
     * The database identifier of the brand that should be displayed.
     */
    Integer mBrandId = null;

    /**
     * The brand that is currently shown.
     */
    Brand mBrand = null;

    /**
     * The adapter items.
     */
    ArrayList<DialogueAdapterItem> mDialogues       = null;
    /**
     * mDialogues is the very list the adapter displays, with dialogue and header rows.
     * mDialogueObjects keeps every dialogue from the last load, including history ones hidden
     * while collapsed, so the history toggle can rebuild the rows without another request.
     */
    ArrayList<Dialogue>            mDialogueObjects = null;

    /**
     * Settings.
     */
    boolean mShowHistory = true;

    /**
     * The listeners.
     */
    private BrandListener mListenerBrand;

    /**
     * The reward plan disabled views.
     */
    @BindView(R.id.reward_plan_disabled) View     mViewRewardPlanDisabled     = null;
    /**
     * This notice is made visible in onBrandRetrieved when the brand has no reward plan enabled.
     */
    @BindView(R.id.reward_plan_disabled_text) TextView mViewRewardPlanDisabledText = null;

    /**
     * Sets the brand identifier.
     *
     * @param id the Brand identifier.
     */
    public void setBrandId(final int id) {
        // onResume uses the id only when no Brand object has been set, and then fetches the brand
        // through the brands interactor.
        mBrandId = id;
    }

    /**
     * Sets the brand.
     *
     * @param brand the Brand.
     */
    public void setBrand(final Brand brand) {
        // A brand set here takes precedence in onResume and is shown without fetching it by id.
        mBrand = brand;
    }

    /**
     * Sets the brand listener.
     *
     * @param listener the BrandListener.
     */
    public void setBrandListener(final BrandListener listener) {
        // Without a listener, opening a dialogue's questions or results does nothing.
        mListenerBrand = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar belongs to the hosting activity's layout; if it is missing or not a Toolbar,
        // mViewToolbar stays null and no title fade helper is ever created.
        final View viewToolbar = getLifecycleActivity().findViewById(R.id.toolbar);
        if (viewToolbar != null && viewToolbar instanceof Toolbar) {
            mViewToolbar = (Toolbar) viewToolbar;
        }

        // Runs again here because the toolbar has only now been found; the earlier call in
        // onCreateView had no toolbar and could build only the panel helper.
        initializeAnimators();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);

        // The lists and the adapter are created once per fragment instance and outlive view
        // re-creation. The adapter keeps a reference to mDialogues, so that list must be changed
        // in place and never reassigned.
        mDialogueObjects = new ArrayList<>();
        mDialogues       = new ArrayList<>();
        mAdapter         = new DialoguesAdapter(
            getLifecycleActivity(),
            mDialogues
        );

        mInteractorDialogues = new DialogueInteractor(getLifecycleActivity());
        mInteractorQuestions = new QuestionInteractor(getLifecycleActivity());
        mInteractorBrand     = new BrandsInteractor(getLifecycleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());

        final View view = inflater.inflate(R.layout.fragment_brand, container, false);
        ButterKnife.bind(this, view);

        // Reset for every new view hierarchy, so the logo and background are loaded again into the
        // freshly inflated image views.
        mImagesLoaded = false;
        // History visibility is stored under this key, defaulting to shown; updateShowHistory
        // writes the same key.
        mShowHistory = preferences.getBoolean("configuration.brand_show_history", true);

        mViewLoading.setText(R.string.dialogues_loading);

        // The loading state is shown only when there are no rows yet; if the view is re-created
        // with rows kept from before, they appear at once.
        if (mDialogues == null || mDialogues.isEmpty()) {
            indicateLoading(true);
        }

        mViewEmpty.setText(R.string.dialogues_empty);

        mViewDialogues.setExpanded(true);
        mViewDialogues.setAdapter(mAdapter);
        // The clicked position is used as an index into mDialogues, which backs the adapter.
        mViewDialogues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDialogueClicked(position, view);
            }
        });

        mViewScrollView.setVerticalScrollListener(new ListenableScrollView.VerticalScrollListener() {
            @Override
            public void onVerticalScroll(ListenableScrollView view, int y, int oldY, int deltaY) {
                handleScroll(y, oldY, deltaY);
                if (mLevelBlur != null) {
                    mLevelBlur.setPositionY(y);
                }
            }
        });

        // A null configuration is treated as multi-brand, so the brand name header is shown.
        final Configuration configuration = ApplicationBriteDor.getConfiguration(getLifecycleActivity());
        final boolean singleBrand = configuration != null && configuration.isSingleBrand();
        mViewMultiBrandContainer.setVisibility(singleBrand ? View.GONE : View.VISIBLE);
        mViewSingleBrandContainer.setVisibility(singleBrand ? View.VISIBLE : View.GONE);

        // First attempt; the toolbar is usually not known yet here, so at most the panel helper is
        // created.
        initializeAnimators();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ApplicationBriteDor.clearAllNotifications(getLifecycleActivity());

        // A set Brand object wins over an id. If neither was set, nothing is loaded and the
        // loading indicator from onCreateView stays up.
        if (mBrand != null) {
            onBrandRetrieved(mBrand);
        } else if (mBrandId != null) {
            retrieveBrand(mBrandId);
        }

        // Registered only while resumed, so push events that arrive in the background do not
        // trigger reloads; onPause must keep unregistering to stay paired with this call.
        ApplicationBriteDor.BUS.register(this);
    }

    @Override
    public void onPause() {
        ApplicationBriteDor.BUS.unregister(this);

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancels the outstanding requests so that their callbacks do not update views that are
        // being destroyed.
        if (mInteractorQuestions != null) {
            mInteractorQuestions.cancelAndRemoveAll();
        }

        if (mInteractorDialogues != null) {
            mInteractorDialogues.cancelAndRemoveAll();
        }

        if (mInteractorBrand != null) {
            mInteractorBrand.cancelAndRemoveAll();
        }

        // A null token removes every pending runnable on this handler, including the delayed image
        // loads and the posted showBrand and retrieveDialogues calls.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // This method only ever makes the info item visible and never hides it. It does so once
        // the brand is known and its description is not blank.
        MenuItem informationItem = menu.findItem(R.id.action_info);
        if (informationItem != null && mBrand != null) {
            String description = mBrand.getDescription();
            // For example, a description of "   " trims to empty, so the item is left in its
            // inflated state.
            if (description != null && !description.trim().isEmpty()) {
                informationItem.setVisible(true);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_activity_brand, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case R.id.action_info:
                // mBrand can still be null if the menu is used before the brand arrives;
                // onBrandInformationClicked then logs and returns.
                onBrandInformationClicked(mBrand);
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Retrieves the brand.
     *
     * @param id the Brand identifier.
     */
    private void retrieveBrand(final int id) {
        // On success the brand goes through the same path as a brand set directly. On error the
        // loading indicator is hidden and a long toast is shown.
        mInteractorBrand.getUserBrand(id, new BrandsInteractor.UserBrandCallback() {
            @Override
            public void onFinished(final Brand brand) {
                FragmentBrand.this.onBrandRetrieved(brand);
            }

            @Override
            public void onError() {
                FragmentBrand.this.indicateLoading(false);
                FragmentBrand.this.indicateErrorLoading();
            }
        });
    }

    /**
     * Called when the brand is available.
     *
     * @param brand the Brand.
     */
    private void onBrandRetrieved(final Brand brand) {
        // Storing it also means later onResume calls reuse this brand instead of fetching it
        // again.
        mBrand = brand;

        // Rebuilding the menu reruns onPrepareOptionsMenu now that the brand and its description
        // are known.
        getLifecycleActivity().invalidateOptionsMenu();

        ArrayList<GADimension> dimensions = new ArrayList<>();
        // Analytics custom dimension 1 carries the brand id as a string, and dimension 2 carries
        // the brand name.
        dimensions.add(new GADimension(1, String.valueOf(mBrand.getID())));
        dimensions.add(new GADimension(2, mBrand.getName()));
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME, dimensions);

        // The notice appears when the brand has no reward plan and Utils.isVvaa() is false. The
        // brand's own text is preferred, otherwise a formatted string with the brand name is used.
        // Nothing here hides the notice again.
        if (mBrand != null && !mBrand.isRewardPlanEnabled() && !Utils.isVvaa()) {
            String mRewardCardDisabledService = mBrand.getRewardDisabledDescription();

            if (mRewardCardDisabledService != null && !mRewardCardDisabledService.isEmpty()) {
                mViewRewardPlanDisabledText.setText(mRewardCardDisabledService);
            }
            else {
                mViewRewardPlanDisabledText.setText(
                    getString(
                        R.string.brand_reward_plan_disabled,
                        mBrand.getName()
                    )
                );
            }

            mViewRewardPlanDisabled.setVisibility(View.VISIBLE);
        }

        // Images are requested once per view hierarchy; later calls, such as each onResume with
        // the brand already set, skip straight to the text and the dialogues.
        if (!mImagesLoaded) {
            final String logoUrl  = Utils.getFullImageUrl(getLifecycleActivity(), mBrand.getLogoURL());
            final String imageUrl = Utils.getFullImageUrl(getLifecycleActivity(), mBrand.getImageURL());

            // Both loads run 300 ms later on the fragment's handler, and onDestroyView drops them
            // if the view goes away first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBrandLogo(
                        logoUrl
                    );
                }
            }, 300);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBrandBackground(
                        imageUrl
                    );
                }
            }, 300);

            mImagesLoaded = true;

            // Tried again because the brand name is now known and serves as the animated title
            // text in multi-brand mode.
            initializeAnimators();
        }

        /// < Display the brand text.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than called directly; the handler runs posts in order, so the name
                // is set before the dialogues request that follows.
                showBrand(
                    brand
                );
            }
        });

        /// < Retrieve the Dialogues.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on every brand delivery, which includes every onResume, so the list is
                // refreshed each time the fragment resumes.
                retrieveDialogues(
                    true
                );
            }
        });
    }

    /**
     * Called when a push message has been received.
     *
     * @param event the PushReceivedEvent.
     */
    @Subscribe
    public void onPushReceivedEvent(final PushReceivedEvent event) {
        // Only pushes for the brand currently shown trigger a reload. The reload goes through
        // mHandler, so onDestroyView can drop it.
        if (mBrand != null && event.brandID == mBrand.getID()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    retrieveDialogues(true);
                }
            });
        }
    }

    /**
     * Initializes the animators.
     */
    private void initializeAnimators() {
        // Picks the title view and text from whichever header is visible: the single-brand title
        // with a fixed string, or the brand name view with the brand's name, which is null before
        // the brand is known. If neither header is visible, no helper is created.
        TextView       title     = null;
        Toolbar toolbar   = mViewToolbar;
        String         text      = null;

        if (mViewSingleBrandContainer != null && mViewSingleBrandContainer.getVisibility() == View.VISIBLE) {
            title = mViewTitleSingleBrand;
            text  = getString(R.string.dialogues_my_dialogues);
        } else if (mViewMultiBrandContainer != null && mViewMultiBrandContainer.getVisibility() == View.VISIBLE) {
            title = mViewBrand;
            text  = mBrand != null ? mBrand.getName() : null;
        }

        // Failures are only logged; the later calls from onActivityCreated and onBrandRetrieved
        // try again.
        try {
            if (title != null && mViewScrollPanel != null) {
                // The panel helper needs only the panel, while the title fade helper additionally
                // needs a toolbar.
                mAnimHelperPanel = new KeepPanelOnScreenAnimationHelper(
                    getLifecycleActivity(),
                    mViewScrollPanel
                );

                if (toolbar != null) {
                    mAnimHelpderBrand = new FadeOutCloseToActionBarToolbarAnimationHelper(
                        getLifecycleActivity(),
                        mViewScrollPanel,
                        title,
                        false,
                        true,
                        toolbar,
                        text
                    );
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "Could not initialize the animators, try again later.");
        }
    }

    /**
     * Retrieves the Dialogues.
     *
     * @param showLoading whether or not the loading indicator should be shown.
     */
    private void retrieveDialogues(final boolean showLoading) {
        // Without a network the method shows the dialog and returns without changing the loading
        // indicator, so a loading state already shown stays visible.
        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        if (showLoading) {
            indicateLoading(true);
        }

        // Needs mBrand to be set, which holds because this method runs only after onBrandRetrieved
        // or for a push matching mBrand. Success hides the loading view, rebuilds the rows and
        // sends an analytics event; an error also shows a toast; a cancellation only hides the
        // loading view.
        mInteractorDialogues.getDialogues(mBrand.getID(), new DialogueInteractor.DialoguesCallback() {
            @Override
            public void onFinished(List<Dialogue> dialogues) {
                indicateLoading(false);
                onRetrieveDialogues(dialogues);

                AnalyticsUtils.sendBrandDetailsEvent(
                    "Dialogues Brand dialogues displayed",
                    mBrand,
                    dialogues
                );
            }

            @Override
            public void onError() {
                indicateLoading(false);
                indicateErrorLoading();
            }

            @Override
            public void onCancelled() {
                indicateLoading(false);
            }
        });
    }

    /**
     * Called when the Dialogues have been retrieved.
     *
     * @param dialogues the Dialogues.
     */
    private void onRetrieveDialogues(final List<Dialogue> dialogues) {
        // The dialogues are passed straight on to showDialogues.
        showDialogues(
            dialogues
        );
    }

    /**
     * Opens the Questions or the Results of a Dialogue.
     *
     * @param brand the Brand.
     * @param dialogue the Dialogue.
     * @param mode the Mode.
     */
    private void retrieveQuestions(final Brand brand, final Dialogue dialogue, final Mode mode)
    {
        // Opening a dialogue is refused without a network, even though this method itself only
        // hands the dialogue to the listener.
        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        // For example, with AUTOMATIC a dialogue with 2 unanswered questions opens its questions
        // and one with 0 opens its results. A null mode matches no branch and does nothing.
        if (mode == Mode.AUTOMATIC) {
            if (dialogue.getUnansweredQuestions() > 0) {
                onRetrieveQuestions(brand, dialogue);
            } else {
                onRetrieveResults(brand, dialogue);
            }
        } else if (mode == Mode.QUESTIONS) {
            onRetrieveQuestions(brand, dialogue);
        } else if (mode == Mode.RESULTS) {
            onRetrieveResults(brand, dialogue);
        }
    }

    /**
     * Shows the Results for a Dialogue.
     *
     * @param brand the Brand.
     * @param dialogue the Dialogue.
     */
    private void onRetrieveResults(final Brand brand, final Dialogue dialogue) {
        showResults(
            brand,
            dialogue
        );
    }

    /**
     * Shows the Questions of a Dialogue.
     *
     * @param brand the Brand.
     * @param dialogue the Dialogue.
     */
    private void onRetrieveQuestions(final Brand brand, final Dialogue dialogue) {
        showQuestions(
            brand,
            dialogue
        );
    }

    /**
     * Indicates that the Dialogues are loading.
     *
     * @param indicated whether or not the loading is indicated.
     */
    public void indicateLoading(final boolean indicated) {
        // While loading, the loading view doubles as the list's empty view; afterwards the empty
        // text takes its place, so a load that returns nothing shows the empty message.
        mViewLoading.setVisibility(indicated ? View.VISIBLE : View.GONE);
        mViewDialogues.setEmptyView(indicated ? mViewLoading : mViewEmpty);
    }

    /**
     * Indicates that there was an error retrieving the Dialogues.
     */
    public void indicateErrorLoading() {
        // Shared by the brand and dialogue error paths; it does not change the loading indicator
        // itself.
        Utils.showToast(getLifecycleActivity(), R.string.dialogues_error_loading, Toast.LENGTH_LONG);
    }

    /**
     * Displays the brand.
     *
     * @param brand the Brand that should be shown.
     */
    public void showBrand(final Brand brand) {
        // Writes into the multi-brand header's name view; the single-brand title is left alone.
        mViewBrand.setText(
            brand.getName()
        );
    }

    /**
     * Displays the logo image.
     *
     * @param imageUrl the image URL.
     */
    public void showBrandLogo(final String imageUrl) {
        // Uses the application's shared image loader with its always-fading display options.
        final DisplayImageOptions options = ApplicationBriteDor.getAlwaysFadingImageLoaderConfiguration();

        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewLogo, options);
    }

    /**
     * Displays the brand background image.
     *
     * @param imageUrl the image URL.
     */
    public void showBrandBackground(final String imageUrl) {
        final DisplayImageOptions options = ApplicationBriteDor.getAlwaysFadingImageLoaderConfiguration();

        // Only a completed load matters: the blur is built from the loaded bitmap. On failure or
        // cancellation mLevelBlur stays null, and scrolling then skips the blur.
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewBackground, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
            {
                initializeLevelBlur(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Initializes the LevelBlur for the background image.
     *
     * @param bitmap the Bitmap.
     */
    public void initializeLevelBlur(final Bitmap bitmap) {
        // The blur runs from a fixed minimum of 8 up to a maximum equal to the toolbar plus status
        // bar height. For example, 168 + 72 gives 240; if that sum is 0 or less, the value of 40
        // dp in pixels is used instead.
        final int blurMinimum  = 8;
        final float actionHeight = Utils.getActionBarSize(getLifecycleActivity()) + Utils.getStatusBarHeight(getLifecycleActivity());
        final float blurMaximum  = actionHeight > 0 ? actionHeight : Utils.dpToPx(getLifecycleActivity(), 40.0F);

        try {
            // If construction throws, the warning is logged and mLevelBlur keeps its previous
            // value.
            mLevelBlur = new LevelBlur(getLifecycleActivity(), mViewScrollPanel, mViewBackground, bitmap, blurMinimum, blurMaximum);
        } catch (Exception ex) {
            Log.w(TAG, "Could not set level blur.", ex);
        }
    }

    /**
     * Called when there is a scrolling action.
     *
     * @param y the Y position that has been scrolled to.
     * @param oldY the previous Y position.
     * @param deltaY the difference between the old and the new position.
     */
    public void handleScroll(final int y, final int oldY, int deltaY) {
        // Each helper receives only the new y position.
        if (mAnimHelperPanel != null) {
            mAnimHelperPanel.handleScroll(y);
        }

        if (mAnimHelpderBrand != null) {
            mAnimHelpderBrand.handleScroll(y);
        }
    }

    /**
     * Shows the Questions for a Dialogue.
     *
     * @param brand the Brand.
     * @param dialogue the Dialogue that contain the Questions.
     */
    public void showQuestions(final Brand brand, final Dialogue dialogue) {
        // The brand passed through is mBrand, which can be null if a row is tapped before the
        // brand arrives.
        if (mListenerBrand != null) {
            mListenerBrand.onShowQuestions(brand, dialogue);
        }
    }

    /**
     * Shows the results of a Dialogue.
     *
     * @param brand the Brand.
     * @param dialogue the Dialogue.
     */
    public void showResults(final Brand brand, final Dialogue dialogue) {
        if (mListenerBrand != null) {
            mListenerBrand.onShowResults(brand, dialogue);
        }
    }

    /**
     * Shows the Dialogues in the list.
     *
     * @param dialogues the Dialogues to show.
     */
    public void showDialogues(List<Dialogue> dialogues) {
        // Finished dialogues go to history and the rest stay on top, each group keeping its input
        // order. For example, [A open, B finished, C open] gives rows A, C, the History header,
        // then B only while mShowHistory is true; mDialogueObjects becomes A, C, B.
        List<Dialogue> nonHistory = new ArrayList<>();
        List<Dialogue> history    = new ArrayList<>();

        for (Dialogue dialogue : dialogues) {
            if (dialogue.isFinished()) {
                history.add(dialogue);
            } else {
                nonHistory.add(dialogue);
            }
        }

        // The input was already copied into the two local lists, so passing mDialogueObjects
        // itself, as onDialogueClicked does, still works after this clear. Both lists are cleared
        // in place because the adapter holds mDialogues.
        mDialogueObjects.clear();
        mDialogues.clear();

        for (Dialogue dialogue : nonHistory) {
            mDialogueObjects.add(dialogue);
            mDialogues.add(new DialogueItem(dialogue));
        }

        // The header is added whenever finished dialogues exist, even while collapsed, so it stays
        // available to tap and expand the history.
        if (!history.isEmpty()) {
            mDialogues.add(new DialogueCategoryItem(getString(R.string.category_history)));

            for (Dialogue dialogue : history) {
                mDialogueObjects.add(dialogue);

                if (mShowHistory) {
                    mDialogues.add(new DialogueItem(dialogue));
                }
            }
        }

        // Needed because mDialogues was changed directly rather than through the adapter's own
        // methods.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called when a Dialogue has been clicked.
     *
     * @param position the position of the item.
     * @param view the View.
     */
    public void onDialogueClicked(final int position, final View view) {
        // Positions map one-to-one onto mDialogues, since that list backs the adapter.
        DialogueAdapterItem item = mDialogues.get(position);
        if (item != null && item instanceof DialogueItem) {
            Dialogue dialogue = ((DialogueItem) item).dialogue;
            if (dialogue != null) {
                retrieveQuestions(
                    mBrand,
                    dialogue,
                    Mode.AUTOMATIC
                );
            }
        } else if (item != null && item instanceof DialogueCategoryItem) {
            // Toggles the history section, saves the new value and rebuilds the rows from the kept
            // dialogues without another request.
            mShowHistory = !mShowHistory;
            updateShowHistory(mShowHistory);
            showDialogues(mDialogueObjects);
        }
    }

    /**
     * Updates the show history preference
     */
    private void updateShowHistory(final boolean showHistory) {
        // apply() saves asynchronously, and onCreateView reads the same key the next time the view
        // is created.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("configuration.brand_show_history", showHistory);
        editor.apply();
    }

    /**
     * Shows information about the current Brand.
     *
     * @param brand the Brand.
     */
    public void onBrandInformationClicked(Brand brand) {
        // A null brand means the information action was used before the brand was known.
        if (brand == null) {
            Log.e(TAG, "Could not show brand information since it is null.");
            return;
        }

        // Hands the brand's name, description and logo URL, plus an analytics screen name and
        // dimensions, to the information screen as extras.
        Intent intent = new Intent(getLifecycleActivity(), ActivitySimpleInformation.class);
        intent.putExtra("contexttitle", getString(R.string.brand_information_title));
        intent.putExtra("title", brand.getName());
        intent.putExtra("content", brand.getDescription());
        intent.putExtra("image", brand.getLogoURL());
        intent.putExtra("ga_screen_name", "Brand Information");

        ArrayList<GADimension> dimensions = new ArrayList<>();
        dimensions.add(new GADimension(1, String.valueOf(brand.getID())));
        dimensions.add(new GADimension(2, brand.getName()));
        // The dimensions travel as a Parcelable list, using the same id and name dimensions as the
        // brand screen view.
        intent.putParcelableArrayListExtra("ga_dimensions", dimensions);

        startActivity(intent);
    }

    /**
     * The entity that represents a Dialogue in the list.
     */
    public static class DialogueItem implements DialogueAdapterItem, Parcelable {
        /**
         * Wraps one Dialogue as a list row; parcelling it requires Dialogue itself to be
         * Parcelable.
         */
        public Dialogue dialogue = null;

        public DialogueItem(final Dialogue item) {
            dialogue = item;
        }

        /**
         * Parcelable requires this creator to rebuild items; it delegates to the protected Parcel
         * constructor.
         */
        public static final Parcelable.Creator<DialogueItem> CREATOR = new Parcelable.Creator<DialogueItem>() {
            @Override
            public DialogueItem createFromParcel(Parcel source) {
                return new DialogueItem(source);
            }

            @Override
            public DialogueItem[] newArray(int size) {
                return new DialogueItem[size];
            }
        };

        protected DialogueItem(Parcel in) {
            // Reads back exactly the single parcelable that writeToParcel writes, so the two must
            // stay in the same order.
            dialogue = in.readParcelable(Dialogue.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(dialogue, flags);
        }
    }

    /**
     * The entity that represents a Dialogue category in the list.
     */
    public static class DialogueCategoryItem implements DialogueAdapterItem, Parcelable {
        /**
         * The header text shown in the category row, such as the History label added by
         * showDialogues.
         */
        public String name = null;

        public DialogueCategoryItem(final String name) {
            this.name = name;
        }

        /**
         * Rebuilds category items through the protected Parcel constructor.
         */
        public static final Parcelable.Creator<DialogueCategoryItem> CREATOR = new Parcelable.Creator<DialogueCategoryItem>() {
            @Override
            public DialogueCategoryItem createFromParcel(Parcel source) {
                return new DialogueCategoryItem(source);
            }

            @Override
            public DialogueCategoryItem[] newArray(int size) {
                return new DialogueCategoryItem[size];
            }
        };

        protected DialogueCategoryItem(Parcel in) {
            // Mirrors writeToParcel, which writes only the name string.
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }
    }

    /**
     * Common type for the two row kinds stored in the adapter list.
     */
    public interface DialogueAdapterItem {}

    /**
     * The ListView adapter for the Dialogues.
     */
    public static class DialoguesAdapter extends ArrayAdapter<DialogueAdapterItem> {
        /**
         * Two view types let the list hand back recycled views only of the matching type, which
         * keeps the tag casts in the getView overloads valid.
         */
        public static final int TYPE_DIALOGUE = 0;
        public static final int TYPE_CATEGORY = 1;
        public static final int TYPES_COUNT   = 2;

        private final List<DialogueAdapterItem> mItems;

        public DialoguesAdapter(Context context, List<DialogueAdapterItem> objects) {
            super(context, R.layout.brand_item_view, objects);

            // This is the fragment's mDialogues list itself, so the fragment's changes followed by
            // notifyDataSetChanged show up here.
            mItems = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Dispatches to the overload for the row's kind; any other item type yields null.
            DialogueAdapterItem item = mItems.get(position);

            if (item instanceof DialogueItem) {
                return getView((DialogueItem) item, convertView, parent);
            } else if (item instanceof DialogueCategoryItem) {
                return getView((DialogueCategoryItem) item, convertView, parent);
            } else {
                return null;
            }
        }

        public View getView(final DialogueItem item, View convertView, ViewGroup parent) {
            DialogueItemViewHolder holder;

            if (convertView == null) {
                // The row is inflated and its views are looked up once, then the holder is cached
                // in the view's tag for reuse.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.brand_item_view, parent, false);

                holder = new DialogueItemViewHolder();
                holder.logo         = convertView.findViewById(R.id.logo);
                holder.newIndicator = convertView.findViewById(R.id.new_indicator);
                holder.name         = (TextView) convertView.findViewById(R.id.name);
                holder.badge        = (BadgeIconView) convertView.findViewById(R.id.counter);

                convertView.setTag(holder);
            } else {
                holder = (DialogueItemViewHolder) convertView.getTag();
            }

            // Every dialogue row hides its logo and deactivates its badge. The new indicator
            // appears only while unanswered questions remain.
            holder.logo.setVisibility(View.GONE);
            holder.name.setText(item.dialogue.getTitle());
            holder.newIndicator.setVisibility(item.dialogue.getUnansweredQuestions() > 0 ? View.VISIBLE : View.GONE);
            holder.badge.setBadgeActivated(false);

            return convertView;
        }

        public View getView(final DialogueCategoryItem item, View convertView, ViewGroup parent) {
            DialogueCategoryItemViewHolder holder;

            if (convertView == null) {
                // Category rows use their own layout, and their holder is cached in the tag the
                // same way as for dialogue rows.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.brand_category_view, parent, false);

                holder = new DialogueCategoryItemViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (DialogueCategoryItemViewHolder) convertView.getTag();
            }

            holder.name.setText(item.name);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, which here are 0
            // and 1.
            return TYPES_COUNT;
        }

        @Override
        public int getItemViewType(final int position) {
            // Category rows map to TYPE_CATEGORY, and every other item maps to TYPE_DIALOGUE.
            final DialogueAdapterItem item = mItems.get(position);
            if (item instanceof DialogueCategoryItem) {
                return TYPE_CATEGORY;
            }

            if (item instanceof DialogueItem) {

            }

            return TYPE_DIALOGUE;
        }
    }

    /**
     * The holder object for the list cells.
     */
    public static class DialogueItemViewHolder {
        /**
         * Cached child views of a dialogue row, filled once when the row is inflated.
         */
        public View logo;
        public View newIndicator;
        public TextView name;
        public BadgeIconView badge;
    }

    /**
     * The holder object for the list cells.
     */
    public static class DialogueCategoryItemViewHolder {
        /**
         * Cached name view of a category row.
         */
        public TextView name;
    }
}
