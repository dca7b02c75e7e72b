/*
 * Robolectric tests that drive the profile-tab flows: account details, bank account, phone change,
 * account removal, pausing dialogues and sharing. Each test logs in, builds the main activity,
 * clicks rows found by their visible text and launches, with start(), the activity the previous
 * screen asked for, since Robolectric only records started intents. Results are checked on screen,
 * through dialog messages, banner visibility and recorded intents, and by reading the user back
 * through the app's own interactors. waitFor holds each step until the asynchronous callbacks have
 * landed.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.PauseDialoguesDuration;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account information, pause dialogues and share, from the profile tab.
 */
public class AccountPauseShareTest extends AppTestBase {

    private static final String MSISDN = "31612345678";
    private static final String IBAN = "NL91ABNA0417164300";

    // ------------------------------------------------------------------ jobs

    @Test
    public void myAccountChangesTheBankAccount() {
        login(MSISDN);
        final ActivityAccount account = openAccount();
        clickText(account, R.string.account_options_bank_info);
        final Activity bank = start(account);
        ((EditText) bank.findViewById(R.id.input_name)).setText("J. Jansen");
        ((EditText) bank.findViewById(R.id.input_iban)).setText("NL91 ABNA 0417 1643 00");
        click(bank.findViewById(R.id.button_save));

        // The success dialog shows that the save round trip has finished; only after it appears is
        // the stored user read back.
        waitFor(() -> text(R.string.change_bank_account_update_successful).equals(latestDialogMessage()));
        final UserDetails stored = fetchUser(null);
        assertEquals("J. Jansen", stored.getBankAccountName());
        // The IBAN was typed in groups with spaces, but the test expects the server to hold it
        // without them.
        assertEquals(IBAN, stored.getBankAccountNumber());
    }

    @Test
    public void changePhoneNumberMailsSupportWithTheUserId() {
        login(MSISDN);
        final ActivityAccount account = openAccount();
        clickText(account, R.string.change_phone_number_title);
        final Activity phone = start(account);
        click(phone.findViewById(R.id.button_change_mobile_number));

        // The button opens no screen of the app but a mail intent, which is read from the shadow
        // instead of being launched.
        final Intent mail = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(text(R.string.change_phone_number_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body must carry the user id that the account screen loaded.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(account.mUserDetails.getUuid()));
    }

    @Test
    public void myIdRemovesTheAccountWithoutBalanceAndLogsOut() {
        // The token is kept so that the user can still be asked for with it after the logout.
        final String token = login(MSISDN);
        final ActivityAccount account = openAccount();
        clickText(account, R.string.change_britedor_id_title);
        final Activity id = start(account);
        assertEquals(account.mUserDetails.getUuid(), ((TextView) id.findViewById(R.id.mdid)).getText().toString());

        click(id.findViewById(R.id.button_remove));
        assertEquals(text(R.string.change_britedor_remove_account_confirm), latestDialogMessage());
        // Confirming through the dialog's positive button is what triggers the removal.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        waitFor(() -> !ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated());
        assertEquals(ActivityStart.class.getName(), shadowOf(id).getNextStartedActivity().getComponent().getClassName());
        // With the old token, getUser fails for a removed user, and fetchUser turns that failure
        // into null.
        assertNull("the stand-in no longer knows the user", fetchUser(token));
    }

    @Test
    public void pauseOfOneWeekShowsTheBannerOnTheBrandsTabAndDisabledRemovesIt() {
        login(MSISDN);
        // The controller is kept, not only the activity, because choosePause pauses and resumes
        // it.
        final ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();

        // The banner is looked up once, so the same view must later turn visible and then gone.
        final View banner = main.get().findViewById(R.id.dialogues_paused);
        choosePause(main, 7);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        final UserConfiguration stored = fetchUserConfiguration();
        assertTrue(stored.isPause());
        assertEquals(7, stored.getPauseDays().intValue());

        // Choosing the entry with 0 days is how the pause is turned off here.
        choosePause(main, 0);
        waitFor(() -> banner.getVisibility() == View.GONE);
        assertFalse(fetchUserConfiguration().isPause());
    }

    @Test
    public void shareStartsTheChooserWithTheInvitation() {
        login(MSISDN);
        final Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        clickText(main, R.string.profile_share);
        final Activity share = start(main);
        click(share.findViewById(R.id.button_share));

        final Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void accountNeedsALoginAndABalanceAtMostThePayoutMinimumToBeRemoved() {
        // Without a login, the account screen sends the user to the auth screen and finishes
        // itself.
        final Activity loggedOut = Robolectric.buildActivity(ActivityAccount.class).setup().get();
        assertEquals(ActivityAuth.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());

        login(MSISDN);
        earnCredits(1500); // above the payout minimum of 10.00
        final ActivityAccount account = openAccount();
        clickText(account, R.string.change_britedor_id_title);
        click(start(account).findViewById(R.id.button_remove));
        assertEquals(text(R.string.change_britedor_account_with_balance), latestDialogMessage());
        // The refusal must leave the balance as it was.
        assertEquals(Integer.valueOf(1500), fetchUser(null).getBalance());
    }

    @Test
    public void bankAccountNeedsANameAndAValidIbanAndSendsNothingOtherwise() {
        login(MSISDN);
        final ActivityAccount account = openAccount();
        clickText(account, R.string.account_options_bank_info);
        final Activity bank = start(account);
        final FragmentChangeBankAccount fragment = (FragmentChangeBankAccount) ((ActivityChangeBankAccount) bank)
                .getSupportFragmentManager().findFragmentByTag(FragmentChangeBankAccount.TAG);
        final View save = bank.findViewById(R.id.button_save);

        ((EditText) bank.findViewById(R.id.input_iban)).setText(IBAN);
        // Save stays disabled while the name is empty, so the fragment's handler is called
        // directly to reach its error dialog.
        assertFalse(save.isEnabled());
        fragment.onSaveAccountInformation("", IBAN);
        assertEquals(text(R.string.change_bank_account_error_name), latestDialogMessage());

        ((EditText) bank.findViewById(R.id.input_name)).setText("J. Jansen");
        ((EditText) bank.findViewById(R.id.input_iban)).setText("NL00 ABNA 0417 1643 00");
        // An IBAN that the app rejects also keeps save disabled, so its error is again reached
        // through the handler.
        assertFalse(save.isEnabled());
        fragment.onSaveAccountInformation("J. Jansen", "NL00 ABNA 0417 1643 00");
        assertEquals(text(R.string.change_bank_account_error_iban), latestDialogMessage());

        // Neither refused save reached the server: the bank account name is still unset.
        assertNull(fetchUser(null).getBankAccountName());

        // The longest IBANs fit in their grouped form.
        ((EditText) bank.findViewById(R.id.input_iban)).setText("MT84 MALT 0110 0001 2345 MTLC AST0 01S");
        // The name is still filled in from above, so a valid IBAN is enough to enable save.
        assertTrue(save.isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /** Profile tab → "My account", and waits until the account screen has loaded the user. */
    private ActivityAccount openAccount() {
        final Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        clickText(main, R.string.profile_my_account);
        final ActivityAccount account = (ActivityAccount) start(main);
        // The user is loaded asynchronously, and the tests read mUserDetails, so it must be set
        // before they go on.
        waitFor(() -> account.mUserDetails != null);
        return account;
    }

    /** Profile tab → "Pause dialogues", picks the duration, returns to the main screen's brands tab. */
    private void choosePause(final ActivityController<ActivityMain> main, final int days) {
        final AHBottomNavigation tabs = main.get().findViewById(R.id.bottom_navigation);
        tabs.setCurrentItem(0);
        clickText(main.get(), R.string.profile_pause_dialogues);
        final Activity pause = start(main.get());
        final ListView durations = pause.findViewById(R.id.duration);
        // Waits until the pause screen shows no dialog, or only a dismissed one, before its
        // durations list is read.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        int position = 0;
        // Linear search for the entry with the wanted number of days; it relies on that entry
        // being in the list.
        while (((PauseDialoguesDuration) durations.getItemAtPosition(position)).days != days) {
            position++;
        }
        // performItemClick takes a row view, so one is built from the adapter for that position.
        durations.performItemClick(durations.getAdapter().getView(position, null, durations), position, position);
        // The pause screen finishing is the sign that the choice was handled.
        waitFor(pause::isFinishing);
        // Pausing and resuming puts the main activity through onResume again, as when the user
        // returns to it.
        main.pause().resume();
        tabs.setCurrentItem(1);
    }

    /** Answers both questions of the stand-in's short dialogue 102, which credits the answer reward. */
    private void earnCredits(final int reward) {
        // The reward is set on the server before answering, so the answers credit exactly this
        // amount.
        server.setConfigurationValue("answer_reward", reward);
        final QuestionInteractor questions = new QuestionInteractor(RuntimeEnvironment.getApplication());
        final int[] done = {0};
        // Each pair holds a question id and its numeric answer; the answers are sent one at a
        // time.
        for (final int[] qa : new int[][] {{1101, 50}, {1102, 71}}) {
            final AnswerNumeric answer = new AnswerNumeric();
            answer.setQuestionId(qa[0]);
            answer.setAnswer(qa[1]);
            // Every callback except onSuccess fails the test at once.
            questions.answerQuestion(1, 102, answer, new QuestionInteractor.AnswerCallback() {
                @Override public void onSuccess() { done[0]++; }
                @Override public void onErrorQuestionAlreadyAnswered() { throw new AssertionError(); }
                @Override public void onErrorQuestionHasEnoughRespondents() { throw new AssertionError(); }
                @Override public void onError() { throw new AssertionError("answer failed"); }
            }, null);
            // expected is fixed before waiting, so this round waits for its own answer. done is an
            // array because a lambda may only capture effectively final variables.
            final int expected = done[0] + 1;
            waitFor(() -> done[0] == expected);
        }
    }

    /** GET /user through the app's interactor (null token: the stored one); null when refused. */
    private static UserDetails fetchUser(final String token) {
        // The slot holds null while waiting, the user on success, or Boolean.FALSE on error, so
        // waitFor also ends when the request fails.
        final Object[] result = {null};
        new UserInteractor(RuntimeEnvironment.getApplication(), token).getUser(new UserInteractor.RequestUserDetailsCallback() {
            @Override public void onSuccess(final UserDetails userDetails) { result[0] = userDetails; }
            @Override public void onError() { result[0] = Boolean.FALSE; }
        });
        waitFor(() -> result[0] != null);
        // The error marker is turned back into null for the caller.
        return result[0] instanceof UserDetails ? (UserDetails) result[0] : null;
    }

    private static UserConfiguration fetchUserConfiguration() {
        final UserConfiguration[] result = {null};
        // A null token makes the interactor use the stored one; false is passed through to
        // getUserConfiguration unchanged.
        new UserInteractor(RuntimeEnvironment.getApplication(), null).getUserConfiguration(false,
                new UserInteractor.RequestUserConfigurationCallback() {
                    @Override public void onSuccess(final UserConfiguration configuration) { result[0] = configuration; }
                    @Override public void onError() { throw new AssertionError("no user configuration"); }
                });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Starts the activity that the given one asked for, as the system would. */
    private static Activity start(final Activity from) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The recorded intent's class name is loaded and the activity is built with that
            // intent, so its extras reach the new screen.
            final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the row that shows the text (its nearest clickable ancestor). */
    private static void clickText(final Activity activity, final int textId) {
        // When no text matches, find returns null and the next line throws, which fails the test.
        View view = find(activity.getWindow().getDecorView(), text(textId));
        // Climbs from the text view to its nearest ancestor that has a click listener, usually the
        // whole row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View find(final View view, final String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the search
        // is depth-first and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(final View view) {
        // performClick returns false when no listener ran; idling the main looper then runs
        // whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogMessage() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none, so an old message is never returned.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        final TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static String text(final int id) {
        final Context context = RuntimeEnvironment.getApplication();
        return context.getString(id);
    }
}
