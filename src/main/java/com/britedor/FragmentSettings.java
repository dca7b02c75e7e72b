/*
 * Builds the settings screen from a preference XML, wires each entry to its action and hides
 * entries that the configuration or the available URLs do not support. On creation it starts
 * loading the user's details. Each time the screen becomes visible it reloads the user
 * configuration to set the all-brands opt-in switch, and a change to that switch is sent to the
 * server and shown only once it is saved. Loading, saving and logging out share one progress
 * dialog, and pending requests and the dialog are cleaned up when the view goes away. The other
 * entries open PDF pages, the tour or the contact screen, or start a logout after confirmation.
 */
package com.britedor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.widget.Toast;

import androidx.core.preference.PreferenceFragment;

import com.britedor.interactor.AuthInteractor;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Configuration;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;

public class FragmentSettings extends PreferenceFragment {

    @SuppressWarnings("UnusedDeclaration")
	public static final String TAG = "FragmentSettings";

    /**
     * One dialog shared by loading, saving and logout. Whichever call creates it fixes its
     * message, and the first hide call from any of them dismisses it.
     */
    private ProgressDialog mDialogProgress = null;

	/**
	 * Created in onCreate and used for every user request; its requests are cancelled in
	 * onDestroyView and onDestroy.
	 */
	private UserInteractor mUserInteractor = null;
    private UserConfiguration mUserConfiguration = null;

    /* Preference Components */
    private SwitchPreference mPreferenceOptIn = null;

    /**
     * Stays null until the user details request succeeds, and is passed as it is to the contact
     * screen.
     */
    UserDetails mUserDetails = null;

    // ----------------------------------
	// LIFECYCLE
	// ----------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Load the preferences */
		addPreferencesFromResource(R.xml.preferences_main);

		mUserInteractor = new UserInteractor(getLifecycleActivity(), null);

		Configuration configuration =
				ApplicationBriteDor.getConfiguration(getLifecycleActivity());

		/* Setup the preference for the all brands opt-in */
		//-----------------------
		mPreferenceOptIn = (SwitchPreference) findPreference("configuration.all_brands_opt_in");
		PreferenceCategory notificationsCategory = (PreferenceCategory)findPreference("notifications");

		// The opt-in switch is kept only for multi-brand configurations; with no configuration, or
		// a single brand, it is removed from the notifications category.
		if (mPreferenceOptIn != null) {
			if (configuration != null
                    && !configuration.isSingleBrand()) {
				mPreferenceOptIn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// Returning false keeps the switch at its old value. It flips only in
						// onOptInChangedSuccess after the server accepts the change, so a failed
						// save leaves it unchanged.
						onOptInChanged((Boolean) newValue);

						/* Do not change the value just yet */
						return false;
					}
				});
			} else {
				PreferenceCategory preferenceCategory =
						(PreferenceCategory) findPreference("notifications");
				if (preferenceCategory != null) {
					preferenceCategory.removePreference(mPreferenceOptIn);
				}
			}
		}

        /* Setup the preference for logout */
        //-----------------------
        Preference preferenceLogout = findPreference("account.logout");
        if (preferenceLogout != null) {
            preferenceLogout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    onLogoutClicked();
                    return true;
                }
            });
        }

		/* Setup the preference for terms and conditions */
		//-----------------------
		Preference preferenceTerms = findPreference("account.terms_and_conditions");
		if (preferenceTerms != null) {
			preferenceTerms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					onTermsAndConditionsClicked();
					return true;
				}
			});
		}

		/* Setup the preference for privacy conditions */
		//-----------------------
		Preference preferencePrivacy = findPreference("account.privacy_conditions");
		if (preferencePrivacy != null) {
			preferencePrivacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					onPrivacyConditionsClicked();
					return true;
				}
			});
		}

		/* Setup the preference for promotion conditions */
		//-----------------------
		Preference preferencePromotions = findPreference("account.promotion_conditions");
		if (preferencePromotions != null) {
			String urlPromotions =
					Utils.getStringIgnoringNull(getLifecycleActivity(),
                            R.string.url_promotion_conditions);

			// The promotions entry stays only when a configuration exists, promotions are enabled
			// and a promotion URL string is available; otherwise it is removed from the
			// information category.
			if (configuration != null
                    && configuration.isPromotionsEnabled()
                    && urlPromotions != null) {
				preferencePromotions.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						onPromotionConditionsClicked();
						return true;
					}
				});
			} else {
				PreferenceCategory preferenceCategory =
						(PreferenceCategory) findPreference("information");
				if (preferenceCategory != null) {
					preferenceCategory.removePreference(preferencePromotions);
				}
			}
		}

		/* Setup the preference for about */
		//-----------------------
		Preference preferenceAbout = findPreference("information.about");
		if (preferenceAbout != null) {
			String urlAbout = Utils.getStringIgnoringNull(getLifecycleActivity(),
                    R.string.url_about);
			// Without an about URL the entry is removed, so onAboutClicked runs only when a URL
			// exists.
			if (urlAbout != null) {
				preferenceAbout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						onAboutClicked();
						return true;
					}
				});
			} else {
				PreferenceCategory preferenceCategory =
						(PreferenceCategory) findPreference("information");
				if (preferenceCategory != null) {
					preferenceCategory.removePreference(preferenceAbout);
				}
			}
		}

		/* Setup the preference for showing the app tour */
		//-----------------------
		Preference preferenceTour = findPreference("general.tour");
		if (preferenceTour != null) {
			preferenceTour.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					onTourClicked();
					return true;
				}
			});
		}

		/* Setup the preference for contacting support */
		//-----------------------
		Preference preferenceContact = findPreference("account.contact");
		if (preferenceContact != null) {
			preferenceContact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					onContactClicked();
					return true;
				}
			});
		}

		// User details are requested once per creation, unlike the configuration, which is
		// reloaded whenever the screen becomes visible.
		retrieveUserInformation();
	}

	private void retrieveUserInformation() {
		indicateLoading(true);
		mUserInteractor.getUser(new UserInteractor.RequestUserDetailsCallback() {
			@Override
			public void onSuccess(UserDetails userDetails) {
				indicateLoading(false);

				// A successful response that carries no details is treated as a load error.
				if (userDetails != null) {
					onRetrieveUserInformation(userDetails);
				} else {
					indicateErrorLoading();
				}
			}

			@Override
			public void onError() {
				indicateLoading(false);
				indicateErrorLoading();
			}
		});
	}
	private void onRetrieveUserInformation(UserDetails userDetails) {
		mUserDetails = userDetails;
	}

	@Override
    public void onResume() {
        super.onResume();

        // Reloads only if the fragment is already visible. setUserVisibleHint triggers the same
        // reload when the fragment is marked visible, so both paths can request the configuration
        // for one appearance.
        if(this.isVisible()){
            updateScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            updateScreen();
        }
    }

    private void updateScreen() {
        retrieveUserConfiguration();
    }


    @Override
    public void onDestroy() {
		if (mUserInteractor != null) {
			mUserInteractor.cancelAndRemoveAll();
		}
		super.onDestroy();
    }

    // ----------------------------------
	// OPT IN MANAGEMENT
	// ----------------------------------

	private void onOptInChanged(final boolean optIn) {

		// The request carries a fresh configuration in which only the all-brands flag is set,
		// taken from the switch's new value.
		UserConfiguration userConfiguration = new UserConfiguration();
		userConfiguration.setAcceptAllBrands(optIn);

		indicateSaving(true);
		mUserInteractor.setUserConfiguration(userConfiguration, new Interactor.Callback() {
			@Override
			public void onSuccess() {
				// The switch is updated before the dialog is hidden; on error only the toast
				// appears and the switch stays as it was.
				onOptInChangedSuccess(optIn);
				indicateSaving(false);
			}

			@Override
			public void onError() {
				indicateSaving(false);
				indicateErrorSaving();
			}
		});
	}

	private void onOptInChangedSuccess(final boolean optIn) {
		/* Update the state of the preference */
		mPreferenceOptIn.setChecked(optIn);
	}

	// ----------------------------------
    // LOGOUT
    // ----------------------------------

    private void onLogoutClicked() {
        /* Ask for confirmation before logging out */
        AlertDialog.Builder dialog = new AlertDialog.Builder(getLifecycleActivity());
        dialog.setTitle(R.string.settings_logout);
        dialog.setMessage(R.string.settings_logout_confirm);

        // Cancel just closes the dialog; only the positive button goes on to removeAccountInfo.
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.settings_logout,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeAccountInfo();
                    }
                }
        );
        dialog.show();
    }

    // ----------------------------------
    // EXTERNAL PAGES
    // ----------------------------------

	private void onTermsAndConditionsClicked() {
        // Each external page logs an analytics event first, then opens the PDF viewer with the
        // page title and the URL read from string resources.
        GATools.logEvent(getLifecycleActivity(), "Terms and Conditions", "View", "Full T&C");
		ActivityPdfViewer.showPdf(getLifecycleActivity(),
				getString(R.string.terms_and_conditions),
				Utils.getStringIgnoringNull(getLifecycleActivity(), R.string.url_terms_and_conditions));
	}

	private void onPrivacyConditionsClicked() {
        GATools.logEvent(getLifecycleActivity(), "Terms and Conditions", "View", "Privacy");
		ActivityPdfViewer.showPdf(getLifecycleActivity(),
				getString(R.string.privacy_conditions),
				Utils.getStringIgnoringNull(getLifecycleActivity(), R.string.url_privacy_conditions));
	}

	private void onPromotionConditionsClicked() {
        GATools.logEvent(getLifecycleActivity(), "Terms and Conditions", "View", "Promotion");
		ActivityPdfViewer.showPdf(getLifecycleActivity(),
				getString(R.string.promotion_conditions),
				Utils.getStringIgnoringNull(getLifecycleActivity(), R.string.url_promotion_conditions));
	}

	private void onAboutClicked() {
        GATools.logEvent(getLifecycleActivity(), "About", "View");
		ActivityPdfViewer.showPdf(getLifecycleActivity(),
				getString(R.string.about),
				Utils.getStringIgnoringNull(getLifecycleActivity(), R.string.url_about));
	}

	// ----------------------------------
	// OTHER ACTIONS
	// ----------------------------------

    private void onTourClicked() {
        // With NO_HISTORY the tour activity is not kept in the back stack once the user leaves it.
        Intent intent = new Intent(getLifecycleActivity(), ActivityTour.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

	private void onContactClicked() {
		Intent intentContact = new Intent(getLifecycleActivity(), ActivityContact.class);
		// If the user details have not arrived yet, or failed to load, this extra is null.
		intentContact.putExtra("userdetails", mUserDetails);
		startActivity(intentContact);
	}


    // ----------------------------------
    // PRIVATE HELPERS
    // ----------------------------------

    private void removeAccountInfo() {
        /* Check if there is a connection */
        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            // Without a network the logout request is never sent; only the no-connectivity dialog
            // appears.
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        indicateLoggingOut(true);

		// A separate AuthInteractor is created for each logout request.
		AuthInteractor interactor = new AuthInteractor(getLifecycleActivity());
		interactor.logout(new Interactor.Callback() {
			@Override
			public void onSuccess() {
				indicateLoggingOut(false);
				onLogoutSuccessfull();
			}

			@Override
			public void onError() {
				indicateLoggingOut(false);
				indicateErrorCouldNotLogout();
			}
		});
    }

    private void onLogoutSuccessfull() {
        /* After logging out go back to login */
        ApplicationBriteDor.logout(getLifecycleActivity(), false);
    }

    /**
     * This method will indicate in the UI if the application is currently logging out.
     *
     * @param indicate The flag indicating if the progress should be showed
     */
    public void indicateLoggingOut(final boolean indicate) {
        // If another flow has already created the shared dialog, it is shown again with that
        // flow's message instead of the logging-out text.
        if (indicate) {
            if (mDialogProgress == null) {
                mDialogProgress = new ProgressDialog(getLifecycleActivity());
                mDialogProgress.setIndeterminate(true);
                mDialogProgress.setMessage(getString(R.string.auth_logging_out));
                mDialogProgress.setCancelable(false);
            }
            mDialogProgress.show();
        } else if (mDialogProgress != null) {
            mDialogProgress.dismiss();
            mDialogProgress = null;
        }
    }

    /**
     * Indicate the error that happened while logging out.
     */
    public void indicateErrorCouldNotLogout() {
        Utils.showToast(getLifecycleActivity(), R.string.auth_logging_out_error,
                Toast.LENGTH_SHORT);
    }

	// ----------------------------------
	// USER CONFIGURATION RETRIEVAL/STORAGE
	// ----------------------------------

	/**
	 * This method will be in charge of retrieving the user configuration
	 * and update the values in the UI.
	 */
	public void retrieveUserConfiguration() {
		// Example: onCreate's user request and onResume's configuration request both call this.
		// The second reuses the existing dialog, and whichever finishes first dismisses it and
		// clears the field, so the other's hide call does nothing.
		indicateLoading(true);

		mUserInteractor.getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {
			@Override
			public void onSuccess(final UserConfiguration userConfiguration) {
				indicateLoading(false);
				onRetrieveUserConfiguration(userConfiguration);
			}

			@Override
			public void onError() {
				indicateLoading(false);
				indicateErrorLoading();
			}
		});
	}

	/**
	 * This method will be called after successfully retrieving the user configuration.
	 * It will be in charge of updating the opt-in preference with the fetched information.
	 *
	 * @param userConfiguration The retrieved user configuration
	 */
	public void onRetrieveUserConfiguration(final UserConfiguration userConfiguration) {
		mUserConfiguration = userConfiguration;

		/* Update the views */
		SwitchPreference optInPreference = (SwitchPreference) findPreference("configuration.all_brands_opt_in");
		// The switch is looked up again by key, and the null check covers a screen where it is
		// absent.
		if (optInPreference != null) {
			optInPreference.setChecked(mUserConfiguration.isAcceptAllBrands());
		}
	}

	/**
	 * This method will show a loading progress Dialog when it is started by the settings.
	 * After, if the "isLoading" flag is set to false, it will hide the loading progressDialog.
	 *
	 * @param isLoading The flag indicating if it should start/stop the loading progressDialog
	 */
	public void indicateLoading(final boolean isLoading) {
		if (isLoading) {
			if (mDialogProgress == null) {
				mDialogProgress = new ProgressDialog(getLifecycleActivity());
				mDialogProgress.setIndeterminate(true);
				mDialogProgress.setMessage(getString(R.string.pause_dialogues_loading));
				mDialogProgress.setCancelable(false);
			}
			mDialogProgress.show();
		} else if (!isLoading && mDialogProgress != null) {
			mDialogProgress.dismiss();
			mDialogProgress = null;
		}
	}

	/**
	 * This method will be in charge of showing the progressDialog indicating that settings is saving(
	 * storing) the user entered data.
	 *
	 * @param isSaving The flag indicating if the progressDialog should be shown( if true)
	 */
	public void indicateSaving(final boolean isSaving) {

		if (isSaving) {
			if (mDialogProgress == null) {
				mDialogProgress = new ProgressDialog(getLifecycleActivity());
				mDialogProgress.setIndeterminate(true);
				mDialogProgress.setMessage(getString(R.string.pause_dialogues_saving));
				mDialogProgress.setCancelable(false);
			}
			mDialogProgress.show();
		} else if (mDialogProgress != null) {
			mDialogProgress.dismiss();
			mDialogProgress = null;
		}
	}

	/**
	 * This method will be called if the loading of the user data went wrong.
	 */
	public void indicateErrorLoading() {
		Utils.showToast(getLifecycleActivity(), R.string.pause_dialogues_error_loading,
				Toast.LENGTH_LONG);
	}

	/**
	 * This method will be called if the saving of the user configuration went wrong.
	 */
	public void indicateErrorSaving() {
		Utils.showToast(getLifecycleActivity(), R.string.pause_dialogues_error_saving,
				Toast.LENGTH_LONG);
	}

    @Override
	public void onDestroyView() {
		// Pending requests are cancelled and any open progress dialog is dismissed before the view
		// goes away.
		if (mUserInteractor != null) {
			mUserInteractor.cancelAndRemoveAll();
		}
		if (mDialogProgress != null) {
			mDialogProgress.dismiss();
			mDialogProgress = null;
		}
		super.onDestroyView();
    }
}
