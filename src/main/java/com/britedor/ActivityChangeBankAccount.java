/*
 * Hosts FragmentChangeBankAccount for the user details passed in the intent, and closes at once
 * when they are absent.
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
 * Change bank account screen activity.
 *
 */
public class ActivityChangeBankAccount extends BaseActivityTranslucent {

    public static final String TAG = ActivityChangeBankAccount.class.getSimpleName();
    public static final String EXTRA_USER_DETAILS = "userdetails";

    /* Views */

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;


    /* Arguments */

    UserDetails mUserDetails = null;


    /* Activity life cycle */

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.base_activity_toolbar);
        ButterKnife.bind(this);
        setSupportActionBar(mViewToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra, or one of another type, leaves mUserDetails null, so the screen
            // logs and finishes before any fragment is added. ActivityAccount passes the details
            // under EXTRA_USER_DETAILS.
            Parcelable parcelable = intent.getParcelableExtra(EXTRA_USER_DETAILS);
            if (parcelable != null && parcelable instanceof UserDetails) {
                mUserDetails = (UserDetails) parcelable;
            }
        }

        if (mUserDetails == null) {
            Log.e(TAG, "No user details provided.");
            finish();
            return;
        }

        FragmentChangeBankAccount fragment = new FragmentChangeBankAccount();
        fragment.setUserDetails(mUserDetails);
        // Each create commits a new fragment, replacing any instance the fragment manager
        // restored. With no back stack entry, back leaves the activity instead of undoing the
        // replace.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, FragmentChangeBankAccount.TAG)
                .disallowAddToBackStack()
                .commit();
    }
}
