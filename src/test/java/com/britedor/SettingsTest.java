/*
 * Drives the settings tab of ActivityMain, plus ActivitySettings, ActivityContact and
 * ActivityPdfViewer, under Robolectric against the local test server held in the server field.
 * openSettingsTab logs in, loads the configuration, opens the tab and stores the activity and
 * fragment in mMain and mSettings. The list, click and assertViewer helpers read those fields, so
 * they only work after that call. Every click is followed by an idle of the main looper, and each
 * started intent is taken off a shadow queue, so each intent assertion consumes the intent it
 * checks. Server-side state is read back either through the app's own interactors or with a plain
 * HTTP request.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.britedor.configuration.Preferences;
import com.britedor.interactor.AuthInteractor;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings tab and what its entries start, logout, session expiry, and the
 * settings and document screens.
 */
public class SettingsTest extends AppTestBase {

    /**
     * Prefix that every document entry puts in front of its URL-encoded document address;
     * assertViewer compares the whole data string against it.
     */
    private static final String VIEWER = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Set by openSettingsTab and null in tests that never call it; every helper that reads mMain
     * or mSettings needs that call first.
     */
    private ActivityMain mMain;
    private FragmentSettings mSettings;

    // ----------------------------------
    // JOBS
    // ----------------------------------

    @Test
    public void settingsTabShowsItsEntries() throws Exception {
        // The expected list includes the three category headers, because the preference ListView
        // adapter returns categories as rows among the entries.
        openSettingsTab();
        assertEquals(List.of(s(R.string.settings_category_notifications), s(R.string.settings_notifications),
                s(R.string.settings_all_brands_opt_in), s(R.string.settings_category_account),
                s(R.string.settings_contact), s(R.string.settings_logout), s(R.string.settings_category_information),
                s(R.string.settings_tour), s(R.string.terms_and_conditions), s(R.string.privacy_conditions),
                s(R.string.about)), titles(list()));
    }

    /**
     * After one successful toggle the switch is off, so a refused second toggle must leave it off;
     * that shows the switch only changes once the server has saved the change.
     */
    @Test
    public void optInSwitchFlipsOnlyWhenTheStandInStoresIt() throws Exception {
        openSettingsTab();
        final SwitchPreference optIn = (SwitchPreference) mSettings.findPreference(Preferences.PREF_OPT_IN);
        // Waits instead of asserting because the switch state comes from the user configuration
        // loaded asynchronously from the server.
        waitFor(optIn::isChecked); // the user default of the stand-in
        click(s(R.string.settings_all_brands_opt_in));
        waitFor(() -> !optIn.isChecked());
        // Reads the value back from the server rather than from the switch, proving the change was
        // sent and stored.
        assertFalse(storedUserConfiguration().isAcceptAllBrands());

        server.stop(); // the stand-in refuses the next change
        click(s(R.string.settings_all_brands_opt_in));
        waitFor(() -> s(R.string.pause_dialogues_error_saving).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(optIn.isChecked());
    }

    /**
     * The switch is checked against the local default shared preferences, not the server.
     */
    @Test
    public void notificationsSwitchIsTheLocalPreferenceOfThePushService() throws Exception {
        openSettingsTab();
        click(s(R.string.settings_notifications));
        // getBoolean falls back to true, so false here can only come from a value that the click
        // wrote.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mMain).getBoolean(Preferences.PREF_PUSH_ENABLED, true));
    }

    /**
     * Each click is immediately followed by assertViewer, which takes the next started intent, so
     * the queue stays aligned with the click order.
     */
    @Test
    public void documentsAndTourStartTheirIntents() throws Exception {
        openSettingsTab();
        click(s(R.string.terms_and_conditions));
        assertViewer(R.string.url_terms_and_conditions);
        click(s(R.string.privacy_conditions));
        assertViewer(R.string.url_privacy_conditions);
        click(s(R.string.about));
        assertViewer(R.string.url_about);

        click(s(R.string.settings_tour));
        final Intent tour = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ActivityTour.class.getName(), tour.getComponent().getClassName());
        // The flags must equal NO_HISTORY exactly, not merely contain it.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, tour.getFlags());
    }

    @Test
    public void contactComposesAnEmailToSupport() throws Exception {
        openSettingsTab();
        // The contact intent carries the user details as an extra, so the click has to wait until
        // the fragment has loaded them.
        waitFor(() -> mSettings.mUserDetails != null);
        click(s(R.string.settings_contact));
        final Intent contact = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ActivityContact.class.getName(), contact.getComponent().getClassName());

        // Robolectric does not launch started intents, so the contact screen is built by hand from
        // the captured intent.
        final ActivityContact activity = Robolectric.buildActivity(ActivityContact.class, contact).setup().get();
        activity.findViewById(R.id.button_send_email).performClick();
        idle();
        final Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(s(R.string.direct_question_mail_to), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The uuid is taken from the extra the settings tab sent, which ties the mail body to the
        // loaded user.
        final UserDetails details = contact.getParcelableExtra(ActivityContact.EXTRA_USER_DETAILS);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(details.getUuid()));
    }

    /**
     * Checks the client side (token and cached configuration cleared, start screen on a fresh
     * task) and the server side (the old token now gets 401).
     */
    @Test
    public void logoutEndsTheSessionAtTheStartScreen() throws Exception {
        final String token = openSettingsTab();
        // Waits for the cached user configuration so that the later null check proves logout
        // cleared it.
        waitFor(() -> ApplicationBriteDor.getUserConfiguration(mMain) != null);
        click(s(R.string.settings_logout));
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final Intent start = waitForStarted(ActivityStart.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
        assertNull(ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        assertNull(ApplicationBriteDor.getUserConfiguration(mMain));
        assertEquals(401, statusOfUserRequest(token));
    }

    /**
     * Here the session ends only on the server; the test checks that the app logs itself out once
     * its own requests are refused.
     */
    @Test
    public void requestAnswered401LogsOut() throws Exception {
        login("31612345678");
        final boolean[] invalidated = {false};
        // Calls the logout interactor directly, so the server drops the token without the app
        // clearing its stored one.
        new AuthInteractor(RuntimeEnvironment.getApplication()).logout(new Interactor.Callback() {
            @Override public void onSuccess() { invalidated[0] = true; }
            @Override public void onError() { fail("the stand-in did not log out"); }
        });
        waitFor(() -> invalidated[0]); // the stand-in forgot the token; the app still holds it

        Robolectric.buildActivity(ActivityMain.class).setup(); // its brands and profile requests get 401
        waitForStarted(ActivityStart.class);
        assertFalse(ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated());
    }

    /**
     * Builds both activities directly instead of reaching them from the tab.
     */
    @Test
    public void activitySettingsAndActivityPdfViewerOpen() throws Exception {
        login("31612345678");
        final ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        final FragmentSettings fragment = (FragmentSettings) settings.getSupportFragmentManager().findFragmentByTag(FragmentSettings.TAG);
        // ActivitySettings hosts the same fragment under FragmentSettings.TAG, so finding the
        // logout entry shows it is the full settings list.
        assertTrue(titles((ListView) fragment.getView()).contains(s(R.string.settings_logout)));

        final String url = server.getBaseUrl() + "/files/question_welcome.png";
        final ActivityPdfViewer viewer = Robolectric.buildActivity(ActivityPdfViewer.class, new Intent()
                .putExtra(ActivityPdfViewer.EXTRA_URL, url)
                .putExtra(ActivityPdfViewer.EXTRA_TITLE, s(R.string.about))).setup().get();
        assertEquals(s(R.string.about), ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
        // The viewer loads the given URL as is, without the VIEWER prefix that the settings
        // entries use.
        assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ----------------------------------
    // RULES
    // ----------------------------------

    @Test
    public void entriesFollowTheConfiguration() throws Exception {
        // Both switches are set before openSettingsTab so the launcher loads a configuration that
        // already has them; single_brand removes the opt-in entry and points mode adds the
        // promotion conditions entry.
        server.setConfigurationValue("single_brand", true);
        server.setPointsMode(true);
        openSettingsTab();
        final List<String> titles = titles(list());
        assertFalse(titles.contains(s(R.string.settings_all_brands_opt_in)));
        click(s(R.string.promotion_conditions));
        assertViewer(R.string.url_promotion_conditions);
    }

    /**
     * The negative button must only close the dialog; a failed logout call must keep the user
     * authenticated and show the error toast.
     */
    @Test
    public void logoutThatTheStandInRefusesKeepsTheSession() throws Exception {
        openSettingsTab();
        click(s(R.string.settings_logout));
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        click(s(R.string.settings_logout));
        // Stopping the server after the dialog opens makes only the confirmed logout request fail.
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> s(R.string.auth_logging_out_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated());
    }

    /**
     * Without EXTRA_URL the viewer finishes during setup.
     */
    @Test
    public void pdfViewerWithoutUrlCloses() {
        final ActivityPdfViewer viewer = Robolectric.buildActivity(ActivityPdfViewer.class, new Intent()).setup().get();
        assertTrue(viewer.isFinishing());
    }

    // ----------------------------------
    // HELPERS
    // ----------------------------------

    /** Logs in, lets the launcher load the configuration, opens ActivityMain and clicks the settings tab. */
    private String openSettingsTab() throws Exception {
        // The token is returned so logout tests can later call the server with it directly.
        final String token = login("31612345678");
        startFromLauncher();
        waitFor(() -> ApplicationBriteDor.getConfiguration(RuntimeEnvironment.getApplication()) != null);
        // Built only after the configuration is stored, because the tab's entries depend on it.
        mMain = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((AHBottomNavigation) mMain.findViewById(R.id.bottom_navigation)).getViewAtPosition(3).performClick();
        idle();
        // The fragment for bottom navigation position 3 is looked up under tag "4", and the
        // visibility assert confirms the click switched to it.
        mSettings = (FragmentSettings) mMain.getSupportFragmentManager().findFragmentByTag("4");
        assertTrue(mSettings.isVisible());
        return token;
    }

    /**
     * The fragment's view is the preference ListView itself, so its adapter rows are the shown
     * preferences and category headers.
     */
    private ListView list() {
        return (ListView) mSettings.getView();
    }

    /** Clicks the shown entry with this title. */
    private void click(final String title) {
        // Compares titles as strings and ignores rows that are not Preference; the row view is
        // created fresh for performItemClick, and the looper is idled so the click's posted work
        // runs before the caller asserts.
        final ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        fail("no entry " + title);
    }

    /**
     * Casts every row to Preference, so it expects an adapter that holds only preferences; titles
     * come out in display order.
     */
    private static List<String> titles(final ListView list) {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    /**
     * Takes the next activity mMain started, so it must follow the click that opened the document;
     * the expected data is VIEWER plus the Uri.encode form of the document URL resource.
     */
    private void assertViewer(final int url) {
        final Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(VIEWER + Uri.encode(s(url)), intent.getDataString());
    }

    /**
     * Drains the application's started-activity queue inside waitFor, polling until an intent for
     * the given class shows up; intents of other classes met on the way are consumed and lost, and
     * the inner loop stops once one is found.
     */
    private static Intent waitForStarted(final Class<?> activity) {
        final Intent[] found = {null};
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user configuration as the stand-in now has it, fetched by the app's own interactor. */
    private static UserConfiguration storedUserConfiguration() {
        final UserConfiguration[] stored = {null};
        new UserInteractor(RuntimeEnvironment.getApplication(), null).getUserConfiguration(false,
                new UserInteractor.RequestUserConfigurationCallback() {
                    @Override public void onSuccess(final UserConfiguration userConfiguration) { stored[0] = userConfiguration; }
                    @Override public void onError() { fail("no user configuration"); }
                });
        waitFor(() -> stored[0] != null);
        return stored[0];
    }

    /**
     * Sends a bare request to the user endpoint with the given bearer token, outside the app's own
     * client, so the status reflects only what the server thinks of the token; 401 means it was
     * invalidated.
     */
    private int statusOfUserRequest(final String token) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/v1/user").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        try {
            return connection.getResponseCode();
        } finally {
            // Disconnecting in finally releases the connection even when reading the status
            // throws.
            connection.disconnect();
        }
    }

    /**
     * Resolves a string resource through the Robolectric application, so expected texts follow the
     * app's resources.
     */
    private static String s(final int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs every task queued on the paused main looper, so handlers posted by clicks and callbacks
     * complete before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
