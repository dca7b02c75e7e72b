package com.britedor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.britedor.custom.GADimension;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that send Firebase Analytics events. Dimensions travel as a parcelable list under
 * the "dimensions" key.
 */
public class GATools {

    public static final String TAG = GATools.class.getSimpleName();

    public static final String PUSH_NOTIFICATION = "push_notification";
    public static final String SCREEN_VIEW = "screen_view";
    public static final String DIMENSIONS = "dimensions";
    public static final String CATEGORY = "category";
    public static final String LABEL = "label";

    /**
     * Log a screen view with the (optional) dimensions.
     *
     * @param activity      Activity
     * @param screenName    Screen name
     * @param dimensions    List of <code>GADimension</code> objects
     */
    public static void logScreenView(final Activity activity, final String screenName, final List<GADimension> dimensions) {
        try {
            // Every failure in this block is caught and logged below, including failure to obtain
            // the analytics instance, so a screen view never throws to the caller.
            final FirebaseAnalytics analytics = ApplicationBriteDor.getFirbaseInstance(activity);

            analytics.setCurrentScreen(activity, screenName, null);

            Bundle b = new Bundle();
            if (dimensions != null) {
                // Callers must pass an ArrayList, because putParcelableArrayList needs one. Any
                // other List type throws here, the catch logs it and no event is sent.
                ArrayList<GADimension> ab = (ArrayList<GADimension>) dimensions;
                b.putParcelableArrayList(DIMENSIONS, ab);
            }
            // With null dimensions the event is still sent, with an empty bundle.
            analytics.logEvent(SCREEN_VIEW, b);

        } catch (Exception e) {

            Log.e(TAG, "GA Error.", e);

        }
    }

    /**
     * Log a screen view without dimensions.
     *
     * @param activity      Activity
     * @param screenName    Screen name
     */
    public static void logScreenView(final Activity activity, final String screenName) {
        logScreenView(activity, screenName, null);
    }

    /**
     * Log an event.
     *
     * @param context       Application context
     * @param category      GA category
     * @param action        GA action
     * @param label         GA label
     * @param dimensions    List of <code>GADimension</code> objects
     */
    public static void logEvent(final Context context, final String category, final String action, final String label,
                                final List<GADimension> dimensions) {
        try {

            final FirebaseAnalytics analytics = ApplicationBriteDor.getFirbaseInstance(context);

            Bundle b = new Bundle();
            // The category is always put, even when null. The label is put only when non-null, so
            // a missing label leaves no key.
            b.putString(CATEGORY, category);
            if (label != null)
                b.putString(LABEL, label);
            if (dimensions != null) {
                ArrayList<GADimension> ab = (ArrayList<GADimension>) dimensions;
                b.putParcelableArrayList(DIMENSIONS, ab);
            }
            // The action becomes the Firebase event name and the category travels as a parameter.
            analytics.logEvent(action, b);

        } catch (Exception e) {

            Log.e(TAG, "GA Error.", e);

        }
    }

    /**
     * The overloads below pass null for the label and/or dimensions they omit.
     */
    public static void logEvent(final Context context, final String category, final String action) {
        logEvent(context, category, action, null, null);
    }

    public static void logEvent(final Context context, final String category, final String action, final String label) {
        logEvent(context, category, action, label, null);
    }

    public static void logEvent(final Context context, final String category, final String action,
                                final List<GADimension> dimensions) {
        logEvent(context, category, action, null, dimensions);
    }

    /**
     * Used when the app is started via a PUSH.
     *
     * @param label     GA label of the "Open" event
     * @param brand     Optional brand object
     * @param dialogue  Optional dialogue object
     */
    public static void logFromPush(final Context context, final String label, final Brand brand,
                                   final Dialogue dialogue) {
        // Dimension indexes are 1 brand ID, 2 brand name, 3 dialogue ID and 4 dialogue title. A
        // null brand or dialogue skips its pair, so the list may be empty.
        ArrayList<GADimension> adl = new ArrayList<>();
        if (brand != null) {
            adl.add(new GADimension(1,
                    String.valueOf(brand.getID())));
            adl.add(new GADimension(2, brand.getName()));
        }
        if (dialogue != null) {
            adl.add(new GADimension(3, String.valueOf(dialogue.getId())));
            adl.add(new GADimension(4, dialogue.getTitle()));
        }

        // This code is a bit more verbose because it specifically targets the Firebase
        // analytics library.
        final FirebaseAnalytics analytics = ApplicationBriteDor.getFirbaseInstance(context);
        Bundle b = new Bundle();
        b.putParcelableArrayList(DIMENSIONS, adl);
        // This call is outside any try block. A failure here reaches the caller, and the "Push"
        // event below is not sent.
        analytics.logEvent(PUSH_NOTIFICATION, b);

        // The same dimensions are sent a second time as a "Push"/"Open" event carrying the
        // caller's label.
        logEvent(context, "Push", "Open", label, adl);
    }
}
