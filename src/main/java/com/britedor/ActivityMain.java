/*
 * Main tabbed screen, shown only to an authenticated user; otherwise it forwards to ActivityAuth
 * and finishes. Five fragments are added once to main_container under tags "1" to "5". Tabs switch
 * by hiding the fragment in `active` and showing another, so the fragments are never replaced.
 * Badge counts arrive as Otto bus events and set flags that updateIndicators checks before it
 * fetches again. Wallet callbacks pass a balance check in isPayoutAllowed, then start
 * ActivityCharities or ActivityPayout with request code 100. The result of that request comes back
 * through onActivityResult. Registrations come in pairs: the bus in onCreate and onDestroy, and
 * the FCM broadcast receiver in onResume and onPause.
 */
package com.britedor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.britedor.event.DialogueQuestionsUpdateEvent;
import com.britedor.event.ProfileQuestionsUpdatedEvent;
import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.ProfileInteractor;
import com.britedor.model.Brand;
import com.britedor.model.Charity;
import com.britedor.model.Configuration;
import com.britedor.model.Dialogue;
import com.britedor.model.Promotion;
import com.britedor.model.UserDetails;
import com.britedor.utils.AnalyticsUtils;
import com.squareup.otto.Subscribe;

public class ActivityMain extends BaseActivityTranslucent
        implements FragmentWallet.WalletListener,
        FragmentProfile.ProfileActionListener,
        FragmentBrand.BrandListener {

    public static final String TAG = ActivityMain.class.getSimpleName();

    public static final String EXTRA_OPENED_FROM_PUSH = "opened_from_push";

    @BindView(R.id.main_container) FrameLayout mainContainer;
    @BindView(R.id.bottom_navigation) AHBottomNavigation bottomNavigation;

    /**
     * Created on the main thread when the activity is constructed. It runs the FCM check posted in
     * onPostCreate, and onDestroy drops that post if it is still pending.
     */
    private final Handler mHandler = new Handler();
    /**
     * Created in onPostCreate, which runs before onResume registers it, so registration never gets
     * a null receiver.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver = null;

    /**
     * Brand id from the app configuration. When it is non-null, the second tab is titled as
     * dialogues, and a newly created FragmentBrand in showDialogs is given this id.
     */
    private Integer mBrandId = null;

    /**
     * These two flags are set when the matching badge event has been handled, and updateIndicators
     * skips that fetch while a flag is true. onCreate and onResume reset both to false.
     */
    private boolean mIndicatorProfileUpdated = false;
    private boolean mIndicatorQuestionsUpdated = false;
    int mLastSelectedItem = Integer.MIN_VALUE;

    /**
     * Fresh instances are used only on first creation. When state is restored, onCreate swaps them
     * for the fragments the manager recreated under the same tags.
     */
    private FragmentProfile profileFragment = new FragmentProfile();
    private FragmentBrands brandFragment = new FragmentBrands();
    private FragmentWallet walletFragment = new FragmentWallet();
    private FragmentSettings fragmentSettings = new FragmentSettings();
    private FragmentHelpdesk fragmentHelpdesk = new FragmentHelpdesk();

    final FragmentManager fm = getSupportFragmentManager();
    /**
     * The fragment currently visible in main_container. Each tab switch hides whatever this holds
     * before showing the new one.
     */
    Fragment active = profileFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Register for event bus.
        ApplicationBriteDor.BUS.register(this);

        // No valid authentication -> handle now.
        if (!ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated()) {
            // Open auth activity.
            startActivity(new Intent(this, ActivityAuth.class));
            finish();
            return;
        }


        // On first creation each fragment gets its own add transaction, and every one except
        // profile starts hidden. The tags "1" to "5" are the keys used to find the fragments again
        // after recreation.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.main_container, fragmentHelpdesk, "5").hide(fragmentHelpdesk).commit();
            fm.beginTransaction().add(R.id.main_container, fragmentSettings, "4").hide(fragmentSettings).commit();
            fm.beginTransaction().add(R.id.main_container, walletFragment, "3").hide(walletFragment).commit();
            fm.beginTransaction().add(R.id.main_container, brandFragment, "2").hide(brandFragment).commit();
            fm.beginTransaction().add(R.id.main_container, profileFragment, "1").commit();
        } else {
            // After recreation the manager already holds these fragments, so they are looked up by
            // tag rather than added a second time. That would stack duplicates in the container.
            fragmentHelpdesk = (FragmentHelpdesk) fm.findFragmentByTag("5");
            fragmentSettings = (FragmentSettings) fm.findFragmentByTag("4");
            walletFragment = (FragmentWallet) fm.findFragmentByTag("3");
            brandFragment = (FragmentBrands) fm.findFragmentByTag("2");
            profileFragment = (FragmentProfile) fm.findFragmentByTag("1");
            fm.beginTransaction().hide(fragmentHelpdesk).hide(fragmentSettings).hide(walletFragment)
                    .hide(brandFragment).show(profileFragment).commit();
        }
        // Both branches leave the profile fragment showing, so `active` has to point at it for the
        // first tab switch to hide the right fragment.
        active = profileFragment;


        // The listeners are set after the restore branch, so they reach whichever instances the
        // fields now hold.
        profileFragment.setProfileActionListener(this);
        walletFragment.setWalletListener(this);

        // Update indicators.
        updateIndicators();
        // Positions 0 to 3 map to profile, brands, wallet and settings. Hide and show do not run a
        // fragment's onResume, so each case calls it directly and marks the fragment user-visible.
        // Returning true accepts the selection.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                switch (position) {
                    case 0: {
                        fm.beginTransaction().hide(active).show(profileFragment).commit();
                        profileFragment.onResume();
                        profileFragment.setUserVisibleHint(true);
                        active = profileFragment;
                        return true;
                    }
                    case 1: {
                        fm.beginTransaction().hide(active).show(brandFragment).commit();
                        brandFragment.onResume();
                        brandFragment.setUserVisibleHint(true);
                        active = brandFragment;
                        return true;
                    }
                    case 2: {
                        fm.beginTransaction().hide(active).show(walletFragment).commit();
                        walletFragment.onResume();
                        walletFragment.setUserVisibleHint(true);
                        active = walletFragment;
                        return true;
                    }
                    case 3: {
                        fm.beginTransaction().hide(active).show(fragmentSettings).commit();
                        fragmentSettings.onResume();
                        fragmentSettings.setUserVisibleHint(true);
                        active = fragmentSettings;
                        return true;
                    }
                }
                // Any other position, including 4 for helpdesk, is refused. Only four items are
                // added below, so the tab bar never offers it.
                return false;
            }
        });


        // A null configuration leaves mBrandId null, and the tab then uses the brands title and
        // the default icon.
        final Configuration configuration = ApplicationBriteDor.getConfiguration(this);
        if (configuration != null) {
            mBrandId = configuration.getBrandId();
        }

        // Prepare the title for brands tab.
        final int brandTitle;
        if (mBrandId != null) {
            brandTitle = R.string.action_dialogues;
        } else {
            brandTitle = R.string.action_brands;
        }

        final int brandIcon;
        // The single-brand icon needs all three conditions: a brand id, a configuration, and the
        // single-brand flag. Otherwise the generic brands drawable is used.
        if (mBrandId != null && configuration != null && configuration.isSingleBrand()) {
            brandIcon = R.mipmap.icon_navigation_brands_singlebrand;
        } else {
            brandIcon = R.drawable.brands_ic;
        }

        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.action_profile, R.drawable.profile_ic, R.color.tab_unselected_color);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(brandTitle, brandIcon, R.color.tab_unselected_color);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.action_wallet, R.drawable.wallet_ic, R.color.tab_unselected_color);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.action_settings, R.drawable.settings_ic, R.color.tab_unselected_color);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(R.string.action_helpdesk, R.drawable.helpdesk_ic, R.color.tab_unselected_color);

        // Add items.
        bottomNavigation.addItem(item1);
        // Only four items are added, so tab positions run 0 to 3, matching the cases in the
        // listener above.
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);

        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.tab_selected_color));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.tab_unselected_color));

        // Always show the titles.
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Reset indicators.
        mIndicatorProfileUpdated = false;
        mIndicatorQuestionsUpdated = false;



        // The add and hide transactions committed above run now, so every fragment is attached
        // before setCurrentItem below fires the tab listener, which hides and shows them.
        getSupportFragmentManager().executePendingTransactions();


        // Asked once at startup: if any one of the three permissions is missing, the request
        // covers all three.
        checkPermissions();

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A non-empty install-referrer brand code opens the brands tab at position 1. Otherwise
        // the "active.brands" flag decides, and it defaults to false, so profile is selected again
        // through the listener, which loads the profile tab.
        final String brandCodeInstallReferrer = sp.getString("installreferrer.brandcode", null);
        if (!TextUtils.isEmpty(brandCodeInstallReferrer)) {
            // Show the dialogues page if user came from install referrer.
            bottomNavigation.setCurrentItem(1);
        } else {
            final boolean shouldShowBrands = sp.getBoolean("active.brands", false);
            if (shouldShowBrands) {
                bottomNavigation.setCurrentItem(1);
            } else {
                bottomNavigation.setCurrentItem(0);
            }
        }

    }

    private void checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                .PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request code is 0, and every permission is requested again, including those
            // already granted.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceBundle) {

        super.onPostCreate(savedInstanceBundle);

        // Only logs the "senttokentoserver" preference, which defaults to false, each time a
        // "registrationcomplete" local broadcast arrives while the activity is resumed.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                final boolean sentToken = sp.getBoolean("senttokentoserver", false);
                Log.i(TAG, "FCM token sent: " + sentToken);
            }
        };

        final Activity context = this;
        // Posting defers the Play Services check until the current main-thread message finishes.
        // FCM registration is forced only when that check passes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Utils.checkPlayServices(context)) {
                    ApplicationBriteDor.forceFCMRegistration(context);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset indicators.
        mIndicatorProfileUpdated = false;
        // Both badge flags are cleared on every resume, so the next updateIndicators call fetches
        // counts again.
        mIndicatorQuestionsUpdated = false;

        // Register to local broadcast manager for FCM registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter("registrationcomplete"));
    }

    @Override
    public void onPause() {

        // This undoes the registration made in onResume, so the receiver is only active while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // A null token removes every pending callback, including the FCM check if it has not run
        // yet, so it cannot fire after destruction.
        mHandler.removeCallbacksAndMessages(null);
        ApplicationBriteDor.BUS.unregister(this);

        // Flush Mixpanel events.
        AnalyticsUtils.flushMixpanelEvents();
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is shared by the charities picker and all three payout launches. For example, a
        // picked charity returns with both "charity" and "userdetails" and leads into
        // onCharitySelected, which starts the payout with 100 again. A payout result without a
        // charity falls into the error log.
        switch (requestCode) {
            case 100:
                if (RESULT_OK == resultCode && data != null) {
                    final Parcelable parcelCharity = data.getParcelableExtra("charity");
                    final Parcelable parcelUserDetails = data.getParcelableExtra("userdetails");

                    // Get charity and user details.
                    final Charity selectedCharity = parcelCharity instanceof Charity ? (Charity)parcelCharity : null;
                    final UserDetails userDetails =
                            parcelUserDetails instanceof UserDetails ?(UserDetails)parcelUserDetails : null;

                    if (selectedCharity != null && userDetails != null) {
                        onCharitySelected(selectedCharity, userDetails);
                    } else {
                        Log.e(TAG, "Could not open payout since charity or user details are invalid.");
                    }
                }
                break;
        }
    }

    /**
     * Each fetch runs only while its flag is false. The flags are set by the two badge event
     * handlers below.
     */
    @SuppressWarnings("unused")
    public void updateIndicators() {
        // Get questions.
        if (!mIndicatorQuestionsUpdated) {
            (new BrandsInteractor(this)).getUserBrands(null);
        }

        // Update indicators.
        if (!mIndicatorProfileUpdated) {
            (new ProfileInteractor(this)).getCategories(null);
        }
    }

    /**
     * Unlike the tab fragments, this replaces whatever is in R.id.content. It reuses the fragment
     * already tagged FragmentProfile.TAG if one exists, and sets the listener again in either
     * case.
     */
    public void showProfile() {

        // Load question fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentProfile.TAG);
        final FragmentProfile fragmentInstance;
        if (fragment != null && fragment instanceof FragmentProfile) {
            fragmentInstance = (FragmentProfile)fragment;
        } else {
            fragmentInstance = new FragmentProfile();
        }
        fragmentInstance.setProfileActionListener(this);

        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content, fragmentInstance, FragmentProfile.TAG)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * Like showProfile, it reuses an existing tagged instance. The open transition is applied only
     * when showTransition is true.
     */
    public void showBrands(final boolean showTransition) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentBrands.TAG);
        final FragmentBrands fragmentInstance;
        if (fragment != null && fragment instanceof FragmentBrands) {
            fragmentInstance = (FragmentBrands)fragment;
        } else {
            fragmentInstance = new FragmentBrands();
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (showTransition) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        transaction
                .replace(R.id.content, fragmentInstance, FragmentBrands.TAG)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * The brand id is passed only to a newly created fragment, so a reused instance keeps the id
     * it already has. The listener is set in both cases.
     */
    public void showDialogs(final boolean showTransition) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentBrand.TAG);
        final FragmentBrand fragmentInstance;
        if (fragment != null && fragment instanceof FragmentBrand) {
            fragmentInstance = (FragmentBrand)fragment;
        } else {
            fragmentInstance = new FragmentBrand();
            fragmentInstance.setBrandId(mBrandId);
        }

        fragmentInstance.setBrandListener(this);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (showTransition) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        transaction
                .replace(R.id.content, fragmentInstance, FragmentBrand.TAG)
                .disallowAddToBackStack()
                .commit();
    }

    /* --------------------------- */
    /* - ProfileActionListener --- */
    /* --------------------------- */

    @Override
    public void onAccountInformationClicked() {
        startActivity(new Intent(this, ActivityAccount.class));
    }

    @Override
    public void onPauseDialoguesClicked() {
        startActivity(new Intent(this, ActivityPauseDialogues.class));
    }

    @Override
    public void onProfileQuestionsClicked() {
        // Open profile question.
        startActivity(new Intent(this, ActivityProfileCategories.class));
    }

    @Override
    public void onShareClicked() {
        startActivity(new Intent(this, ActivityShare.class));
    }

    /* ------------------------------------------- */
    /* --- Otto Event Bus - Suscribed Events ----- */
    /* ------------------------------------------- */

    @SuppressWarnings("unused")
    @Subscribe
    public void onProfileQuestionsUpdatedEvent(final ProfileQuestionsUpdatedEvent event) {

        // Badges are only touched once more than two tabs exist. A count above zero shows a number
        // on tab 0, so 3 shows "3". Zero or less sets an empty notification, which clears the
        // badge.
        if (bottomNavigation.getItemsCount() > 2) {
            final AHNotification notification;
            if (event.newQuestionsCount > 0) {
                notification = new AHNotification.Builder()
                        .setText(String.valueOf(event.newQuestionsCount))
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.badge_color))
                        .setTextColor(ContextCompat.getColor(this, R.color.white))
                        .build();
                bottomNavigation.setNotification(notification, 0);
            } else {
                bottomNavigation.setNotification(new AHNotification(), 0);
            }
            // Once set, updateIndicators skips the profile fetch until onCreate or onResume clears
            // the flag.
            mIndicatorProfileUpdated = true;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onDialogueQuestionsUpdatedEvent(final DialogueQuestionsUpdateEvent event) {
        // Same rules as the profile badge, applied to tab 1 with the dialogue question count.
        if (bottomNavigation.getItemsCount() > 2) {
            final AHNotification notification;
            if (event.newQustionsCount > 0) {
                notification = new AHNotification.Builder()
                        .setText(String.valueOf(event.newQustionsCount))
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.badge_color))
                        .setTextColor(ContextCompat.getColor(this, R.color.white))
                        .build();
                bottomNavigation.setNotification(notification, 1);
            } else {
                bottomNavigation.setNotification(new AHNotification(), 1);
            }
            mIndicatorQuestionsUpdated = true;
        }
    }

    /* ------------------------------------- */
    /* --- WalletListener implementation --- */
    /* ------------------------------------- */

    @SuppressWarnings("unused")
    @Override
    public void onChartitiesClicked(final UserDetails userDetails) {
        // The chosen charity comes back through onActivityResult under request code 100.
        final Intent intent = new Intent(this, ActivityCharities.class);
        intent.putExtra("userdetails", userDetails);

        startActivityForResult(intent, 100);
    }

    @Override
    public void onCharitySelected(final Charity charity, final UserDetails userDetails) {

        // Check, if user balance is high enough.
        if (!isPayoutAllowed(userDetails)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.wallet_error_insufficient_balance_charities,
                    Utils.getFormattedCredits(this,
                            ApplicationBriteDor.getPayoutMinimum(this))));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
            return;
        }

        final Intent intent = new Intent(this, ActivityPayout.class);
        intent.putExtra("userdetails", userDetails);
        // Mode 2 is sent only for a charity payout. Someone else gets 1, and self gets 0, as in
        // the two methods below.
        intent.putExtra("mode", 2);
        intent.putExtra("charity", charity);
        // This shares request code 100 with the charities picker, so its result also goes through
        // the case-100 branch in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onSomeoneClicked(final UserDetails userDetails) {

        // Check, if user balance is high enough.
        if (!isPayoutAllowed(userDetails)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.wallet_error_insufficient_balance,
                    Utils.getFormattedCredits(this,
                            ApplicationBriteDor.getPayoutMinimum(this))));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
            return;
        }

        final Intent intent = new Intent(this, ActivityPayout.class);
        intent.putExtra("userdetails", userDetails);
        // Mode 1: a payout to someone else, with no charity extra.
        intent.putExtra("mode", 1);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onSelfClicked(final UserDetails userDetails) {

        // Check, if user balance is high enough.
        if (!isPayoutAllowed(userDetails)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.wallet_error_insufficient_balance,
                    Utils.getFormattedCredits(this,
                            ApplicationBriteDor.getPayoutMinimum(this))));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
            return;
        }

        final Intent intent = new Intent(this, ActivityPayout.class);
        intent.putExtra("userdetails", userDetails);
        // Mode 0: a payout to the user themselves.
        intent.putExtra("mode", 0);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onTransactionsClicked() {
        startActivity(new Intent(this, ActivityTransactions.class));
    }

    @Override
    public void onPromotionsClicked() {
        startActivity(new Intent(this, ActivityPromotions.class));
    }

    @Override
    public void onPromotionClicked(final Promotion promotion) {
        final Intent intent = new Intent(this, ActivityPromotion.class);
        intent.putExtra("promotion", promotion);
        startActivity(intent);
    }

    /* ------------ */
    /* --- Misc --- */
    /* ------------ */

    public boolean isPayoutAllowed(final UserDetails userDetails) {

        // The method returns false for missing details, an unknown balance, or a balance below the
        // payout minimum. For example, with a minimum of 500, a balance of 499 is refused and 500
        // is allowed.
        if (userDetails == null) {
            Log.e(TAG, "Payment not allowed since no user details are known.");
            return false;
        }

        final Integer balance = userDetails.getBalance();
        if (balance == null) {
            Log.e(TAG, "Payment not allowed since user balance is not known.");
            return false;
        }

        // Check, if payment is allowed at all.
        if (balance < ApplicationBriteDor.getPayoutMinimum(this)) {
            Log.e(TAG, "Payment not allowed since not enough credits are available.");
            return false;
        }

        return true;
    }

    @Override
    public void onShowQuestions(final Brand brand, final Dialogue dialogue) {

        final Intent intent = new Intent(this, ActivityQuestionsDialogue.class);
        intent.putExtra("brand", brand);
        intent.putExtra("dialogue", dialogue);
        startActivity(intent);
    }

    @Override
    public void onShowResults(final Brand brand, final Dialogue dialogue) {

        final Configuration configuration = ApplicationBriteDor.getConfiguration(this);
        // Results open only when a configuration exists and allows stats; otherwise the call does
        // nothing.
        if (configuration == null || !configuration.isAllowStats()) {
            return;
        }

        // Show results.
        final Intent intent = new Intent(this, ActivityResults.class);
        intent.putExtra("brand", brand);
        // Only the dialogue's id is passed, not the parcel, so dialogue must be non-null here.
        intent.putExtra("dialogue_id", dialogue.getId());
        startActivity(intent);
    }
}
