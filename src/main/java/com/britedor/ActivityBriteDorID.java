/*
 * Shows one user's BriteDor iD screen. onCreate reads the UserDetails parcel from the launching
 * intent, sets up the toolbar, and places a FragmentBriteDorID holding those details in the
 * container. If the parcel is missing or of another type, it logs an error and finishes instead.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.UserDetails;

/**
 * BriteDor iD view.
 */
public class ActivityBriteDorID extends BaseActivityTranslucent {

    /**
     * Shows FragmentBriteDorID for the UserDetails passed under EXTRA_USER_DETAILS, and
     * finishes at once without them.
     */
    public static final String TAG = ActivityBriteDorID.class.getSimpleName();

    /**
     * Key of the intent extra that must hold a UserDetails parcel; any other type is ignored.
     */
    public static final String EXTRA_USER_DETAILS = "userdetails";

    @BindView(R.id.toolbar) Toolbar mViewToolbar;

    /**
     * Stays null unless onCreate finds a valid parcel; the fragment is only created once this is
     * set.
     */
    UserDetails mUserDetails = null;

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.base_activity_toolbar);
        // Binding has to happen before setSupportActionBar, because mViewToolbar is only filled in
        // here.
        ButterKnife.bind(this);

        // Set action bar.
        setSupportActionBar(mViewToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Extract user details.
        final Intent intent = getIntent();
        if (intent != null) {
            final Parcelable parcel = intent.getParcelableExtra(EXTRA_USER_DETAILS);
            // instanceof rejects both a missing extra and a parcel of another class, so either
            // case reaches the finish path below.
            if (parcel != null && parcel instanceof UserDetails) {
                mUserDetails = (UserDetails)parcel;
            }
        }

        // Stop, if no valid user details are provided.
        if (null == mUserDetails) {
            Log.e(TAG, "No user details provided.");
            finish();
            // Returning right after finish() keeps the fragment from being created with null
            // details.
            return;
        }

        // Instantiate new fragment and attach it.
        final FragmentBriteDorID fragment = new FragmentBriteDorID();
        // The details are handed over before the transaction, so the fragment has them by the time
        // it is attached.
        fragment.setUserDetails(mUserDetails);

        // replace swaps out any fragment already in R.id.container, and nothing goes on the back
        // stack, so Back leaves the activity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, FragmentBriteDorID.TAG)
                .disallowAddToBackStack()
                .commit();
    }
}
