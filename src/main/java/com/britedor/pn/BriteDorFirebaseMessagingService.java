/*
 * Receives Firebase Cloud Messaging pushes, checks them, and turns each valid one into a system
 * notification that opens a dialogue's questions, a brand's dialogues or the main screen.
 * onMessageReceived stops at the first failed check: notifications are switched off in the default
 * shared preferences, the user is not logged in, the data is missing, or the payload, body or
 * title is missing or cannot be used. The body and title values are names of string resources,
 * looked up in the app's own resources and formatted with the question count and brand name. Each
 * show method builds its target intent and passes a PendingIntent to createNotification, which
 * ensures the channel exists before posting. After a notification is shown, a PushReceivedEvent is
 * posted to the application bus on the main thread.
 */
package com.britedor.pn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.GsonBuilder;
import com.britedor.ActivityBrand;
import com.britedor.ActivityMain;
import com.britedor.ActivityQuestionsDialogue;
import com.britedor.ApplicationBriteDor;
import com.britedor.GATools;
import com.britedor.R;
import com.britedor.event.PushReceivedEvent;
import com.britedor.model.Configuration;
import com.britedor.model.PushDataPayload;
import com.britedor.utils.AnalyticsUtils;

import java.util.Map;
import java.util.Random;

/**
 * FCM service responsible for receiving the push notifications.
 */
public class BriteDorFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The identifier used to register the notification channel.
     */
    private static final String PUSH_NOTIFICATION_CHANNEL = "com.britedor.notification.push";

    /**
     * The flags used to create the pending intent for the notifications.
     */
    public static final int PENDING_INTENT_MODE = PendingIntent.FLAG_UPDATE_CURRENT;

    /**
     * The maximum int value used for the push notification identifiers.
     */
    public static final int MAX_RANDOM_DIALOG_ID = 60000;

    /**
     * Tag used for the logger.
     */
    private static final String TAG = "FbMessagingService";

    /**
     * Internal handler used to dispatch events on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);

        String from = message.getFrom();
        Map<String, String> data = message.getData();
        Log.i(TAG, "Got push data from " + from);

        SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(BriteDorFirebaseMessagingService.this);
        // The setting defaults to true, so pushes are shown until the user turns them off.
        final boolean sendNotification =
            preferences.getBoolean("configuration.notifications", true);
        if (!sendNotification) {
            Log.i(TAG, "Push notifications disabled, ignoring...");
            return;
        }

        // Pushes that arrive while logged out are dropped, not kept for later.
        if (!ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated()) {
            Log.w(TAG, "The user is not logged in.");
            return;
        }

        if (data == null) {
            Log.e(TAG, "No push data received.");
            return;
        }

        // Counted as delivered as soon as data is present, before any payload checks, so the
        // delivered count can be higher than the shown count.
        GATools.logEvent(getApplicationContext(), "Push", "Delivered");

        String dataStr = data.get("payload");
        if (dataStr == null) {
            Log.e(TAG, "Invalid payload string.");
            return;
        }

        PushDataPayload parsedData;
        try {
            // Gson returns null for empty input and throws for malformed JSON; both cases end
            // processing here.
            parsedData = new GsonBuilder().create().fromJson(dataStr, PushDataPayload.class);
            if (parsedData == null) {
                Log.e(TAG, "No payload.");
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not parse payload.", e);
            return;
        }

        int messageStringId;
        String msg = message.getData().get("body");
        if (msg == null) {
            Log.e(TAG, "Invalid message key.");
            return;
        }
        try {
            // getIdentifier returns 0 instead of throwing when no string resource has that name.
            // The later getString(0) then throws inside the outer try block, which logs it and
            // drops the push.
            messageStringId = this.getResources()
                                  .getIdentifier(msg, "string", this.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "Could not retrieve message body.", e);
            return;
        }

        int titleStringId;
        String title = message.getData().get("title");
        if (title == null) {
            Log.e(TAG, "Invalid title key.");
            return;
        }
        try {
            titleStringId = this.getResources()
                                .getIdentifier(title, "string", this.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "Could not retrieve message title.", e);
            return;
        }

        Integer dialogID = parsedData.getDialogueId();
        Integer brandID = parsedData.getBrandId();
        String brandName = parsedData.getBrandName();
        int questionCount = parsedData.getCount();

        // Sent before the count check, so pushes with a zero or negative count still reach
        // analytics.
        AnalyticsUtils.sendPushNotificationEvent("Received push notification", brandID, dialogID);

        if (questionCount <= 0) {
            Log.e(TAG, "Invalid question count.");
            return;
        }

        try {
            final PushReceivedEvent eventToDispatch;

            title = getString(titleStringId);

            // Both IDs at zero or above open the dialogue's questions. Only a brand ID at zero or
            // above opens that brand's dialogues. Anything else, such as a null or -1 brand ID,
            // opens the main screen. In the main-screen case the body is formatted with the count
            // only, with no brand name.
            if (brandID != null && brandID >= 0 && dialogID != null && dialogID >= 0) {
                Log.i(TAG, "Will show notification to open the questions of a dialogue.");
                showNotificationQuestions(title, getString(messageStringId, String.valueOf(
                    questionCount), brandName), brandID, dialogID);
                eventToDispatch = new PushReceivedEvent(brandID);
            } else if (brandID != null && brandID >= 0) {
                Log.i(TAG, "Will show notification to open the dialogues overview of a brand.");
                showNotificationDialogues(title, getString(messageStringId, String.valueOf(
                    questionCount), brandName), brandID);
                eventToDispatch = new PushReceivedEvent(brandID);
            } else {
                Log.i(TAG, "Will show notification to open the brands overview.");
                showNotificationBrands(title, getString(messageStringId, String.valueOf(
                    questionCount)));
                // Integer.MIN_VALUE is the brand ID the event carries when no valid brand ID was
                // given.
                eventToDispatch = new PushReceivedEvent(Integer.MIN_VALUE);
            }

            GATools.logEvent(getApplicationContext(), "Push", "Shown");

            // onMessageReceived does not run on the main thread, so the event goes through the
            // main-looper handler and bus subscribers get it on the UI thread. A failure there is
            // only logged.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApplicationBriteDor.BUS.post(eventToDispatch);
                    } catch (Exception e) {
                        Log.w(TAG, "Could not dispatch PushReceivedEvent.", e);
                    }
                }
            });
        } catch (Exception e) {
            // Catches resource lookup and formatting failures from any branch, including a string
            // ID of 0.
            Log.e(TAG, "Could not generate notification.", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Each new token forces a new registration; the token itself is only logged.
        Log.d(TAG, "Refreshed token: " + token);
        ApplicationBriteDor.forceFCMRegistration(BriteDorFirebaseMessagingService.this);
    }

    /**
     * Show the overview of brands, as there are multiple new dialogues.
     *
     * @param title   the title
     * @param message the message
     */
    private void showNotificationBrands(final String title, final String message) {
        Intent intent = new Intent(this, ActivityMain.class);
        // CLEAR_TASK together with NEW_TASK starts the activity as the root of a fresh task and
        // drops the existing back stack.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("opened_from_push", true);
        // Every main-screen notification uses request code 0, so they share one PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras each time.
        PendingIntent pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PENDING_INTENT_MODE);
        createNotification(title, message, pendingIntent);
    }

    /**
     * Open the overview of dialogues of the specified brand.
     *
     * @param title   the title
     * @param message the message
     * @param brandID the brand ID
     */
    public void showNotificationDialogues(final String title, final String message,
        final int brandID) {
        // Without a configuration no notification is shown at all, not even the main-screen one.
        Configuration configuration =
            ApplicationBriteDor.getConfiguration(getApplicationContext());
        if (configuration == null) {
            Log.e(TAG, "No backend configuration evailable.");
            return;
        }
        // When the configuration names a brand, the brand-level target is swapped for the main
        // screen, with the same title and message.
        if (configuration.getBrandId() != null) {
            showNotificationBrands(title, message);
            return;
        }

        Intent intent = new Intent(this, ActivityBrand.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("brand_id", brandID);
        intent.putExtra("opened_from_push", true);
        // Using brandID as the request code keeps one PendingIntent per brand. For example, brands
        // 5 and 8 keep separate intents, while a second push for brand 5 only updates the first
        // one's extras.
        PendingIntent pendingIntent =
            PendingIntent.getActivity(this, brandID, intent, PENDING_INTENT_MODE);
        createNotification(title, message, pendingIntent);
    }

    /**
     * Open the list of questions of a specific dialogue.
     *
     * @param title    the title
     * @param message  the message
     * @param brandID  the brand ID
     * @param dialogID the dialogue ID
     */
    public void showNotificationQuestions(final String title, final String message,
        final int brandID, final int dialogID) {
        Intent intent = new Intent(this, ActivityQuestionsDialogue.class);
        // To clear the current task to prevent getting back in the current dialog
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Start the activity in a new task
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("brand_id", brandID);
        intent.putExtra("dialogue_id", dialogID);
        intent.putExtra("opened_from_push", true);
        // The configuration is only checked for presence here. If it is missing, no notification
        // is shown, even though the intent has already been built.
        Configuration configuration =
            ApplicationBriteDor.getConfiguration(getApplicationContext());
        if (configuration == null) {
            Log.e(TAG, "No backend configuration available.");
            return;
        }
        // The dialogue ID is the request code, so each dialogue gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT only merges pushes for the same dialogue.
        PendingIntent pendingIntent =
            PendingIntent.getActivity(this, dialogID, intent, PENDING_INTENT_MODE);
        createNotification(title, message, pendingIntent);
    }

    /**
     * Create the notification for the received push.
     *
     * @param title   the title
     * @param message the message
     * @param pendingIntent the pending intent to open the application from the notification
     */
    private void createNotification(final String title, final String message,
        final PendingIntent pendingIntent) {

        // On Android O and later, a notification sent to a channel that does not exist is not
        // shown, so the channel is ensured first.
        initNotificationChannels();

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(this, PUSH_NOTIFICATION_CHANNEL).setSmallIcon(
                R.mipmap.icon_notification_small)
                .setLargeIcon(
                    BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(soundUri);

        // Without a content intent, tapping the notification opens nothing.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A random ID from 0 to 59999 keeps successive pushes as separate notifications. If two
        // pushes draw the same ID, the later one replaces the earlier.
        notificationManager.notify(new Random().nextInt(MAX_RANDOM_DIALOG_ID), builder.build());
    }

    /**
     * Initialize the notification channels
     */
    public void initNotificationChannels() {
        // Channels exist only from API 26, so older versions skip this step and rely on the
        // builder's own settings, such as the sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);

            NotificationChannel channel =
                mNotificationManager.getNotificationChannel(PUSH_NOTIFICATION_CHANNEL);
            // Returning early means the name, importance and other settings below apply only when
            // the channel is first created; Android keeps an existing channel's settings.
            if (channel != null) {
                // channel is already setup, skipping...
                return;
            }

            // IMPORTANCE_HIGH lets these notifications make a sound and appear as heads-up
            // notifications.
            channel = new NotificationChannel(PUSH_NOTIFICATION_CHANNEL,
                getApplicationContext().getResources().getString(R.string.push_notification),
                NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getApplicationContext().getResources()
                                       .getString(R.string.push_notification_description));
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(channel);
        }
    }
}
