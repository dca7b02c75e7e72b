/*
 * Runs the helpdesk screen. It binds a list of help rows and a question button. The button opens
 * an email app with a preset recipient and subject, and a row click reported through
 * HelpdeskRvAdapter.RowListener opens the row's URL in ActivityPdfViewer with the row name as its
 * title.
 */
package com.britedor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.adapter.HelpdeskRvAdapter;
import com.britedor.custom.Button;
import com.britedor.model.HelpdeskRow;

public class FragmentHelpdesk extends BaseFragmentAutoInstanceState implements HelpdeskRvAdapter.RowListener {

	@BindView(R.id.helpdeskRv)
	RecyclerView helpdeskRv;
	@BindView(R.id.question_button)
	Button questionButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View appView = inflater.inflate(
				R.layout.fragment_helpdesk, container, false);
		ButterKnife.bind(this, appView);
		return appView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The button listener is attached only after onCreateView has bound questionButton.
		setUpQuestionB();
	}

	private void setUpQuestionB() {
		questionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The recipient and subject come from string resources.
				final String[] addresses = new String[]{
						getString(R.string.direct_question_mail_to)
				};
				final String subject = getString(R.string.direct_question_subject);

				// The event is logged before the intent starts, so it is recorded even when no
				// email app opens.
				GATools.logEvent(getLifecycleActivity(), "Contact", "Contact");
				final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:"));  // only email apps should handle this
				// EXTRA_EMAIL takes an array of addresses, which is why the single address is
				// wrapped in one.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				try {
					startActivity(emailIntent);
				} catch (ActivityNotFoundException e) {
					// No email app is installed, so there is nothing to open.
				}
			}
		});
	}

	@Override
	public void onRowClicked(HelpdeskRow helpdeskRow) {
		// The row's URL and name are passed under the keys "url" and "title".
		Intent intent = new Intent(getContext() , ActivityPdfViewer.class);
		intent.putExtra("url", helpdeskRow.getUrl());
		intent.putExtra("title", helpdeskRow.getRowName());
		// The viewer is started from the fragment's context.
		getContext().startActivity(intent);
	}
}
