/*
 * Robolectric tests of push handling for a logged-in user. A registration token given to the
 * registration service must be stored by the test server and flagged as sent in the default
 * preferences. Data messages passed to the Firebase messaging service must post at most one
 * notification, and tapping it opens either the dialogue screen or the brand screen. Setup saves a
 * configuration before any test runs. receive builds and delivers a message, and
 * latestNotificationIntent reads back the single posted notification.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.britedor.pn.BriteDorFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    private Context mContext;
    private NotificationManager mNotifications;

    @Before
    public void loggedInWithConfiguration() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mNotifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        login("31611111111");
        // the start screen loads and keeps the back-end configuration, as on every launch
        startFromLauncher();
        // Blocks until the start screen has saved the configuration, so no message is handled
        // before one exists.
        waitFor(() -> ApplicationBriteDor.getConfiguration(mContext) != null);
    }

    @Test
    public void tokenHandedToTheRegistrationServiceIsStoredByTheBackend() {
        // The server keeps tokens per user and device, so the test fixes the device id it later
        // queries with.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        final RegistrationJobIntentService service = Robolectric.buildService(RegistrationJobIntentService.class).create().get();
        service.onHandleWork(new Intent().putExtra(RegistrationJobIntentService.KEY_REGISTRATION_TOKEN, "fcm-token-1"));
        // Both the stored token and the local sent flag are polled, so the checks pass even if the
        // upload finishes after onHandleWork returns.
        waitFor(() -> "fcm-token-1".equals(server.getPushToken("31611111111", "device-1")));
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(RegistrationServiceHelper.KEY_SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void dataMessagesRouteToTheDialogueOrTheBrand() {
        receive("{\"c\":3,\"bid\":1,\"did\":101,\"bn\":\"Corner Caf\u00e9\"}");
        Intent opened = latestNotificationIntent();
        assertEquals(ActivityQuestionsDialogue.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("dialogue_id", -1));
        assertEquals(1, opened.getIntExtra("brand_id", -1));

        // Clears the dialogue notification, because latestNotificationIntent requires exactly one
        // shown notification.
        mNotifications.cancelAll();
        receive("{\"c\":2,\"bid\":1,\"bn\":\"Corner Caf\u00e9\"}");
        opened = latestNotificationIntent();
        assertEquals(ActivityBrand.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("brand_id", -1));
    }

    @Test
    public void noNotificationForZeroCountOrWhenSwitchedOff() {
        receive("{\"c\":0,\"bid\":1,\"did\":101,\"bn\":\"Corner\"}");
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());

        // commit writes synchronously, so the switched-off setting is in place before the next
        // message arrives; the same payload that notified in the routing test must now post
        // nothing.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("configuration.notifications", false).commit();
        receive("{\"c\":3,\"bid\":1,\"did\":101,\"bn\":\"Corner\"}");
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
    }

    private void receive(final String payload) {
        final Bundle data = new Bundle();
        data.putString("payload", payload);
        data.putString("title", "push_title_new_questions");
        data.putString("body", "push_body_new_questions_brand");
        // Each call creates a new service instance and hands it the bundle wrapped as a
        // RemoteMessage.
        Robolectric.buildService(BriteDorFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        waitFor(() -> true);
    }

    private Intent latestNotificationIntent() {
        final java.util.List<Notification> shown = shadowOf(mNotifications).getAllNotifications();
        // Fails unless exactly one notification is shown, then returns the intent its content
        // PendingIntent would launch.
        assertEquals(1, shown.size());
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }
}
