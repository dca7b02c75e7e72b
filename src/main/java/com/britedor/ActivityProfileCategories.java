/*
 * Lists profile categories by hosting a FragmentProfileCategories and serving as its click
 * listener. A tapped category is sent to ActivityProfileQuestions under the extra key "category",
 * the same key that activity reads back.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.ProfileCategory;

public class ActivityProfileCategories extends BaseActivityTranslucent
        implements FragmentProfileCategories.CategoryClickedListener {

    public static final String TAG = ActivityProfileCategories.class.getSimpleName();

    /* Views */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        /* Load layout */
        setContentView(R.layout.base_activity_toolbar);
        /* Bind views */
        ButterKnife.bind(this);
        /* Initialize toolbar */
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /* Show list of categories */
        final FragmentProfileCategories fragmentProfileCategories = new FragmentProfileCategories();
        // The listener is set before the commit, so the fragment already has it when attached.
        // onCreate ignores the saved bundle, so every creation, including a recreation, commits a
        // fresh fragment with the listener set.
        fragmentProfileCategories.setCategoryClickedListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .disallowAddToBackStack()
                .replace(R.id.container,
                        fragmentProfileCategories,
                        FragmentProfileCategories.TAG)
                .commit();
    }

    @Override
    public void onCategoryClicked(final ProfileCategory category) {
        /* Redirect to the list of questions to be answered by the user within this category */
        Intent intent = new Intent(ActivityProfileCategories.this,
                ActivityProfileQuestions.class);
        // The key must stay "category", because ActivityProfileQuestions reads that key as a
        // Parcelable and casts it to ProfileCategory.
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
