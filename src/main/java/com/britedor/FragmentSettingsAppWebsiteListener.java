/*
 * Click handler for a settings entry that opens the app's website in the PDF viewer activity,
 * passing a fixed address and the production app name as the "url" and "title" extras.
 */
package com.britedor;

import android.content.Intent;
import android.preference.Preference;

class FragmentSettingsAppWebsiteListener implements Preference.OnPreferenceClickListener {

    final FragmentSettings fragment;

    FragmentSettingsAppWebsiteListener(final FragmentSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final Intent webIntent = new Intent(fragment.getContext(), ActivityPdfViewer.class);
        webIntent.putExtra("url", "https://www.survey-app.example");
        webIntent.putExtra("title", fragment.getString(R.string.app_name_prod));
        fragment.getContext().startActivity(webIntent);

        // Returning false reports the click as not handled by this listener, even though the
        // viewer has already been started.
        return false;
    }
}
