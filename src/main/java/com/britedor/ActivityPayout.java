/*
 * Opens the payout flow after checking the data it was started with, showing a FragmentPayout in
 * the container only when every check passes. onCreate reads a UserDetails extra, rejects a
 * balance below ApplicationBriteDor.getPayoutMinimum, reads a mode that must lie between MODE_SELF
 * and MODE_CHARITY, and picks up an optional Charity. Each failed check logs an error and finishes
 * the activity instead of showing the fragment.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Charity;
import com.britedor.model.UserDetails;

public class ActivityPayout extends BaseActivityTranslucent {

    public static final String TAG = ActivityPayout.class.getSimpleName();

    public static final String EXTRA_USER_DETAILS = "userdetails";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_CHARITY = "charity";

    /**
     * onCreate's range check treats MODE_SELF and MODE_CHARITY as the ends of one contiguous
     * range, so a new mode must keep the values consecutive or the check must change.
     */
    public static final int MODE_SELF = 0;
    public static final int MODE_SOMEONE = 1;
    public static final int MODE_CHARITY = 2;

    public static final int REQUEST_PAYOUT = 100;

    /* Views */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /* Data */
    UserDetails mUserDetails = null;
    Charity mCharity = null;
    /**
     * Starts as MODE_SELF and is replaced only by a mode that passes the range check.
     */
    int mMode = MODE_SELF;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.base_activity_toolbar);
        ButterKnife.bind(this);
        /* Initialize toolbar */
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intentReceived = getIntent();
        if(intentReceived != null) {
            /* Retrieve user details from extras */
            final Parcelable parcelableUserDetails = intentReceived.getParcelableExtra(EXTRA_USER_DETAILS);
            // The instanceof test also rejects a missing extra, because null is never an instance.
            // The balance is compared after intValue(), so a fractional part is dropped: a balance
            // of 9.99 against a minimum of 10 compares 9 < 10 and the activity closes.
            if(parcelableUserDetails instanceof UserDetails) {
                mUserDetails = (UserDetails) parcelableUserDetails;

                /* Validate the payment balance meets the minimum requirement */
                if(mUserDetails.getBalance().intValue() < ApplicationBriteDor.getPayoutMinimum(this)) {
                    Log.e(TAG, "Insufficient balance.");
                    finish();
                    // finish() does not end onCreate, so this return keeps the mode and fragment
                    // code from running on an activity that is closing.
                    return;
                }

                /* Retrieve mode */
                final int mode = intentReceived.getIntExtra(EXTRA_MODE, Integer.MIN_VALUE);
                // The default of Integer.MIN_VALUE makes a missing mode extra fail this check,
                // which a default of 0 would not, since 0 is MODE_SELF.
                if(mode >= MODE_SELF && mode <= MODE_CHARITY) {
                    mMode = mode;

                    /* Retrieve charity */
                    final Parcelable parcelableCharity = intentReceived.getParcelableExtra(EXTRA_CHARITY);
                    // The charity is optional and is stored for any valid mode, but it reaches the
                    // fragment only in MODE_CHARITY.
                    if(parcelableCharity instanceof Charity) {
                        mCharity = (Charity) parcelableCharity;
                    }
                    /* Load the initial fragment */
                    final FragmentPayout fragmentPayout = new FragmentPayout();
                    fragmentPayout.setUserDetails(mUserDetails);
                    fragmentPayout.setMode(mMode);
                    if(mMode == MODE_CHARITY && mCharity != null) {
                        fragmentPayout.setCharity(mCharity);
                    }
                    // The fragment is not added to the back stack, so Back leaves the activity
                    // instead of emptying the container.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, fragmentPayout, FragmentCharities.TAG)
                            .disallowAddToBackStack()
                            .commit();
                } else {
                    Log.e(TAG, "Invalid transaction mode provided.");
                    finish();
                }

            } else {
                Log.e(TAG, "No user details provided.");
                finish();
            }
        } else {
            Log.e(TAG, "No intent has been provided with the payment information.");
            finish();
        }

    }

}
