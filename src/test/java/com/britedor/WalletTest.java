/*
 * Exercises the wallet tab of ActivityMain and the screens it opens (transactions, charities,
 * payouts, promotions) under Robolectric against the local test server. Each test first calls
 * loginWithBalance, which logs in, stores the server configuration in the app with a chosen
 * answer_reward, and answers one dialogue so the server credits that reward. Because Robolectric
 * only records started activities, the started helper pulls the wanted intent from the shadow
 * queue, the next screen is built from it by hand, results are fed back with receiveResult, and
 * backToWallet runs a pause and resume so the wallet reloads its balance. Balances are in credits,
 * with an entered amount of 10 equal to 1000 credits.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.britedor.interactor.ConfigurationInteractor;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.Configuration;
import com.britedor.model.UserDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet tab, transactions, payouts and promotions against the stand-in, for a
 * user whose balance the stand-in credited for an answered dialogue.
 */
public class WalletTest extends AppTestBase {

    /** Logs in, loads the configuration as the start screen does, and earns one dialogue's reward. */
    private void loginWithBalance(final int reward) {
        // The reward is set on the server before the configuration is fetched, so the saved
        // configuration and the credit both use the new value.
        login("31612345678");
        server.setConfigurationValue("answer_reward", reward);
        final boolean[] loaded = {false};
        new ConfigurationInteractor(RuntimeEnvironment.getApplication()).configuration(new ConfigurationInteractor.ConfigurationCallback() {
            @Override public void onSuccess(final Configuration configuration) {
                // Stores the configuration where the app's screens read it, which the start screen
                // would otherwise have done.
                ApplicationBriteDor.saveConfiguration(RuntimeEnvironment.getApplication(), configuration);
                loaded[0] = true;
            }
            @Override public void onError() { throw new AssertionError("no configuration"); }
        });
        waitFor(() -> loaded[0]);
        // Brand 1, dialogue 102: a slider and a single answer; the second answer finishes it.
        answer(1101, 50);
        // Only after the second answer completes the dialogue does the server credit the reward,
        // giving a balance equal to reward.
        answer(1102, 71);
    }

    /**
     * Posts one numeric answer for brand 1, dialogue 102 through the app's own interactor and
     * blocks until it succeeds; each error callback fails the test.
     */
    private void answer(final int questionId, final int value) {
        final AnswerNumeric answer = new AnswerNumeric();
        answer.setQuestionId(questionId);
        answer.setAnswer(value);
        final boolean[] done = {false};
        new QuestionInteractor(RuntimeEnvironment.getApplication()).answerQuestion(1, 102, answer, new QuestionInteractor.AnswerCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onErrorQuestionAlreadyAnswered() { throw new AssertionError(); }
            @Override public void onErrorQuestionHasEnoughRespondents() { throw new AssertionError(); }
            @Override public void onError() { throw new AssertionError("answer failed"); }
        }, null);
        waitFor(() -> done[0]);
    }

    /** Opens the main screen on its wallet tab and waits for the balance text. */
    private static ActivityController<ActivityMain> openWallet() {
        // Index 2 of the bottom navigation is the wallet tab.
        final ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        final ActivityMain main = controller.get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        // The long credits container becoming visible is taken as the sign that the balance has
        // loaded.
        waitFor(() -> main.findViewById(R.id.credits_long_container).getVisibility() == View.VISIBLE);
        return controller;
    }

    /**
     * Reads the current text of a TextView on the given activity by id.
     */
    private static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click so the listener's posted work has run before the
     * caller looks at dialogs or started intents.
     */
    private static void click(final Activity activity, final int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started of the given class (the main screen also asks for permissions). */
    private static ShadowActivity.IntentForResult started(final Activity activity, final Class<?> type) {
        // Pops intents from the activity's for-result queue, discarding those with no component or
        // another class, such as the permission requests the main screen also starts.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next.intent.getComponent() == null || !next.intent.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    /** Taps Pay on the wallet and picks an entry of the bottom sheet. */
    private static void choosePayout(final ActivityMain main, final int itemId) {
        // Pay opens a bottom sheet dialog whose grid rows are menu items; the one whose id matches
        // is clicked.
        click(main, R.id.button_pay);
        final Dialog sheet = ShadowDialog.getLatestDialog();
        final GridView grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).getItemId() == itemId) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, itemId);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the payout screen that the main screen asked for. */
    private static ActivityPayout startPayout(final ActivityMain main, final int mode) {
        // The mode extra decides which payout form opens; -1 is the default when the extra is
        // missing, so the assert also fails if no mode was sent.
        final Intent intent = started(main, ActivityPayout.class).intent;
        assertEquals(mode, intent.getIntExtra("mode", -1));
        return Robolectric.buildActivity(ActivityPayout.class, intent).setup().get();
    }

    /** Enters the amount, taps Pay, confirms, and waits until the screen closes. */
    private static void pay(final ActivityPayout payout, final String amount) {
        ((EditText) payout.findViewById(R.id.amount)).setText(amount);
        // The payout form asks for confirmation in an appcompat AlertDialog, and the screen
        // finishes once the server accepts the payout.
        click(payout, R.id.button_payout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(payout::isFinishing);
        assertEquals(payout.getString(R.string.payout_success_deposit), ShadowToast.getTextOfLatestToast());
    }

    /** The descriptions in the transactions screen, newest first. */
    private static List<String> transactions() {
        // Opens a new transactions screen each time and reads the name of every row; rows come
        // newest first, so index 0 is the latest transaction.
        final Activity activity = Robolectric.buildActivity(ActivityTransactions.class).setup().get();
        final ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Comes back to the wallet after another screen closed, and waits for the new balance. */
    private static void backToWallet(final ActivityController<ActivityMain> main, final int balance) {
        // Pause and resume make ActivityMain reload the balance; the wait ends once the credits
        // text shows the expected amount formatted by Utils.getFormattedCredits.
        main.pause().resume();
        waitFor(() -> text(main.get(), R.id.credits).equals(Utils.getFormattedCredits(main.get(), balance)));
    }

    /** Fills the form, taps Pay, and returns the message of the error dialog that shows. */
    private static int check(final ActivityPayout payout, final String amount, final String name, final String iban, final boolean terms) {
        ((EditText) payout.findViewById(R.id.amount)).setText(amount);
        ((EditText) payout.findViewById(R.id.name)).setText(name);
        ((EditText) payout.findViewById(R.id.input_iban)).setText(iban);
        ((CheckBox) payout.findViewById(R.id.input_tc_accepted)).setChecked(terms);
        // The latest dialog is noted before the click so the assert can prove the click opened a
        // new error dialog rather than finding an old one.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(payout, R.id.button_payout);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, dialog);
        dialog.dismiss();
        // The message is read from the shadow after dismissing; it is mapped back to one of the
        // four known error string ids, or 0 if it matches none, which makes the caller's assert
        // fail.
        final String message = shadowOf(dialog).getMessage().toString();
        for (final int id : new int[] {R.string.payout_error_invalid_amount, R.string.payout_error_invalid_name,
                R.string.payout_error_invalid_iban, R.string.payout_error_toc_not_accepted}) {
            if (payout.getString(id).equals(message)) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Saves bank account name and number on the server through the app's UserInteractor, so the
     * self payout form can be prefilled from the user details.
     */
    private void setBankAccount(final String name, final String iban) {
        final UserDetails details = new UserDetails();
        details.setBankAccountName(name);
        details.setBankAccountNumber(iban);
        final boolean[] done = {false};
        new UserInteractor(RuntimeEnvironment.getApplication(), null).updateUser(details, new Interactor.Callback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onError() { throw new AssertionError("bank account not saved"); }
        });
        waitFor(() -> done[0]);
    }

    /** Opens a promotion from the list of promotions that the wallet offers in points mode. */
    private static Intent promotionFromWallet(final int row) {
        // Opens a fresh main screen on the wallet, whose promotions button is enabled only after
        // loading; the promotions list is expected to hold exactly 3 rows, and the given row is
        // clicked to capture the single promotion's intent.
        final ActivityMain main = openWallet().get();
        waitFor(() -> main.findViewById(R.id.button_promotions).isEnabled());
        click(main, R.id.button_promotions);
        final Activity promotions = Robolectric.buildActivity(ActivityPromotions.class, started(main, ActivityPromotions.class).intent).setup().get();
        final ListView list = promotions.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return started(promotions, ActivityPromotion.class).intent;
    }

    /** Enters the e-mail address and taps Register; confirms when asked. */
    private static void register(final ActivityPromotion promotion, final String email) {
        ((EditText) promotion.findViewById(R.id.input_email)).setText(email);
        // Only an appcompat AlertDialog that appears after the click counts as the confirmation; a
        // validation error shows a framework alert instead, which latestAlert reads, and in that
        // case nothing is confirmed.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(promotion, R.id.button_register);
        if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until no progress dialog is showing, that is until the register request has
            // answered.
            waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Returns the message of the newest framework AlertDialog, where the promotion errors appear.
     */
    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * With a reward of 2500 the balance shows 2500 credits, and the long text combines that
     * balance with a fixed 1000 credits; the single transaction is the dialogue reward, marked as
     * a credit.
     */
    @Test
    public void walletShowsTheCreditedBalanceAndTransactions() {
        loginWithBalance(2500);
        final ActivityMain main = openWallet().get();
        waitFor(() -> text(main, R.id.credits).equals(Utils.getFormattedCredits(main, 2500)));
        assertEquals(main.getString(R.string.wallet_credits_long, Utils.getFormattedCredits(main, 2500),
                Utils.getFormattedCredits(main, 1000)), text(main, R.id.credits_long));

        click(main, R.id.button_transactions);
        final Intent intent = started(main, ActivityTransactions.class).intent;
        final Activity transactions = Robolectric.buildActivity(ActivityTransactions.class, intent).setup().get();
        final ListView list = transactions.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("Reward for the dialogue \"Quick poll: new menu\"", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.credit_indicator).getVisibility());
    }

    /**
     * The charity picked in the list comes back to the main screen as an activity result, which
     * has to be delivered by hand before the payout form is requested.
     */
    @Test
    public void donationToACharityEndsOnTheThankYouScreen() {
        loginWithBalance(2500);
        final ActivityController<ActivityMain> controller = openWallet();
        final ActivityMain main = controller.get();
        choosePayout(main, R.id.charity);

        final ShadowActivity.IntentForResult forResult = started(main, ActivityCharities.class);
        final ActivityCharities charities = Robolectric.buildActivity(ActivityCharities.class, forResult.intent).setup().get();
        final ListView list = charities.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // receiveResult passes the charities screen's result code and data to the main screen, as
        // the framework would on return.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(charities).getResultCode(), shadowOf(charities).getResultIntent());

        final ActivityPayout payout = startPayout(main, ActivityPayout.MODE_CHARITY);
        assertEquals("Stichting Local Food Bank", text(payout, R.id.name));
        // 12,50 uses a decimal comma and equals 1250 credits, so the balance drops from 2500 to
        // 1250.
        pay(payout, "12,50");

        final Intent thanks = shadowOf(payout).getNextStartedActivity();
        final Activity thankYou = Robolectric.buildActivity(ActivityPayoutThankYou.class, thanks).setup().get();
        assertEquals("Thank you! Your donation provides meals for families nearby.", text(thankYou, R.id.thankyou));
        assertEquals("Local Food Bank", thankYou.getTitle().toString());

        backToWallet(controller, 1250);
        assertEquals("Donation via BriteDor", transactions().get(0));
    }

    /**
     * Starting from 3000, paying 10 leaves 2000 and paying 10.00 leaves 1000, so both comma and
     * dot decimal forms are accepted; the newest transaction is listed first.
     */
    @Test
    public void payoutsToSelfAndToSomeoneAreSentAndTheNameIsOfferedAgain() {
        loginWithBalance(3000);
        setBankAccount("Piet Peters", "NL91ABNA0417164300");
        final ActivityController<ActivityMain> controller = openWallet();
        final ActivityMain main = controller.get();

        choosePayout(main, R.id.self);
        final ActivityPayout self = startPayout(main, ActivityPayout.MODE_SELF);
        assertEquals("Piet Peters", text(self, R.id.name));
        // The stored IBAN is shown in groups of four characters.
        assertEquals("NL91 ABNA 0417 1643 00", text(self, R.id.input_iban));
        pay(self, "10");
        backToWallet(controller, 2000);

        choosePayout(main, R.id.someone);
        final ActivityPayout someone = startPayout(main, ActivityPayout.MODE_SOMEONE);
        ((EditText) someone.findViewById(R.id.name)).setText("Jan Jansen");
        ((EditText) someone.findViewById(R.id.input_iban)).setText("NL02ABNA0123456789");
        pay(someone, "10.00");
        backToWallet(controller, 1000);
        assertEquals(Arrays.asList("Gift via BriteDor", "Payout to Piet Peters"), transactions().subList(0, 2));

        // The next payout offers the names used before, each with its IBAN.
        choosePayout(main, R.id.someone);
        final ActivityPayout again = startPayout(main, ActivityPayout.MODE_SOMEONE);
        final AutoCompleteTextView name = again.findViewById(R.id.name);
        final ListAdapter names = name.getAdapter();
        // Picking the earlier recipient name from the autocomplete adapter, through its click
        // listener, fills in the IBAN saved with that name.
        for (int i = 0; i < names.getCount(); i++) {
            if (names.getItem(i).equals("Jan Jansen")) {
                name.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
        // Two names are offered: the account holder from the self payout and the recipient from
        // the gift.
        assertEquals(2, names.getCount());
        assertEquals("NL02 ABNA 0123 4567 89", text(again, R.id.input_iban));
    }

    /**
     * With a balance of 2500, 9,99 and 25,01 are both refused as amounts, a two-letter name is
     * refused, an IBAN differing only in its check digits fails, and an unchecked terms box is
     * refused.
     */
    @Test
    public void payoutChecksShowTheirMessageAndSendNothing() {
        loginWithBalance(2500);
        final ActivityController<ActivityMain> controller = openWallet();
        choosePayout(controller.get(), R.id.someone);
        final ActivityPayout payout = startPayout(controller.get(), ActivityPayout.MODE_SOMEONE);

        assertEquals(R.string.payout_error_invalid_amount, check(payout, "9,99", "Jan Jansen", "NL02ABNA0123456789", true));
        assertEquals(R.string.payout_error_invalid_amount, check(payout, "25,01", "Jan Jansen", "NL02ABNA0123456789", true));
        assertEquals(R.string.payout_error_invalid_name, check(payout, "25", "Ja", "NL02ABNA0123456789", true));
        assertEquals(R.string.payout_error_invalid_iban, check(payout, "25", "Jan Jansen", "NL03ABNA0123456789", true));
        assertEquals(R.string.payout_error_toc_not_accepted, check(payout, "25", "Jan Jansen", "NL02ABNA0123456789", false));

        // Since every attempt stopped at an error dialog, the form stays open and only the reward
        // transaction exists afterwards.
        assertFalse(payout.isFinishing());
        backToWallet(controller, 2500);
        assertEquals(1, transactions().size());
    }

    @Test
    public void promotionIsRegisteredOnceWithAValidEmail() {
        // Points mode is set before login so the wallet offers promotions.
        server.setPointsMode(true);
        loginWithBalance(2500);
        final Intent intent = promotionFromWallet(0);
        final ActivityPromotion promotion = Robolectric.buildActivity(ActivityPromotion.class, intent).setup().get();
        assertEquals("Cinema ticket", text(promotion, R.id.title));

        // An address without a dot in its domain is refused before any confirmation.
        register(promotion, "piet@example");
        assertEquals(promotion.getString(R.string.promotion_error_invalid_email), latestAlert());
        register(promotion, "piet@example.com");
        assertTrue(promotion.isFinishing());
        assertEquals(promotion.getString(R.string.promotion_success_registering), ShadowToast.getTextOfLatestToast());

        // Reopening with the same intent shows the e-mail address used before, and a second
        // registration with it is refused as already registered.
        final ActivityPromotion again = Robolectric.buildActivity(ActivityPromotion.class, intent).setup().get();
        assertEquals("piet@example.com", text(again, R.id.input_email));
        register(again, "piet@example.com");
        assertEquals(again.getString(R.string.promotion_error_already_registered), latestAlert());
    }

    /**
     * With a balance of only 250, the first promotion fails on credits; the third row is expired
     * and reports through a toast, after which the screen closes.
     */
    @Test
    public void promotionErrorsShowTheirMessage() {
        server.setPointsMode(true);
        loginWithBalance(250);
        final ActivityPromotion tooDear = Robolectric.buildActivity(ActivityPromotion.class, promotionFromWallet(0)).setup().get();
        register(tooDear, "piet@example.com");
        assertEquals(tooDear.getString(R.string.promotion_error_insufficient_credits), latestAlert());

        final ActivityPromotion expired = Robolectric.buildActivity(ActivityPromotion.class, promotionFromWallet(2)).setup().get();
        register(expired, "piet@example.com");
        assertEquals(expired.getString(R.string.promotion_error_expired), ShadowToast.getTextOfLatestToast());
        assertTrue(expired.isFinishing());
    }
}
