/*
 * Lets the user view and edit the bank account name and IBAN held in the UserDetails given to
 * setUserDetails, which must be set before the view is created because onCreateView reads it at
 * once. Both text fields call checkDataAndToggleSaveButton on every edit, so the save button is
 * enabled only while the name is long enough and Utils.isIBANValid accepts the IBAN text. A save
 * click upper-cases the IBAN, and onSaveAccountInformation validates it again with iban4j. It then
 * sends a new UserDetails through UserInteractor, with a blocking progress dialog until the
 * callback reports success or error.
 */
package com.britedor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.interactor.Interactor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.UserDetails;
import com.britedor.utils.IBANInpuFilter;

import org.iban4j.Iban;

public class FragmentChangeBankAccount extends BaseFragmentAutoInstanceState {
	public final static String TAG = FragmentChangeBankAccount.class.getSimpleName();
	public final static String SCREEN_NAME = "Bank Information";
	/**
	 * Minimum name length in characters, not an IBAN length; a two-letter name such as "Al" keeps
	 * the save button disabled.
	 */
	public final static int IBAN_MINIMUM_LENGTH_NAME = 3;

    @BindView(R.id.input_name)
    EditText mEditTextName;

    @BindView(R.id.input_iban)
    EditText mEditTextIBAN;

    @BindView(R.id.button_save)
	Button mButtonSave;

	private UserInteractor mInteractorUser = null;

	private ProgressDialog mProgress = null;

	/**
	 * Source of the initial name and IBAN; it is read in onCreateView and is not written by a
	 * save, which builds its own UserDetails.
	 */
	UserDetails mUserDetails = null;

	public void setUserDetails(final UserDetails userDetails) {
		mUserDetails = userDetails;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		mInteractorUser = new UserInteractor(getLifecycleActivity(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		// Inflating layout
		final View view = inflater.inflate(R.layout.fragment_change_bank_account, container, false);
		// Binding butter knife.
		ButterKnife.bind(this, view);

		// Binding name listener.
		mEditTextName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkDataAndToggleSaveButton();
			}
		});

		// Binding IBAN listener.
		mEditTextIBAN.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkDataAndToggleSaveButton();
			}
		});

		// The length filter truncates longer input rather than rejecting it; the minimum length is
		// enforced only through the save button state.
		mEditTextName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		// 34 is the longest IBAN allowed by ISO 13616 in compact form, plus up to 8 spaces when
		// grouped in blocks of four.
		mEditTextIBAN.setFilters(new InputFilter[] { new InputFilter.LengthFilter(34 + 8), new IBANInpuFilter() });

		// setText also fires the watchers added above, and showName and showIBAN run the check
		// themselves, so the button state matches the prefilled values.
		onRetrieveUserInformation(mUserDetails);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
	}

	@Override
	public void onDestroyView() {
		if (mInteractorUser != null) {
			mInteractorUser.cancelAndRemoveAll();
		}
		// The cancelled callbacks can no longer dismiss the progress dialog.
		indicateUpdatingUserInformation(false);

		super.onDestroyView();
	}

	/**
	 * Validates again rather than relying on the button state, so direct callers get the same
	 * error dialogs. A null or empty name stops with the name error. Any exception from
	 * Iban.valueOf, such as a bad check digit or an unknown country code, stops with the IBAN
	 * error. Nothing reaches the interactor unless both checks pass.
	 */
	public void onSaveAccountInformation(final String name, final String iBAN) {
		if (name == null) {
			indicateErrorNameFormat();

			return;
		}

		if (name.isEmpty()) {
			indicateErrorNameFormat();

			return;
		}

		Iban ibanData = null;
		try {
			ibanData = Iban.valueOf(Utils.compactIBAN(iBAN));
		} catch (Exception e) {
			Log.e(TAG, "IBAN format error: " + e.getLocalizedMessage());
			indicateErrorIBANFormat();
			return;
		}

		// Only the two bank fields are set on a fresh object, and the number is stored in iban4j's
		// compact toString form, without spaces.
		UserDetails userDetails = new UserDetails();
		userDetails.setBankAccountName(name);
		userDetails.setBankAccountNumber(ibanData.toString());

		indicateUpdatingUserInformation(true);

		mInteractorUser.updateUser(userDetails, new Interactor.Callback() {
			@Override
			public void onSuccess() {
				indicateUpdatingUserInformation(false);
				indicateSuccessUpdating();
			}

			@Override
			public void onError() {
				indicateUpdatingUserInformation(false);
				indicateErrorUpdating();
			}
		});
	}

	/**
	 * Reverses the save format: the stored compact IBAN is parsed and shown with
	 * toFormattedString, in groups of four separated by spaces. If the stored value does not
	 * parse, the error is only logged and the IBAN field is left unset.
	 */
	private void onRetrieveUserInformation(final UserDetails userDetails) {
		showName(userDetails.getBankAccountName());

		final String bankAccountNumber = userDetails.getBankAccountNumber();
		if (bankAccountNumber != null) {
			try {
				final Iban iBAN = Iban.valueOf(bankAccountNumber);
				final String formattedIBAN = iBAN.toFormattedString();
				showIBAN(formattedIBAN);
			} catch (Exception e) {
				Log.e(TAG, "Could not parse IBAN: " + e.getLocalizedMessage());
			}
		}
	}

	public void showName(final String name) {
		mEditTextName.setText(name);

		checkDataAndToggleSaveButton();
	}

	public void showIBAN(final String iBAN) {
		mEditTextIBAN.setText(iBAN);

		checkDataAndToggleSaveButton();
	}

	/**
	 * The dialog is built on first use and reused while shown. Hiding dismisses it and drops the
	 * reference, so the next true builds a new one for the current activity. It is not cancelable,
	 * so the user cannot close it during an update.
	 */
	public void indicateUpdatingUserInformation(final boolean indicate) {
		if (indicate) {
			if (mProgress == null) {
				mProgress = new ProgressDialog(getLifecycleActivity());
				mProgress.setIndeterminate(true);
				mProgress.setMessage(getString(R.string.change_bank_account_updating));
				mProgress.setCancelable(false);
			}

			mProgress.show();
		} else {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		}
	}

	public void indicateSuccessUpdating() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setMessage(R.string.change_bank_account_update_successful);
		builder.setPositiveButton(android.R.string.ok, null);

		builder.show();
	}

	public void indicateErrorUpdating() {
		Utils.showToast(getLifecycleActivity(), R.string.change_bank_account_error_updating,
				Toast.LENGTH_LONG);
	}

	public void indicateErrorNameFormat() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setMessage(R.string.change_bank_account_error_name);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setCancelable(false);

		builder.show();
	}

	public void indicateErrorIBANFormat() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setMessage(R.string.change_bank_account_error_iban);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setCancelable(false);

		builder.show();
	}

    /**
     * Letters typed in lower case reach the save-time validation in upper case; the name is passed
     * unchanged.
     */
    @OnClick(R.id.button_save)
    public void onSaveButtonClicked() {
		GATools.logEvent(getLifecycleActivity(), SCREEN_NAME, "Save");

        onSaveAccountInformation(mEditTextName.getText().toString(),
                mEditTextIBAN.getText().toString().toUpperCase());
    }

    /**
     * Runs on every edit of either field and after each programmatic fill. The name length is
     * checked first, so with a short name the IBAN is not validated at all. The IBAN check uses
     * the raw field text, which may still contain spaces or lower-case letters.
     */
    private void checkDataAndToggleSaveButton() {
		boolean enabled = true;

		if (mEditTextName.length() < IBAN_MINIMUM_LENGTH_NAME) {
			Log.w(TAG, "Length of name is invalid.");

			enabled = false;
		} else if (!Utils.isIBANValid(mEditTextIBAN.getText().toString())) {
			Log.w(TAG, "IBAN is invalid.");

			enabled = false;
		}

		mButtonSave.setEnabled(enabled);
	}
}
