package com.britedor;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Hosts FragmentShare under a toolbar with up navigation.
 */
public class ActivityShare extends BaseActivityTranslucent {


    /* MEMBER VARIABLES */

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;


    /* LIFE CYCLE */

    @Override
    public void onCreate(Bundle savedInstance) {
        // DO allow the parent method to run
        super.onCreate(savedInstance);

        // DO set the content view
        setContentView(R.layout.base_activity_toolbar);
        ButterKnife.bind(this);

        // DO support the toolbar
        setSupportActionBar(mViewToolbar);

        if(getSupportActionBar() != null) {

            // DO show the up navigation in the app bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The title is set only when an action bar exists.
            this.setTitle(R.string.profile_share);
        }

        // DO make the new fragment
        final FragmentShare fragment = new FragmentShare();
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .disallowAddToBackStack()
                .replace(R.id.container, fragment, FragmentShare.TAG)
                .commit();

        // Runs the commit right away, so the fragment is attached before onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }

}
