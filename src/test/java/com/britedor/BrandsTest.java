/*
 * Drives the brands tab of ActivityMain, the ActivityBrand page and brand-code entry through the
 * real UI, against the backend that AppTestBase starts. Each test checks both what the screens
 * show and what the backend then holds. Most tests call openBrandsTab to log in and reach a loaded
 * list. rows flattens the visible rows into one pipe-joined string, so a whole section order is
 * compared in a single assertion. standInBrands and ids read the backend's own view of active and
 * rejected brands for cross-checks. Replies arrive on real threads while delays and animations
 * wait on the paused main-looper clock, so every check goes through waitFor or idleFor.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.britedor.interactor.BrandsInteractor;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.UserBrands;
import com.britedor.pn.BriteDorFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The brands tab, the brand page and the install-referrer brand code. */
public class BrandsTest extends AppTestBase {

    /**
     * Moves the paused main looper's clock forward, so delayed runnables and animation frames due
     * within millis run. waitFor's plain idle only runs work that is already due.
     */
    private static void idleFor(final long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The names in the visible rows of a brand or dialogue list, e.g. "Corner Café|History and rejected|". */
    private static String rows(final ListView list) {
        final StringBuilder names = new StringBuilder();
        // Only children currently attached to the ListView are read, so rows scrolled off screen
        // are missing. Rows that are not VISIBLE are skipped, which is how a collapsed section
        // drops its brands. Each name gets a trailing '|': an empty list gives "" and three rows
        // give three separators.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append('|');
            }
        }
        return names.toString();
    }

    /** Logs in and opens the brands tab of ActivityMain; returns its list once loaded. */
    private ListView openBrandsTab(final Activity[] main) {
        // Logging in first puts the token and phone number in LOGIN_MANAGER before ActivityMain is
        // set up.
        login("31612345678");
        main[0] = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((AHBottomNavigation) main[0].findViewById(R.id.bottom_navigation)).getViewAtPosition(1).performClick();
        // The clock is advanced 300 ms so delayed work from the tab click runs before the list is
        // looked up.
        idleFor(300);
        final ListView list = main[0].findViewById(R.id.brands);
        // A child count above zero is taken as loaded. This does not wait for every section to be
        // filled.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Waits until a dialog with this title or message is showing. */
    private static void waitForDialog(final String text) {
        waitFor(() -> {
            // Only the most recent AlertDialog is checked, so a later dialog hides an earlier
            // matching one from this wait. The text may match the title or the message.
            // String.valueOf turns a missing title into the string "null", which does not equal a
            // real resource text.
            final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && (text.equals(String.valueOf(shadowOf(dialog).getTitle()))
                    || text.equals(String.valueOf(shadowOf(dialog).getMessage())));
        });
    }

    /** The user's brands as the stand-in holds them, through the app's interactor. */
    private static UserBrands standInBrands() {
        final UserBrands[] out = {null};
        // Errors and cancellation are ignored, so a failing request leaves out[0] null. The test
        // then ends with waitFor's 15 s AssertionError rather than a specific message.
        new BrandsInteractor(RuntimeEnvironment.getApplication()).getUserBrands(new BrandsInteractor.UserBrandsCallback() {
            @Override public void onFinished(final UserBrands brands) { out[0] = brands; }
            @Override public void onError() { }
            @Override public void onCancelled() { }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * Reduces brands to their IDs, so membership is checked with contains and does not depend on
     * how Brand defines equality.
     */
    private static List<Integer> ids(final List<Brand> brands) {
        final List<Integer> ids = new ArrayList<>();
        for (Brand brand : brands) ids.add(brand.getID());
        return ids;
    }

    @Test
    public void brandsTabListsTheBrandsInTheirSections() {
        final Activity[] main = {null};
        final ListView list = openBrandsTab(main);
        // Brand 1 is active with new questions, brand 4 has ended (history).
        assertEquals("Corner Café|History and rejected|Summer Festival|", rows(list));
        // Row 0 is the first active brand. Its new_indicator being VISIBLE is the mark for new
        // questions.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.new_indicator).getVisibility());

        // The header collapses the history and rejected section.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Clicking the header at position 1 collapses its section. After 100 ms the brand under
        // the header is no longer VISIBLE, so rows returns the header without it.
        idleFor(100);
        assertEquals("Corner Café|History and rejected|", rows(list));
    }

    @Test
    public void swipeRejectsABrandAndUndoRestoresIt() {
        final Activity[] main = {null};
        final ListView list = openBrandsTab(main);
        // The swipe runs along the vertical middle of the first row: its on-screen top plus half
        // its height. That keeps every touch inside row 0.
        final int[] at = new int[2];
        list.getChildAt(0).getLocationOnScreen(at);
        final float y = at[1] + list.getChildAt(0).getHeight() / 2f;
        final long t = SystemClock.uptimeMillis();
        // The drag goes from 10 px inside the right edge to 10 px from the left edge. It moves in
        // steps 50 ms apart and ends with ACTION_UP, so the list sees a leftward swipe on row 0.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        // One second of clock lets the dismiss animation finish and the follow-up work run.
        idleFor(1000);

        // The backend must list brand 1 as rejected before the UI is checked. In the list the
        // rejected brand then sits below the history header, after the brand that was already
        // there.
        waitFor(() -> ids(standInBrands().getRejected()).contains(1));
        waitFor(() -> rows(list).equals("History and rejected|Summer Festival|Corner Café|"));
        // The undo action belongs to a Material Snackbar and is found by the library's own view
        // id. The assertion on its text makes sure it is the app's undo action.
        final View undo = main[0].findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(main[0].getString(R.string.undo), ((TextView) undo).getText().toString());

        undo.performClick();
        // Undo must restore brand 1 on the backend and also return the list to its starting order.
        waitFor(() -> ids(standInBrands().getActive()).contains(1));
        waitFor(() -> rows(list).equals("Corner Café|History and rejected|Summer Festival|"));
    }

    @Test
    public void aValidBrandCodeAddsItsBrand() {
        final Activity[] main = {null};
        final ListView list = openBrandsTab(main);
        final EditText input = main[0].findViewById(R.id.input_referrer);
        final View send = main[0].findViewById(R.id.button_referrer);
        // The send button is INVISIBLE while the input is empty and becomes VISIBLE as soon as
        // text is set, without running the looper.
        assertEquals(View.INVISIBLE, send.getVisibility());

        input.setText("GROCER");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // Success shows up as a dialog titled with the success string. By then the input has been
        // emptied.
        waitForDialog(main[0].getString(R.string.brands_success_brand_code_title));
        assertEquals("", input.getText().toString());
        // The list reloads after the code is accepted, and the new brand appears as the second
        // active row.
        idleFor(300);
        waitFor(() -> rows(list).startsWith("Corner Café|Green Grocer|"));
        // Brand 2 is the one the GROCER code adds on the backend.
        assertTrue(ids(standInBrands().getActive()).contains(2));
    }

    @Test
    public void anUnknownBrandCodeShowsTheInvalidCodeMessage() {
        final Activity[] main = {null};
        openBrandsTab(main);
        ((EditText) main[0].findViewById(R.id.input_referrer)).setText("NOPE42");
        main[0].findViewById(R.id.button_referrer).performClick();
        // An unknown code must lead to a dialog whose title or message is the invalid-code string.
        waitForDialog(main[0].getString(R.string.brands_error_brand_code_invalid));
    }

    @Test
    public void theInstallReferrerCodeIsSentSilently() {
        login("31612345678");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("installreferrer.brandcode", "CYCLES").commit();
        // The referrer code is stored before ActivityMain is built. currentItem 1 shows that the
        // app then opens on the brands tab.
        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(1, ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getCurrentItem());

        // The preference key disappearing is the sign that the silent send has finished. After
        // that, brand 3 must be active on the backend.
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(main).contains("installreferrer.brandcode"));
        assertTrue(ids(standInBrands().getActive()).contains(3));
        // The "sending" progress is gone and the success dialog was not shown.
        final String success = main.getString(R.string.brands_success_brand_code_title);
        // Every dialog shown during the test is checked. No ProgressDialog may still be showing,
        // and none may carry the success title. ProgressDialog extends AlertDialog, so the cast
        // below also holds for it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            assertNotEquals(success, String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
    }

    @Test
    public void aPushRefreshesTheBrandsListAndShowingItClearsTheNotification() {
        final Activity[] main = {null};
        final ListView list = openBrandsTab(main);
        // GROCER is added directly through the interactor, so the open list does not show it until
        // something refreshes it.
        addBrandCode("GROCER");
        final Bundle data = new Bundle();
        data.putString("payload", "{\"c\":1}");
        data.putString("title", "push_title_new_questions");
        data.putString("body", "push_body_new_questions");
        // The message is fed straight into the service's onMessageReceived, the way an incoming
        // push arrives. The payload, title and body values are passed as they stand.
        Robolectric.buildService(BriteDorFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Nothing but the push could have refreshed the list, so the new second row shows that the
        // push reached the tab.
        waitFor(() -> rows(list).startsWith("Corner Café|Green Grocer|"));

        final NotificationManager notifications = (NotificationManager) main[0].getSystemService(Context.NOTIFICATION_SERVICE);
        // The push must post exactly one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        final AHBottomNavigation tabs = main[0].findViewById(R.id.bottom_navigation);
        // Leaving for tab 0 and returning to tab 1 shows the brands list again. Each switch gets
        // 300 ms of clock to settle, and showing the list must clear the notification.
        tabs.getViewAtPosition(0).performClick();
        idleFor(300);
        tabs.getViewAtPosition(1).performClick();
        idleFor(300);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void brandPageListsTheDialoguesAndOpensOne() {
        final Activity[] main = {null};
        final ListView brands = openBrandsTab(main);
        // Clicking the first active brand starts ActivityBrand. The started intent is read right
        // away, so the click starts it synchronously.
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        final Intent brandIntent = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(ActivityBrand.class.getName(), brandIntent.getComponent().getClassName());

        // Robolectric only records started activities, so the recorded intent is used to build the
        // brand page by hand.
        final ActivityBrand page = Robolectric.buildActivity(ActivityBrand.class, brandIntent).setup().get();
        final ListView list = page.findViewById(R.id.dialogues);
        waitFor(() -> rows(list).equals("Coffee habits|Quick poll: new menu|"));
        // reward_plan_disabled stays GONE for a brand that has rewards.
        assertEquals(View.GONE, page.findViewById(R.id.reward_plan_disabled).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        final Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityQuestionsDialogue.class.getName(), intent.getComponent().getClassName());
        // The dialogue screen gets the Brand and the Dialogue as parcelable extras.
        assertEquals(1, ((Brand) intent.getParcelableExtra("brand")).getID());
        assertEquals(101, ((Dialogue) intent.getParcelableExtra("dialogue")).getId());
        // The activity must not begin finishing during setup when it is given these extras.
        assertFalse(Robolectric.buildActivity(ActivityQuestionsDialogue.class, intent).setup().get().isFinishing());
    }

    @Test
    public void brandPageShowsHistoryInformationAndTheNoRewardNotice() throws Exception {
        login("31612345678");
        // The start screen caches the configuration, which allows the results.
        final Activity start = startFromLauncher().get();
        // startFromLauncher resolves the MAIN/LAUNCHER activity from the manifest, so this follows
        // whichever class is declared there.
        waitFor(() -> ApplicationBriteDor.getConfiguration(start) != null);
        // A finished dialogue sits under the history header and opens the results.
        final ActivityBrand ended = Robolectric.buildActivity(ActivityBrand.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBrand.class).putExtra("brand_id", 4)).setup().get();
        // The page is given only brand_id 4, so it has to load the brand itself. The list then
        // shows a History header row followed by the finished dialogue.
        final ListView list = ended.findViewById(R.id.dialogues);
        waitFor(() -> rows(list).equals("History|Festival feedback|"));
        // Position 1 is the dialogue, because position 0 is the header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        final Intent results = shadowOf(ended).getNextStartedActivity();
        assertEquals(ActivityResults.class.getName(), results.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so 401 proves the dialogue ID was
        // passed.
        assertEquals(401, results.getIntExtra("dialogue_id", 0));
        assertFalse(Robolectric.buildActivity(ActivityResults.class, results).setup().get().isFinishing());

        // ⓘ opens the brand's information.
        idleFor(300);
        // The menu is read after 300 ms of clock, so any delayed menu update has already run.
        assertTrue(shadowOf(ended).getOptionsMenu().findItem(R.id.action_info).isVisible());
        // clickMenuItem goes through the activity's normal menu handling, which must start the
        // information screen.
        shadowOf(ended).clickMenuItem(R.id.action_info);
        final Intent info = shadowOf(ended).getNextStartedActivity();
        // The recorded intent is built by hand into ActivitySimpleInformation so its name and
        // description fields can be read.
        final Activity screen = Robolectric.buildActivity(ActivitySimpleInformation.class, info).setup().get();
        assertEquals("Summer Festival", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("Last summer's music festival.", ((TextView) screen.findViewById(R.id.description)).getText().toString());

        // A brand without rewards shows its notice.
        addBrandCode("CYCLES");
        // CYCLES is followed first, so brand 3 is among the user's brands when its page opens.
        final ActivityBrand cycles = Robolectric.buildActivity(ActivityBrand.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBrand.class).putExtra("brand_id", 3)).setup().get();
        // isShown also needs every parent to be visible, which is stronger than the view's own
        // visibility.
        waitFor(() -> cycles.findViewById(R.id.reward_plan_disabled).isShown());
        assertEquals("City Cycles dialogues are not rewarded.",
                ((TextView) cycles.findViewById(R.id.reward_plan_disabled_text)).getText().toString());
    }
}
