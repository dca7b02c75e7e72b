/*
 * Receives FCM registration tokens as queued work and hands each one to RegistrationServiceHelper
 * for back-end registration. Callers use enqueueWork with the token under KEY_REGISTRATION_TOKEN.
 */
package com.britedor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

public class RegistrationJobIntentService extends JobIntentService {

    public static final String TAG = RegistrationJobIntentService.class.getSimpleName();

    public  static final String KEY_REGISTRATION_TOKEN = "keyRegistrationToken";

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 2;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService expects all work queued for one service class to share a job ID, so
        // every call uses JOB_ID.
        enqueueWork(context, RegistrationJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "Handling intent: " + intent);
        // A missing extra gives null, which the helper records as not sent.
        String fcmToken = intent.getStringExtra(KEY_REGISTRATION_TOKEN);
        RegistrationServiceHelper.getInstance().registerFcmToken(fcmToken);
    }
}
