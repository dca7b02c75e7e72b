package com.britedor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.britedor.model.UserDetails;

/**
 * Contact screen. Its button opens an email draft to support; when the user details are known, the
 * draft names the user's BriteDor ID (uuid) so support can find the account.
 */
public class FragmentContact extends BaseFragmentAutoInstanceState {
	public final static String TAG = FragmentContact.class.getSimpleName();
	public final static String SCREEN_NAME = "Contact";

	/**
	 * May stay null when ActivityContact received no details; the draft then has no body.
	 */
	UserDetails mUserDetails = null;

	public void setUserDetails(final UserDetails userDetails) {
		mUserDetails = userDetails;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		final View view = inflater.inflate(R.layout.fragment_contact, container, false);
		// The binding routes the send-email button to onButtonSendEmailClicked.
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
	}

	public void onButtonSendEmailClicked() {
		final String[] addresses = new String[]{
				getString(R.string.direct_question_mail_to)
		};
		final String subject = getString(R.string.direct_question_subject);

		GATools.logEvent(getLifecycleActivity(), "Contact", "Contact");

		// ACTION_SENDTO with a bare mailto: URI lists only email apps. Recipient, subject and body
		// come from the extras.
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		if (mUserDetails != null && mUserDetails.getUuid() != null) {
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.change_britedor_id_title) + ": " + mUserDetails.getUuid());
		}

		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			// No email app is installed, so there is nothing to open.
		}
	}
}
