/*
 * Builds the account settings list at run time and forwards row taps to a listener. onCreateView
 * inflates one row per option into a container. The bank account row appears only when the
 * configuration is null or promotions are disabled. The phone number and ID rows always appear.
 * Each tap goes through a private method that calls the listener only if one is set, so taps are
 * ignored without a listener. The screen is logged for analytics and the activity title is set on
 * every resume.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Configuration;

public class FragmentAccountOptions extends BaseFragmentAutoInstanceState {

	public static final String TAG = FragmentAccountOptions.class.getSimpleName();
	public static final String SCREEN_NAME = "Account Information";

	/**
	 * Implemented by the host to handle each row's tap.
	 */
	public interface AccountOptionsListener {
		public void onChangePhoneNumberClicked();

		public void onBriteDorIDClicked();

		public void onChangeBankAccountClicked();
	}

	private AccountOptionsListener mAccountOptionsListener = null;

	@BindView(R.id.account_options_container) ViewGroup mViewContainer;

	/**
	 * Can be set before or after the view exists, because click handlers read the field at tap
	 * time.
	 */
	public void setAccountOptionsListener(final AccountOptionsListener l) {
		mAccountOptionsListener = l;
	}

	public FragmentAccountOptions() {
		super();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_options, container, false);
		ButterKnife.bind(this, v);

		// Must follow ButterKnife.bind, since rows are added to mViewContainer.
		initializeAccountOptions();

		return v;
	}

	@Override public void onResume() {
		super.onResume();

		GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
		getLifecycleActivity().setTitle(R.string.profile_my_account);
	}

	private void initializeAccountOptions() {
		Configuration config = ApplicationBriteDor.getConfiguration(getLifecycleActivity());

		// A missing configuration is treated like promotions being disabled, so the bank row is
		// shown.
		if (config == null || !config.isPromotionsEnabled()) {
			String accountOptionLabel = getString(R.string.account_options_bank_info);
			// Null keeps the row's extra text untouched; none of the three rows shows a current
			// value.
			String accountOptionCurrentValue = null;

			View v = initializeAccountOption(mViewContainer, accountOptionLabel, accountOptionCurrentValue);

			v.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(final View v) {
					onChangeBankAccountClicked();
				}
			});
		}

		String accountOptionLabel = getString(R.string.change_phone_number_title);
		String accountOptionCurrentValue = null;

		View v = initializeAccountOption(mViewContainer, accountOptionLabel, accountOptionCurrentValue);

		v.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(final View v) {
				onChangePhoneNumberClicked();
			}
		});

		accountOptionLabel = getString(R.string.change_britedor_id_title);
		accountOptionCurrentValue = null;
		v = initializeAccountOption(mViewContainer, accountOptionLabel, accountOptionCurrentValue);

		v.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(final View v) {
				onBriteDorIDClicked();
			}
		});
	}

	private View initializeAccountOption(final ViewGroup parent, final String label, final String value) {
		// attachToRoot is false so inflate returns the row itself rather than the parent, and the
		// caller can attach its click listener to the row.
		View result = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.list_item_profile, parent, false);
		((TextView) result.findViewById(R.id.title)).setText(label);

		if (value != null) {
			((TextView) result.findViewById(R.id.extra)).setText(value);
		}

		// Rows are appended, so their on-screen order follows the call order in
		// initializeAccountOptions.
		parent.addView(result);

		return result;
	}

	private void onChangeBankAccountClicked() {
		if (mAccountOptionsListener != null) {
			mAccountOptionsListener.onChangeBankAccountClicked();
		}
	}

	private void onChangePhoneNumberClicked() {
		if (mAccountOptionsListener != null) {
			mAccountOptionsListener.onChangePhoneNumberClicked();
		}
	}

	private void onBriteDorIDClicked() {
		if (mAccountOptionsListener != null) {
			mAccountOptionsListener.onBriteDorIDClicked();
		}
	}

}
