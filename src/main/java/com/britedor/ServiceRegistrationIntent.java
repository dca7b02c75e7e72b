/*
 * Takes an FCM token from an intent on the IntentService worker thread and passes it to
 * RegistrationServiceHelper, as RegistrationJobIntentService does.
 */
package com.britedor;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class ServiceRegistrationIntent extends IntentService {

    public static final String TAG = ServiceRegistrationIntent.class.getSimpleName();

    /**
     * Same string as RegistrationJobIntentService's key, so one extra name serves both services.
     */
    public  static final String KEY_REGISTRATION_TOKEN = "keyRegistrationToken";

    public ServiceRegistrationIntent() {
        super(ServiceRegistrationIntent.TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Handling intent: " + intent);
        String fcmToken = intent.getStringExtra(KEY_REGISTRATION_TOKEN);
        RegistrationServiceHelper.getInstance().registerFcmToken(fcmToken);
    }
}
