/*
 * Collects an email address for sign-up or sign-in and enables the next button only while the text
 * passes the platform email pattern. It then sends the address through AuthInteractor. mMode picks
 * the path: registration requires the terms checkbox, and login does not. A login refused with
 * ERROR_TC_NOT_ACCEPTED opens the terms screen with request code 100; an OK result switches the
 * fragment to register mode and resubmits at once. Progress and success go to the
 * RegistrationListener set by the host, and errors show dialogs; the interactor exists only
 * between onAttach and onDetach.
 */
package com.britedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.interactor.AuthInteractor;
import com.britedor.model.ErrorResponse;
import com.britedor.model.Register;
import com.britedor.utils.AnalyticsUtils;

public class FragmentAuthNS extends BaseFragmentAutoInstanceState {

	public static final String TAG 									= FragmentAuth.class.getSimpleName();
	public static final String REGEX_REMOVE_LEADING_ZEROS			= "^0+(?!$)";
	/**
	 * Server error code compared with ErrorResponse.getErrorCode(); showLoginError maps it to the
	 * invalid-input message.
	 */
	public static final int    ERROR_PATTERN_NOT_MATCHING			= 12;
	/**
	 * Server code for a login refused because terms are not accepted; doLoginRequest answers it by
	 * opening the terms screen instead of showing an error dialog.
	 */
	public static final int	   ERROR_TC_NOT_ACCEPTED				= 62;
	
	@BindView(R.id.container_terms_and_conditions)			View									mViewTermsAndConditions;
	@BindView(R.id.input_tc_accepted)						CheckBox								mCheckBoxTCAccepted;
	@BindView(R.id.input_email_address)						EditText								mEditTextEmaiAddress;
	@BindView(R.id.button_next)								Button									mButtonNext;
	
	/**
	 * Host callback set through setRegistrationListener; the wrappers below skip it when it is
	 * null.
	 */
	private RegistrationListener mListenerRegistration 		= null;
	/**
	 * Created in onAttach and null before it, so no request can be sent until the fragment is
	 * attached.
	 */
	private AuthInteractor	mInteractorAuth					= null;

	// 1 = register, 2 = login
	int  		mMode 										= ActivityAuth.MODE_REGISTER;
	/**
	 * Starts true so the box is ticked on the first onResume. After that it follows the checkbox,
	 * and a successful terms screen result sets it true again.
	 */
	boolean  	mIsTermsAndConditionsAccepted 				= true;
	
	// setters
	public void setMode(final int pMode) {
		// Read in onCreateView to pick the title and show the terms container, so a later change
		// does not update either.
		mMode 				= pMode;
	}
	
	public void setRegistrationListener(final RegistrationListener listener) {
		mListenerRegistration 				= listener;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mInteractorAuth										= new AuthInteractor(activity);
		// Registered on the shared bus here and unregistered in onDetach, one pair per attach.
		ApplicationBriteDor.BUS.register(this);
	}

	@Override
	public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pInstanceState) {
		final View viewFragment 							= pInflater.inflate(R.layout.fragment_auth_ns, pContainer, false);

		ButterKnife.bind(this, viewFragment);
		// Titles are set only for the two known modes; any other value leaves the activity title
		// unchanged.
		if (mMode == ActivityAuth.MODE_LOGIN) {
			getLifecycleActivity().setTitle(R.string.auth_title_login);
		} else if (mMode == ActivityAuth.MODE_REGISTER) {
			getLifecycleActivity().setTitle(R.string.auth_title_register);
		}
		
		// Only register mode shows the terms container here; in login mode it keeps the layout's
		// own visibility until onActivityResult switches modes.
		if (mMode == ActivityAuth.MODE_REGISTER) {
			mViewTermsAndConditions.setVisibility(View.VISIBLE);
		}
		
		mEditTextEmaiAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable text) {
				checkDataAndToggleNextButton();
			}
		});

		mCheckBoxTCAccepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the field in step with the box so onResume can restore the choice.
				mIsTermsAndConditionsAccepted = isChecked;
			}
		});
		
		return viewFragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mEditTextEmaiAddress.requestFocus();
		// Restores the stored acceptance on every resume, so the box keeps the user's choice.
		mCheckBoxTCAccepted.setChecked(mIsTermsAndConditionsAccepted);
		
		// Sets the button state on entry, since the text watcher fires only on later edits.
		checkDataAndToggleNextButton();
	}
	
	@Override
	public void onDetach() {
		ApplicationBriteDor.BUS.unregister(this);
		
		if (mInteractorAuth != null) {
			// Calls the interactor's cleanup only if onAttach created it.
			mInteractorAuth.cancelAndRemoveAll();
		}
		
		super.onDetach();
	}
	
	@Override
	public void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pIntent) {
		// Code 100 is the request code used by onButtonTermsAndConditionsClicked; any other code
		// or a cancelled result leaves state untouched.
		if ((pRequestCode == 100) &&
			(pResultCode == Activity.RESULT_OK)) {
			mIsTermsAndConditionsAccepted 		= true;
			mCheckBoxTCAccepted.setChecked(true);
			
			// A login refused with code 62 ends here: the fragment turns into register mode, shows
			// the terms box and resends the same address as a registration with the box ticked.
			if (mMode == ActivityAuth.MODE_LOGIN) {
				mViewTermsAndConditions.setVisibility(View.VISIBLE);
				mMode 			= ActivityAuth.MODE_REGISTER;
				
				setNextAction();
			}
		}
	}
	
	@OnClick (R.id.button_next)
	public void onButtonNextClicked() {
		Log.i(TAG, "Starting authentication; mode: " + mMode);
		// Sends the entered text as an analytics property before the request is made.
		AnalyticsUtils.sendEventWithProperty("Onboarding Entered phone number", "phone number", mEditTextEmaiAddress.getText().toString());
		setNextAction();
	}
	
	private void setNextAction() {
		// Reads the checkbox, not mIsTermsAndConditionsAccepted; the change listener keeps the two
		// in agreement. Login skips this check, and the server answers with code 62 when terms are
		// missing.
		if (!mCheckBoxTCAccepted.isChecked() &&
			(mMode != ActivityAuth.MODE_LOGIN)) {
			indicateErrorTermsAndConditionsNotAccepted();
			return;
		}
		
		// Progress starts before the request; each error callback below turns it off again with
		// onIndicateAuthenticating(false, ...).
		if (mMode == ActivityAuth.MODE_REGISTER)
			showRegisteringProgress();
		else if (mMode == ActivityAuth.MODE_LOGIN)
			showLoginProgress();

		// Registration passes the checkbox state as the terms flag, which is true here because the
		// guard above returns otherwise.
		if (mMode == ActivityAuth.MODE_REGISTER)
			doRegistrationRequest(mEditTextEmaiAddress.getText().toString(), mCheckBoxTCAccepted.isChecked(), false, null);
		else if (mMode == ActivityAuth.MODE_LOGIN)
			doLoginRequest(mEditTextEmaiAddress.getText().toString());
	}
	
	@OnClick (R.id.button_terms_and_conditions)
	public void onButtonTermsAndConditionsClicked() {
		// Request code 100 ties the result back to onActivityResult.
		startActivityForResult(new Intent(getLifecycleActivity(), ActivityTermsAndConditions.class), 100);
	}

	private void checkDataAndToggleNextButton() {
		mButtonNext.setEnabled( isValidEmail(mEditTextEmaiAddress.getText().toString()) );
	}
	
	public static boolean isValidEmail(CharSequence target) {
		return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
	}
	
	private void doRegistrationRequest(final String pEmailAddress, final boolean pWantUpdates, final boolean pIsOtherBrands, final String pBrandCodeReferer) {
		final Register register 		= new Register();
		register.setEmail(pEmailAddress);
		// pWantUpdates is stored as the terms agreement flag on the request.
		register.setAgreedOnTC(pWantUpdates);
		
		mInteractorAuth.register(register, new AuthInteractor.RegisterCallback() {
			@Override
			public void onSuccess() {
				onRegisterSuccess(pEmailAddress);
			}
			@Override
			public void onError(final ErrorResponse pErrorResponse) {
				// The error details are dropped; every registration failure shows the same dialog.
				onRegisterError();
			}
		});		
	}
	
	private void doLoginRequest(final String pPhoneNumber) {
		final Register register 		= new Register();
		// Login sends the address in a Register object through the same register call, with no
		// terms flag set; only the error handling differs from registration.
		register.setEmail(pPhoneNumber);
		
		mInteractorAuth.register(register, new AuthInteractor.RegisterCallback() {
			@Override
			public void onSuccess() {
				onRegisterSuccess(pPhoneNumber);
			}
			@Override
			public void onError(final ErrorResponse pErrorResponse) {
				// Code 62 hides progress and opens the terms screen instead of an error dialog;
				// acceptance there resumes the flow in onActivityResult.
				if (pErrorResponse.getErrorCode() == ERROR_TC_NOT_ACCEPTED) {
					mListenerRegistration.onIndicateAuthenticating(false, -1);
					
					onButtonTermsAndConditionsClicked();
				} else {
					onLoginError(pErrorResponse);
				}
			}
		});		
	}
	
	private void onRegisterSuccess(final String pPhoneNumber) {
		if (mListenerRegistration != null) {
			// Register and login success both report the submitted address to the host.
			mListenerRegistration.onRegistrationSuccessfull(pPhoneNumber);
		}
	}
	
	private void onLoginError(final ErrorResponse pErrorResponse) {
		if (mListenerRegistration != null) {
			mListenerRegistration.onIndicateAuthenticating(false, 0);
		}
		
		showLoginError(pErrorResponse);
	}
	
	private void onRegisterError() {
		if (mListenerRegistration != null) {
			mListenerRegistration.onIndicateAuthenticating(false, 0);
		}
		
		showRegistrationError();
	}

	public void showLoginProgress() {
		if (mListenerRegistration != null) {
			mListenerRegistration.onIndicateAuthenticating(true, R.string.auth_progress_login);
		}
	}

	public void showRegisteringProgress() {
		if (mListenerRegistration != null) {
			mListenerRegistration.onIndicateAuthenticating(true, R.string.auth_progress_registering);
		}
	}
	
	private void showRegistrationError() {
		Utils.showSimpleErrorDialog(getLifecycleActivity(), getString(R.string.auth_error_register_title), getString(R.string.auth_error_register));
	}
	

	private void showLoginError(final ErrorResponse pErrorResponse) {
		if (pErrorResponse != null) {
			// Maps the server code to a message: 62 gives the unknown-error text, 12 the
			// invalid-input text, and any other code or a null response the generic login text.
			if (pErrorResponse.getErrorCode() == ERROR_TC_NOT_ACCEPTED) {
				Utils.showSimpleErrorDialog(getLifecycleActivity(), getString(R.string.auth_error_login_title), getString(R.string.auth_error_login_unknown));
			} else if (pErrorResponse.getErrorCode() == ERROR_PATTERN_NOT_MATCHING) {
				Utils.showSimpleErrorDialog(getLifecycleActivity(), getString(R.string.auth_error_login_title), getString(R.string.auth_error_login_invalid));
			} else {
				Utils.showSimpleErrorDialog(getLifecycleActivity(), getString(R.string.auth_error_login_title), getString(R.string.auth_error_login));
			}
		} else {
			Utils.showSimpleErrorDialog(getLifecycleActivity(), getString(R.string.auth_error_login_title), getString(R.string.auth_error_login));
		}
	}
	
	private void indicateErrorTermsAndConditionsNotAccepted() {
		// Shown when Next is pressed in register mode with the box unticked; no request is sent.
		Utils.showSimpleErrorDialog(getLifecycleActivity(), getString(R.string.auth_error_register_title), getString(R.string.auth_error_toc_not_accepted));
	}

	/**
	 * Implemented by the host: it receives the address on success and progress on or off with a
	 * message id, which is 0 or -1 when progress is turned off.
	 */
	public interface RegistrationListener {
		public void onRegistrationSuccessfull(String pNickname);
		public void onIndicateAuthenticating(final boolean isAuthenticating, final int pMessageRes);
	}

}
