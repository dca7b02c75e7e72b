/*
 * Wallet home screen showing the user's credit balance with animations, payout choices and entry
 * points to transactions and promotions. updateScreen runs on resume while visible or when the
 * fragment becomes visible to the user. It reads the configuration to choose between the pay and
 * promotions buttons, shows the last balance, then fetches user details and, if enabled,
 * promotions. The user callback stores mUserDetails and animates the balance from the last shown
 * value to the new one. The promotions callback fills mPromotions and enables its button, and
 * clicks go to a WalletListener set by the host.
 */
package com.britedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cocosw.bottomsheet.BottomSheet;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.PromotionsInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Charity;
import com.britedor.model.Configuration;
import com.britedor.model.Promotion;
import com.britedor.model.UserDetails;

import java.util.ArrayList;
import java.util.List;

public class FragmentWallet extends BaseFragmentAutoInstanceState {

    public static final boolean ALWAYS_LOAD_FIRST_PROMOTION = false;

    public static final String TAG = "FragmentWallet";
    public static final String SCREEN_NAME = "Wallet Home";

    @BindView(R.id.credits) TextView mViewCredits;
    @BindView(R.id.loading) LoadingView mViewLoading;
    @BindView(R.id.credits_long_container) View mViewCreditsLongContainer;
    @BindView(R.id.credits_long) TextView mViewCreditsLong;
    @BindView(R.id.button_pay) Button mViewButtonPay;
    @BindView(R.id.button_promotions) Button mViewButtonPromotions;

    /**
     * Filled only by onRetrievePromotions and read as a copy when the promotions button is
     * clicked.
     */
    private final ArrayList<Promotion> mPromotions = new ArrayList<>();

    private UserInteractor mInteractorUser = null;
    private PromotionsInteractor mInteractorPromotions = null;
    /**
     * Set by the host; while null, every click that would reach the listener is dropped, though
     * payout events are still logged.
     */
    private WalletListener mListenerWallet = null;

    /**
     * Stays null until a user fetch succeeds; the payout actions show an error instead of calling
     * the listener while it is null.
     */
    UserDetails mUserDetails = null;
    /**
     * Last balance written to the credits view; updateFormattedCredits sets it on every animation
     * frame, so the next animation starts from the value actually shown, e.g. 0 on first load.
     */
    int mLastLoadedBalance = 0;

    /**
     * Taken from the configuration in updateScreen; a null configuration keeps the previous value.
     */
    boolean mPromotionsEnabled = false;

    public interface WalletListener {
        void onTransactionsClicked();
        void onChartitiesClicked(final UserDetails userDetails);
        void onSelfClicked(final UserDetails userDetails);
        void onSomeoneClicked(final UserDetails userDetails);
        void onCharitySelected(final Charity charity, final UserDetails userDetails);
        void onPromotionClicked(final Promotion promotion);
        void onPromotionsClicked();
    }

    public void setWalletListener(final WalletListener listener)
    {
        mListenerWallet = listener;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mInteractorUser = new UserInteractor(getLifecycleActivity(), null);
        mInteractorPromotions = new PromotionsInteractor(getLifecycleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        ButterKnife.bind(this, view);

        getLifecycleActivity().setTitle(null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when the fragment is visible; setUserVisibleHint covers it
        // becoming visible later.
        if (isVisible())
        updateScreen();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateScreen();
        }
    }

    private void updateScreen()
    {
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);

        final Configuration configuration = ApplicationBriteDor.getConfiguration(getLifecycleActivity());
        // With no configuration the flag from the previous refresh is reused.
        if (configuration != null)
            mPromotionsEnabled = configuration.isPromotionsEnabled();

        // Show pay button in case promotions are disabled.
        mViewButtonPay.setVisibility(mPromotionsEnabled ? View.GONE : View.VISIBLE);

        // Show promotions button in case promotions are enabled.
        mViewButtonPromotions.setVisibility(mPromotionsEnabled ? View.VISIBLE : View.GONE);

        // Prepare animation showing the long formatted credits.
        mViewCreditsLongContainer.setVisibility(View.INVISIBLE);

        // Show short credit amount.
        updateFormattedCredits(mLastLoadedBalance);

        retrieveUserInformation();

        // Disable promotions button while we load.
        mViewButtonPromotions.setEnabled(false);

        if (mPromotionsEnabled)
            retrievePromotions();
    }

    @Override
    public void onDestroyView() {
        // Both interactors are cancelled so no request continues after the view is gone.
        if (mInteractorUser != null)
            mInteractorUser.cancelAndRemoveAll();
        if (mInteractorPromotions != null)
            mInteractorPromotions.cancelAndRemoveAll();
        super.onDestroyView();
    }

    @OnClick(R.id.button_transactions)
    public void onButtonTransactionsClicked() {
        if (mListenerWallet != null)
            mListenerWallet.onTransactionsClicked();
    }

    @OnClick(R.id.button_pay)
    public void onButtonPayClicked(final View sender) {
        showPayMenu(sender);
    }

    @OnClick(R.id.button_promotions)
    public void onButtonPromotionsClicked() {
        // Make a copy of promotions list so that it's not affected by triggering events that update the promotions list in the background.
        final ArrayList<Promotion> promotions = new ArrayList<>(mPromotions);

        // With no promotions, we show text indicating there's none.
        if (promotions.isEmpty())
            indicateNoPromotion();

            // With one promotion we can open that promotion directly.
        else if (promotions.size() == 1) {
            if (mListenerWallet != null) {
                final Promotion promotion = promotions.get(0);
                mListenerWallet.onPromotionClicked(promotion);
            }

        // With multiple promotions we allow selecting from a list.
        } else if (promotions.size() > 1) {
            if (mListenerWallet != null)
                mListenerWallet.onPromotionsClicked();
        }
    }

    private void showPayMenu(final View v)
    {
        // The sheet is built from the payout menu resource; the switch treats which as the id of
        // the chosen menu item, and any other id is ignored.
        new BottomSheet.Builder(getLifecycleActivity()).sheet(R.menu.menu_wallet_payout).listener(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.charity:
                        FragmentWallet.this.onChartitiesClicked();
                        break;
                    case R.id.someone:
                        FragmentWallet.this.onSomeoneClicked();
                        break;
                    case R.id.self:
                        FragmentWallet.this.onSelfClicked();
                        break;
                    default:
                        // Do nothing.
                        break;
                }
            }
        }).show();
    }

    /**
     * Animates the short balance from the last shown value and fades in a long text built from the
     * formatted balance and minimum payout.
     */
    public void showCredits(final int minimumPayout, final int credits)
    {
        animateFormattedCredits(mLastLoadedBalance, credits);

        final String longText = getString(R.string.wallet_credits_long,
                Utils.getFormattedCredits(getLifecycleActivity(), credits),
                Utils.getFormattedCredits(getLifecycleActivity(), minimumPayout));

        animateLongCredits(longText);
    }

    /**
     * Plays a 300 ms fade-in of the credits view, then a 900 ms decelerating count from previous
     * to current; e.g. 0 to 1500 shows 0 while fading, then counts up to 1500.
     */
    public void animateFormattedCredits(final int previous, final int current) {
        final AnimatorSet set = new AnimatorSet();

        final ValueAnimator animCreditsValue = ValueAnimator.ofInt(previous, current);
        animCreditsValue.setDuration(900);
        animCreditsValue.setInterpolator(new DecelerateInterpolator());

        animCreditsValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                try {
                    // ofInt yields Integer values; each one is written through
                    // updateFormattedCredits, which also records it as the last shown balance. Any
                    // exception is logged and stops the count.
                    updateFormattedCredits((Integer) animation.getAnimatedValue());
                } catch (final Exception e) {
                    Log.e(TAG, "Could not animate.", e);
                    animCreditsValue.cancel();
                }
            }
        });

        final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mViewCredits, View.ALPHA, 0f, 1f);
        animatorAlpha.setDuration(300);
        animatorAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        set.play(animatorAlpha);
        // after makes the count start only when the fade ends, so the number changes only once it
        // is fully visible.
        set.play(animCreditsValue).after(animatorAlpha);

        set.start();
    }

    /**
     * Reads the configuration on every call rather than mPromotionsEnabled; a null configuration
     * falls back to the regular format.
     */
    private void updateFormattedCredits(final int credits)
    {
        // If promotions are enabled we need to use the very short formatting method for credits.
        final Configuration configuration = ApplicationBriteDor.getConfiguration(getLifecycleActivity());
        if (configuration != null && configuration.isPromotionsEnabled())
            mViewCredits.setText(Utils.getFormattedCreditsVeryShort(getLifecycleActivity(), credits));
        else
            mViewCredits.setText(Utils.getFormattedCredits(getLifecycleActivity(), credits));

        mLastLoadedBalance = credits;
    }

    public void animateLongCredits(final String fullText) {
        // The 300 ms delay matches the credits fade, so with both started together the long text
        // fades in from 300 to 600 ms while the count runs from 300 to 1200 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mViewCreditsLongContainer, View.ALPHA, 0f, 1f);
        animator.setStartDelay(300);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    // Text is set and the container made visible at the start, while alpha is
                    // still 0, so no old text flashes.
                    updateLongCredits(fullText);
                } catch (final Exception e) {
                    Log.e(TAG, "Could not animate.", e);
                    animator.cancel();
                }
            }
        });
        animator.start();

    }

    private void updateLongCredits(final String fullText) {
        mViewCreditsLong.setText(fullText);
        mViewCreditsLongContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Logs the payout choice, then passes the loaded user details to the listener or shows the
     * load error when none are loaded yet.
     */
    public void onChartitiesClicked()
    {
        GATools.logEvent(getLifecycleActivity(), "Payout", "Payout", "Charity");

        if (mListenerWallet != null)
        {
            if (mUserDetails != null)
                mListenerWallet.onChartitiesClicked(mUserDetails);
            else
                indicateErrorLoading();
        }
    }

    public void onSomeoneClicked()
    {
        GATools.logEvent(getLifecycleActivity(), "Payout", "Payout", "Other");

        // When clicking this button we pass the user details to the listener.
        if (mListenerWallet != null)
        {
            if (mUserDetails != null)
                mListenerWallet.onSomeoneClicked(mUserDetails);
            else
                indicateErrorLoading();
        }
    }

    public void onSelfClicked()
    {
        GATools.logEvent(getLifecycleActivity(), "Payout", "Payout", "Self");

        // When clicking this button we pass the user details to the listener.
        if (mListenerWallet != null)
        {
            if (mUserDetails != null)
                mListenerWallet.onSelfClicked(mUserDetails);
            else
                indicateErrorLoading();
        }
    }

    public void indicateLoading(final boolean loading) {
        // INVISIBLE on both views keeps the layout steady while the spinner and the credits swap
        // places.
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        mViewCredits.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    public void indicateErrorLoading() {
        Utils.showToast(getLifecycleActivity(), R.string.wallet_error_user_info, Toast.LENGTH_LONG);
        // Besides the toast, the error is written into the long-credits text view.
        mViewCreditsLong.setText(R.string.wallet_error_user_info);
    }

    public void indicateNoPromotion() {
        Utils.showToast(getLifecycleActivity(), R.string.promotions_no_promotions, Toast.LENGTH_SHORT);
    }
    public void indicateErrorLoadingPromotions() {
        Utils.showToast(getLifecycleActivity(), R.string.promotions_error_loading, Toast.LENGTH_SHORT);
    }

    private void retrieveUserInformation()
    {
        if (!Utils.isNetworkAvailable(getLifecycleActivity()))
        {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        // Loading is shown only after the connectivity check passes, so the offline path leaves
        // the credits visible.
        indicateLoading(true);
        mInteractorUser.getUser(new UserInteractor.RequestUserDetailsCallback() {
            @Override
            public void onSuccess(UserDetails userDetails) {
                indicateLoading(false);
                // A successful call with null details is treated like an error.
                if (userDetails != null)
                    onRetrieveUserInformation(userDetails);
                else
                    indicateErrorLoading();
            }

            @Override
            public void onError() {
                indicateLoading(false);
                indicateErrorLoading();
            }
        });
    }

    private void onRetrieveUserInformation(final UserDetails userDetails) {
        mUserDetails = userDetails;

        // The balance may be null; the details are still stored for payouts, but the credits
        // display is not updated.
        final Integer balance = userDetails.getBalance();
        if (balance != null) {
            final int minimumPayoutAmount = ApplicationBriteDor.getPayoutMinimum(getLifecycleActivity());
            showCredits(minimumPayoutAmount, balance);
        }
    }

    private void retrievePromotions() {
        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        // Disabled again here; the callbacks only re-enable it once a list arrives.
        mViewButtonPromotions.setEnabled(false);
        mInteractorPromotions.promotions(new PromotionsInteractor.PromotionsCallback() {
            @Override
            public void onFinished(List<Promotion> promotions) {
                onRetrievePromotions(promotions);
            }

            @Override
            public void onError() {
                // Passing null returns early, so on error the button stays disabled and the
                // earlier promotions remain in mPromotions.
                onRetrievePromotions(null);
                indicateErrorLoadingPromotions();
            }

            // Cancellation leaves the button disabled.
            @Override
            public void onCancelled() {
                // Nothing to do.
            }
        });
    }

    private void onRetrievePromotions(final List<Promotion> promotions) {
        // A null list changes nothing, neither the list nor the button.
        if (promotions == null)
            return;

        // The contents are replaced even when empty; the button is then enabled and a click shows
        // the no-promotions toast.
        mPromotions.clear();
        mPromotions.addAll(promotions);

        mViewButtonPromotions.setEnabled(true);
    }
}
