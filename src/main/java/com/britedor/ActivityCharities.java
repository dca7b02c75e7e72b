/*
 * Lets the user pick a charity and returns it to the caller. The launching intent must carry
 * UserDetails, or the activity finishes at once. The hosted FragmentCharities reports a selection
 * through onCharityClicked. That method sends back RESULT_OK with the chosen charity and the same
 * UserDetails under the "charity" and "userdetails" extras.
 */
package com.britedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Charity;
import com.britedor.model.UserDetails;

public class ActivityCharities extends BaseActivityTranslucent implements FragmentCharities.CharitiesListener
{
    public final static String EXTRA_CHARITY = "charity";

    public final static String EXTRA_USER_DETAILS = "userdetails";

    public static final int REQUEST_CHARITY = 100;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    UserDetails mUserDetails = null;

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.base_activity_toolbar);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        if (intent != null)
        {
            Parcelable extra = intent.getParcelableExtra(EXTRA_USER_DETAILS);

            // instanceof is false for null, so a missing extra leaves mUserDetails null and
            // triggers the finish below.
            if (extra instanceof UserDetails)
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

        FragmentCharities fragment = new FragmentCharities();
        // The listener is set before the fragment is committed, so the fragment has this activity
        // to report clicks to.
        fragment.setCharitiesListener(this);

        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, fragment, FragmentCharities.TAG)
            .disallowAddToBackStack()
            .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow closes the screen without setting a result, so the caller gets the
            // default cancelled result.
            case android.R.id.home:
            {
                finish();
                break;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void onCharityClicked(Charity item)
    {
        Intent intent = new Intent();
        // Echoing mUserDetails back lets the caller receive both values from one result intent.
        intent.putExtra(EXTRA_CHARITY, item);
        intent.putExtra(EXTRA_USER_DETAILS, mUserDetails);

        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
