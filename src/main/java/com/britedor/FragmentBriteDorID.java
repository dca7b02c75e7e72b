/*
 * Shows the user's ID and lets the user remove the account. A tap on the remove button checks the
 * held UserDetails, then asks for confirmation, then starts an asynchronous delete through
 * UserInteractor while a progress dialog that cannot be cancelled blocks the screen. On success
 * the app logs out, and on error a toast is shown. The details come from setUserDetails or, after
 * recreation, from the "userdetails" entry of the saved state, and must be present by onResume,
 * which reads the ID from them.
 */
package com.britedor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.interactor.Interactor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.UserDetails;

public class FragmentBriteDorID extends BaseFragmentAutoInstanceState {

	public static final String SCREEN_NAME = "My Dialogues ID";
	public static final String TAG = "FragmentBriteDorID";

	@BindView(R.id.mdid)
	TextView mTextViewID;
	@BindView(R.id.button_remove)
	TextView mButtonRemoveAccount;

	private ProgressDialog mProgressRemoving = null;

	private UserInteractor mInteractorUser = null;

	UserDetails mUserDetails = null;
	public void setUserDetails(final UserDetails userDetails) {
		mUserDetails = userDetails;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so it exists before any click can reach onRemoveAccountConfirmed,
		// and so onDestroyView has pending requests to cancel.
		mInteractorUser = new UserInteractor(getLifecycleActivity(), null);

		// The restored value replaces the field only when the entry is a UserDetails. A missing or
		// differently typed entry keeps whatever setUserDetails stored.
		if (savedInstanceState != null) {
			final Object details = savedInstanceState.get("userdetails");
			if (details != null && details instanceof UserDetails) {
				mUserDetails = (UserDetails) details;
			}
		}
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater, final ViewGroup container, final Bundle instanceBundle) {
		final View layout = inflater.inflate(R.layout.fragment_change_britedor_id, container, false);
		ButterKnife.bind(this, layout);
		// The click handler is set by hand here, so the generated binding only assigns the two
		// views.
		mButtonRemoveAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRemoveAccountClicked();
			}
		});
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();

		GATools.logScreenView(getLifecycleActivity(), FragmentBriteDorID.SCREEN_NAME);

		// This requires mUserDetails to be set by now, because getUuid is called on it without a
		// check.
		showID(mUserDetails.getUuid());
	}

	@Override
	public void onDestroyView() {
		if (mInteractorUser != null) {
			mInteractorUser.cancelAndRemoveAll();
		}
		// The cancelled callbacks can no longer dismiss the progress dialog.
		indicateDeleting(false);

		super.onDestroyView();
	}

	public void onRemoveAccountClicked() {
		// The checks run in a fixed order. Missing details or an unknown balance give the generic
		// error dialog, a balance above the payout minimum gives the balance dialog, and only
		// otherwise is confirmation asked.
		if (mUserDetails == null) {
			indicateCannotRemoveAccount();
			return;
		}

		if (mUserDetails.getBalance() == null) {
			indicateCannotRemoveAccount();
			return;
		}

		// The test is strictly greater than. With a minimum of 10, a balance of 10 still reaches
		// the confirmation dialog.
		if (mUserDetails.getBalance() > ApplicationBriteDor.getPayoutMinimum(getLifecycleActivity())) {
			indicateBalanceTooHigh();
			return;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setTitle(R.string.change_britedor_remove_account);
		builder.setMessage(R.string.change_britedor_remove_account_confirm);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				onRemoveAccountConfirmed();
			}
		}).setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	private void indicateCannotRemoveAccount() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setTitle(R.string.change_britedor_remove_account);
		builder.setMessage(R.string.change_britedor_account_remove_error);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	private void indicateBalanceTooHigh() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setTitle(R.string.change_britedor_remove_account);
		builder.setMessage(R.string.change_britedor_account_with_balance);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	public void onRemoveAccountConfirmed() {
		// The progress dialog is shown before the request starts, so the user cannot tap again
		// while it runs.
		indicateDeleting(true);

		// Both callbacks dismiss the progress dialog before acting, so it never stays up after a
		// result.
		mInteractorUser.deleteUser(new Interactor.Callback() {
			@Override
			public void onSuccess() {
				indicateDeleting(false);
				onRemoveAccountSuccess();
			}

			@Override
			public void onError() {
				indicateDeleting(false);
				indicateErrorDeleting();
			}
		});
	}

	public void onRemoveAccountSuccess() {
		ApplicationBriteDor.logout(getLifecycleActivity(), false);
	}

	public void showID(final String id) {
			mTextViewID.setText(id);
	}

	/**
	 * Passing true builds the dialog once and reuses it if it is already held. Passing false
	 * dismisses it and drops the reference, so the next true builds a new one for the current
	 * activity. Passing false with no dialog does nothing.
	 */
	public void indicateDeleting(final boolean busy) {
		if (busy) {
			if (mProgressRemoving == null) {
				mProgressRemoving = new ProgressDialog(getLifecycleActivity());
				mProgressRemoving.setIndeterminate(true);
				mProgressRemoving.setMessage(getString(R.string.pause_dialogues_loading));
				mProgressRemoving.setCancelable(false);
			}
			mProgressRemoving.show();
		} else if (mProgressRemoving != null) {
			mProgressRemoving.dismiss();
			mProgressRemoving = null;
		}
	}

	public void indicateErrorDeleting() {
		Utils.showToast(
				getLifecycleActivity(), R.string.change_britedor_account_remove_error, Toast.LENGTH_LONG);
	}

}
