package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.GADimension;

import java.util.ArrayList;

/**
 * Activity for showing an information overlay.
 *
 */
public class ActivitySimpleInformation extends BaseActivityTranslucent {


    /* STATIC VARIABLES */

    public static final String TAG = ActivitySimpleInformation.class.getSimpleName();

    /**
     * Intent extra keys. Title and content are required. Context title, image, screen name and
     * dimensions are optional.
     */
    public final static String EXTRA_CONTEXT_TITLE = "contexttitle";
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_CONTENT = "content";
    public final static String EXTRA_IMAGE = "image";
    public final static String EXTRA_GA_SCREEN_NAME = "ga_screen_name";
    public final static String EXTRA_GA_DIMENSIONS = "ga_dimensions";


    /* MEMBER VARIABLES */

    @BindView(R.id.toolbar)
    Toolbar mViewToolbar;


    String mContextTitle = null;
    String mTitle = null;
    String mContent = null;
    String mScreenName = null;
    String mImage = null;

    /**
     * Stays null unless the dimensions extra is present. It may end up empty when no entry is a
     * GADimension.
     */
    ArrayList<GADimension> mDimensions = null;


    /* INHERITED METHODS */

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

        }

        // DO get the intent
        final Intent intent = getIntent();

        if(intent != null) {

            mContextTitle = intent.getStringExtra(EXTRA_CONTEXT_TITLE);
            mTitle = intent.getStringExtra(EXTRA_TITLE);
            mContent = intent.getStringExtra(EXTRA_CONTENT);
            mImage = intent.getStringExtra(EXTRA_IMAGE);
            mScreenName = intent.getStringExtra(EXTRA_GA_SCREEN_NAME);

            // Reads from getIntent() again rather than from the local intent. A missing extra
            // fails the instanceof test and leaves mDimensions null.
            Object pDimensions = getIntent().getParcelableArrayListExtra(EXTRA_GA_DIMENSIONS);
            if(pDimensions instanceof ArrayList) {
                ArrayList<?> dimensions = (ArrayList<?>) pDimensions;
                mDimensions = new ArrayList<GADimension>();

                for (Object record : dimensions) {
                    // Entries that are not GADimension are skipped, not rejected.
                    if (record instanceof GADimension) {
                        GADimension dimension = (GADimension) record;
                        mDimensions.add(dimension);
                    }
                }
            }
        }

        // DO check the title
        if(mTitle == null) {

            // A missing title or content closes the activity before any fragment is added.
            Log.e(ActivitySimpleInformation.TAG, "No title provided.");
            finish();
            return;
        }

        if(mContent == null) {

            Log.e(ActivitySimpleInformation.TAG, "No content provided");
            finish();
            return;
        }

        // DO check if we have a context title
        if(mContextTitle != null) {
            // Without a context title, the activity keeps its default title.
            this.setTitle(mContextTitle);
        }

        // DO create the fragment
        FragmentSimpleInformation fragment = new FragmentSimpleInformation();

        fragment.setTitle(mTitle);
        fragment.setContent(mContent);
        // The image may be null here; the fragment receives it as is.
        fragment.setImage(mImage);

        // DO start the fragment transaction
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, FragmentSimpleInformation.TAG)
                .disallowAddToBackStack()
                .commit();
    }

    @Override
    public void onResume() {
        // DO allow the parent method to run
        super.onResume();

        // DO check if we have a screen name; the dimensions go with it when there are any
        if(mScreenName != null) {
            GATools.logScreenView(this, mScreenName, mDimensions);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
