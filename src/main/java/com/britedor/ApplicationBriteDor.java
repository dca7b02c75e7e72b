package com.britedor;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApplicationConfiguration;
import com.britedor.configuration.Preferences;
import com.britedor.interactor.ErrorFailHandler;
import com.britedor.model.Configuration;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.otto.Bus;

/**
 * The application: sets up the shared services once (event bus, image loader, login manager, the
 * global 401 handler, the location client) and keeps the cached back-end configuration, user
 * configuration and user details as JSON in the default preferences.
 */
public class ApplicationBriteDor extends Application {

    public static final String TAG = ApplicationBriteDor.class.getSimpleName();

    /**
     * Preference key that has no constant in {@link Preferences}.
     */
    private static final String PREF_FILE_HOST = "api.filehost";

    public static final Bus BUS = new Bus();
    public static final ImageLoader IMAGE_LOADER = ImageLoader.getInstance();
    public static final LoginManager LOGIN_MANAGER = new LoginManager();

    private static Context sContext = null;
    private static GoogleApiClient sGoogleApiClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        LOGIN_MANAGER.setContext(sContext);

        if (!IMAGE_LOADER.isInited()) {
            IMAGE_LOADER.init(new ImageLoaderConfiguration.Builder(sContext)
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).build())
                    .build());
        }

        // A request that fails with 401 while a token is stored logs the user out.
        SimpleHttpRequest.FAIL_HANDLER = new ErrorFailHandler();

        // Geofences need a connected client by the time a location question is accepted.
        sGoogleApiClient = new GoogleApiClient.Builder(sContext).addApi(LocationServices.API).build();
        sGoogleApiClient.connect();
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static GoogleApiClient getGoogleApiClient(final Context context) {
        return sGoogleApiClient;
    }

    public static FirebaseAnalytics getFirbaseInstance(final Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    public static DisplayImageOptions getAlwaysFadingImageLoaderConfiguration() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(ApplicationConfiguration.DEFAULT_ANIMATION_DURATION, true, true, true))
                .build();
    }

    private static SharedPreferences getPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores the object as JSON under the key, or removes the key when the object is null.
     */
    private static void saveJson(final Context context, final String key, final Object object) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new GsonBuilder().create().toJson(object));
        }
        editor.apply();
    }

    private static <T> T loadJson(final Context context, final String key, final Class<T> type) {
        final String json = getPreferences(context).getString(key, null);
        return json == null ? null : new GsonBuilder().create().fromJson(json, type);
    }

    public static Configuration getConfiguration(final Context context) {
        return loadJson(context, Preferences.PREF_CONFIG, Configuration.class);
    }

    public static void saveConfiguration(final Context context, final Configuration configuration) {
        saveJson(context, Preferences.PREF_CONFIG, configuration);
    }

    public static UserConfiguration getUserConfiguration(final Context context) {
        return loadJson(context, Preferences.PREF_USER_CONFIG, UserConfiguration.class);
    }

    public static void saveUserConfiguration(final Context context, final UserConfiguration userConfiguration) {
        saveJson(context, Preferences.PREF_USER_CONFIG, userConfiguration);
    }

    public static void saveuserDetails(final Context context, final UserDetails userDetails) {
        saveJson(context, Preferences.PREF_USER_DETAILS, userDetails);
    }

    public static String getFileHost(final Context context) {
        return getPreferences(context).getString(PREF_FILE_HOST, null);
    }

    public static void setFileHost(final Context context, final String fileHost) {
        getPreferences(context).edit().putString(PREF_FILE_HOST, fileHost).apply();
    }

    /**
     * @return the last known profile progress in percent, or -1 when unknown; nothing in the app
     *         stores the progress, so it is always unknown and the profile starts at 0%
     */
    public static int getProfileProgress(final Context context) {
        return -1;
    }

    /**
     * @return the minimum payout in cents (or points), from the back-end configuration when known
     */
    public static int getPayoutMinimum(final Context context) {
        final Configuration configuration = getConfiguration(context);
        return configuration != null ? configuration.getMinimumTransactionAmount() : ApplicationConfiguration.PAYOUT_MINIMUM_DEFAULT;
    }

    public static void saveFcmToken(final String token) {
        getPreferences(sContext).edit().putString(Preferences.PREF_FCM_TOKEN, token).apply();
    }

    /**
     * Gets the FCM token and hands it to the registration service, which sends it to the back-end.
     */
    public static void forceFCMRegistration(final Context context) {
        final Context appContext = context.getApplicationContext();
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.e(TAG, "Could not get the FCM token.", task.getException());
                    return;
                }
                final Intent work = new Intent();
                work.putExtra(RegistrationJobIntentService.KEY_REGISTRATION_TOKEN, task.getResult());
                RegistrationJobIntentService.enqueueWork(appContext, work);
            });
        } catch (IllegalStateException e) {
            // Firebase is not set up on this device, so there is no token to register.
            Log.e(TAG, "Could not get the FCM token.", e);
        }
    }

    public static void clearAllNotifications(final Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Ends the session: the token and the user's cached data are removed, notifications cleared,
     * and the app starts again at its first screen.
     *
     * @param expired true when the back-end refused the token (HTTP 401)
     */
    public static void logout(final Context context, final boolean expired) {
        Log.i(TAG, "Logging out" + (expired ? " because the session expired." : "."));
        LOGIN_MANAGER.setAccessToken(null);
        LOGIN_MANAGER.setPhoneNumber(null);
        getPreferences(context).edit()
                .remove(Preferences.PREF_USER_CONFIG)
                .remove(Preferences.PREF_USER_DETAILS)
                .remove(PREF_FILE_HOST)
                .apply();
        clearAllNotifications(context);

        final Intent intent = new Intent(context, ActivityStart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
