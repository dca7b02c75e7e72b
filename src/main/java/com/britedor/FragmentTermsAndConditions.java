/*
 * Shows the short terms and conditions as HTML in a WebView. The user can accept them, or open the
 * full terms or the privacy conditions as PDFs. Accepting logs the event to both GATools and
 * AnalyticsUtils, then returns RESULT_OK to whatever started the hosting activity and finishes
 * that activity. Each resume logs a screen view under SCREEN_NAME.
 */
package com.britedor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.utils.AnalyticsUtils;

public class FragmentTermsAndConditions extends BaseFragmentAutoInstanceState {
    public static final String TAG = FragmentTermsAndConditions.class.getSimpleName();

    @BindView(R.id.text)
    WebView mViewText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle instanceBundle) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        ButterKnife.bind(this, view);

        getLifecycleActivity().setTitle(R.string.terms_and_conditions);

        // The HTML in toc_short is loaded as UTF-8 text on a white background with no padding, so
        // the markup alone sets all spacing.
        mViewText.setPadding(0, 0, 0, 0);
        mViewText.setBackgroundColor(getResources().getColor(R.color.white));
        mViewText.loadData(getString(R.string.toc_short), "text/html; charset=utf-8", "UTF-8");

        return view;
    }


    public static final String SCREEN_NAME = "Short Terms and Conditions";

    @Override
    public void onResume() {
        super.onResume();
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
    }

    @OnClick(R.id.button_accept)
    public void onButtonAcceptClicked() {
        GATools.logEvent(getLifecycleActivity(), "Terms and Conditions", "Accept");
        AnalyticsUtils
                .sendEvent("Onboarding Accepted T&C");
        // The result must be set before finish so it reaches the calling activity; leaving any
        // other way keeps the default RESULT_CANCELED.
        getLifecycleActivity().setResult(Activity.RESULT_OK);
        getLifecycleActivity().finish();
    }

    @OnClick(R.id.button_terms_and_conditions)
    public void onButtonTermsAndConditionsClicked() {
        GATools.logEvent(getLifecycleActivity(), "Terms and Conditions", "View", "Full T&C");
        ActivityPdfViewer.showPdf(getLifecycleActivity(), getString(R.string.terms_and_conditions), getString(R.string.url_terms_and_conditions));
    }

    @OnClick(R.id.button_privacy_conditions)
    public void onButtonPrivacyConditionsClicked() {
        GATools.logEvent(getLifecycleActivity(), "Terms and Conditions", "View", "Privacy");
        ActivityPdfViewer.showPdf(getLifecycleActivity(), getString(R.string.privacy_conditions), getString(R.string.url_privacy_conditions));
    }
}
