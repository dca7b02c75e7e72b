/*
 * Robolectric tests of the way from launch to a logged-in user: the launcher sends a new user into
 * the tour and a logged-in user straight to the required profile questions, the tour hands over to
 * ActivityAuth, and ActivityAuth registers a phone number, shows a four-digit code screen and
 * activates the account. NUMBER is what the user types and MSISDN the same number with the country
 * prefix, which is the form the server and LOGIN_MANAGER are checked with. registerOnScreen drives
 * the number step and enterCode the code step; one test recreates the screen between the two calls
 * to check the code step survives it.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start-up routing, the tour, registration by phone number and activation.
 * The country preselected from the test locale (en_US) is the United States, prefix +1.
 */
public class OnboardingTest extends AppTestBase {

    private static final String NUMBER = "2025550123";
    /**
     * The prefix 1 of the preselected country followed by NUMBER, the form the app must send when
     * it registers.
     */
    private static final String MSISDN = "12025550123";

    @Test
    public void newUserGoesFromTheSplashThroughTheTourToTheNumberScreen() throws Exception {
        // With no login, the first activity the start screen launches must be the tour.
        final Intent tour = nextStarted(startFromLauncher().get());
        assertEquals(ActivityTour.class.getName(), tour.getComponent().getClassName());

        final ActivityTour activity = Robolectric.buildActivity(ActivityTour.class, tour).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        // Moves from the second page to the last, idling the main looper after each move so the
        // page-change handling runs; reaching the last page is what must start ActivityAuth and
        // finish the tour.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }

        final Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAuth.class.getName(), auth.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        final Activity numberScreen = Robolectric.buildActivity(ActivityAuth.class, auth).setup().get();
        // The number screen opens in registration mode, which its title shows.
        assertEquals(numberScreen.getString(R.string.auth_title_register), numberScreen.getTitle().toString());
    }

    @Test
    public void aValidNumberGetsTheCodeAndTheCodeScreen() {
        final ActivityAuth activity = registerOnScreen();

        // A code stored by the server under MSISDN shows the request carried the prefixed number
        // and not the bare NUMBER.
        assertNotNull(server.getActivationCode(MSISDN));
        assertEquals(activity.getString(R.string.auth_confirm_title), activity.getTitle().toString());
    }

    @Test
    public void theCodeActivatesStoresTheTokenAndOpensTheRequiredQuestions() {
        final ActivityAuth activity = registerOnScreen();
        // The code is taken from the server rather than written in, so the test holds whatever
        // code is issued.
        enterCode(activity, server.getActivationCode(MSISDN));

        final Intent next = nextStarted(activity);
        assertEquals(ActivityQuestionsProfile.class.getName(), next.getComponent().getClassName());
        // The required-questions screen gets its questions as a parcelable list extra named
        // "questions", which must not be empty.
        assertFalse(next.getParcelableArrayListExtra("questions").isEmpty());
        assertTrue(ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated());
        assertEquals(MSISDN, ApplicationBriteDor.LOGIN_MANAGER.getPhoneNumber());
    }

    @Test
    public void theConfirmationStepOutlivesARecreatedScreen() {
        final ActivityController<ActivityAuth> controller = Robolectric.buildActivity(ActivityAuth.class).setup();
        // The number step runs on the first instance; after recreate() the code is typed into the
        // new instance from controller.get(), so the code screen must be back after the rebuild.
        registerOnScreen(controller);
        controller.recreate();
        enterCode(controller.get(), server.getActivationCode(MSISDN));

        assertEquals(ActivityQuestionsProfile.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
    }

    @Test
    public void numberScreenRules() {
        final ActivityController<ActivityAuth> controller = Robolectric.buildActivity(ActivityAuth.class).setup();
        final ActivityAuth activity = controller.get();
        final EditText number = activity.findViewById(R.id.input_phone_number);
        final Button next = activity.findViewById(R.id.button_next);

        assertFalse(next.isEnabled());
        // A plus sign inside the number keeps Next disabled, while dashes, spaces and letters are
        // stripped as they are typed: "20-25 5501x23" becomes "2025550123", which enables Next.
        number.setText("2025+550123");
        assertFalse(next.isEnabled());
        number.setText("20-25 5501x23");
        assertEquals(NUMBER, number.getText().toString());
        assertTrue(next.isEnabled());

        final CheckBox terms = activity.findViewById(R.id.input_tc_accepted);
        // With the terms box cleared, Next shows an alert with the terms error and no code is
        // requested, which the null activation code confirms.
        terms.setChecked(false);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.auth_error_toc_not_accepted), messageOf(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(server.getActivationCode(MSISDN));
        // Coming back to the screen keeps the box as the user left it.
        controller.pause().resume();
        assertFalse(terms.isChecked());

        // The terms link opens the terms screen; accepting there ticks the box again.
        activity.findViewById(R.id.button_terms_and_conditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent termsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        final Activity termsScreen = Robolectric.buildActivity(ActivityTermsAndConditions.class, termsIntent).setup().get();
        termsScreen.findViewById(R.id.button_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(termsScreen).getResultCode());
        // Activities built one by one are not linked, so the test hands the terms screen's
        // RESULT_OK to the number screen itself; that result must tick the box again.
        shadowOf(activity).receiveResult(termsIntent, Activity.RESULT_OK, null);
        assertTrue(terms.isChecked());
    }

    @Test
    public void aWrongCodeShowsTheVerificationError() {
        final ActivityAuth activity = registerOnScreen();
        final String code = server.getActivationCode(MSISDN);
        // Chooses a code that differs from the issued one: "0000", or "1111" when "0000" is the
        // real code.
        enterCode(activity, code.equals("0000") ? "1111" : "0000");

        final String error = activity.getString(R.string.auth_confirm_error_verification);
        // The error dialog appears only after the server has answered, so its message is checked
        // repeatedly; the user must still be logged out afterwards.
        waitFor(() -> error.equals(messageOf(ShadowAlertDialog.getLatestAlertDialog())));
        assertFalse(ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated());
    }

    @Test
    public void aLoggedInStartSkipsTheTour() throws Exception {
        login(MSISDN);
        final Intent next = nextStarted(startFromLauncher().get());
        assertEquals(ActivityQuestionsProfile.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theFirstLaunchAsksTheInstallReferrerOnceAndKeepsItsCampaign() throws Exception {
        startFromLauncher();
        // true is only the default for a missing key, so reading false proves the first launch
        // stored the "first.install" flag.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("first.install", true));
        // parseReferrerString must decode the URL-encoded referrer before splitting it:
        // "utm_campaign%3Dbrand%26utm_source%3Dgpbadge" becomes
        // utm_campaign=brand&utm_source=gpbadge, so the campaign key yields "brand".
        assertEquals("brand", ActivityStart.parseReferrerString("utm_campaign%3Dbrand%26utm_source%3Dgpbadge").get(ActivityStart.REFERRER_UTM_CAMPAIGN));
    }

    /** Opens the number screen, enters the number and taps Next; returns once the code screen shows. */
    private ActivityAuth registerOnScreen() {
        return registerOnScreen(Robolectric.buildActivity(ActivityAuth.class).setup());
    }

    private static ActivityAuth registerOnScreen(final ActivityController<ActivityAuth> controller) {
        final ActivityAuth activity = controller.get();
        ((EditText) activity.findViewById(R.id.input_phone_number)).setText(NUMBER);
        activity.findViewById(R.id.button_next).performClick();
        // The first code digit field appearing is what marks that the code screen has replaced the
        // number form.
        waitFor(() -> activity.findViewById(R.id.input_digit_1) != null);
        return activity;
    }

    private static void enterCode(final Activity activity, final String code) {
        // Puts character i of the code into digit field i + 1; a code shorter than four characters
        // makes substring throw StringIndexOutOfBoundsException, and Confirm must be enabled once
        // all four fields are filled.
        final int[] digits = {R.id.input_digit_1, R.id.input_digit_2, R.id.input_digit_3, R.id.input_digit_4};
        for (int i = 0; i < digits.length; i++) {
            ((EditText) activity.findViewById(digits[i])).setText(code.substring(i, i + 1));
        }
        final Button confirm = activity.findViewById(R.id.button_confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Idling lets the work posted by the click run before the caller looks at started
        // activities or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String messageOf(final AlertDialog dialog) {
        // Returns null when no dialog has been shown, so checks such as
        // error.equals(messageOf(...)) stay false instead of throwing; a dialog without a message
        // gives the text "null" through String.valueOf.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
