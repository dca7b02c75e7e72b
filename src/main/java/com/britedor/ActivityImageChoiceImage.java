package com.britedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ActivityImageChoiceImage extends BaseActivityTranslucent
{
    public static final String TAG = "ActivityImageChoiceImage";

    /**
     * <p>If set, no buttons (e.g. "Next") shall be shown.
     */
    public static final String EXTRA_NO_CONTROLS = "no_controls";

    /**
     * <p>Contains the image URL to be loaded.
     */
    public static final String EXTRA_IMAGE_URL = "image_url";

    /**
     * <p>Option ID.
     */
    public static final String EXTRA_OPTION_ID = "option_id";

    /**
     * <p>Will be displayed as the title.
     */
    public static final String EXTRA_TITLE = "title";

    @BindView(R.id.title)
    TextView mViewTitle;

    @BindView(R.id.image)
    ImageView mViewImage;

    @BindView(R.id.button_next)
    Button mViewButtonNext;

    @BindView(R.id.button_cancel)
    Button mViewButtonCancel;

    /**
     * Contains the image URL to load.
     */
    String mImageUrl = null;

    /**
     * Contains the option ID.
     */
    int mOptionId = Integer.MIN_VALUE;

    /**
     * True if no controls are shown (e.g. "Next").
     */
    boolean mNoControls = false;

    @Override
    public void onCreate(final Bundle savedInstanceBundle)
    {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.activity_image_choice_image);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // Without an intent there is no image URL to show, so the screen ends at once.
        if (intent == null)
        {
            Log.e(TAG, "No options provided.");
            finish();
            return;
        }

        String extra = intent.getStringExtra(EXTRA_IMAGE_URL);

        // Null or whitespace-only URLs end the activity; the untrimmed string is the one stored.
        if ((extra == null) || (extra.trim().isEmpty()))
        {
            Log.e(TAG, "No image URL provided.");
            finish();

            return;
        }

        mImageUrl = extra;
        mOptionId = intent.getIntExtra(EXTRA_OPTION_ID, Integer.MIN_VALUE);

        // MIN_VALUE marks an absent ID; it is only logged, so Next would return MIN_VALUE as the
        // option ID.
        if (mOptionId == Integer.MIN_VALUE)
        {
            Log.e(TAG, "No option ID provided.");
        }

        mNoControls = intent.getBooleanExtra(EXTRA_NO_CONTROLS, false);

        // With both buttons gone, Back is the only way out, and it leaves RESULT_CANCELED with no
        // data.
        mViewButtonNext.setVisibility(mNoControls ? View.GONE : View.VISIBLE);
        mViewButtonCancel.setVisibility(mNoControls ? View.GONE : View.VISIBLE);

        showTitle(intent.getStringExtra(EXTRA_TITLE));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Loading in onResume requests the image again each time the activity returns to the
        // foreground, not only on creation.
        showImage(mImageUrl);
    }

    @OnClick(R.id.button_next)
    public void onButtonNextClicked()
    {
        Intent intent = new Intent();

        // The option ID is the only data handed back to the caller.
        intent.putExtra(EXTRA_OPTION_ID, mOptionId);

        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @OnClick(R.id.button_cancel)
    public void onButtonCancelClicked()
    {
        // No result intent is attached, so the caller receives null data.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Load and display the specified image from the provided URL.
     *
     * @param imageUrl      Contains a URL to the image to load.
     */
    public void showImage(final String imageUrl)
    {
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewImage);
    }

    /**
     * Displays the provided title.
     *
     * @param title         Contains the title to show.
     */
    public void showTitle(final String title)
    {
        mViewTitle.setText(title);
        // Only null hides the title; an empty string keeps an empty but visible TextView.
        mViewTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
    }

}
