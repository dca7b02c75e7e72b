package com.britedor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.custom.GADimension;
import com.britedor.model.Promotion;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one promotion and lets the user register for it with an email address. setPromotion must
 * be called before onCreateView, which reads the promotion without a null check.
 */
public class FragmentPromotion extends BaseFragmentAutoInstanceState {

    public static final String SCREEN_NAME = "Promotion Details";
    public static final String TAG = FragmentPromotion.class.getSimpleName();

    @BindView(R.id.title)
    TextView mViewTitle;

    @BindView(R.id.description)
    TextView mViewDescription;

    @BindView(R.id.image)
    ImageView mViewImage;

    @BindView(R.id.expiration_date)
    TextView mViewExpirationDate;

    @BindView(R.id.points)
    TextView mViewPoints;

    @BindView(R.id.subscribed)
    TextView mViewSubscribed;

    @BindView(R.id.button_register_container)
    View mViewRegisterContainer;

    @BindView(R.id.input_email)
    EditText mViewInputEmail;

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment. The delayed
     * image load runs there.
     */
    private final Handler mHandler = new Handler();

    private PromotionListener mListenerPromotion = null;

    Promotion mPromotion;


    public interface PromotionListener {
        public void onRegister(final Promotion promotion, final String email);

        public void onShowImage(final Promotion promotion);
    }

    public FragmentPromotion() {
        // Required empty public constructor
    }

    public void setPromotionListener(final PromotionListener listener) {
        mListenerPromotion = listener;
    }

    public void setPromotion(final Promotion promotion) {
        mPromotion = promotion;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Create the view, bind with butterknife
        final View view = inflater.inflate(R.layout.fragment_promotion, container, false);
        ButterKnife.bind(this, view);

        // Set the promotion details
        mViewTitle.setText(mPromotion.getTitle());
        mViewDescription.setText(mPromotion.getDescription());
        mViewPoints.setText(Utils.getFormattedCredits(getLifecycleActivity(), mPromotion.getPrice()));

        // Get the expiration date
        final Date expirationDate = mPromotion.getExpirationDate();

        // Check whether to show the expiration date view
        if(expirationDate != null) {
            // Get the date format, and set the expiration date
            final DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getLifecycleActivity());
            mViewExpirationDate.setText(getString(R.string.promotion_valid_until, dateFormat.format(expirationDate)));
            mViewExpirationDate.setVisibility(View.VISIBLE);

        } else {
            // Hide the expiration date view
            mViewExpirationDate.setVisibility(View.GONE);
        }

        // Check whether there are subscribers
        if(mPromotion.getSubscribed() > 0) {
            // When multiple subscriptions are allowed, the count is shown and the register
            // container stays visible after the first subscription. Otherwise a fixed text is
            // shown and registering is hidden once the subscription count is above 0.
            if(mPromotion.isAllowMultipleSubsciptions()) {
                mViewSubscribed.setText(
                        getString(R.string.promotion_registered_multiple, mPromotion.getSubscribed())
                );
            } else {
                mViewSubscribed.setText(R.string.promotion_registered_one);
            }

            mViewSubscribed.setVisibility(View.VISIBLE);
        } else
            mViewSubscribed.setVisibility(View.GONE);

        // Update the visibility of the register container
        if(mPromotion.getSubscribed() <= 0 || mPromotion.isAllowMultipleSubsciptions())
            mViewRegisterContainer.setVisibility(View.VISIBLE);
        else
            mViewRegisterContainer.setVisibility(View.GONE);

        // Set the email address
        mViewInputEmail.setText(getEmailAddress());

        // Remove view focus
        mViewInputEmail.clearFocus();
        // Focus moves to the root so the prefilled email field does not start focused.
        view.requestFocus();

        // Determine the promotion image URL
        final String imageUrl = Utils.getFullImageUrl(getLifecycleActivity(), mPromotion.getImageUrl());

        // Show the brand background after a short delay
        if(imageUrl != null && !imageUrl.trim().isEmpty()) {
            // The image loads after 300 ms. A null or blank URL leaves the image unset.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Show the brand background
                    showBrandBackground(imageUrl);
                }
            }, 300);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Build the analytics dimensions
        final ArrayList<GADimension> dimensions = new ArrayList<>();
        // Dimensions 12 and 13 are sent only when a promotion is set; otherwise the screen is
        // logged without dimensions. String.valueOf turns a null title into "null".
        if(mPromotion != null) {
            dimensions.add(
                    new GADimension(
                            12,
                            String.valueOf(mPromotion.getId())
                    )
            );
            dimensions.add(
                    new GADimension(
                            13,
                            String.valueOf(mPromotion.getTitle())
                    )
            );
        }

        // Analytics
        GATools.logScreenView(
                getLifecycleActivity(),
                SCREEN_NAME,
                dimensions
        );
    }

    @Override
    public void onDestroyView() {
        // Drop the pending delayed image load for this view
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The email is passed as typed, possibly empty; no validation happens here.
     */
    @OnClick(R.id.button_register)
    public void onRegisterClicked() {
        // Make sure the listener is set
        if(mListenerPromotion == null)
            return;

        // Get the email address
        final String accountEmail = mViewInputEmail.getText().toString();

        // Trigger the listener
        mListenerPromotion.onRegister(mPromotion, accountEmail);
    }

    @OnClick(R.id.image)
    public void onBackgroundImageClicked() {
        // Make sure the listener is set
        if(mListenerPromotion == null)
            return;

        // Trigger the listener
        mListenerPromotion.onShowImage(mPromotion);
    }

    /**
     * The image loader is static, so it is shared with the rest of the application.
     */
    public void showBrandBackground(final String imageUrl) {
        // Display the image
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewImage);
    }


    /**
     * Get the email address of the current account.
     * @return The email address, or an empty string.
     */
    private String getEmailAddress() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getLifecycleActivity()
        );
        // Returns "" when no account email has been stored.
        return preferences.getString("account.email", "");
    }
}
