/*
 * Shows the account options screen for a signed-in user and keeps a current copy of the user's
 * details for the option handlers. Users who are not authenticated are sent to ActivityAuth, and
 * this screen closes. Every resume asks UserInteractor for the details behind a blocking progress
 * dialog, and a successful non-null result is stored in mUserDetails. The three option callbacks
 * from FragmentAccountOptions pass those details on to the matching screen, or show an error toast
 * while none have arrived. Destroying the screen cancels every pending request and closes the
 * dialog.
 */
package com.britedor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.interactor.UserInteractor;
import com.britedor.model.UserDetails;

/**
 * Account screen activity.
 *
 */
public class ActivityAccount extends BaseActivityTranslucent implements FragmentAccountOptions.AccountOptionsListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created lazily by indicateRetrieveUserInformation and set back to null when dismissed, so at
     * most one dialog is held at a time.
     */
    private ProgressDialog mProgressLoading = null;
    private UserInteractor mInteractorUser = null;
    /**
     * Null until the first successful details request. A later failed request leaves the previous
     * value in place, and every option handler checks it before starting another screen.
     */
    UserDetails mUserDetails = null;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        // Built before the authentication check, so when that check finishes the activity,
        // onDestroy still finds a non-null interactor to cancel.
        mInteractorUser = new UserInteractor(this, null);
        if (!ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated()) {
            startActivity(new Intent(this, ActivityAuth.class));
            finish();
            return;
        }

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentAccountOptions fragment = new FragmentAccountOptions();
        fragment.setAccountOptionsListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.container, fragment, FragmentAccountOptions.TAG)
                .commit();

        // Applies the replace at once instead of waiting for the main thread to run the pending
        // transaction.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a change screen, so the details are
        // requested again each time.
        retrieveUserInformation();
    }

    @Override
    public void onDestroy() {
        if (mInteractorUser != null) {
            mInteractorUser.cancelAndRemoveAll();
        }
        // The cancelled callbacks can no longer dismiss the progress dialog.
        indicateRetrieveUserInformation(false);

        super.onDestroy();
    }

    private void retrieveUserInformation() {
        if (!Utils.isNetworkAvailable(this)) {
            indicateNoNetwork();
            return;
        }

        indicateRetrieveUserInformation(true);
        mInteractorUser.getUser(new UserInteractor.RequestUserDetailsCallback() {

            @Override
            public void onSuccess(UserDetails userDetails) {
                indicateRetrieveUserInformation(false);
                // A successful response without details is handled the same way as an error.
                if (userDetails != null) {
                    onRetrieveUserInformation(userDetails);
                } else {
                    indicateErrorLoading();
                }
            }

            @Override
            public void onError() {
                indicateRetrieveUserInformation(false);
                indicateErrorLoading();
            }
        });
    }

    private void onRetrieveUserInformation(final UserDetails userDetails) {
        mUserDetails = userDetails;
    }

    /**
     * Repeated true calls reuse and re-show the same dialog. A false call dismisses it and clears
     * the field, so the next true call builds a new one.
     */
    public void indicateRetrieveUserInformation(final boolean flag) {
        if (flag) {
            if (mProgressLoading == null) {
                mProgressLoading = new ProgressDialog(this);
                mProgressLoading.setIndeterminate(true);
                mProgressLoading.setMessage(getString(R.string.change_bank_account_loading));
                mProgressLoading.setCancelable(false);
            }
            mProgressLoading.show();
        } else {
            if (mProgressLoading != null) {
                mProgressLoading.dismiss();
                mProgressLoading = null;
            }
        }
    }

    public void indicateErrorLoading() {
        Utils.showToast(this, R.string.change_bank_account_error_loading, Toast.LENGTH_SHORT);
    }

    public void indicateNoNetwork() {
        // Choosing the dialog's button closes this screen.
        Utils.showNoConnectivityDialog(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /* Account options interface */

    @Override
    public void onChangeBankAccountClicked() {
        // A click before the first successful details request only shows the error toast.
        if (mUserDetails == null) {
            indicateErrorLoading();
            return;
        }

        Intent changeIntent = new Intent(this, ActivityChangeBankAccount.class);
        changeIntent.putExtra(ActivityChangeBankAccount.EXTRA_USER_DETAILS, mUserDetails);
        startActivity(changeIntent);
    }

    @Override
    public void onChangePhoneNumberClicked() {
        if (mUserDetails == null) {
            indicateErrorLoading();
            return;
        }

        Intent changeIntent = new Intent(this, ActivityChangePhoneNumber.class);
        // Uses the literal key "userdetails", the same value as
        // ActivityChangeBankAccount.EXTRA_USER_DETAILS.
        changeIntent.putExtra("userdetails", mUserDetails);
        startActivity(changeIntent);
    }

    @Override
    public void onBriteDorIDClicked() {
        if (mUserDetails == null) {
            indicateErrorLoading();
            return;
        }

        Intent briteDorIdIntent = new Intent(this, ActivityBriteDorID.class);
        briteDorIdIntent.putExtra("userdetails", mUserDetails);
        startActivity(briteDorIdIntent);
    }
}
