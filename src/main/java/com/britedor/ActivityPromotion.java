/*
 * Shows one promotion taken from the launching intent inside a FragmentPromotion and handles that
 * fragment's callbacks. Viewing the image opens a full-screen image viewer. Registering validates
 * the email, stores it in the default shared preferences, asks for confirmation showing the price
 * in credits, then calls PromotionsInteractor while a progress dialog is shown. Each outcome is
 * logged as an analytics event and reported with a toast or an error dialog. Success and expiry
 * close the activity, while the other failures leave it open so the user can try again.
 */
package com.britedor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.GADimension;
import com.britedor.interactor.PromotionsInteractor;
import com.britedor.model.Promotion;
import com.britedor.model.RegisterPromotionRequest;

import java.util.ArrayList;

public class ActivityPromotion extends BaseActivityTranslucent implements FragmentPromotion.PromotionListener {

    /**
     * Intent extra key under which the caller must put a Promotion parcelable; without one the
     * activity finishes at once.
     */
    public static final String EXTRA_PROMOTION = "promotion";

    /**
     * Set only in onCreate from the intent; never null once the fragment has been added.
     */
    Promotion mPromotion;

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;

    private PromotionsInteractor mInteractorPromotions = null;
    /**
     * Created lazily by indicateRegistering(true) and reset to null when hidden, so at most one
     * registering dialog exists at a time.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    public void onCreate(final Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.base_activity_toolbar);
        ButterKnife.bind(this);

        mInteractorPromotions = new PromotionsInteractor(this);

        setSupportActionBar(mViewToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Load intent.
        final Intent intent = getIntent();
        if (intent != null) {
            // getParcelableExtra yields null when the key is missing, and the instanceof check
            // below then rejects both null and a parcelable of another type.
            final Parcelable parcelableExtra = intent.getParcelableExtra(EXTRA_PROMOTION);
            if (parcelableExtra instanceof Promotion) {
                mPromotion = (Promotion)parcelableExtra;
            }
        }

        // Stops before any fragment is created, so FragmentPromotion is never shown without a
        // promotion.
        if (mPromotion == null) {
            Log.e(TAG, "No promotion to load.");
            finish();
            return;
        }

        // Instantiate and bind fragment.
        final FragmentPromotion promotion = new FragmentPromotion();
        // The listener and the promotion are handed to the fragment instance directly rather than
        // through its arguments bundle.
        promotion.setPromotionListener(this);
        promotion.setPromotion(mPromotion);

        // The replace is never put on the back stack, so Back leaves the activity instead of
        // removing the fragment and showing an empty container.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.container, promotion, FragmentPromotion.TAG)
                                   .disallowAddToBackStack()
                                   .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen instead of navigating to a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Dismisses any registering dialog so it is not left attached to the window of a destroyed
        // activity.
        indicateRegistering(false);
        super.onDestroy();
    }

    @Override
    public void onShowImage(final Promotion promotion) {
        // The promotion's image path is turned into a full URL before it is handed to the viewer.
        final String imageUrl = Utils.getFullImageUrl(this, promotion.getImageUrl());

        final Intent intentImageViewer = new Intent(this, ActivityImageChoiceImage.class);
        intentImageViewer.putExtra("title", promotion.getTitle());
        intentImageViewer.putExtra("image_url", imageUrl);
        // Together with title and image_url, these three extras are all the viewer receives;
        // no_controls set to true is passed for a display-only view.
        intentImageViewer.putExtra("no_controls", true);
        // Reuses the SHOW_PICTURE request code defined by ActivityQuestions.
        startActivityForResult(intentImageViewer, ActivityQuestions.SHOW_PICTURE);
    }

    @Override
    public void onRegister(final Promotion promotion, final String email) {
        // Check if email address is valid.
        if (! Utils.isValidEmail(email)) {
            // An invalid address stops here, so nothing is saved, confirmed or sent.
            indicateInvalidEmail();
            return;
        }

        // Save email address for next time.
        saveEmailAddress(email);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The confirmation text embeds the promotion price formatted as credits.
        builder.setMessage(getString(R.string.promotion_register_confirm,
                                     Utils.getFormattedCredits(this, promotion.getPrice())));
        builder.setPositiveButton(getString(R.string.promotion_register),
                                  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onRegisterConfirm(promotion, email);
            }
        });
        // A null listener means Cancel only closes the dialog and no request is made.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Entry point after confirmation; the progress dialog is shown first and is hidden in every
     * callback branch unless the activity was destroyed meanwhile.
     */
    public void onRegisterConfirm(final Promotion promotion, final String email) {
        indicateRegistering(true);
        final RegisterPromotionRequest request = new RegisterPromotionRequest();
        request.setEmail(email);
        mInteractorPromotions.register(promotion.getId(),
                                       request,
                                       new PromotionsInteractor.PromotionRegisterCallback()
        {
            @Override
            public void onSuccess() {
                // The analytics event is logged before the isDestroyed check, so it is recorded
                // even when the activity is already gone; only the UI updates are skipped.
                onRegisterSuccess(promotion);
                if (isDestroyed()) return;
                indicateRegistering(false);
                indicateSuccessRegistering();
            }

            @Override
            public void onAlreadySubscribed() {
                // Already subscribed, expired, insufficient balance and generic errors all log the
                // same Fail event; they differ only in the message shown afterwards.
                onRegisterFail(promotion);
                if (isDestroyed()) return;
                indicateRegistering(false);
                indicateAlreadySubscribed();
            }

            @Override
            public void onExpired() {
                onRegisterFail(promotion);
                if (isDestroyed()) return;
                indicateRegistering(false);
                indicatePromotionExpired();
            }

            @Override
            public void onInsufficientBalance() {
                onRegisterFail(promotion);
                if (isDestroyed()) return;
                indicateRegistering(false);
                indicateInsufficientBalance();
            }

            @Override
            public void onError() {
                onRegisterFail(promotion);
                if (isDestroyed()) return;
                indicateRegistering(false);
                indicateErrorRegistering();
            }
        });
    }

    private void saveEmailAddress(final String email) {
        final SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("account.email", email);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Passing true reuses an existing dialog, and false always clears the field, so the next true
     * builds a new non-cancelable, indeterminate dialog.
     */
    private void indicateRegistering(final boolean indicate) {
        if (indicate) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(getString(R.string.promotion_registering));
            }
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * With a non-null promotion, dimension 12 carries its id and 13 its title, both as strings; a
     * null promotion logs the event with an empty list.
     */
    private void onRegisterSuccess(final Promotion promotion) {
        final ArrayList<GADimension> dimensions = new ArrayList<>();
        if (promotion != null) {
            dimensions.add(new GADimension(12,
                                           String.valueOf(promotion.getId())));
            dimensions.add(new GADimension(13,
                                           String.valueOf(promotion.getTitle())));
        }
        GATools.logEvent(this, "Payout", "Promotion", "Success", dimensions);
    }

    private void onRegisterFail(final Promotion promotion) {
        final ArrayList<GADimension> dimensions = new ArrayList<>();
        if (promotion != null) {
            dimensions.add(new GADimension(12,
                                           String.valueOf(promotion.getId())));
            dimensions.add(new GADimension(13,
                                           String.valueOf(promotion.getTitle())));
        }
        // Same dimensions as onRegisterSuccess, but with the label Fail.
        GATools.logEvent(this, "Payout", "Promotion", "Fail", dimensions);
    }

    private void indicateErrorRegistering() {
        Utils.showSimpleErrorDialog(this,
                                    null,
                                    getString(R.string.promotion_error_registering));
    }

    private void indicateSuccessRegistering() {
        Utils.showToast(this, R.string.promotion_success_registering, Toast.LENGTH_SHORT);
        // A successful registration closes the screen right after the toast.
        finish();
    }

    private void indicateAlreadySubscribed() {
        Utils.showSimpleErrorDialog(this,
                                    null,
                                    getString(R.string.promotion_error_already_registered));
    }

    private void indicatePromotionExpired() {
        Utils.showToast(this, R.string.promotion_error_expired, Toast.LENGTH_LONG);
        // An expired promotion can no longer be registered, so the screen closes after the long
        // toast instead of showing a dialog.
        finish();
    }

    private void indicateInsufficientBalance() {
        // Shown as a dialog, so the activity stays open after the user dismisses it.
        Utils.showSimpleErrorDialog(this,
                                    null,
                                    getString(R.string.promotion_error_insufficient_credits));
    }

    private void indicateInvalidEmail() {
        Utils.showSimpleErrorDialog(this,
                                    null,
                                    getString(R.string.promotion_error_invalid_email));
    }
}
