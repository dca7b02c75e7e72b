package com.britedor.update;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.britedor.ApplicationBriteDor;
import com.britedor.BuildConfig;

/**
 * Upgrade work, run on every start of a logged-in user before the required profile questions are
 * checked. It neither prompts nor navigates, so the calling activity carries on as usual.
 */
public class UpdateHandler {

    public static final String TAG = UpdateHandler.class.getSimpleName();

    /**
     * Default-preferences key of the version code of the last start that ran this handler.
     */
    public static final String PREF_LAST_VERSION_CODE = "update.last_version_code";

    /**
     * Stores the current version code. When it differs from the stored one (the app was updated,
     * or this is the first start that runs the handler), the push token is registered again,
     * because the back-end keeps the app version of each registration.
     */
    public static void update(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final int lastVersionCode = preferences.getInt(PREF_LAST_VERSION_CODE, -1);

        if (lastVersionCode == BuildConfig.VERSION_CODE) {
            return;
        }

        Log.i(TAG, "Version code changed from " + lastVersionCode + " to " + BuildConfig.VERSION_CODE + ".");
        preferences.edit().putInt(PREF_LAST_VERSION_CODE, BuildConfig.VERSION_CODE).apply();

        ApplicationBriteDor.forceFCMRegistration(activity);
    }
}
