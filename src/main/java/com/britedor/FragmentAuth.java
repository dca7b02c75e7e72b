/*
 * Collects a phone number with a country prefix and sends it through AuthInteractor, either as a
 * registration or as a login. It reports progress and the final number to a RegistrationListener
 * set by the host. onAttach builds the interactor and the country list, and onCreateView wires the
 * spinner, the number field and the terms checkbox. The Next button runs setNextAction, which
 * picks the request from mMode. A login refused with ERROR_TC_NOT_ACCEPTED opens the terms screen,
 * and accepting there switches mMode to register and resubmits the same number. onCreateView reads
 * mMode for the title and terms row, so setMode has to come before the view is created.
 */
package com.britedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.adapter.CountryAdapter;
import com.britedor.interactor.AuthInteractor;
import com.britedor.model.ErrorResponse;
import com.britedor.model.Register;
import com.britedor.utils.AnalyticsUtils;
import com.britedor.utils.PhoneNumberInputFilter;

import java.util.ArrayList;

public class FragmentAuth extends BaseFragmentAutoInstanceState
{
	/**
	 * Implemented by the host to receive the number after a successful request and to show or hide
	 * a progress indication. customTitleId is a string resource while showing, 0 after an ordinary
	 * error and -1 just before the terms screen opens.
	 */
	public interface RegistrationListener
	{
		void onRegistrationSuccessfull( String phoneNumber );
		void onIndicateAuthenticating( boolean indicate, int customTitleId );
	}

	public static final String TAG = "FragmentAuth";
	/**
	 * Server error codes checked in the login error path: 62 makes the fragment open the terms
	 * screen instead of an error dialog, and 12 selects the invalid-number message.
	 */
	public static final int ERROR_TC_NOT_ACCEPTED = 62;
	public static final int ERROR_PATTERN_NOT_MATCHING = 12;
	/**
	 * Strips leading zeros but keeps one if the text is only zeros: "0612" becomes "612" and "000"
	 * becomes "0", because the lookahead stops the match from reaching the end.
	 */
	public static final String REGEX_REMOVE_LEADING_ZEROS = "^0+(?!$)";

	@BindView( R.id.input_phone_number )
	EditText mEditTextPhoneNumber;
	@BindView( R.id.input_country )
	Spinner mSpinnerCountries;
	@BindView( R.id.input_tc_accepted )
	CheckBox mCheckBoxTCAccepted;
	@BindView( R.id.button_next )
	Button mButtonNext;
	@BindView( R.id.container_terms_and_conditions )
	View mViewTermsAndConditions;

	private RegistrationListener mListenerRegistration = null;
	// 1 = register, 2 = login
	int mMode = ActivityAuth.MODE_REGISTER;


	private AuthInteractor mInteractorAuth = null;
	private CountryAdapter mCountriesAdapter = null;
	private ArrayList< CountryAdapter.Country > mCountries = null;

	/**
	 * Starts true and follows the checkbox, and onResume copies it into the checkbox, so the box
	 * keeps the user's choice.
	 */
	boolean mIsTermsAndConditionsAccepted = true;

	public void setMode( int mode )
	{
		mMode = mode;
	}

	public void setRegistrationListener( RegistrationListener listener )
	{
		mListenerRegistration = listener;
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );

		// Created here and released through cancelAndRemoveAll in onDetach.
		mInteractorAuth = new AuthInteractor( activity );
		mCountries = new ArrayList<>();
		// The adapter wraps mCountries; onCreateView looks up the device locale's country through
		// it.
		mCountriesAdapter = new CountryAdapter( getLifecycleActivity(), mCountries );

		// Registered on the bus here and unregistered in onDetach, so moving one of the two calls
		// means moving the other.
		ApplicationBriteDor.BUS.register( this );
	}


	// Override function; do not call super method
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle instanceBundle )
	{
		View view = inflater.inflate( R.layout.fragment_auth, container, false );
		ButterKnife.bind( this, view );

		if( mMode == ActivityAuth.MODE_LOGIN )
			getLifecycleActivity().setTitle( R.string.auth_title_login );
		else if( mMode == ActivityAuth.MODE_REGISTER )
			getLifecycleActivity().setTitle( R.string.auth_title_register );

		// The terms row is only made visible here for registration; onActivityResult also shows it
		// when a login turns into a registration.
		if( mMode == ActivityAuth.MODE_REGISTER )
			mViewTermsAndConditions.setVisibility( View.VISIBLE );

		CountryAdapter.Country userCountry = null;
		// The locale's region code, such as "DE", is lowercased below for the lookup; with no
		// match the spinner keeps its default position and the hint is not set here.
		String countryCode = getResources().getConfiguration().locale.getCountry();
		Log.i( TAG, "Current country code: " + countryCode );
		if( countryCode != null )
		{
			userCountry = mCountriesAdapter.getCountryForIsoCode( countryCode.toLowerCase() );
			Log.i( TAG, "Current country: " + userCountry );
		}

		mSpinnerCountries.setAdapter( mCountriesAdapter );
		if( userCountry != null )
		{
			// Preselects the locale's country and shows that country's number hint.
			mSpinnerCountries.setSelection( mCountriesAdapter.getPosition( userCountry ), true );
			mSpinnerCountries.invalidate();
			mEditTextPhoneNumber.setHint( userCountry.numberHint );
		}

		mSpinnerCountries.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected( AdapterView< ? > parent, View view, int position, long id )
			{
				try
				{
					CountryAdapter.Country selectedCountry = ( CountryAdapter.Country ) mSpinnerCountries.getItemAtPosition( position );
					if( null != selectedCountry ) checkSelectedCountry( selectedCountry );
				}
				catch( Exception ex )
				{
					Log.e( TAG, "Could not get selected country: " + ex.getLocalizedMessage() );
				}
			}

			@Override
			public void onNothingSelected( AdapterView< ? > parent )
			{
			}
		} );
		// Call manually to set up initial state correctly
		checkSelectedCountry( mCountriesAdapter.getItem( 0 ) );

		mEditTextPhoneNumber.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
			}

			@Override
			public void afterTextChanged( Editable s )
			{
				checkDataAndToggleNextButton();
			}
		} );

		// setFilters replaces any filters from the layout, so input is capped at 24 characters and
		// also passed through PhoneNumberInputFilter.
		mEditTextPhoneNumber.setFilters( new InputFilter[]{
				new InputFilter.LengthFilter( 24 ),
				new PhoneNumberInputFilter()
		} );

		mCheckBoxTCAccepted.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				// Only the field changes here; setNextAction reads the checkbox itself.
				mIsTermsAndConditionsAccepted = isChecked;
			}
		} );

		return view;
	}


	@Override
	public void onResume()
	{
		super.onResume();

		mEditTextPhoneNumber.requestFocus();
		mCheckBoxTCAccepted.setChecked( mIsTermsAndConditionsAccepted );

		// Runs the same check as the text watcher, so Next matches whatever text the field holds
		// when the fragment comes back to the front.
		checkDataAndToggleNextButton();
	}


	@Override
	public void onDetach()
	{
		ApplicationBriteDor.BUS.unregister( this );

		// Outstanding interactor work is cancelled before super.onDetach.
		if( null != mInteractorAuth )
			mInteractorAuth.cancelAndRemoveAll();

		super.onDetach();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Request code 100 is the one onButtonTermsAndConditionsClicked passes, so only a result
		// from the terms screen gets here.
		if( requestCode == 100 &&
				resultCode == Activity.RESULT_OK )
		{
			mIsTermsAndConditionsAccepted = true;
			mCheckBoxTCAccepted.setChecked( true );

			// In login mode this completes the terms refusal path: the login failed with code 62
			// and the user accepted the terms. The fragment then becomes a registration and
			// resubmits at once, with the checkbox now ticked.
			if( mMode == ActivityAuth.MODE_LOGIN )
			{
				mViewTermsAndConditions.setVisibility( View.VISIBLE );
				mMode = ActivityAuth.MODE_REGISTER;
				setNextAction();
			}
		}
	}

	@OnClick( R.id.button_next )
	public void onButtonNextClicked()
	{
		Log.i( TAG, "Starting authentication; mode: " + mMode );

		// Analytics receives the raw field text, before the prefix is added and the zeros are
		// stripped.
		AnalyticsUtils.sendEventWithProperty("Onboarding Entered phone number", "phone number", mEditTextPhoneNumber.getText().toString());

		setNextAction();
	}

	private void setNextAction() {
		// The terms check applies only outside login mode; in register mode an unticked box shows
		// an error dialog and sends nothing.
		if( !mCheckBoxTCAccepted.isChecked() && mMode != ActivityAuth.MODE_LOGIN )
		{
			indicateErrorTermsAndConditionsNotAccepted();
		}
		else
		{
			if( mMode == ActivityAuth.MODE_REGISTER ) showRegisteringProgress();
			else if( mMode == ActivityAuth.MODE_LOGIN ) showLoginProgress();

			// Builds the selected country's prefix followed by the field text without leading
			// zeros, then passes it to Utils.normalizePhoneNumber. For example, prefix "+44" and
			// field "07700" give "+447700".
			final String phoneNumber = Utils.normalizePhoneNumber(
					( ( CountryAdapter.Country ) mSpinnerCountries.getSelectedItem() ).countryPrefix + mEditTextPhoneNumber.getText().toString().replaceFirst( REGEX_REMOVE_LEADING_ZEROS, "" )
			);

			// Registration sends the checkbox state, with other brands false and no referral code.
			if( mMode == ActivityAuth.MODE_REGISTER )
				doRegistrationRequest( phoneNumber, mCheckBoxTCAccepted.isChecked(), false, null );
			else if( mMode == ActivityAuth.MODE_LOGIN )
				doLoginRequest( phoneNumber );
		}
	}


	@OnClick( R.id.container_terms_and_conditions )
	public void onButtonTermsAndConditionsClicked()
	{
		Intent intent = new Intent( getLifecycleActivity(), ActivityTermsAndConditions.class );
		// Request code 100 ties the result back to onActivityResult.
		startActivityForResult( intent, 100 );
	}


	private void checkDataAndToggleNextButton()
	{
		// isGlobalPhoneNumber is false for empty text, so Next stays disabled until the field
		// holds something the platform accepts as a phone number. The country prefix is not part
		// of this check.
		boolean isReadyToSend = PhoneNumberUtils.isGlobalPhoneNumber( mEditTextPhoneNumber.getText().toString() );

		mButtonNext.setEnabled( isReadyToSend );
	}

	private void checkSelectedCountry( CountryAdapter.Country selectedCountry )
	{
		mEditTextPhoneNumber.setHint( selectedCountry.numberHint );
	}


	private void doRegistrationRequest( final String phoneNumber, final boolean termsAndConditionsAccepted, boolean otherMobileBrands, String referralCode )
	{
		Register registerData = new Register();
		registerData.setMsisdn( phoneNumber );
		registerData.setAgreedOnTC( termsAndConditionsAccepted );
		registerData.setOtherBrands( otherMobileBrands );
		registerData.setReferralCode( referralCode );

		mInteractorAuth.register( registerData, new AuthInteractor.RegisterCallback()
		{
			@Override
			public void onSuccess()
			{
				onRegisterSuccess( phoneNumber );
			}


			@Override
			public void onError( ErrorResponse errorResponse )
			{
				onRegisterError();
			}
		} );
	}


	private void doLoginRequest( final String phoneNumber )
	{
		Register registerData = new Register();
		registerData.setMsisdn( phoneNumber );

		// Login uses the same register call as registration, with only the number set on the
		// Register object.
		mInteractorAuth.register( registerData, new AuthInteractor.RegisterCallback()
		{
			@Override
			public void onSuccess()
			{
				onRegisterSuccess( phoneNumber );
			}


			@Override
			public void onError( ErrorResponse errorResponse )
			{
				// Code 62 means the terms are not accepted yet. The progress indication is dropped
				// with -1 and the terms screen opens, and its result continues in
				// onActivityResult.
				if( null != errorResponse && errorResponse.getErrorCode() == ERROR_TC_NOT_ACCEPTED )
				{
					mListenerRegistration.onIndicateAuthenticating( false, -1 );
					onButtonTermsAndConditionsClicked();
				}
				else
				{
					onLoginError( errorResponse );
				}
			}
		} );
	}


	private void onRegisterSuccess( String phoneNumber )
	{
		if( null != mListenerRegistration )
			mListenerRegistration.onRegistrationSuccessfull( phoneNumber );
	}


	private void onLoginError( ErrorResponse errorResponse )
	{
		// The progress indication is hidden with title 0 before the dialog is shown.
		if( null != mListenerRegistration ) mListenerRegistration.onIndicateAuthenticating( false, 0 );
		showLoginError( errorResponse );
	}


	private void onRegisterError()
	{
		if( null != mListenerRegistration ) mListenerRegistration.onIndicateAuthenticating( false, 0 );
		showRegistrationError();
	}


	public void showLoginProgress()
	{
		if( null != mListenerRegistration )
			mListenerRegistration.onIndicateAuthenticating( true, R.string.auth_progress_login );
	}


	public void showRegisteringProgress()
	{
		if( null != mListenerRegistration )
			mListenerRegistration.onIndicateAuthenticating( true, R.string.auth_progress_registering );
	}


	private void showRegistrationError()
	{
		Utils.showSimpleErrorDialog( getLifecycleActivity(),
				getString(R.string.auth_error_register_title),
				getString(R.string.auth_error_register) );
	}


	private void showLoginError( ErrorResponse errorResponse )
	{
		// A null response, or any code other than 62 and 12, gets the generic login message.
		if( null != errorResponse )
		{
			if( errorResponse.getErrorCode() == ERROR_TC_NOT_ACCEPTED )
			{
				Utils.showSimpleErrorDialog( getLifecycleActivity(),
						getString(R.string.auth_error_login_title),
						getString(R.string.auth_error_login_unknown) );
			}
			else if( errorResponse.getErrorCode() == ERROR_PATTERN_NOT_MATCHING )
			{
				Utils.showSimpleErrorDialog( getLifecycleActivity(),
						getString(R.string.auth_error_login_title),
						getString(R.string.auth_error_login_invalid) );
			}
			else
			{
				Utils.showSimpleErrorDialog( getLifecycleActivity(),
						getString(R.string.auth_error_login_title),
						getString(R.string.auth_error_login) );
			}
		}
		else
		{
			Utils.showSimpleErrorDialog( getLifecycleActivity(),
					getString(R.string.auth_error_login_title),
					getString(R.string.auth_error_login) );
		}
	}


	private void indicateErrorTermsAndConditionsNotAccepted()
	{
		Utils.showSimpleErrorDialog( getLifecycleActivity(),
				getString(R.string.auth_error_register_title),
				getString(R.string.auth_error_toc_not_accepted) );
	}
}
