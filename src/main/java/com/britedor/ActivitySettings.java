package com.britedor;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ActivitySettings extends BaseActivityTranslucent {


    /* STATIC VARIABLES */

    public static final String TAG = ActivitySettings.class.getSimpleName();

    /**
     * Screen name reported to analytics on every resume.
     */
    public static final String SCREEN_NAME = "Settings Home";


    /* MEMBER VARIABLES */

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;


    /* INHERITED METHODS */

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        // DO allow the parent method to run
        super.onCreate(savedInstanceBundle);

        // DO set the content view
        setContentView(R.layout.base_activity_toolbar);
        ButterKnife.bind(this);

        // DO support the toolbar
        setSupportActionBar(mViewToolbar);

        if(getSupportActionBar() != null) {

            // DO show the up navigation in the app bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        // DO create the fragment
        final FragmentSettings fragment = new FragmentSettings();
        // Replaces any existing fragment under its tag and is kept off the back stack, so Back
        // leaves the activity rather than emptying the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, FragmentSettings.TAG)
                .disallowAddToBackStack()
                .commit();
    }

    @Override
    public void onResume() {
        // DO allow the parent method to run
        super.onResume();

        // DO log a screen view to google analytics
        GATools.logScreenView(this, ActivitySettings.SCREEN_NAME);
    }

}
