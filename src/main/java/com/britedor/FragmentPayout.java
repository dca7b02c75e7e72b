/*
 * Collects a payout request (amount, recipient name, IBAN, optional description and terms
 * acceptance), validates it and sends it as a Deposit through TransactionsInteractor. The host
 * sets the mode, the user details and, for charity mode, the charity before the view is created.
 * onCreateView then prefills the fields for that mode, and onResume shows the allowed amount range
 * and loads saved name-to-IBAN pairs for autocomplete. A tap on pay disables the button, validates
 * in onPayout, asks for confirmation, validates again in onPayoutConfirmed and calls sendDeposit;
 * each failure path re-enables the button through allowPayout(true). After a successful deposit
 * the name and IBAN pair is stored as JSON in the default SharedPreferences and the activity is
 * finished.
 */
package com.britedor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britedor.configuration.ApplicationConfiguration;
import com.britedor.custom.Button;
import com.britedor.custom.GADimension;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.TransactionsInteractor;
import com.britedor.model.Charity;
import com.britedor.model.Deposit;
import com.britedor.model.UserDetails;
import com.britedor.utils.IBANInpuFilter;
import com.britedor.utils.TransactionDescriptionInputFilter;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPayout extends BaseFragmentAutoInstanceState {

    public static final String TAG = "FragmentPayout";

    public static final String SCREEN_NAME = "Payout";

    /**
     * Key in the default SharedPreferences under which the whole name-to-IBAN map is kept as a
     * single JSON string.
     */
    public static final String KEY_AUTO_COMPLETE_NAME = "autocomplete.payoutname";

    /**
     * Gson type for that map; the same type is used both to read and to write it, so both sides
     * agree on its shape.
     */
    public static final Type TYPE_TOKEN_AUTO_COMPLETE_NAME = new TypeToken<HashMap<String, String>>(){}.getType();

    public static final String EXTRA_USER_DETAILS = "userdetails";

    public static final String EXTRA_MODE = "mode";

    /**
     * Intent extra under which indicateSuccessDeposit passes the charity to the thank-you
     * activity.
     */
    public static final String EXTRA_CHARITY = "charity";

    /**
     * Minimum recipient name length checked by isNameValid: "Al" (2 characters) fails, "Ann" (3)
     * passes.
     */
    public static final int IBAN_MINIMUM_LENGTH_NAME = 3;

    @BindView(R.id.amount)
    EditText mViewAmount;

    @BindView(R.id.currency)
    TextView mViewCurrency;

    @BindView(R.id.name)
    AutoCompleteTextView mViewName;

    @BindView(R.id.iban_warning)
    View mViewIBANWarning;

    @BindView(R.id.input_iban)
    EditText mViewIBAN;

    @BindView(R.id.input_iban_divider)
    View mViewIBANDivider;

    @BindView(R.id.transaction_description)
    EditText mViewTransactionDescription;

    @BindView(R.id.container_terms_and_conditions)
    View mViewToC;

    @BindView(R.id.input_tc_accepted)
    CheckBox mCheckBoxTCAccepted;

    @BindView(R.id.button_payout)
    Button mButtonPay;

    @BindView(R.id.min_max_amount)
    TextView mViewMinMaxAmount;

    /**
     * Created once per fragment instance in onCreate; its pending requests are cancelled in
     * onDestroyView.
     */
    private TransactionsInteractor mInteractorTransaction = null;

    /**
     * Non-null only while a send is in progress; indicateSending creates it lazily and drops it on
     * dismiss.
     */
    private ProgressDialog mProgress = null;

    /**
     * Kept so that a dropdown click position can be mapped back to the saved name it shows.
     */
    private ArrayAdapter<String> mAdapterAutoCompleteNames = null;

    UserDetails mUserDetails = null;

    /**
     * Integer.MIN_VALUE means unset; onCreateView finishes the activity unless the value matches
     * one of the three ActivityPayout modes.
     */
    int mMode = Integer.MIN_VALUE;

    /**
     * Required in charity mode, where onCreateView reads it without a null check; a non-null value
     * also makes the deposit a charity deposit and opens the thank-you screen.
     */
    Charity mCharity = null;

    /**
     * Starts true and follows the checkbox state. onPayout also requires the checkbox to be
     * checked.
     */
    boolean mIsTermsAndConditionsAccepted = true;

    public FragmentPayout() {
        super();
    }

    /**
     * These setters must run before onCreateView, which reads the fields to choose how the form is
     * laid out.
     */
    public void setMode(final int mode) {
        mMode = mode;
    }

    public void setUserDetails(final UserDetails userDetails) {
        mUserDetails = userDetails;
    }

    public void setCharity(final Charity charity) {
        mCharity = charity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getLifecycleActivity();
        // Built in onCreate so the interactor exists before any view is created and survives view
        // recreation.
        mInteractorTransaction = new TransactionsInteractor(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payout, container, false);
        ButterKnife.bind(this, view);

        // Without user details neither the balance nor the own bank account can be shown, so the
        // activity is closed and no view is returned.
        if (mUserDetails == null) {
            Log.e(TAG, "No user details set");
            getLifecycleActivity().finish();
            return null;
        }

        // Set title
        getLifecycleActivity().setTitle(R.string.payout_title);

        // Set currency symbol
        mViewCurrency.setText(ApplicationConfiguration.getCurrency());

        if (mMode == ActivityPayout.MODE_SELF) {
            // Misc-self
            mViewIBANWarning.setVisibility(View.VISIBLE);
            // Self mode prefills the user's own account name and formatted IBAN and hides the
            // description field.
            mViewName.setText(mUserDetails.getBankAccountName());
            mViewIBAN.setVisibility(View.VISIBLE);
            mViewIBAN.setText(Utils.formatIBAN(mUserDetails.getBankAccountNumber()));
            mViewTransactionDescription.setVisibility(View.GONE);
        } else if (mMode == ActivityPayout.MODE_CHARITY) {
            // Charity
            mViewIBAN.setVisibility(View.GONE);
            // Charity mode locks name and IBAN to the charity's account; the IBAN field is hidden
            // but still filled, because onPayout validates its text as in the other modes.
            mViewName.setText(mCharity.getIbanHolder());
            mViewName.setEnabled(false);
            mViewIBAN.setVisibility(View.GONE);
            mViewIBAN.setText(Utils.formatIBAN(mCharity.getIban()));
            mViewIBAN.setEnabled(false);
            mViewIBANDivider.setVisibility(View.GONE);
            mViewTransactionDescription.setText(R.string.payout_transaction_description_charity);
        } else if (mMode == ActivityPayout.MODE_SOMEONE) {
            // Misc-someone-else
            mViewIBAN.setVisibility(View.VISIBLE);
            // Someone-else mode leaves name and IBAN empty, to be typed or filled by picking a
            // saved name from the dropdown.
            mViewIBANWarning.setVisibility(View.VISIBLE);
            mViewTransactionDescription.setText(R.string.payout_transaction_description_someone);
        } else {
            // Invalid
            Log.e(TAG, "Invalid transaction mode.");
            getLifecycleActivity().finish();
            return null;
        }

        // Set ToC visible
        mViewToC.setVisibility(View.VISIBLE);

        // Set hint
        mViewAmount.setHint(Utils.getFormattedCreditsVeryShort(getLifecycleActivity(), ApplicationBriteDor.getPayoutMinimum(getLifecycleActivity())));

        // Add listeners to some fields
        mViewAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the pay button; the same watcher is attached to the name
                // and IBAN fields below.
                checkDataAndTogglePayoutButton();
            }
        });
        mViewName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkDataAndTogglePayoutButton();
            }
        });
        mViewIBAN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkDataAndTogglePayoutButton();
            }
        });

        mCheckBoxTCAccepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the state; onResume writes it back to the checkbox when the view is
                // shown again.
                mIsTermsAndConditionsAccepted = isChecked;
            }
        });

        // Apply input filter to limit to 100 characters
        mViewName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

        // Apply input filter to limit to 8 characters.
        mViewAmount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

        // Apply input filter to limit to 60 characters and allowed characters
        mViewTransactionDescription.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60), new TransactionDescriptionInputFilter() });

        // Apply input filter to limit to 34 characters, plus up to 8 spaces when grouped in blocks
        // of four, and allowed characters
        mViewIBAN.setFilters(new InputFilter[] { new InputFilter.LengthFilter(34 + 8), new IBANInpuFilter() });

        // Check to toggle button at first
        checkDataAndTogglePayoutButton();

        return view;
    }

    @Override
    public void onResume() {
        // The displayed minimum comes from the app payout minimum and the maximum from the current
        // balance, the same bounds isAmountValid enforces.
        super.onResume();

        // Update dimensions
        final List<GADimension> dimensions = new ArrayList<>();
        // The charity dimension is added only when a charity is set, so the other modes log the
        // screen with an empty list.
        if (mCharity != null) {
            dimensions.add(new GADimension(11, mCharity.getName()));
        }

        // Update tracking
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME, dimensions);

        // Show min/max amount
        showMinMaxAmount(Utils.getFormattedCredits(getLifecycleActivity(), ApplicationBriteDor.getPayoutMinimum(getLifecycleActivity())), Utils.getFormattedCredits(getLifecycleActivity(), mUserDetails.getBalance()));

        // Update auto-correct entries
        updateAutoCorrectEntries(getAutoCompleteKeys());

        // Update T&C field
        mCheckBoxTCAccepted.setChecked(mIsTermsAndConditionsAccepted);
    }

    @Override
    public void onDestroyView() {
        if (mInteractorTransaction != null) {
            mInteractorTransaction.cancelAndRemoveAll();
        }
        // The cancelled callbacks can no longer dismiss the progress dialog.
        indicateSending(false);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 100 is the one used by onButtonTermsAndConditionsClicked; only an OK result
        // marks the terms as accepted, and any other result leaves the state unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Update T&C label
            mIsTermsAndConditionsAccepted = true;
            mCheckBoxTCAccepted.setChecked(true);
            checkDataAndTogglePayoutButton();
        }
    }

    @OnClick(R.id.button_terms_and_conditions)
    public void onButtonTermsAndConditionsClicked() {
        final Intent intent = new Intent(getLifecycleActivity(), ActivityTermsAndConditions.class);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.button_payout)
    public void onButtonPayClicked() {
        // Disabling before validation keeps repeated taps from starting a second payout; every
        // exit from onPayout either re-enables the button or leads to the confirmation dialog.
        allowPayout(false);
        onPayout();
    }

    /**
     * Charity variant: the message leaves out the IBAN, which is hidden in that mode. The dialog
     * cannot be dismissed, so the user must either confirm (continue to send) or cancel (re-enable
     * the button).
     */
    public void confirmPayout(final String name, final String amount) {
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(getLifecycleActivity());
        alertdialog.setMessage(getString(R.string.payout_transaction_confirm_noiban, amount, name));
        alertdialog.setCancelable(false);
        alertdialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPayoutConfirmed();
            }
        });
        alertdialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                allowPayout(true);
            }
        });
        alertdialog.show();
    }

    /**
     * Used for self and someone-else payouts; the IBAN appears in the message exactly as typed in
     * the field.
     */
    public void confirmPayout(final String name, final String iban, final String amount) {
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(getLifecycleActivity());
        alertdialog.setMessage(getString(R.string.payout_transaction_confirm_iban, amount, iban, name));
        alertdialog.setCancelable(false);
        alertdialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPayoutConfirmed();
            }
        });
        alertdialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                allowPayout(true);
            }
        });
        alertdialog.show();
    }

    /**
     * Reads the fields again at confirmation time and hands them to the checking overload, keeping
     * the button disabled while it runs.
     */
    private void onPayoutConfirmed() {
        allowPayout(false);
        onPayoutConfirmed(mViewName.getText().toString(),
                mViewIBAN.getText().toString(),
                mViewTransactionDescription.getText().toString(),
                mIsTermsAndConditionsAccepted,
                mViewAmount.getText().toString(),
                mCharity);
    }

    public void showMinMaxAmount(final String minAmount, final String maxAmount) {
        mViewMinMaxAmount.setText(getString(R.string.payout_min_max_amount, minAmount, maxAmount));
    }

    /**
     * These error dialogs only inform the user; re-enabling the button is left to the caller.
     */
    public void indicateErrorInvalidName() {
        Utils.showSimpleErrorDialog(getLifecycleActivity(), null, getString(R.string.payout_error_invalid_name));
    }

    public void indicateErrorInvalidIBAN() {
        Utils.showSimpleErrorDialog(getLifecycleActivity(), null, getString(R.string.payout_error_invalid_iban));
    }

    public void indicateErrorInvalidAmount() {
        Utils.showSimpleErrorDialog(getLifecycleActivity(), null, getString(R.string.payout_error_invalid_amount));
    }

    public void indicateErrorToCNotAccepted() {
        Utils.showSimpleErrorDialog(getLifecycleActivity(), null, getString(R.string.payout_error_toc_not_accepted));
    }

    /**
     * Repeated true calls reuse one dialog; false dismisses and drops it, so the next send builds
     * a new dialog on the current activity.
     */
    public void indicateSending(final boolean isSending) {
        if (isSending) {
            if (mProgress == null) {
                mProgress = new ProgressDialog(getLifecycleActivity());
                mProgress.setIndeterminate(true);
                mProgress.setMessage(getString(R.string.payout_sending_deposit));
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

    public void indicateErrorDeposit() {
        Utils.showToast(getLifecycleActivity(), R.string.payout_error_deposit, Toast.LENGTH_LONG);
    }

    /**
     * For a charity the thank-you screen is started here, before the success callback in
     * sendDeposit finishes this activity through complete().
     */
    public void indicateSuccessDeposit() {
        Utils.showToast(getLifecycleActivity(), R.string.payout_success_deposit, Toast.LENGTH_LONG);

        // Show T&Y screen when charity
        if (mCharity != null) {
            final Intent intent = new Intent(getLifecycleActivity(), ActivityPayoutThankYou.class);
            intent.putExtra(EXTRA_CHARITY, mCharity);
            startActivity(intent);
        }
    }

    /**
     * Re-enabling goes through checkDataAndTogglePayoutButton so both paths share one rule for the
     * enabled state.
     */
    public void allowPayout(final boolean allow) {
        if (allow) {
            checkDataAndTogglePayoutButton();
        } else {
            mButtonPay.setEnabled(false);
        }
    }

    /**
     * Finishing the host activity ends the payout flow; the deposit success callback calls this
     * after the entry is saved.
     */
    public void complete() {
        final Activity activity = getLifecycleActivity();
        activity.finish();
    }

    /**
     * Builds a new adapter on each call from the given names, in the order the list holds them,
     * and replaces any previous adapter.
     */
    public void updateAutoCorrectEntries(final List<String> entries) {
        mAdapterAutoCompleteNames = new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_dropdown_item_1line, entries);
        mViewName.setAdapter(mAdapterAutoCompleteNames);

        // Setup item selection
        mViewName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
                onAutoCompleteEntrySelected(position);
            }
        });
    }

    /**
     * Maps the clicked position back to its name through the adapter; a failed lookup is logged
     * and leaves the IBAN field unchanged.
     */
    private void onAutoCompleteEntrySelected(final int position) {
        if (mAdapterAutoCompleteNames != null) {
            try {
                final String entry = mAdapterAutoCompleteNames.getItem(position);
                onAutoCompleteEntrySelected(entry);
            } catch (final Exception exception) {
                Log.e(TAG, "Could not find auto-complete ket in adapter.", exception);
            }
        }
    }

    /**
     * Overwrites the IBAN field with the saved IBAN for that name, formatted for display;
     * getAutoCompleteIBAN returns an empty string when the name has no entry.
     */
    private void onAutoCompleteEntrySelected(final String key) {
        final String IBAN = getAutoCompleteIBAN(key);
        mViewIBAN.setText(Utils.formatIBAN(IBAN));
    }

    /**
     * Enables the button whatever the field contents are; the real checks run in onPayout and
     * onPayoutConfirmed after it is pressed.
     */
    private void checkDataAndTogglePayoutButton() {
        mButtonPay.setEnabled(true);
    }

    public void onPayout() {
        final String name = mViewName.getText().toString();
        final String amount = mViewAmount.getText().toString();
        final String iban = mViewIBAN.getText().toString();
        // The terms count as accepted only when both the stored flag and the checkbox say so.
        final boolean toCAccepted = mIsTermsAndConditionsAccepted && mCheckBoxTCAccepted.isChecked();

        // Validate amount first
        if (!isAmountValid(amount)) {

            // Indicate the error
            indicateErrorInvalidAmount();
            // Every rejection re-enables the button so the user can correct the field and tap
            // again.
            allowPayout(true);

            // Stop here
            return;
        }

        // Validate name next
        if (!isNameValid(name)) {

            // Indicate the error
            indicateErrorInvalidName();
            allowPayout(true);

            // Stop here
            return;
        }



        // Validate IBAN next
        if (!Utils.isIBANValid(iban)) {

            // Indicate the error
            indicateErrorInvalidIBAN();
            allowPayout(true);

            // Stop here
            return;
        }

        // Check if the T&C have been accepted
        if (!toCAccepted) {

            // Indicate the error
            indicateErrorToCNotAccepted();
            allowPayout(true);

            // Stop here
            return;
        }

        // Parse amount
        final int parsedAmount = parseAmount(amount);

        // Show a confirmation dialog
        if (mMode == ActivityPayout.MODE_CHARITY) {
            // The dialog shows the parsed amount reformatted, not the raw text: "12,5" parses to
            // 1250 and is shown through getFormattedCredits.
            confirmPayout(name, Utils.getFormattedCredits(getLifecycleActivity(), parsedAmount));
        } else {
            confirmPayout(name, iban, Utils.getFormattedCredits(getLifecycleActivity(), parsedAmount));
        }
    }

    /**
     * Repeats every check on the values captured at confirmation, in the order name, terms, IBAN,
     * amount, then builds the Deposit. A charity deposit carries only the charity id, other
     * deposits carry the name and IBAN, and the description is attached only when it is non-empty.
     */
    public void onPayoutConfirmed(final String name, final String iban, final String transactionDescription, final boolean termsAndConditionsAccepted, final String amount, final Charity charity) {
        // Validate name first
        if (!isNameValid(name)) {

            // Indicate the error
            indicateErrorInvalidName();
            allowPayout(true);

            // Stop here
            return;
        }

        // Check if the T&C have been accepted
        if (!termsAndConditionsAccepted) {

            // Indicate the error
            indicateErrorToCNotAccepted();
            allowPayout(true);

            // Stop here
            return;
        }

        // Validate IBAN next
        if (!Utils.isIBANValid(iban)) {

            // Indicate the error
            indicateErrorInvalidIBAN();
            allowPayout(true);

            // Stop here
            return;
        }

        // Validate amount last
        if (!isAmountValid(amount)) {

            // Indicate the error
            indicateErrorInvalidAmount();
            allowPayout(true);

            // Stop here
            return;
        }

        // Parse amount
        final int parsedAmount = parseAmount(amount);
        final Deposit deposit = new Deposit();
        deposit.setAmount(parsedAmount);

        // Add description, if any
        if (transactionDescription != null && transactionDescription.length() > 0) {
            deposit.setDescription(transactionDescription);
        }

        // Apply specific data
        if (charity != null) {
            deposit.setCharityId(charity.getId());
        } else {
            deposit.setName(name);
            // The IBAN is passed through Utils.compactIBAN instead of being sent as the grouped
            // text held by the field.
            deposit.setAccount(Utils.compactIBAN(iban));
        }

        // Send deposit to API
        sendDeposit(deposit);
    }

    private void sendDeposit(final Deposit deposit) {
        // Checked before the progress dialog appears, so an offline attempt only shows the
        // connectivity dialog and re-enables the button.
        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            allowPayout(true);
            return;
        }

        indicateSending(true);
        // Both callbacks dismiss the progress dialog first; success also stores the name and IBAN
        // pair and finishes the activity, while error re-enables the button for another try.
        mInteractorTransaction.performDeposit(deposit, new Interactor.Callback() {
            @Override
            public void onSuccess() {
                indicateSending(false);
                indicateSuccessDeposit();

                try {
                    // Saving is best effort: a failure is only logged and does not keep complete()
                    // from finishing the activity.
                    saveAutoCompleteEntry(deposit.getName(), deposit.getAccount());
                } catch (final Exception exception) {
                    Log.w(TAG, "Could not save auto-complete entries.");
                }

                complete();
            }

            @Override
            public void onError() {
                indicateSending(false);
                indicateErrorDeposit();
                allowPayout(true);
            }
        });
    }

    public boolean isNameValid(final String name) {
        return (name != null) && (name.length() >= IBAN_MINIMUM_LENGTH_NAME);
    }

    /**
     * Rejects an unknown balance, an amount below the payout minimum and an amount above the
     * balance. Text that cannot be parsed becomes Integer.MIN_VALUE and fails the minimum check
     * for any minimum above that value. Example: with a balance of 5000, "60" parses to 6000 and
     * is rejected.
     */
    public boolean isAmountValid(final String amountString) {
        final int amount = parseAmount(amountString);
        final Integer balance = mUserDetails.getBalance();
        if (balance == null) {
            return false;
        }
        if (amount < ApplicationBriteDor.getPayoutMinimum(getLifecycleActivity())) {
            return false;
        }
        if (amount > balance) {
            return false;
        }
        return true;
    }

    /**
     * Returns the amount times 100 as an int, taking a comma or a dot as the decimal mark: "12,50"
     * gives 1250. Digits past the second decimal are cut off by intValue, so "0.004" gives 0.4 and
     * then 0. That zero, any other non-positive result and any parse failure, null text included,
     * all return Integer.MIN_VALUE.
     */
    public int parseAmount(final String amount) {
        int money = Integer.MIN_VALUE;
        try {
            // Convert a comma to a dot, then parse it into a number.
            final BigDecimal number = new BigDecimal(amount.replace(',', '.'));
            final int parsed = number.multiply(new BigDecimal(100.0)).intValue();
            if (parsed <= 0) {
                return money;
            }
            money = parsed;
            Log.i(TAG, "Parsed " + amount + " into " + money);
        } catch (final Exception exception) {
            Log.w(TAG, "Error while parsing amount: " + exception.getLocalizedMessage());
        }
        return money;
    }

    /**
     * Reads and parses the stored JSON on every call. A missing key, a parse error or a JSON null
     * all yield a new empty map, so callers never receive null.
     */
    public synchronized HashMap<String, String> getAutoCompleteEntries() {
        final Activity activity = getLifecycleActivity();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Parse JSON using Gson library
        String json = preferences.getString(KEY_AUTO_COMPLETE_NAME, null);
        if (json != null) {
            try {
                final Gson gson = new Gson();
                final HashMap<String, String> entries = gson.fromJson(json, TYPE_TOKEN_AUTO_COMPLETE_NAME);
                if (entries != null) {
                    Log.d(TAG, "Has auto-complete entries: " + entries);
                    return entries;
                } else {
                    Log.e(TAG, "Auto-complete entries was null.");
                }
            } catch (final Exception exception) {
                Log.w(TAG, "Could not parse auto-complete entries", exception);
            }
        } else {
            Log.w(TAG, "No auto-complete data set yet.");
        }
        final HashMap<String, String> entries = new HashMap<>();
        return entries;
    }

    /**
     * Lists the saved names in the map's iteration order, which is the order the dropdown shows
     * them.
     */
    public synchronized List<String> getAutoCompleteKeys() {
        final List<String> keylist = new ArrayList<>();
        final HashMap<String, String> entries = getAutoCompleteEntries();
        if (entries != null) {
            for (final String key : entries.keySet()) {
                keylist.add(key);
            }
        }
        return keylist;
    }

    /**
     * Looks up the saved IBAN for a name and returns an empty string when none is stored.
     */
    public synchronized String getAutoCompleteIBAN(final String key) {
        final HashMap<String, String> entries = getAutoCompleteEntries();
        String iban = "";
        try {
            final String entry = entries.get(key);
            if (entry != null) {
                Log.d(TAG, "Found IBAN entry for " + key + ": " + entry);
                iban = entry;
            } else {
                Log.w(TAG, "IBAN entry was null.");
            }
        } catch (final Exception exception) {
            Log.w(TAG, "Could not find IBAN for key: " + key);
        }
        return iban;
    }

    /**
     * Reads, changes and writes back the whole map while holding the fragment's lock. The entry
     * for the name is replaced, so each name keeps only its latest IBAN, and apply() updates the
     * preferences in memory at once and writes them to disk in the background.
     */
    public synchronized void saveAutoCompleteEntry(final String name, final String iban) {
        // Find the original preferences object and open an editor
        final Activity activity = getLifecycleActivity();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor editor = preferences.edit();

        final HashMap<String, String> entries = getAutoCompleteEntries();
        if (entries.containsKey(name)) {
            entries.remove(name);
        }
        entries.put(name, iban);

        // Store results
        final Gson gson = new Gson();
        final String data = gson.toJson(entries, TYPE_TOKEN_AUTO_COMPLETE_NAME);
        editor.putString(KEY_AUTO_COMPLETE_NAME, data);
        editor.apply();
    }
}
