package com.britedor.utils;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.britedor.ApplicationBriteDor;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.ErrorEvent;
import com.britedor.model.Question;

import java.util.List;

/**
 * Product-analytics events with readable names, such as "Dialogues Opened a dialogue", each with a
 * few properties. They are handed on to the same Firebase Analytics instance that GATools uses,
 * through the application context, and sent as they come.
 *
 * Firebase accepts only letters, digits and underscores in event and parameter names, at most 40
 * characters, so every other run of characters becomes one underscore and longer names are cut.
 * Brands, dialogues and questions may be null; their properties are then left out. A failure is
 * only logged, so an event never throws to the caller.
 */
public class AnalyticsUtils {

    public static final String TAG = AnalyticsUtils.class.getSimpleName();

    /**
     * Firebase reserves the event name "error", so failed requests are reported under this one.
     */
    private static final String EVENT_REQUEST_FAILED = "Request failed";

    private static final String PROPERTY_BRAND_ID = "brand_id";
    private static final String PROPERTY_BRAND_NAME = "brand_name";
    private static final String PROPERTY_BRAND_COUNT = "brand_count";
    private static final String PROPERTY_DIALOGUE_ID = "dialogue_id";
    private static final String PROPERTY_DIALOGUE_TITLE = "dialogue_title";
    private static final String PROPERTY_DIALOGUE_COUNT = "dialogue_count";
    private static final String PROPERTY_QUESTION_ID = "question_id";
    private static final String PROPERTY_QUESTION_TYPE = "question_type";
    private static final String PROPERTY_OPENED_FROM_PUSH = "opened_from_push";
    private static final String PROPERTY_HOST = "host";
    private static final String PROPERTY_STATUS_CODE = "status_code";
    private static final String PROPERTY_MESSAGE = "message";

    private static final int MAX_NAME_LENGTH = 40;

    public static void sendEvent(final String event) {
        send(event, new Bundle());
    }

    public static void sendEventWithProperty(final String event, final String key, final String value) {
        final Bundle properties = new Bundle();
        properties.putString(toName(key), value);
        send(event, properties);
    }

    /**
     * @param brandId the brand the push is about, or null
     */
    public static void sendPushNotificationEvent(final String event, final Integer brandId) {
        sendPushNotificationEvent(event, brandId, null);
    }

    /**
     * @param brandId    the brand the push is about, or null
     * @param dialogueId the dialogue the push is about, or null
     */
    public static void sendPushNotificationEvent(final String event, final Integer brandId, final Integer dialogueId) {
        final Bundle properties = new Bundle();
        if (brandId != null) {
            properties.putLong(PROPERTY_BRAND_ID, brandId);
        }
        if (dialogueId != null) {
            properties.putLong(PROPERTY_DIALOGUE_ID, dialogueId);
        }
        send(event, properties);
    }

    public static void sendBrandsEvent(final String event, final List<Brand> brands) {
        final Bundle properties = new Bundle();
        if (brands != null) {
            properties.putLong(PROPERTY_BRAND_COUNT, brands.size());
        }
        send(event, properties);
    }

    public static void sendBrandDetailsEvent(final String event, final Brand brand) {
        final Bundle properties = new Bundle();
        putBrand(properties, brand);
        send(event, properties);
    }

    public static void sendBrandDetailsEvent(final String event, final Brand brand, final List<Dialogue> dialogues) {
        final Bundle properties = new Bundle();
        putBrand(properties, brand);
        if (dialogues != null) {
            properties.putLong(PROPERTY_DIALOGUE_COUNT, dialogues.size());
        }
        send(event, properties);
    }

    public static void sendCloseBrandEvent(final String event, final Brand brand) {
        sendBrandDetailsEvent(event, brand);
    }

    public static void sendDialogDetailsEvent(final String event, final Brand brand, final Dialogue dialogue,
                                              final boolean openedFromPush) {
        final Bundle properties = new Bundle();
        putBrand(properties, brand);
        putDialogue(properties, dialogue);
        properties.putString(PROPERTY_OPENED_FROM_PUSH, String.valueOf(openedFromPush));
        send(event, properties);
    }

    public static void sendQuestionsDetailsEvent(final String event, final Brand brand, final Dialogue dialogue,
                                                 final Question question) {
        sendQuestionEvent(event, brand, dialogue, question);
    }

    public static void sendAnswerQuestionEvent(final String event, final Brand brand, final Dialogue dialogue,
                                               final Question question) {
        sendQuestionEvent(event, brand, dialogue, question);
    }

    public static void sendCompleteQuestionsEvent(final String event, final Brand brand, final Dialogue dialogue) {
        sendQuestionEvent(event, brand, dialogue, null);
    }

    /**
     * Reports a failed request that had a body, under {@link #EVENT_REQUEST_FAILED}.
     */
    public static void sendErrorEvent(final ErrorEvent errorEvent) {
        final Bundle properties = new Bundle();
        properties.putString(PROPERTY_HOST, errorEvent.getHost());
        properties.putString(PROPERTY_STATUS_CODE, errorEvent.getStatusCode());
        properties.putString(PROPERTY_MESSAGE, errorEvent.getMessage());
        send(EVENT_REQUEST_FAILED, properties);
    }

    public static void flushMixpanelEvents() {
        // Nothing to flush: every event is handed to Firebase as soon as it is sent.
    }

    private static void sendQuestionEvent(final String event, final Brand brand, final Dialogue dialogue,
                                          final Question question) {
        final Bundle properties = new Bundle();
        putBrand(properties, brand);
        putDialogue(properties, dialogue);
        if (question != null) {
            properties.putLong(PROPERTY_QUESTION_ID, question.getId());
            properties.putString(PROPERTY_QUESTION_TYPE, question.getType());
        }
        send(event, properties);
    }

    private static void putBrand(final Bundle properties, final Brand brand) {
        if (brand != null) {
            properties.putLong(PROPERTY_BRAND_ID, brand.getID());
            properties.putString(PROPERTY_BRAND_NAME, brand.getName());
        }
    }

    private static void putDialogue(final Bundle properties, final Dialogue dialogue) {
        if (dialogue != null) {
            properties.putLong(PROPERTY_DIALOGUE_ID, dialogue.getId());
            properties.putString(PROPERTY_DIALOGUE_TITLE, dialogue.getTitle());
        }
    }

    private static void send(final String event, final Bundle properties) {
        try {
            final FirebaseAnalytics analytics =
                    ApplicationBriteDor.getFirbaseInstance(ApplicationBriteDor.getAppContext());
            analytics.logEvent(toName(event), properties);
        } catch (Exception e) {
            Log.e(TAG, "Could not send analytics event " + event + ".", e);
        }
    }

    /**
     * For example "Dialogues Tapped on brand" becomes "Dialogues_Tapped_on_brand".
     */
    private static String toName(final String readableName) {
        final String name = readableName.trim().replaceAll("[^A-Za-z0-9_]+", "_");
        return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
    }
}
