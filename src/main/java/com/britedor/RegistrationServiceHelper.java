/*
 * Sends an FCM token, with the device's ANDROID_ID and the app and OS details, to the back-end
 * through PushInteractor. It records in the default SharedPreferences whether the token reached
 * the server. A missing device ID, a null token or no network marks it as not sent at once.
 * Otherwise the request's callback sets the flag, and a success also saves the token through
 * ApplicationBriteDor. Each call ends with a local KEY_REGISTRATION_COMPLETE broadcast.
 */
package com.britedor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.britedor.interactor.Interactor;
import com.britedor.interactor.PushInteractor;
import com.britedor.model.PushRegisterRequest;

public class RegistrationServiceHelper {

    public static final String TAG = RegistrationServiceHelper.class.getSimpleName();

    public static final String KEY_REGISTRATION_COMPLETE = "registrationcomplete";
    /**
     * Preference key for the boolean that dispatchRegistrationIntent writes.
     */
    public static final String KEY_SENT_TOKEN_TO_SERVER = "senttokentoserver";

    private static RegistrationServiceHelper instance;

    private RegistrationServiceHelper() {}

    public static RegistrationServiceHelper getInstance() {
         return instance == null ? new RegistrationServiceHelper() : instance;
    }

    public void registerFcmToken(String fcmToken) {
        sendRegistrationToServer(fcmToken);
    }

    private void sendRegistrationToServer(final String token) {
        final Context c = ApplicationBriteDor.getAppContext();

        // Locking on the static TAG string serializes registrations across all helper objects,
        // because the lock belongs to no single instance.
        synchronized (TAG) {

            String deviceId = null;

            try {
                deviceId = Settings.Secure.getString(c.getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // A failure here leaves deviceId null, which the first check below turns into a
                // false sent flag.
                Log.e(TAG, "Could not get FCM registration.");
            }

            // Each early branch skips the network request and only marks the token as not sent.
            if(deviceId == null) {
                dispatchRegistrationIntent(c, false);
            } else if(token == null) {
                dispatchRegistrationIntent(c, false);
            } else if(!Utils.isNetworkAvailable(c)) {
                dispatchRegistrationIntent(c, false);
            } else {

                // Registration request
                PushRegisterRequest request = new PushRegisterRequest();

                request.setDeviceId(deviceId);
                request.setToken(token);

                // This is a constant: always the name of the application
                request.setApp("My Dialogues");

                // This is always "prod". DO NOT CHANGE.
                request.setEnvironment("prod");
                request.setPlatform(4); // 4=Android

                // Version of the app
                request.setVersionApp("1.16.2");

                // Android OS
                request.setVersionOS(Build.VERSION.RELEASE);

                // Register the push token on the back-end
                PushInteractor interactor = new PushInteractor(c);
                interactor.register(request, new Interactor.Callback() {
                    @Override
                    public void onSuccess() {
                        // The token is saved only after the back-end accepts it.
                        ApplicationBriteDor.saveFcmToken(token);
                        dispatchRegistrationIntent(c, true);
                    }

                    @Override
                    public void onError() {
                        dispatchRegistrationIntent(c, false);
                        // On error the flag is cleared first, then a short toast is shown.
                        onRegistrationError();
                    }
                });
            }

            // Notify that registration has completed.
            Intent registrationComplete = new Intent(KEY_REGISTRATION_COMPLETE);
            // Sent on every branch, including the early ones, so listeners are told even when
            // nothing was sent; the outcome is in the KEY_SENT_TOKEN_TO_SERVER preference.
            LocalBroadcastManager.getInstance(c).sendBroadcast(registrationComplete);
        }
    }

    /**
     * Set the sent to server status
     */
    private void dispatchRegistrationIntent(final Context context, final boolean sentToken) {

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() writes in the background; an exception here is only logged, and the stored
            // flag keeps its previous value.
            sp.edit().putBoolean(KEY_SENT_TOKEN_TO_SERVER, sentToken).apply();
        } catch (Exception e) {
            Log.e(TAG, "Could not save FCM registration status.");
        }
    }

    /**
     * Occurs when the registration token failed to be sent to the server.
     * Shows an error message to the user (currently using a Toast).
     */
    private void onRegistrationError() {
        Utils.showToast(ApplicationBriteDor.getAppContext(), R.string.fcm_error_registering,
                Toast.LENGTH_SHORT);
    }

}
