/*
 * Shows a toolbar screen that hosts FragmentChangePhoneNumber and passes it the UserDetails from
 * the launching intent's "userdetails" extra. When that extra is missing or of another type, the
 * activity logs an error and finishes without adding the fragment.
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

public class ActivityChangePhoneNumber extends BaseActivityTranslucent
{
    public static final String TAG = "ActivityChangePhoneNumber";

    public static final String EXTRA_USER_DETAILS = "userdetails";

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;

    UserDetails mUserDetails = null;

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.base_activity_toolbar);
        // Must follow setContentView, because binding looks up the toolbar in the layout that was
        // just inflated.
        ButterKnife.bind(this);

        setSupportActionBar(mViewToolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        if (intent != null)
        {
            Parcelable extra = intent.getParcelableExtra(EXTRA_USER_DETAILS);

            // instanceof is also false for null, so any other parcelable leaves mUserDetails null.
            if ((extra != null) && (extra instanceof UserDetails))
            {
                mUserDetails = ((UserDetails) extra);
            }
        }

        if (mUserDetails == null)
        {
            Log.e(TAG, "No user details provided.");
            finish();
            return;
        }

        // Initialise with change phone number fragment.
        FragmentChangePhoneNumber fragment = new FragmentChangePhoneNumber();
        fragment.setUserDetails(mUserDetails);

        // Replace swaps out whatever is already in the container. With no back stack entry, Back
        // leaves the activity instead of emptying the container.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, fragment, FragmentChangePhoneNumber.TAG)
            .disallowAddToBackStack()
            .commit();
    }
}
