/*
 * Shows a single share button; a tap logs an analytics event and opens the system chooser with a
 * plain-text subject and message taken from string resources. A screen-view event is logged each
 * time the fragment starts.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FragmentShare extends BaseFragmentAutoInstanceState {

    /** Logging **/
    public static final String TAG = "FragmentShare";

    /** Analytics **/
    public static final String SCREEN_NAME = "Profile Share";

    /**
     * Bound in onCreateView; its click listener is the only way into onShareClicked.
     */
    @BindView(R.id.button_share) ImageView mButtonShare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        /* Bind the view */
        ButterKnife.bind(this, view);

        mButtonShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });

        return view;
    }

    // ----------------------------------
    // LIFECYCLE
    // ----------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // Logged in onStart rather than onCreateView, so it fires on every return to the screen
        // and not only when the view is built.
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
    }

    // ----------------------------------
    // CLICKS
    // ----------------------------------

    private void onShareClicked() {
        GATools.logEvent(getLifecycleActivity(), "Profile", "Share");

        /* Prepare the intent to share the text in an app that supports this intent. */
        Intent sharedIntent = new Intent(Intent.ACTION_SEND);
        // The plain-text type lets any app that accepts text offer itself in the chooser.
        sharedIntent.setType("text/plain");
        sharedIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        /* Set the share intent message (it has to be text) */
        sharedIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
        // createChooser shows the app picker every time, titled with the profile share string,
        // instead of going straight to a default app.
        startActivity(Intent.createChooser(sharedIntent, getString(R.string.profile_share)));
    }
}
