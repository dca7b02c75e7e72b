/*
 * Shows the thank-you screen after a charity payout: the charity's thank-you text and its logo,
 * which the app's shared image loader fetches from a full URL built by Utils. setCharity must be
 * called with a non-null charity before onResume, which reads it without a check and also logs the
 * screen view with the charity name as a dimension.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.GADimension;
import com.britedor.model.Charity;

import java.util.ArrayList;
import java.util.List;

public class FragmentPayoutThankYouCharity extends BaseFragmentAutoInstanceState {

    public static final String TAG = "FragmentPayoutThankYouCharity";

    public static final String SCREEN_NAME = "Charity Thank You";

    @BindView(R.id.thankyou)
    TextView mViewThankYou;

    @BindView(R.id.logo)
    ImageView mViewLogo;

    Charity mCharity = null;

    public FragmentPayoutThankYouCharity() {
        super();
    }

    public void setCharity(final Charity charity) {
        mCharity = charity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payout_thankyou_charity, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // Content is applied in onResume rather than onCreateView, so it is set again each time
        // the screen returns to the foreground.
        super.onResume();

        // Update dimensions
        final List<GADimension> dimensions = new ArrayList<>();
        dimensions.add(new GADimension(11, mCharity.getName()));

        // Update tracking
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME, dimensions);

        // Apply thank you text
        mViewThankYou.setText(mCharity.getThankYouText());

        // Apply image
        final String imageUrl = Utils.getFullImageUrl(getLifecycleActivity(), mCharity.getLogoUrl());
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewLogo);
    }
}
