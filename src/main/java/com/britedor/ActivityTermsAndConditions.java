/*
 * Hosts the terms and conditions fragment in a toolbar layout. The toolbar's up arrow behaves
 * exactly like the back key, and every back press records an analytics event.
 */
package com.britedor;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.utils.AnalyticsUtils;

public class ActivityTermsAndConditions extends BaseActivityTranslucent {

    public static final int ACCEPT_TERMS_AND_CONDITIONS = 100;

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.base_activity_toolbar_white);
        ButterKnife.bind(this);

        setSupportActionBar(mViewToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment is placed with replace and no back stack entry, so back finishes the
        // activity instead of removing the fragment.
        final FragmentTermsAndConditions fragment = new FragmentTermsAndConditions();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FragmentTermsAndConditions.TAG)
          .disallowAddToBackStack()
          .commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is routed through onBackPressed so that it also sends the close event.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The event is sent after super returns, by which time the default back handling has
        // already run.
        super.onBackPressed();

        AnalyticsUtils.sendEvent("Onboarding Closed T&C");
    }
}
