/*
 * Opens an email app with a recipient and subject read from string resources when its view is
 * clicked, logging a Contact analytics event first.
 */
package com.britedor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FragmentProfileContactListener implements View.OnClickListener {

    final FragmentProfile fragment;

    FragmentProfileContactListener(final FragmentProfile fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        String[] recipient = new String[]{
                fragment.getString(R.string.direct_question_mail_to)
        };
        String subject = fragment.getString(R.string.direct_question_subject);

        GATools.logEvent(fragment.getLifecycleActivity(), "Contact", "Contact");

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto URI restricts the choice to email apps; the recipient
        // and subject travel as extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipient);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No email app is installed, so there is nothing to open.
        }
    }
}
