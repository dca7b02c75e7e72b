/*
 * Shows one brand's dialogues in FragmentBrand and opens the questions or results screen for
 * whichever dialogue the fragment reports. The brand comes from a parcelable extra or, failing
 * that, is fetched by ID from BrandsInteractor while a loading view is shown. Without either, or
 * on a failed fetch, the screen closes. When opened from a push notification, it logs an analytics
 * event on create, passes the flag on to the screens it opens, and starts ActivityMain whenever it
 * finishes.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.LoadingView;
import com.britedor.interactor.BrandsInteractor;
import com.britedor.model.Brand;
import com.britedor.model.Configuration;
import com.britedor.model.Dialogue;
import com.britedor.utils.AnalyticsUtils;

/**
 * Screen for displaying a brand and its available dialogues.
 *
 */
public class ActivityBrand extends BaseActivityTranslucent implements
        FragmentBrand.BrandListener {

    public static final String TAG = ActivityBrand.class.getSimpleName();
    public static final String EXTRA_BRAND = "brand";
    public static final String EXTRA_BRAND_ID = "brand_id";
    public static final String EXTRA_OPENED_FROM_PUSH = "opened_from_push";

    /* Views */

    @BindView(R.id.loading)
    LoadingView mViewLoading;

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;

    Brand mBrand = null;
    /**
     * Read once from the intent. finish, onShowQuestions and onShowResults all depend on it.
     */
    boolean mOpenedFromPush = false;


    /* Activity life cycle */

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.activity_brand);
        ButterKnife.bind(this);
        setSupportActionBar(mViewToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            mOpenedFromPush = intent.getBooleanExtra(EXTRA_OPENED_FROM_PUSH, false);
            if (mOpenedFromPush) {
                // Here a missing ID is reported as 0, unlike getBrand, where a missing ID falls
                // back to Integer.MIN_VALUE.
                int id = intent.getIntExtra(EXTRA_BRAND_ID, 0);
                AnalyticsUtils.sendPushNotificationEvent("Opened the app from push notification", id);
            }
        }

        // Only a brand already assigned when super.onCreate returns skips the intent lookup.
        if (mBrand != null) {
            onRetrieveBrand(mBrand);
            return;
        }

        getBrand();
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationBriteDor.clearAllNotifications(this);
    }

    @Override
    public void finish() {

        // Every close path goes through here, including error finishes and back presses, so a
        // push-opened screen always hands over to ActivityMain.
        if (mOpenedFromPush) {
            Intent intent = new Intent(ActivityBrand.this, ActivityMain.class);
            intent.putExtra(EXTRA_OPENED_FROM_PUSH, mOpenedFromPush);
            startActivity(intent);
        }

        super.finish();
    }

    /* MENU */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsUtils.sendCloseBrandEvent("Dialogues Closed brand",mBrand);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /* Getting the brand */
    private void getBrand() {
        Intent intent = getIntent();
        Parcelable brand = intent.getParcelableExtra(EXTRA_BRAND);
        // Integer.MIN_VALUE marks a missing ID, because 0 and every positive value are accepted
        // below. For example, extras holding only brand_id 42 lead to retrieveBrand(42).
        int brandID = intent.getIntExtra(EXTRA_BRAND_ID, Integer.MIN_VALUE);
        // A parcelable brand wins over an ID when both are present.
        if (brand != null && brand instanceof Brand) {
            Log.i(TAG, "Brand provided, will show it.");
            onRetrieveBrand((Brand) brand);
            return;
        }

        if (brandID >= 0) {
            Log.i(TAG, "Brand ID provided, will retrieve the brand object.");
            retrieveBrand(brandID);
            return;
        }

        Log.e(TAG, "No brand or brand_id provided.");
        finish();
    }

    private void retrieveBrand(final int brandID) {
        // Without a network the dialog is shown and the screen closes at once, with no request
        // made.
        if (!Utils.isNetworkAvailable(this)) {
            indicateErrorNoNetwork();
            finish();
            return;
        }

        indicateLoading(true);
        BrandsInteractor interactor = new BrandsInteractor(this);
        interactor.getUserBrand(brandID, new BrandsInteractor.UserBrandCallback() {

            @Override
            public void onFinished(Brand brand) {
                indicateLoading(false);
                onRetrieveBrand(brand);
            }

            @Override
            public void onError() {
                indicateLoading(false);
                finish();
            }
        });
    }

    /* Main flow */

    public void onRetrieveBrand(final Brand brand) {
        mBrand = brand;
        // Rebuilds the options menu now that a brand is available.
        invalidateOptionsMenu();

        FragmentBrand fragment = new FragmentBrand();
        fragment.setBrand(mBrand);
        fragment.setBrandListener(this);

        // Without a back stack entry, back never undoes this replace. executePendingTransactions
        // then applies it immediately.
        getSupportFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.container, fragment, FragmentBrand.TAG)
                .commit();

        getSupportFragmentManager().executePendingTransactions();
    }

    private void indicateLoading(final boolean loading) {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void indicateErrorNoNetwork() {
        Utils.showNoConnectivityDialog(this);
    }

    @Override
    public void onShowQuestions(final Brand brand, final Dialogue dialogue) {
        AnalyticsUtils.sendDialogDetailsEvent("Dialogues Opened a dialogue", brand, dialogue, mOpenedFromPush);
        Intent intent = new Intent(this, ActivityQuestionsDialogue.class);
        intent.putExtra("brand", brand);
        intent.putExtra("dialogue", dialogue);
        intent.putExtra(EXTRA_OPENED_FROM_PUSH, mOpenedFromPush);
        startActivity(intent);
    }

    @Override
    public void onShowResults(Brand brand, Dialogue dialogue) {
        Configuration configuration = ApplicationBriteDor.getConfiguration(this);
        // Results open only when a configuration exists and allows stats. Otherwise this screen
        // closes, which for a push-opened screen also starts ActivityMain.
        if (configuration != null && configuration.isAllowStats()) {
            Intent intent = new Intent(this, ActivityResults.class);
            intent.putExtra("brand", brand);
            // The results screen receives only the dialogue ID, while the questions screen
            // receives the whole dialogue.
            intent.putExtra("dialogue_id", dialogue.getId());
            intent.putExtra(EXTRA_OPENED_FROM_PUSH, mOpenedFromPush);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The close event is sent before the default back handling, which ends in finish.
        AnalyticsUtils.sendCloseBrandEvent("Dialogues Closed brand",mBrand);
        super.onBackPressed();
    }
}
