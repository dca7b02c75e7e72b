/*
 * Answers dialogues of brand 5 end to end through ActivityQuestionsDialogue and its question
 * fragments. It then reads the backend's JSON directly to confirm what was stored. Before each
 * test a user logs in, the MARKET code is followed and startUpAsTheApp stores the configuration,
 * so the screens find the state a normal launch leaves. Each test opens a dialogue with open,
 * waits for the expected fragment in R.id.container with waitForQuestion and drives it with click
 * or swipe, both of which drain the main looper. Results are checked on the next started activity
 * or through questionAt and get, which send mToken as a bearer token.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.britedor.interactor.ConfigurationInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Configuration;
import com.britedor.model.UserConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Answering a dialogue: the stand-in's brand "Market Hall" (code MARKET) has the
 * dialogue 501 (statement, numeric, skippable open question) and the location dialogue 502.
 */
public class DialogueQuestionsTest extends AppTestBase {

    /**
     * Brand ID that the MARKET code adds. Every dialogue intent and backend path in this class
     * uses it.
     */
    private static final int BRAND = 5;

    private String mToken;

    /**
     * The order matters: the brand code is added for the logged-in user, and the configuration
     * calls run only after both.
     */
    @Before
    public void loginAndFollowTheMarket() {
        mToken = login("31612345678");
        addBrandCode("MARKET");
        startUpAsTheApp();
    }

    @Test
    public void aDialogueIsAnsweredToItsEndAndTheResultsOpen() {
        // open returns before any network reply, so every step below waits for its fragment first.
        final ActivityQuestionsDialogue activity = open(501);

        // statement: the cards are swiped left and up, and the last one sent right with its button
        final FragmentQuestionDialogueStack stack = waitForQuestion(activity, FragmentQuestionDialogueStack.class);
        // Each 200 px drag, first left and then up, releases the top card. getSelectedView is read
        // again each time because the container moves on to the next card.
        swipe(stack.flingContainer.getSelectedView(), -200, 0);
        swipe(stack.flingContainer.getSelectedView(), 0, -200);
        // The last card is answered with the agree button instead of a swipe, and only then does
        // the next button appear.
        click(stack.getView().findViewById(R.id.button_agree));
        // The next button must be VISIBLE before it is clicked to move on from the cards.
        assertEquals(View.VISIBLE, stack.mButtonNext.getVisibility());
        click(stack.mButtonNext);

        // numeric 1..20: 25 is refused, 3 is sent
        final FragmentQuestionDialogue numeric = waitForQuestion(activity, FragmentQuestionDialogue.class);
        final EditText input = numeric.getView().findViewById(R.id.input_numeric);
        // 25 is outside 1..20, so next is disabled; 3 enables it. Both checks follow setText
        // directly, with no looper run in between.
        input.setText("25");
        assertFalse(numeric.mButtonNext.isEnabled());
        input.setText("3");
        assertTrue(numeric.mButtonNext.isEnabled());
        // Clicking next sends the value 3 and moves on to the open question.
        click(numeric.mButtonNext);

        // the open question is skipped from the toolbar
        waitFor(() -> current(activity) != numeric && current(activity) != null);
        // A different fragment in the container means the numeric answer was accepted. The skip
        // button belongs to the activity's toolbar, not the fragment.
        final View skip = activity.findViewById(R.id.button_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        click(skip);

        // Skipping the last question finishes the activity and starts ActivityResults for the same
        // dialogue.
        waitFor(() -> activity.isFinishing());
        // The results intent is read from the activity that is finishing, after waitFor has seen
        // it finish.
        final Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityResults.class.getName(), results.getComponent().getClassName());
        assertEquals(501, results.getIntExtra("dialogue_id", 0));

        final JsonObject answered = questionAt(501, 0);
        // The statement answer is stored as a JSON object from each card's index to a one-element
        // list with its option ID. Comparing the serialized text also checks the key order.
        assertEquals("{\"0\":[201],\"1\":[202],\"2\":[203]}", answered.get("answer").toString());
        // The numeric question's stored answer must be the 3 that was sent, not the refused 25.
        assertEquals(3, questionAt(501, 1).get("answer").getAsInt());
        // The skipped open question is stored with its skipped flag set.
        assertTrue(questionAt(501, 2).get("skipped").getAsBoolean());
        // After the dialogue is completed, the user's balance is read from /api/v1/user.
        assertEquals(250, get("/api/v1/user").getAsJsonObject().get("balance").getAsInt());

        // nothing is left for a second visit (204 at the start)
        final ActivityQuestionsDialogue again = open(501);
        // Opening the same dialogue again must finish at once and show the enough-respondents
        // toast.
        waitFor(() -> again.isFinishing());
        assertEquals(again.getString(R.string.answer_error_enough_respondents), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLocationQuestionIsAcceptedAndUnlockedWhenTheFenceIsEntered() {
        // geofencing asks for both the GPS and the network location provider
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final ActivityQuestionsDialogue activity = open(502);
        // Dialogue 502 begins with an accept screen. Its description is the formatted string with
        // the fence's name filled in.
        final FragmentQuestionGeofenceAccept accept = waitForQuestion(activity, FragmentQuestionGeofenceAccept.class);
        assertEquals(activity.getString(R.string.geofence_want_participate_description, "Market Hall fish stall"),
                ((TextView) accept.getView().findViewById(R.id.geofence_description)).getText().toString());

        // the stand-in records the accept; without Play services the device fence ends in the error
        click(accept.getView().findViewById(R.id.answer_accept));
        // The add-error toast marks the end of the accept flow. After it, the backend must show
        // the fence accepted but still locked.
        waitFor(() -> activity.getString(R.string.geofence_error_add).equals(ShadowToast.getTextOfLatestToast()));
        final JsonObject fence = questionAt(502, 0).getAsJsonObject("geo_fence");
        assertTrue(fence.get("accepted").getAsBoolean());
        assertTrue(fence.get("locked").getAsBoolean());

        // Play services starts the fragment's PendingIntent with the event filled in
        final Application app = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE only looks up a PendingIntent that the accept flow already registered
        // under request code 5101. That is the same number as the question ID asserted at the end,
        // and nothing is created here.
        final PendingIntent pending = PendingIntent.getService(app, 5101, new Intent(app, ServiceGeofenceTransition.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // The saved intent is copied, not changed. It gets an enter transition, a list with one
        // serialized Geofence whose request ID is the question ID, and a triggering location.
        final Intent event = new Intent(shadowOf(pending).getSavedIntent())
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(Collections.singletonList(
                        SafeParcelableSerializer.serializeToBytes((SafeParcelable) new Geofence.Builder().setRequestId("5101")
                                .setCircularRegion(52.0907, 5.1214, 100).setExpirationDuration(Geofence.NEVER_EXPIRE)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()))))
                .putExtra("com.google.android.location.intent.extra.triggering_location", new Location("fused"));
        // Running the service with this event must report the entry to the backend.
        Robolectric.buildService(ServiceGeofenceTransition.class, event).create().startCommand(0, 1);
        // The wait ends only once the backend has cleared the locked flag.
        waitFor(() -> !questionAt(502, 0).getAsJsonObject("geo_fence").get("locked").getAsBoolean());

        // the question now comes back as a question to answer
        final FragmentQuestionDialogue question = waitForQuestion(open(502), FragmentQuestionDialogue.class);
        // After unlocking, reopening 502 gives a plain question fragment for question 5101 instead
        // of the accept screen.
        assertEquals(5101, question.mQuestion.getId());
    }

    @Test
    public void aRejectedLocationQuestionIsPassedAndTheSameQuestionAgainEndsTheDialogue() {
        final ActivityQuestionsDialogue activity = open(502);
        final FragmentQuestionGeofenceAccept accept = waitForQuestion(activity, FragmentQuestionGeofenceAccept.class);
        // Reject asks for confirmation first. The latest dialog is an androidx AlertDialog, so its
        // message is read from android.R.id.message.
        click(accept.getView().findViewById(R.id.answer_reject));
        final AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.geofence_sure_to_reject),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming with the positive button records the rejection and moves to the next
        // question.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // the optional rating is passed without a choice: nothing is sent and the stand-in
        // returns the same question, which ends the dialogue
        final FragmentQuestionDialogue rating = waitForQuestion(activity, FragmentQuestionDialogue.class);
        // The next question is 5102, and the backend now records the fence as not accepted.
        assertEquals(5102, rating.mQuestion.getId());
        assertFalse(questionAt(502, 0).getAsJsonObject("geo_fence").get("accepted").getAsBoolean());
        // Next is clicked with no rating chosen.
        click(rating.mButtonNext);
        waitFor(() -> activity.isFinishing());
        // The dialogue still ends on the results screen.
        assertEquals(ActivityResults.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showWhereOpensTheLocationOnAMap() {
        // A maps package is installed and fine and coarse location are granted before the
        // show-where button's visibility is checked.
        final PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        final ActivityQuestionsDialogue activity = open(502);
        // The button is read from the accept fragment once its view exists.
        final View showWhere = waitForQuestion(activity, FragmentQuestionGeofenceAccept.class).getView().findViewById(R.id.answer_show_where);
        assertEquals(View.VISIBLE, showWhere.getVisibility());
        click(showWhere);
        final Intent map = shadowOf(activity).getNextStartedActivity();
        // show-where starts ActivityGeofenceLocation, which is then built from the recorded
        // intent.
        assertEquals(ActivityGeofenceLocation.class.getName(), map.getComponent().getClassName());

        final ActivityGeofenceLocation location = Robolectric.buildActivity(ActivityGeofenceLocation.class, map).setup().get();
        // The fence name becomes the map screen's title.
        assertEquals("Market Hall fish stall", location.getTitle().toString());
        final Fragment fragment = location.getSupportFragmentManager().findFragmentByTag(FragmentGeofenceLocation.TAG);
        // The map is a SupportMapFragment in FragmentGeofenceLocation's child manager, tagged with
        // its simple class name.
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(SupportMapFragment.class.getSimpleName()));
    }

    @Test
    public void theToolbarShowsTheDialogueInformationAndClosesToTheBrandAfterAPush() {
        // opened_from_push changes what home does: the activity finishes and opens the brand page
        // instead.
        final Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionsDialogue.class)
                .putExtra("brand_id", BRAND).putExtra("dialogue_id", 501).putExtra("opened_from_push", true);
        final ActivityQuestionsDialogue activity = Robolectric.buildActivity(ActivityQuestionsDialogue.class, push).setup().get();
        // The info button is only checked once the first question is on screen.
        waitForQuestion(activity, FragmentQuestionDialogueStack.class);
        final View info = activity.findViewById(R.id.button_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        click(info);
        // The information screen starts only after posted work runs. peekNextStartedActivity waits
        // for it without taking the intent off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final Intent information = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySimpleInformation.class.getName(), information.getComponent().getClassName());
        // The dialogue's description is passed on as the content extra.
        assertEquals("Three questions about your last visit to the market.", information.getStringExtra("content"));

        // clickMenuItem returns true only when the home item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        final Intent brand = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBrand.class.getName(), brand.getComponent().getClassName());
        // The brand page receives the same brand ID the push intent carried.
        assertEquals(BRAND, brand.getIntExtra("brand_id", 0));
    }

    // ------------------------------------------------------------ helpers

    /** What ActivityStart does first: the configuration (kept) and the user's (file host). */
    private static void startUpAsTheApp() {
        // Mirrors what the start screen does: the configuration first, then the user
        // configuration.
        final Context context = RuntimeEnvironment.getApplication();
        final Configuration[] configuration = {null};
        new ConfigurationInteractor(context).configuration(new ConfigurationInteractor.ConfigurationCallback() {
            @Override public void onSuccess(final Configuration c) { configuration[0] = c; }
            @Override public void onError() { throw new AssertionError("no configuration"); }
        });
        waitFor(() -> configuration[0] != null);
        // The configuration is stored, so later screens can read it as they would after a real
        // start.
        ApplicationBriteDor.saveConfiguration(context, configuration[0]);
        final boolean[] done = {false};
        // The result is dropped; only the success callback ending the wait matters here.
        new UserInteractor(context, null).getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {
            @Override public void onSuccess(final UserConfiguration c) { done[0] = true; }
            @Override public void onError() { throw new AssertionError("no user configuration"); }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Builds and sets up the activity with brand 5 and the given dialogue, without waiting for any
     * reply.
     */
    private ActivityQuestionsDialogue open(final int dialogueId) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionsDialogue.class)
                .putExtra("brand_id", BRAND).putExtra("dialogue_id", dialogueId);
        return Robolectric.buildActivity(ActivityQuestionsDialogue.class, intent).setup().get();
    }

    /**
     * Returns whichever fragment is in R.id.container, or null when it is empty.
     */
    private static Fragment current(final ActivityQuestionsDialogue activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static <T extends Fragment> T waitForQuestion(final ActivityQuestionsDialogue activity, final Class<T> type) {
        // Waits until the container holds the requested type and its view exists, then casts. A
        // fragment of another type keeps the wait going until waitFor's 15 s timeout.
        waitFor(() -> type.isInstance(current(activity)) && current(activity).getView() != null);
        return type.cast(current(activity));
    }

    /** Clicks and lets ButterKnife's debouncing and the posted work run. */
    private static void click(final View view) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a click that would do nothing.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the card by (dx, dy) pixels and lets it go. */
    private static void swipe(final View card, final float dx, final float dy) {
        final long t = SystemClock.uptimeMillis();
        // The events use fixed coordinates (100, 100) in the card's own space, shifted by dx and
        // dy for the move and the release.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        // Draining the looper lets the card's release handling run before the caller reads the
        // next card.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject questionAt(final int dialogueId, final int index) {
        // Fetches the dialogue's full question list and picks one by position; index 0 is the
        // first question.
        return get("/api/v1/brands/" + BRAND + "/dialogues/" + dialogueId + "/questions").getAsJsonArray().get(index).getAsJsonObject();
    }

    /** What the stand-in holds, read straight from its API with the user's token. */
    private JsonElement get(final String path) {
        try {
            // A plain HttpURLConnection bypasses the app's interactors, so the backend's stored
            // state is seen directly.
            final HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + mToken);
            // getInputStream throws IOException on an HTTP error status, and that becomes an
            // AssertionError below.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // Any I/O failure fails the test with its cause attached.
            throw new AssertionError(e);
        }
    }
}
