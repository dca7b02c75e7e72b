/*
 * Shows a screen whose single button opens an email draft asking to change the user's mobile
 * number. The address, subject and body come from string resources. The body is formatted with the
 * UUID of the UserDetails passed to setUserDetails, which must be set before the button is
 * pressed. Screen views and button presses are logged through GATools.
 */
package com.britedor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.model.UserDetails;

public class FragmentChangePhoneNumber extends BaseFragmentAutoInstanceState {
	public final static String TAG = FragmentChangePhoneNumber.class.getSimpleName();
	public final static String SCREEN_NAME = "Change Phone Number";

	public final static String MIME_TYPE = "plain/text";

	public final static String PACKAGE_CONTEXT = "com.google.android.gm";
	public final static String CLASS_NAME = "com.google.android.gm.ComposeActivityGmail";

	UserDetails mUserDetails = null;

	public void setUserDetails(final UserDetails userDetails) {
		mUserDetails = userDetails;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		// Inflating layout
		final View view = inflater.inflate(R.layout.fragment_change_phone_number, container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
	}

    @OnClick(R.id.button_change_mobile_number)
    public void onButtonChangeMobileNumberClicked() {
        final String target = getString(R.string.change_phone_number_email);
        final String subjectLine = getString(R.string.change_phone_number_subject);
        final String message = getString(R.string.change_phone_number_message, mUserDetails.getUuid());

		GATools.logEvent(getLifecycleActivity(), "Phone Number", "Change");

		// ACTION_SENDTO with a bare mailto: URI limits the candidates to apps that handle mail.
		// The recipient goes into EXTRA_EMAIL as an array because that extra takes a list of
		// addresses.
		final Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("mailto:"));

		i.putExtra(Intent.EXTRA_EMAIL, new String[]{target});
		i.putExtra(Intent.EXTRA_SUBJECT, subjectLine);
		i.putExtra(Intent.EXTRA_TEXT, message);

		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// No email app is installed, so there is nothing to open.
		}
	}
}
