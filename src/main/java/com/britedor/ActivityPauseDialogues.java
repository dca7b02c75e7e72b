/*
 * Hosts FragmentPauseDialogues under a toolbar with an up button, replacing whatever is in the
 * container without using the back stack. The activity stays registered on the Otto bus from
 * onCreate until onDestroy. While registered, any RequestPopBackStack event posted to the bus
 * finishes it.
 */
package com.britedor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

/**
 * RequestPopBackStack carries no data. Only its type matters, because the bus routes it to
 * onRequestPopBackStack.
 */
public class ActivityPauseDialogues extends AppCompatActivity {

    /* ---------------------------------------------- */
    /* --- Inner Otto Event Bus Classes ------------- */
    /* ---------------------------------------------- */

    @SuppressWarnings("unused")
    public static class RequestPopBackStack {
    }

    /* ----------------------- */
    /* --- Class members ---- */
    /* ----------------------- */

    @BindView(R.id.toolbar) Toolbar mToolbar;


    /* ---------------------------- */
    /* --- Activity lifecycle ----- */
    /* ---------------------------- */

    @Override
    public void onCreate(final Bundle savedInstance) {

        super.onCreate(savedInstance);
        setContentView(R.layout.base_activity_toolbar);
        // Binding has to come before setSupportActionBar, because it is what fills mToolbar.
        ButterKnife.bind(this);

        // Add to bus.
        ApplicationBriteDor.BUS.register(this);

        // Set the toolbar.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Replace content fragment.
        final FragmentPauseDialogues fragment = new FragmentPauseDialogues();
        // Nothing goes on the back stack, so Back leaves the activity instead of removing the
        // fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.container, fragment, FragmentPauseDialogues.TAG)
                .commit();
    }

    @Override
    public void onDestroy() {

        // Remove from bus.
        ApplicationBriteDor.BUS.unregister(this);

        // The bus is unregistered before super.onDestroy, matching the registration in onCreate,
        // so events stop reaching the destroyed activity.
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRequestPopBackStack(final RequestPopBackStack event) {
        // Any RequestPopBackStack posted on the bus closes this screen, whichever code posts it.
        finish();
    }
}
