/*
 * Shows the thank-you screen after a payout, and only for a charity payout. It reads an optional
 * Charity from the extra key shared with ActivityPayout. When a charity is present it shows a
 * FragmentPayoutThankYouCharity and uses the charity's name as the title; otherwise it closes at
 * once. The up arrow closes the screen.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Charity;

public class ActivityPayoutThankYou extends BaseActivityTranslucent {

    /* Views */
    @BindView(R.id.toolbar) Toolbar mViewToolbar;

    /* Data */
    Charity mCharity = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_payout_thankyou);
        ButterKnife.bind(this);
        /* Initialize toolbar */
        setSupportActionBar(mViewToolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /* Retrieve the extras */
        final Intent intentReceived = getIntent();
        if(intentReceived != null) {
            /* Retrieve the charity if any is provided */
            final Parcelable parcelCharity = intentReceived.getParcelableExtra(ActivityPayout.EXTRA_CHARITY);
            // getParcelableExtra returns null when the extra is absent, and instanceof rejects
            // null, so mCharity stays null in that case.
            if(parcelCharity instanceof Charity)
                mCharity = (Charity) parcelCharity;
        }
        /* Load the fragment depending on the payment transaction mode */
        Fragment fragment = null;
        String fragmentTag = null;
        // Only the charity case creates a fragment, so without a charity the check further down
        // sees null and finishes.
        if(mCharity != null) {
            /* Transaction was requested to a charity */
            fragment = new FragmentPayoutThankYouCharity();
            ((FragmentPayoutThankYouCharity) fragment).setCharity(mCharity);
            fragmentTag = FragmentPayoutThankYouCharity.TAG;
        }
        /* Update the title */
        if(mCharity != null)
            setTitle(mCharity.getName());
        /* Check that any transaction mode was matched */
        if(fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, fragmentTag)
                    .disallowAddToBackStack()
                    .commit();
        } else {
            // With no fragment to show, the activity closes right away and is never displayed
            // empty.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity; it does not navigate to a
            // parent screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
