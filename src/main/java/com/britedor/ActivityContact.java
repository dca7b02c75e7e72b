/*
 * Shows a toolbar screen that hosts FragmentContact and hands it any UserDetails found in the
 * launching intent. Unlike the sibling activities, it does not finish when the extra is missing,
 * so the fragment then receives null. After the fragment transaction, a connectivity check may
 * show a dialog whose button closes the activity.
 */
package com.britedor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.UserDetails;

public class ActivityContact extends BaseActivityTranslucent
{
    public final static String TAG = ActivityContact.class.getSimpleName();

    public static final String EXTRA_USER_DETAILS = "userdetails";

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;

    UserDetails mUserDetails = null;

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.base_activity_toolbar);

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

            // Any other type, or no extra at all, keeps the initial null.
            if ((extra != null) && (extra instanceof UserDetails))
            {
                mUserDetails = ((UserDetails) extra);
            }
        }

        // Initialise with contact fragment.
        FragmentContact fragment = new FragmentContact();
        fragment.setUserDetails(mUserDetails);

        // No back stack entry is added, so Back leaves the activity rather than removing the
        // fragment.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, fragment, FragmentContact.TAG)
            .disallowAddToBackStack()
            .commit();

        // Check whether there is network connectivity to the service.
        if (!Utils.isNetworkAvailable(this))
        {
            // This check runs only in onCreate, after the fragment transaction is queued, so a
            // connection lost later is not detected here.
            indicateNoNetwork();
        }

    }

    /**
     * Indicates to the user that there is no network connectivity.
     */
    public void indicateNoNetwork()
    {
        Utils.showNoConnectivityDialog(
            this,
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Whichever dialog button is pressed, the activity closes, because the
                    // listener ignores which.
                    finish();
                }
            });

    }
}
