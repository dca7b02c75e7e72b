/*
 * Takes the four-digit code sent to a phone number and activates that number through
 * AuthInteractor. On success it passes the number, the returned access token and the entered code
 * to a ConfirmationListener. initializeDigitField chains the four single-digit fields, so focus
 * moves forward as digits are typed and back as they are removed. Confirm is enabled only when all
 * four fields hold a digit. The number comes from setPhoneNumber or from the saved state, and both
 * buttons report to the listener.
 */
package com.britedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.custom.DeleteKeyAwareEditText;
import com.britedor.interactor.AuthInteractor;
import com.britedor.model.ActivationResponse;
import com.britedor.utils.AnalyticsUtils;

public class FragmentAuthConfirm extends BaseFragmentAutoInstanceState
{
	public static final String TAG = "FragmentAuthConfirm";
	/**
	 * Each digit field holds at most this many characters; afterTextChanged trims anything longer.
	 */
	public static final int DIGIT_FIELD_LENGTH = 1;

	@BindView( R.id.input_digit_1 )
	DeleteKeyAwareEditText mEditTextDigit1;
	@BindView( R.id.input_digit_2 )
	DeleteKeyAwareEditText mEditTextDigit2;
	@BindView( R.id.input_digit_3 )
	DeleteKeyAwareEditText mEditTextDigit3;
	@BindView( R.id.input_digit_4 )
	DeleteKeyAwareEditText mEditTextDigit4;
	@BindView( R.id.button_confirm )
	Button mButtonConfirm;

	@BindView( R.id.button_go_back )
	Button mButtonGoBack;

	private AuthInteractor mInteractorAuth = null;
	private ProgressDialog mProgressDialog = null;
	private ConfirmationListener mListenerConfirmation = null;

	String mPhoneNumber = null;
	/**
	 * The number is kept in the saved state, so a recreated confirmation step still activates it.
	 */
	private static final String STATE_PHONE_NUMBER = "phone_number";
	/**
	 * Kept after Confirm so the success path can pass the same code to the listener along with the
	 * token.
	 */
	private String inputPassword;


	public void setPhoneNumber( final String phoneNumber )
	{
		mPhoneNumber = phoneNumber;
	}

	public void setConfirmationListener( ConfirmationListener listener )
	{
		mListenerConfirmation = listener;
	}


	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );

		mInteractorAuth = new AuthInteractor( activity );
	}


	// Override function; do not call super method
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle instanceBundle )
	{
		View view = inflater.inflate( R.layout.fragment_auth_confirm, container, false );
		ButterKnife.bind( this, view );

		// A saved number overrides any number set through setPhoneNumber before recreation.
		if( instanceBundle != null ) mPhoneNumber = instanceBundle.getString( STATE_PHONE_NUMBER );

		getLifecycleActivity().setTitle( R.string.auth_confirm_title );

		mButtonGoBack.setPaintFlags( mButtonGoBack.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );

		// Each field gets its previous and next view. The fourth advances to the Confirm button,
		// and the first has no previous view, so deleting there keeps focus in place.
		initializeDigitField( mEditTextDigit1, null, mEditTextDigit2 );
		initializeDigitField( mEditTextDigit2, mEditTextDigit1, mEditTextDigit3 );
		initializeDigitField( mEditTextDigit3, mEditTextDigit2, mEditTextDigit4 );
		initializeDigitField( mEditTextDigit4, mEditTextDigit3, mButtonConfirm );

		return view;
	}


	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		outState.putString( STATE_PHONE_NUMBER, mPhoneNumber );
	}


	@Override
	public void onResume()
	{
		super.onResume();

		GATools.logScreenView( getLifecycleActivity(), "Authentication Confirm" );

		mEditTextDigit1.requestFocus();
	}


	@Override
	public void onDetach()
	{
		if( null != mInteractorAuth )
			mInteractorAuth.cancelAndRemoveAll();

		super.onDetach();
	}



	@OnClick( R.id.button_confirm )
	public void onButtonConfirmClicked()
	{
		GATools.logEvent( getLifecycleActivity(), "Authentication", "Pin" );

		// The confirming indication is switched off here only in the error path; on success the
		// listener receives the data instead.
		if( null != mListenerConfirmation ) mListenerConfirmation.onIndicateConfirming( true );

		// Concatenates the fields in order, so 1, 2, 3, 4 become "1234".
		inputPassword = mEditTextDigit1.getText().toString() +
				mEditTextDigit2.getText().toString() +
				mEditTextDigit3.getText().toString() +
				mEditTextDigit4.getText().toString();
		doActivateRequest( inputPassword );
	}


	@OnClick( R.id.button_go_back )
	public void onButtonGoBackClicked()
	{
		AnalyticsUtils.sendEvent("Onboarding Tapped on I did not receive the confirmation code");

		if( null != mListenerConfirmation )
			mListenerConfirmation.onNoCodeReceived( mPhoneNumber );
	}


	private void doActivateRequest( final String password )
	{
		mInteractorAuth.activate( mPhoneNumber, password, new AuthInteractor.ActivationCallback()
		{
			@Override
			public void onFinish( final ActivationResponse activationResponse )
			{
				onDoActivateRequest( activationResponse );
			}

			@Override
			public void onError() {
				onDoActivateError();
			}
		} );
	}


	private void onDoActivateRequest( ActivationResponse activationResponse )
	{
		if( null != mListenerConfirmation )
			mListenerConfirmation.onSaveActivationData( mPhoneNumber, activationResponse.accessToken, inputPassword );
	}

	public void onDoActivateError() {
		if( null != mListenerConfirmation )
			mListenerConfirmation.onIndicateConfirming( false );
		showConfirmError();
	}


	private void initializeDigitField( final DeleteKeyAwareEditText editTextToMonitor, final View regressToView, final View advanceToView )
	{
		editTextToMonitor.addTextChangedListener( new TextWatcher()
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
				// fieldLength is taken before any deletion and is used only for the non-digit
				// check.
				final int fieldLength = s.toString().length();

				if( s.toString().isEmpty() ) return;

				// A non-digit typed at the end is removed. Each delete here calls this watcher
				// again with the shorter text: a letter typed into an empty field leaves "", and
				// that nested call returns at the empty check.
				if( fieldLength > 0 && !Character.isDigit( s.charAt( fieldLength - 1 ) ) )
					s.delete( fieldLength - 1, fieldLength );

				// Typing into a full field yields two characters, and dropping the first keeps the
				// new digit: "3" followed by "7" becomes "7".
				if( s.length() > DIGIT_FIELD_LENGTH ) s.delete( 0, 1 );

				View controlGettingFocus = null;

				if( null == advanceToView )
				{
					editTextToMonitor.clearFocus();
				}
				else if( s.length() == DIGIT_FIELD_LENGTH )
				{
					advanceToView.requestFocus();
					controlGettingFocus = advanceToView;
				}
				else if( s.length() == 0 && null != regressToView )
				{
					regressToView.requestFocus();
					controlGettingFocus = regressToView;
				}

				if( controlGettingFocus instanceof EditText )
				{
					EditText editText = ( EditText ) controlGettingFocus;
					try
					{
						// Placing the cursor after the existing digit makes the next keystroke
						// append, so the trim above replaces the old digit.
						editText.setSelection( editText.getText().length() );
					}
					catch( Exception ex )
					{
						Log.w( TAG, "Could not place cursor at back." , ex);
					}
				}

				checkActivationCodeAndToggleConfirmButton();
			}
		} );

		editTextToMonitor.setDeleteKeyListener( new DeleteKeyAwareEditText.DeleteKeyListener()
		{
			@Override
			public void onDeleteKeyPressed()
			{
				// Pressing delete in an empty field changes no text, so the watcher above cannot
				// move focus; this listener moves it back instead.
				if( editTextToMonitor.getText().length() == 0 && null != regressToView )
					regressToView.requestFocus();
			}
		} );
	}


	private void checkActivationCodeAndToggleConfirmButton()
	{
		int currentEnteredActivationCode = 0;

		currentEnteredActivationCode += mEditTextDigit1.getText().length();
		currentEnteredActivationCode += mEditTextDigit2.getText().length();
		currentEnteredActivationCode += mEditTextDigit3.getText().length();
		currentEnteredActivationCode += mEditTextDigit4.getText().length();

		// Each field is capped at one character, so a total of 4 means every field holds a digit.
		mButtonConfirm.setEnabled( ( currentEnteredActivationCode == 4 ) );
	}



	public void showConfirmError()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( getLifecycleActivity() );

		builder.setTitle( R.string.auth_confirm_error_verification_title );
		builder.setMessage( R.string.auth_confirm_error_verification );
		// The dialog can only be closed with OK, and OK's null listener simply dismisses it.
		builder.setCancelable( false );
		builder.setPositiveButton( android.R.string.ok, null );

		builder.show();
	}


	public interface ConfirmationListener
	{
		void onNoCodeReceived( String phoneNumber );
		void onSaveActivationData( String phoneNumber, String accessToken, String password );
		void onIndicateConfirming( boolean indicate );
	}
}
