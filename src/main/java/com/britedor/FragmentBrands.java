/*
 * Shows the user's brands in a scrolling list beneath a panel where a brand code can be typed and
 * sent. Each time the screen is resumed while visible, or becomes visible, updateScreen posts a
 * user-configuration request, posts a brand fetch 300 ms later and sends any brand code stored
 * under the install-referrer key without alerts. retrieveBrands merges the active, history and
 * rejected lists, marks them, and showBrands rebuilds two shared lists: mBrands, the item list the
 * adapter draws, and mBrandObjects, every brand in display order. Swipes flip a brand's rejected
 * flag locally, send the matching request and refetch the list. Bus registration lasts from
 * onResume to onPause.
 */
package com.britedor;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.material.snackbar.Snackbar;
import com.britedor.custom.BadgeIconView;
import com.britedor.custom.BrandsListSwipeDetector;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.ListenableScrollView;
import com.britedor.custom.LoadingView;
import com.britedor.custom.animation.FadeOutCloseToActionBarAnimationHelper;
import com.britedor.custom.animation.FadeOutCloseToActionBarToolbarAnimationHelper;
import com.britedor.custom.animation.KeepPanelOnScreenAnimationHelper;
import com.britedor.event.PushReceivedEvent;
import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.CodeInteractor;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Brand;
import com.britedor.model.BrandCodeRequest;
import com.britedor.model.UserBrands;
import com.britedor.model.UserConfiguration;
import com.britedor.utils.AnalyticsUtils;
import com.britedor.utils.BrandCodeInputFilter;
import com.britedor.utils.LevelBlur;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presents brands.
 */
public class FragmentBrands extends BaseFragmentAutoInstanceState implements BrandsListSwipeDetector.SwipeActionListener {
    /**
     * Passed to GATools.logScreenView by updateScreen on every refresh of the screen.
     */
    public static final String SCREEN_NAME = "Brands Home";
    public static final String TAG = "FragmentBrands";

    /**
     * A Handler built with no looper binds to the looper of the thread that constructs the
     * fragment; every deferred fetch goes through it, so onDestroyView can drop them all at once.
     */
    private final Handler mHandler = new Handler();

    /**
     * The interactors are built in onCreate and live as long as the fragment; the brand and code
     * ones have their pending requests cancelled in onDestroyView.
     */
    private BrandsInteractor mInteractorBrands = null;
    private CodeInteractor mInteractorCode = null;
    private UserInteractor mInteractorUser = null;

    /**
     * Pause banner, shown or hidden by onRetrieveUserConfigutation according to the
     * configuration's pause flag.
     */
    @BindView(R.id.dialogues_paused)
    View mViewDialoguesPaused = null;
    @BindView(R.id.brands)
    ExpandableHeightListView mViewBrands;
    /**
     * Placeholder for an empty list; indicateLoading swaps the list's empty view between this and
     * the loading view.
     */
    @BindView(android.R.id.empty)
    View mViewEmpty;
    @BindView(R.id.loading)
    LoadingView mViewLoading;
    @BindView(R.id.scroll_container)
    ListenableScrollView mViewScrollView;
    @BindView(R.id.top_panel)
    View mViewScrollPanel;
    @BindView(R.id.name)
    TextView mViewBrand;
    @BindView(R.id.referrer_code_container)
    View mViewBrandCodeContainer;
    @BindView(R.id.input_referrer)
    EditText mViewInputReferrer;
    @BindView(R.id.button_referrer)
    Button mViewButtonReferrer;
    @BindView(R.id.question_background)
    ImageView mViewBackground;

    /**
     * Built in onCreateView around the same mBrands instance, so edits to mBrands appear after
     * notifyDataSetChanged.
     */
    private BrandsAdapter mBrandsAdapter = null;
    private KeepPanelOnScreenAnimationHelper mAnimHelperPanel;
    private FadeOutCloseToActionBarAnimationHelper mAnimHelperBrandCode;
    private FadeOutCloseToActionBarToolbarAnimationHelper mAnimHelperTitle;
    private BrandsListSwipeDetector mSwipeDetector = null;
    /**
     * Kept so onUndoRejectBrand can dismiss the bar once its action has been used.
     */
    private Snackbar mRejectUndoSnackbar = null;
    /**
     * Stays null if LevelBlur's constructor throws, which is why the scroll listener checks it
     * before use.
     */
    private LevelBlur mLevelBlur = null;
    /**
     * Created lazily by indicateSendingBrandCode and set back to null on hide, so each send builds
     * a fresh dialog.
     */
    private ProgressDialog mProgress = null;
    private Toolbar mViewToolbar = null;

    /**
     * Stops the fragment from registering with the bus twice or unregistering when it is not
     * registered.
     */
    private boolean isRegistered = false;

    /**
     * Rows the adapter draws: BrandItem rows plus at most one BrandCategoryItem header; a row's
     * position here is the position the click listener receives.
     */
    ArrayList<BrandAdapterItem> mBrands = null;
    /**
     * Every brand from the last showBrands call, including history and rejected brands hidden
     * while the section is collapsed; used to rebuild the rows without a network call.
     */
    ArrayList<Brand> mBrandObjects = null;
    /**
     * Whether history and rejected brands are listed under their header; read from preferences in
     * onCreateView, default true.
     */
    boolean mShowRejectedAndHistory = true;

    /**
     * The brand named in the undo bar; onUndoRejectBrand reverses the rejection of this brand.
     */
    Brand mBrandLastRejected = null;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        // The lists are created here rather than in onCreateView, so their contents outlive a
        // destroyed and recreated view; the emptiness check in onCreateView relies on this.
        mBrands = new ArrayList<BrandAdapterItem>();
        mBrandObjects = new ArrayList<Brand>();
        mInteractorBrands = new BrandsInteractor(getLifecycleActivity());
        mInteractorCode = new CodeInteractor(getLifecycleActivity());
        mInteractorUser = new UserInteractor(getLifecycleActivity(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceBundle) {
        super.onActivityCreated(savedInstanceBundle);

        // The toolbar belongs to the activity, so it can only be looked up once the activity
        // exists; without it no title animation helper is built.
        View view = getLifecycleActivity().findViewById(R.id.toolbar);
        if (view != null && view instanceof Toolbar) {
            mViewToolbar = (Toolbar) view;
        }

        // onCreateView runs before this method, so its call to initializeAnimators had no toolbar
        // yet; this second call is the one that creates the title helper.
        initializeAnimators();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brands, container, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());

        ButterKnife.bind(this, view);

        // Same key that updateShowRejectedAndHistory writes when the header row is tapped.
        mShowRejectedAndHistory = prefs.getBoolean("configuration.brands_show_history_and_rejected", true);

        getLifecycleActivity().setTitle(null);

        mViewLoading.setText(R.string.brands_loading);

        // Indicate loading.
        if (mBrands == null || mBrands.isEmpty()) {
            // Only when no rows are cached; on a recreated view with data the old list stays
            // visible while the refresh runs.
            indicateLoading(true);
        }

        mBrandsAdapter = new BrandsAdapter(getLifecycleActivity(), mBrands, mViewBrands);
        // The list sits inside the scroll container and is set expanded before the adapter is
        // attached.
        mViewBrands.setExpanded(true);
        mViewBrands.setAdapter(mBrandsAdapter);
        mViewBrands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The swipe detector blocks the click that would otherwise follow a swipe;
                // mSwipeDetector is assigned just below, before any click can arrive.
                if (!mSwipeDetector.isRequestClickBlocked()) {
                    onBrandItemClicked(position, view);
                }
            }
        });
        // The detector watches touches on the list, reports swipes to onBrandSwiped on this
        // fragment and is also handed the outer scroll view.
        mSwipeDetector = new BrandsListSwipeDetector(1, mViewBrands, this, mViewScrollView);
        mViewBrands.setOnTouchListener(mSwipeDetector);

        // The background is decoded on every view creation and handed to LevelBlur, which blurs it
        // as the panel scrolls.
        initializeLevelBlur(BitmapFactory.decodeResource(getResources(), R.drawable.background_brands));

        mViewScrollView.setVerticalScrollListener(new ListenableScrollView.VerticalScrollListener() {
            @Override
            public void onVerticalScroll(ListenableScrollView view, int l, int t, int old) {
                // Only the first scroll value is used, both by the three animation helpers and by
                // the blur.
                handleScroll(l, t, old);
                if (mLevelBlur != null) {
                    mLevelBlur.setPositionY(l);
                }
            }
        });

        initializeAnimators();

        // Run once before the watcher is attached so the send button matches whatever text the
        // field already holds.
        checkReferralCodeAndToggleControls();
        mViewInputReferrer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing to do.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing to do.
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the send button and keyboard react as the user types
                // or the field is cleared.
                checkReferralCodeAndToggleControls();
            }
        });
        // The 10-character cap matches the maximum accepted by onBrandCodeInserted and the
        // keyboard-closing check in checkReferralCodeAndToggleControls.
        mViewInputReferrer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new BrandCodeInputFilter()});

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isRegistered) {
            ApplicationBriteDor.BUS.register(this);
            isRegistered = true;
        }

        // A resume only refreshes when the fragment is shown; setUserVisibleHint covers becoming
        // visible later, so both paths can trigger a refresh.
        if (isVisible()) {
            updateScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible) {
            updateScreen();
        }
    }

    private void updateScreen() {
        // Every call logs a screen view, clears all notifications, queues both requests and checks
        // for an install-referrer code, so repeated calls repeat all of these.
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);

        // Clear notifications.
        ApplicationBriteDor.clearAllNotifications(getLifecycleActivity());

        // Send request for the user configuration.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                retrieveUserConfiguration();
            }
        });

        // Send request for the brands.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after the configuration request is posted and shows the loading view
                // while the brands are fetched.
                retrieveBrands(true);
            }
        }, 300);

        // Runs immediately rather than through the handler, so a stored code is sent before the
        // brand fetch starts.
        checkAndSendInstallReferrerBrandCode();
    }

    @Override
    public void onPause() {
        // Unregistering here means push events that arrive while the screen is paused do not
        // trigger a fetch.
        if (isRegistered) {
            ApplicationBriteDor.BUS.unregister(this);
            isRegistered = false;
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling pending requests keeps their callbacks from touching views that are being
        // torn down.
        if (mInteractorBrands != null) {
            mInteractorBrands.cancelAndRemoveAll();
        }
        if (mInteractorCode != null) {
            mInteractorCode.cancelAndRemoveAll();
        }

        // A null token removes every pending runnable, including the 300 ms delayed brand fetch.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    /**
     * Does nothing until the panel view is bound; the brand code container fades as the panel
     * nears the action bar, and the title helper is only created once the toolbar is known.
     */
    private void initializeAnimators() {
        if (mViewScrollPanel != null) {
            mAnimHelperPanel = new KeepPanelOnScreenAnimationHelper(getLifecycleActivity(), mViewScrollPanel);
            mAnimHelperBrandCode = new FadeOutCloseToActionBarAnimationHelper(getLifecycleActivity(), mViewScrollPanel, mViewBrandCodeContainer, true, true);

            if (mViewToolbar != null) {
                mAnimHelperTitle = new FadeOutCloseToActionBarToolbarAnimationHelper(getLifecycleActivity(), mViewScrollPanel, mViewBrand, false, true, mViewToolbar, getString(R.string.brands));
            }
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPushReceivedEvent(final PushReceivedEvent event) {
        // The refresh is posted through mHandler, so it runs on that handler's thread whichever
        // thread delivered the event, and without the loading indicator.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                retrieveBrands(false);
            }
        });
    }

    @OnClick(R.id.button_referrer)
    public void onBrandCodeSendClicked() {
        // The trimmed code is logged before validation, so empty or over-long attempts are also
        // recorded.
        String code = mViewInputReferrer.getText().toString().trim();

        GATools.logEvent(getLifecycleActivity(), "Brand Code", "Send", code);

        onBrandCodeInserted(mViewInputReferrer.getText().toString().trim());
    }

    @OnFocusChange(R.id.input_referrer)
    protected void onInputReferrerFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Fires on every gain of focus, not once per visit.
            AnalyticsUtils.sendEvent("Dialogues Tapped on enter registration code");
        }
    }

    @Override
    public void onBrandSwiped(final Brand brand) {
        // The flag is flipped and the rows rebuilt before the request is sent, so the brand moves
        // at once; the fetch that follows the request replaces it with the server's state.
        if (brand.isRejected()) {
            Log.i(TAG, "Brand is rejected, will unreject.");

            // Indicate switch to "unrejected".
            brand.setRejected(false);
            invalidateBrandsList();

            // Unreject.
            unrejectBrand(brand);
        } else {
            Log.i(TAG, "Brand is unrejected, will reject.");

            // Indicate switch to "rejected".
            brand.setRejected(true);
            invalidateBrandsList();

            // Reject.
            rejectBrand(brand);

            // Show undo indication.
            mBrandLastRejected = brand;
            // Only rejections get an undo bar; unrejecting by swipe has none.
            showUndoRejectBrandIndication(brand);
        }
    }

    public void onBrandCodeInserted(final String code) {
        // Checks run in this order: no network shows the connectivity dialog; null or empty shows
        // the brand code alert; more than 10 characters shows the loading-error toast; anything
        // else is sent with alerts. For example, "AB12" passes all checks and is sent with
        // silently false.
        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
        } else if (code == null) {
            indicateErrorBrandCode();
        } else if (code.length() < 1) {
            // Code too short.
            indicateErrorBrandCode();
        } else if (code.length() > 10) {
            // Code too long.
            indicateErrorLoading();
        } else {
            BrandCodeRequest brandCodeObject = new BrandCodeRequest();
            brandCodeObject.setCode(code);

            sendBrandCode(brandCodeObject, false);
        }
    }

    /**
     * Dismisses the bar, then restores the last rejected brand locally and sends an unreject;
     * unrejectBrand refetches on its own result too, so the list is fetched twice.
     */
    public void onUndoRejectBrand() {
        // Hide message bar.
        hideUndoRejectBrandIndication();

        // Unreject.
        if (mBrandLastRejected != null) {
            // Indicate switch to "unrejected".
            mBrandLastRejected.setRejected(false);
            invalidateBrandsList();

            // Unreject.
            unrejectBrand(mBrandLastRejected);

            // Retrieve updated brands.
            retrieveBrands(false);
        }
    }

    /**
     * Both outcomes refetch the brands, which overwrites the optimistic flag set in onBrandSwiped;
     * only success also refreshes the user brands through retrieveUserBrands.
     */
    public void rejectBrand(final Brand brand) {
        // Send request.
        mInteractorBrands.rejectBrand(brand.getID(), new Interactor.Callback() {
            @Override
            public void onSuccess() {
                // Retrieve updated brands.
                retrieveBrands(false);

                // Retrieve updated user brands.
                retrieveUserBrands();
            }

            @Override
            public void onError() {
                // Indicate error.
                indicateErrorRejectOrUnreject();

                // Retrieve updated brands.
                retrieveBrands(false);
            }
        });
    }

    /**
     * Mirror of rejectBrand with the unreject request; an error shows the same toast and
     * refetches, returning the brand to its server state.
     */
    public void unrejectBrand(final Brand brand) {
        // Send request.
        mInteractorBrands.unrejectBrand(brand.getID(), new Interactor.Callback() {
            @Override
            public void onSuccess() {
                // Retrieve updated brands.
                retrieveBrands(false);

                // Retrieve updated user brands.
                retrieveUserBrands();
            }

            @Override
            public void onError() {
                // Indicate error.
                indicateErrorRejectOrUnreject();

                // Retrieve updated brands.
                retrieveBrands(false);
            }
        });
    }

    public void retrieveUserConfiguration() {
        // A failed request is passed on as null, which hides the pause banner.
        mInteractorUser.getUserConfiguration(true, new UserInteractor.RequestUserConfigurationCallback() {
            @Override
            public void onSuccess(UserConfiguration configuration) {
                onRetrieveUserConfigutation(configuration);
            }

            @Override
            public void onError() {
                onRetrieveUserConfigutation(null);
            }
        });
    }

    public void onRetrieveUserConfigutation(final UserConfiguration configuration) {
        // Catches the exception raised when the banner field is still null, so a configuration
        // that arrives before the views are bound only logs a warning.
        try {
            if (configuration != null && configuration.isPause()) {
                mViewDialoguesPaused.setVisibility(View.VISIBLE);
            } else {
                mViewDialoguesPaused.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.w(TAG, "Could not update the visibility of pause indicator.");
        }
    }

    public void retrieveUserBrands() {
        // Passes a null callback, so the response changes nothing on this screen.
        mInteractorBrands.getUserBrands(null);
    }

    private void retrieveBrands(final boolean indicate) {
        // Without a network no request is sent and the loading view keeps whatever state it had.
        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        if (indicate) {
            indicateLoading(true);
        }

        // Retrieve user brands.
        mInteractorBrands.getUserBrands(new BrandsInteractor.UserBrandsCallback() {
            @Override
            public void onFinished(final UserBrands userBrands) {
                // Builds one list in the order active, history, rejected; showBrands reorders it.
                // With active [A], history [B] and rejected [C], the list is [A, B marked old, C
                // marked rejected].
                indicateLoading(false);

                // Merge brands together.
                List<Brand> brands = new ArrayList<Brand>();
                if (userBrands.getActive() != null) {
                    brands.addAll(userBrands.getActive());
                }
                if (userBrands.getHistory() != null) {
                    // Marks are set on the response's own objects, so showBrands puts them in the
                    // history and rejected group.
                    for (Iterator<Brand> iterator = userBrands.getHistory().iterator(); iterator.hasNext(); ) {
                        Brand brand = iterator.next();
                        brand.setOld(true);
                    }
                    brands.addAll(userBrands.getHistory());
                }
                if (userBrands.getRejected() != null) {
                    for (Iterator<Brand> iterator = userBrands.getRejected().iterator(); iterator.hasNext(); ) {
                        Brand brand = iterator.next();
                        brand.setRejected(true);
                    }
                    brands.addAll(userBrands.getRejected());
                }

                // Sent on every successful fetch, including the fetches that follow swipes and
                // pushes.
                AnalyticsUtils.sendBrandsEvent("Viewed My Dialogues screen", brands);

                onRetrieveBrands(brands);
            }

            @Override
            public void onError() {
                // On failure the current rows stay and only a toast is shown.
                indicateLoading(false);
                indicateErrorLoading();
            }

            @Override
            public void onCancelled() {
                // A cancelled fetch only clears the indicator and leaves the rows as they were.
                indicateLoading(false);
            }
        });
    }

    private void onRetrieveBrands(final List<Brand> brands) {
        // Show brands.
        showBrands(brands);
    }

    private void sendBrandCode(final BrandCodeRequest brandCodeObject, final boolean silently) {
        // The progress dialog is shown before the request and every outcome below dismisses it
        // first. With silently true, the install-referrer path, the stored code is removed on
        // every outcome, so it is sent only once.
        indicateSendingBrandCode(true);

        mInteractorCode.code(brandCodeObject, new CodeInteractor.CodeCallback() {
            @Override
            public void onSuccess() {
                // Stop indicating sending.
                indicateSendingBrandCode(false);

                AnalyticsUtils.sendEventWithProperty("Dialogues Entered registration code success", "code", brandCodeObject.getCode());

                if (!silently) {
                    // A manual send that succeeds clears the input, shows a success alert and
                    // refetches the brands.
                    indicateSuccessBrandCode();
                } else {
                    removeInstallReferrerBrandCode();
                }
            }

            @Override
            public void onErrorRejected() {
                // Stop indicating sending.
                indicateSendingBrandCode(false);

                // Each failure outcome records the code through logErrorCode before alerting.
                logErrorCode(brandCodeObject.getCode());

                if (!silently) {
                    indicateErrorBrandCodeRejected();
                } else {
                    removeInstallReferrerBrandCode();
                }
            }

            @Override
            @OnClick
            public void onErrorInvalidCode() {
                // Stop indicating sending.
                indicateSendingBrandCode(false);

                logErrorCode(brandCodeObject.getCode());

                if (!silently) {
                    indicateErrorBrandCodeInvalid();
                } else {
                    removeInstallReferrerBrandCode();
                }

            }


            @Override
            public void onErrorBrandCodeReachedMaxUsers() {
                // Stop indicating sending.
                indicateSendingBrandCode(false);

                logErrorCode(brandCodeObject.getCode());

                // Unlike the rejected, invalid and already-used outcomes, this alert is shown in
                // silent mode as well.
                indicateErrorBrandCodeReachedMaxUsers();

                if (silently) {
                    removeInstallReferrerBrandCode();
                }
            }

            @Override
            public void onErrorBrandCodeAlreadyUsed() {
                // Stop indicating sending.
                indicateSendingBrandCode(false);

                logErrorCode(brandCodeObject.getCode());

                if (!silently) {
                    indicateErrorBrandCodeAlreadyUsed();
                } else {
                    removeInstallReferrerBrandCode();
                }
            }

            @Override
            public void onError() {
                // Stop indicating sending.
                indicateSendingBrandCode(false);

                logErrorCode(brandCodeObject.getCode());

                // The generic failure alert is also shown in both modes.
                indicateErrorBrandCode();

                if (silently) {
                    removeInstallReferrerBrandCode();
                }
            }
        });
    }

    /**
     * Shared by all failure outcomes so each attempt is reported under the same event name with
     * the code attached.
     */
    private void logErrorCode(String code) {
        AnalyticsUtils.sendEventWithProperty("Dialogues Entered registration code failed", "code", code);
    }

    public void onBrandItemClicked(int position, View view) {
        // Indexes mBrands directly, which is valid because the adapter draws that same list.
        BrandAdapterItem item = mBrands.get(position);
        if (item != null && item instanceof BrandItem) {
            // Go to selected brand.
            startBrandActivity(((BrandItem) item).brand, view);

            // Send analytics event.
            AnalyticsUtils.sendBrandDetailsEvent("Dialogues Tapped on brand", ((BrandItem) item).brand);
        } else if (item != null && item instanceof BrandCategoryItem) {
            // Change show history and rejected flag.
            updateShowRejectedAndHistory(mShowRejectedAndHistory ^= true);

            // Update brands list.
            showBrands(mBrandObjects);

            // The header branch above flips the flag with ^= true, so true becomes false and false
            // becomes true, saves the new value and rebuilds from mBrandObjects. When the section
            // is now open, the scroll is posted on the list so it starts after the click handling
            // and the rebuilt rows are in place.
            if (mShowRejectedAndHistory) {
                // if section expanded, scroll to it.
                mViewBrands.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToRejectedAndHistory();
                    }
                });
            }
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void updateShowRejectedAndHistory(final boolean newValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("configuration.brands_show_history_and_rejected", newValue);
        editor.apply();
    }

    /**
     * The brand goes to the detail activity as the "brand" extra.
     */
    public void startBrandActivity(final Brand brand, final View itemView) {
        Intent intent = new Intent(getLifecycleActivity(), ActivityBrand.class);
        intent.putExtra("brand", brand);
        getLifecycleActivity().startActivity(intent, null);
    }


    /**
     * Sorts into three groups: rejected or old brands first, so a rejected brand with unanswered
     * questions still goes to the bottom; then brands with unanswered questions; then the rest.
     * With A (2 unanswered), B (0) and C (rejected) while collapsed, mBrands becomes [A, B,
     * header] and mBrandObjects becomes [A, B, C].
     */
    public void showBrands(List<Brand> brands) {
        List<Brand> brandsWithNewQuestions = new ArrayList<Brand>();
        List<Brand> brandsWithoutNewQuestions = new ArrayList<Brand>();
        List<Brand> brandsRejectedAndOld = new ArrayList<Brand>();

        // Split brands based on whether they have new questions or not.
        for (Brand brand : brands) {
            if (brand.isRejected() || brand.isOld()) {
                brandsRejectedAndOld.add(brand);
            } else if (brand.getUnansweredQuestions() > 0) {
                brandsWithNewQuestions.add(brand);
            } else {
                brandsWithoutNewQuestions.add(brand);
            }
        }

        // Clearing only after partitioning is what makes showBrands(mBrandObjects) work, since the
        // groups already hold copies of the brands.
        mBrandObjects.clear();
        mBrands.clear();

        // Add brands with new questions.
        for (Brand brand : brandsWithNewQuestions) {
            mBrandObjects.add(brand);
            mBrands.add(new BrandItem(brand));
        }

        // Add brands w/o new questions.
        for (Brand brand : brandsWithoutNewQuestions) {
            mBrandObjects.add(brand);
            mBrands.add(new BrandItem(brand));
        }

        // Add rejected and old brands.
        if (!brandsRejectedAndOld.isEmpty()) {
            // Add history and rejected category.
            mBrands.add(new BrandCategoryItem(getString(R.string.category_history_rejected)));

            // Hidden brands still go into mBrandObjects so the section can be expanded later
            // without a refetch.
            for (Brand brand : brandsRejectedAndOld) {
                // Add brands.
                mBrandObjects.add(brand);

                // When collapsed, only the header row is shown for this group.
                if (mShowRejectedAndHistory) {
                    // Add brand.
                    mBrands.add(new BrandItem(brand));
                }
            }
        }

        // Update.
        mBrandsAdapter.notifyDataSetChanged();
    }

    public void indicateErrorLoading() {
        Utils.showToast(getLifecycleActivity(), R.string.brands_error_loading, Toast.LENGTH_LONG);
    }

    public void indicateErrorRejectOrUnreject() {
        Utils.showToast(getLifecycleActivity(), R.string.brands_error_rejecting, Toast.LENGTH_SHORT);
    }

    /**
     * While loading, the loading view is the list's empty view, so it only appears when there are
     * no rows; afterwards the empty placeholder takes its place.
     */
    public void indicateLoading(final boolean indicate) {
        mViewLoading.setVisibility(indicate ? View.VISIBLE : View.GONE);
        mViewBrands.setEmptyView(indicate ? mViewLoading : mViewEmpty);
    }

    public void showUndoRejectBrandIndication(final Brand brand) {
        // Each rejection creates a new bar and overwrites the field; its undo action calls
        // onUndoRejectBrand.
        mRejectUndoSnackbar = Snackbar.make(getView(), getString(R.string.brands_rejected, brand.getName()), Snackbar.LENGTH_LONG);
        mRejectUndoSnackbar.setActionTextColor(getResources().getColor(R.color.background));
        mRejectUndoSnackbar.setAction(R.string.undo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUndoRejectBrand();
            }
        });
        mRejectUndoSnackbar.show();
    }

    /**
     * Safe to call repeatedly, since it does nothing once the field is null.
     */
    public void hideUndoRejectBrandIndication() {
        if (mRejectUndoSnackbar != null) {
            mRejectUndoSnackbar.dismiss();
            mRejectUndoSnackbar = null;
        }
    }

    /**
     * Rebuilds from mBrandObjects so a flipped rejected flag moves the brand between groups; for
     * example, rejecting active brand B moves it under the header and hides it when the section is
     * collapsed.
     */
    public void invalidateBrandsList() {
        mViewBrands.invalidateViews();
        showBrands(mBrandObjects);
    }

    /**
     * Scrolls down 150 pixels over 300 ms with easing, starting from the scroll position read
     * here; each frame scrolls to the start y plus the animated value, ending at y + 150.
     */
    private void scrollToRejectedAndHistory() {
        final ScrollView scrollView = mViewScrollView;
        final int y = scrollView.getScrollY();
        final int x = scrollView.getScrollX();
        ValueAnimator translateAnim = ValueAnimator.ofInt(0, 150);
        translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnim.setDuration(300);
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                int position = (Integer) valueAnimator.getAnimatedValue();
                scrollView.scrollTo(x, y + position);
            }
        });
        translateAnim.start();
    }

    /**
     * Forwards the first scroll value to the panel, title and brand code helpers in turn; all
     * three must have been created by initializeAnimators before scrolling starts.
     */
    public void handleScroll(final int l, final int t, final int old) {
        mAnimHelperPanel.handleScroll(l);
        mAnimHelperTitle.handleScroll(l);
        mAnimHelperBrandCode.handleScroll(l);
    }

    /**
     * The blur finishes at the action bar plus status bar height; if that sum is zero or less, 40
     * dp converted to pixels is used instead. Failure is logged and leaves mLevelBlur null.
     */
    public void initializeLevelBlur(final Bitmap image) {
        float endAtFull = Utils.getActionBarSize(getLifecycleActivity()) + Utils.getStatusBarHeight(getLifecycleActivity());
        if (endAtFull <= 0) {
            endAtFull = Utils.dpToPx(getLifecycleActivity(), 40);
        }

        try {
            mLevelBlur = new LevelBlur(getLifecycleActivity(), mViewScrollPanel, mViewBackground, image, 8, endAtFull);
        } catch (Exception ex) {
            Log.w(TAG, "Could not set level blur.", ex);
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays until one of sendBrandCode's callbacks hides it.
     */
    public void indicateSendingBrandCode(final boolean indicate) {
        if (indicate) {
            if (mProgress == null) {
                mProgress = new ProgressDialog(getLifecycleActivity());
                mProgress.setIndeterminate(true);
                mProgress.setMessage(getString(R.string.brands_sending_brand_code));
                mProgress.setCancelable(false);
            }
            mProgress.show();
        } else if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Shown for an empty or null code and for the generic failure of sendBrandCode; the OK button
     * only closes the alert.
     */
    public void indicateErrorBrandCode() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getLifecycleActivity());
        alert.setMessage(R.string.brands_error_brand_code);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    /**
     * Shown when the server rejects the code and the send was not silent.
     */
    public void indicateErrorBrandCodeRejected() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getLifecycleActivity());
        alert.setMessage(R.string.brands_error_brand_code_rejected);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    /**
     * Shown whenever a code has reached its user limit, silent or not.
     */
    public void indicateErrorBrandCodeReachedMaxUsers() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getLifecycleActivity());
        alert.setMessage(R.string.brands_error_brand_code_reached_max_users);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    /**
     * Shown when the code has already been used and the send was not silent.
     */
    public void indicateErrorBrandCodeAlreadyUsed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getLifecycleActivity());
        alert.setMessage(R.string.brands_error_brand_code_already_used);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    /**
     * Shown for an invalid code when the send was not silent.
     */
    public void indicateErrorBrandCodeInvalid() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getLifecycleActivity());
        alert.setMessage(R.string.brands_error_brand_code_invalid);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    public void indicateSuccessBrandCode() {
        // Clearing the field triggers the text watcher, which hides the send button again.
        mViewInputReferrer.setText("");

        AlertDialog.Builder alert = new AlertDialog.Builder(getLifecycleActivity());
        alert.setTitle(R.string.brands_success_brand_code_title);
        alert.setMessage(R.string.brands_success_brand_code);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();

        // The refetch is posted rather than run inline, so it starts after the alert is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                retrieveBrands(false);
            }
        });
    }

    /**
     * One character shows the send button; INVISIBLE keeps its space so the layout does not shift.
     * At 10 characters, the input filter's maximum, the keyboard is closed.
     */
    private void checkReferralCodeAndToggleControls() {
        String code = mViewInputReferrer.getText().toString();
        boolean hasCode = code.length() >= 1;

        mViewButtonReferrer.setVisibility(hasCode ? View.VISIBLE : View.INVISIBLE);

        if (hasCode && code.length() >= 10) {
            // Close keyboard.
            Utils.hideKeyboard(getLifecycleActivity());
        }
    }

    /**
     * The stored code is sent on each refresh until a send callback removes it; a blank or null
     * value is removed without sending.
     */
    private void checkAndSendInstallReferrerBrandCode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());

        if (!prefs.contains("installreferrer.brandcode")) {
            Log.d(TAG, "No brand code to send");
            return;
        }

        String code = prefs.getString("installreferrer.brandcode", null);
        if (code == null || code.trim().isEmpty()) {
            Log.w(TAG, "Invalid brand code to send silently.");

            // Remove invalid code.
            removeInstallReferrerBrandCode();
        } else {
            BrandCodeRequest brandCode = new BrandCodeRequest();
            brandCode.setCode(code);

            // Send brand code.
            sendBrandCode(brandCode, true);
        }
    }

    /**
     * Removing the key stops checkAndSendInstallReferrerBrandCode from sending this code again.
     */
    private void removeInstallReferrerBrandCode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("installreferrer.brandcode");

        editor.apply();
    }

    /**
     * Marker type for rows in mBrands, so brand rows and header rows can share one list.
     */
    public interface BrandAdapterItem {
    }

    /**
     * Header row above the history and rejected brands; its title is the only state and the only
     * value written to a Parcel.
     */
    public static class BrandCategoryItem implements BrandAdapterItem, Parcelable {
        public String name = null;

        public BrandCategoryItem(final String title) {
            this.name = title;
        }

        // Parcelable.

        protected BrandCategoryItem(Parcel in) {
            this.name = in.readString();
        }

        public static final Creator<BrandCategoryItem> CREATOR = new Creator<BrandCategoryItem>() {
            @Override
            public BrandCategoryItem createFromParcel(Parcel in) {
                return new BrandCategoryItem(in);
            }

            @Override
            public BrandCategoryItem[] newArray(int size) {
                return new BrandCategoryItem[size];
            }
        };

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
     * Row wrapping one brand; the brand is parcelled with the Brand class loader.
     */
    public static class BrandItem implements BrandAdapterItem, Parcelable {
        public Brand brand = null;

        public BrandItem(final Brand brand) {
            this.brand = brand;
        }

        // Parcelable.

        protected BrandItem(Parcel in) {
            this.brand = in.readParcelable(Brand.class.getClassLoader());
        }

        public static final Creator<BrandItem> CREATOR = new Creator<BrandItem>() {
            @Override
            public BrandItem createFromParcel(Parcel in) {
                return new BrandItem(in);
            }

            @Override
            public BrandItem[] newArray(int size) {
                return new BrandItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(brand, flags);
        }
    }

    /**
     * Two view types keep recycled rows of one kind from being handed to the other kind's getView,
     * so the holder casts below match the tag they read.
     */
    public class BrandsAdapter extends ArrayAdapter<BrandAdapterItem> {
        public static final int TYPE_BRAND = 0;
        public static final int TYPE_CATEGORY = 1;
        public static final int TYPES_COUNT = 2;

        private final List<BrandAdapterItem> mItems;
        private final ListView mListView;
        private View mHistoryAndRejectedView = null;

        public BrandsAdapter(final Context context, final List<BrandAdapterItem> items, final ListView listView) {
            super(context, R.layout.brand_item_view, items);

            this.mItems = items;
            this.mListView = listView;
        }

        @Override
        public View getView(final int position, final View reuseView, final ViewGroup parent) {
            // Dispatches on the item's class to one of the two overloads below.
            BrandAdapterItem item = this.mItems.get(position);
            if (item instanceof BrandItem) {
                return getView((BrandItem) item, reuseView, parent);
            } else if (item instanceof BrandCategoryItem) {
                return getView((BrandCategoryItem) item, reuseView, parent);
            }
            return null;
        }

        public View getView(final BrandItem brandItem, final View reuseView, final ViewGroup parent) {
            BrandItemViewHolder holder;

            View view = reuseView;
            // Inflates and caches child views in a holder only for new rows; recycled rows reuse
            // the holder from their tag.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.brand_item_view, parent, false);

                holder = new BrandItemViewHolder();
                holder.convertView = view;
                holder.content = view.findViewById(R.id.content);
                holder.logo = (ImageView) view.findViewById(R.id.logo);
                holder.noRewardIndicator = view.findViewById(R.id.no_reward_indicator);
                holder.newIndicator = view.findViewById(R.id.new_indicator);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.badge = (BadgeIconView) view.findViewById(R.id.counter);
                holder.swipeReject = view.findViewById(R.id.swipe_reject);
                holder.swipeUnreject = view.findViewById(R.id.swipe_unreject);

                view.setTag(holder);
            } else {
                holder = (BrandItemViewHolder) view.getTag();
            }

            // Every field is reset on each bind because a recycled row still carries the previous
            // brand's state.
            view.setVisibility(View.VISIBLE);
            holder.brand = brandItem.brand;

            holder.name.setText(brandItem.brand.getName());
            // The no-reward mark is hidden when the brand's reward plan is enabled or
            // Utils.isVvaa() returns true.
            holder.noRewardIndicator.setVisibility(brandItem.brand.isRewardPlanEnabled() || Utils.isVvaa() ? View.GONE : View.VISIBLE);
            holder.newIndicator.setVisibility(brandItem.brand.getUnansweredQuestions() > 0 ? View.VISIBLE : View.GONE);
            holder.badge.setBadgeActivated(false);
            // A missing or empty logo URL clears the image so a recycled row does not keep another
            // brand's logo.
            if (brandItem.brand.getLogoURL() != null && !brandItem.brand.getLogoURL().isEmpty()) {
                String brandLogoUrl = Utils.getFullImageUrl(getContext(), brandItem.brand.getLogoURL());
                ApplicationBriteDor.IMAGE_LOADER.displayImage(brandLogoUrl, holder.logo);
            } else {
                holder.logo.setImageDrawable(null);
            }

            // Rejected brands show the unreject hint and others the reject hint, matching what a
            // swipe will do in onBrandSwiped.
            if (brandItem.brand.isRejected()) {
                holder.swipeReject.setVisibility(View.INVISIBLE);
                holder.swipeUnreject.setVisibility(View.VISIBLE);
            } else {
                holder.swipeUnreject.setVisibility(View.INVISIBLE);
                holder.swipeReject.setVisibility(View.VISIBLE);
            }

            return view;
        }

        public View getView(final BrandCategoryItem brandItem, final View reuseView, final ViewGroup parent) {
            BrandCategoryItemViewHolder holder;

            View view = reuseView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.brand_category_view, parent, false);

                holder = new BrandCategoryItemViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);

                view.setTag(holder);

                mHistoryAndRejectedView = view;
            } else {
                holder = (BrandCategoryItemViewHolder) view.getTag();
            }

            holder.name.setText(brandItem.name);

            return view;
        }

        /**
         * Must agree with getView's dispatch, since the list only recycles views between rows of
         * the same type.
         */
        @Override
        public int getItemViewType(final int position) {
            BrandAdapterItem item = this.mItems.get(position);
            if (item instanceof BrandCategoryItem) {
                return TYPE_CATEGORY;
            } else if (item instanceof BrandItem) {
                return TYPE_BRAND;
            }
            return TYPE_BRAND;
        }

        @Override
        public int getViewTypeCount() {
            return TYPES_COUNT;
        }
    }

    /**
     * Caches a brand row's child views and the brand it currently shows.
     */
    public static class BrandItemViewHolder {
        public View convertView;
        public View content;
        public BadgeIconView badge;
        public TextView name;
        public ImageView logo;
        public View noRewardIndicator;
        public View newIndicator;
        public Brand brand;
        public View swipeReject;
        public View swipeUnreject;
    }

    public static class BrandCategoryItemViewHolder {
        public TextView name;
    }
}
