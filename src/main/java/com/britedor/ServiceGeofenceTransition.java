package com.britedor;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.QuestionInteractor;

import java.util.ArrayList;
import java.util.List;

/**
 * On geofence entry, unlocks the matching questions on the back-end and then removes those
 * geofences. Each geofence request ID must be a question ID in decimal.
 */
public class ServiceGeofenceTransition extends IntentService {

    public static final String TAG = ServiceGeofenceTransition.class.getSimpleName();

    // Timeouts
    public static final int UNLOCK_TIMEOUT_TIME = 120000; // 2 minutes
    public static final int UNLOCK_POLL_TIME = 1000;

    public static final String EXTRA_BRAND_ID = "brand_id";
    public static final String EXTRA_BRAND_NAME = "brand_name";
    public static final String EXTRA_DIALOGUE_ID = "dialogue_id";
    public static final String EXTRA_DIALOGUE_NAME = "dialogue_name";

    private QuestionInteractor mInteractorQuestions = null;

    // Waiting for the geofence events to finish processing
    private volatile int mGeofencesToHandle = 0;

    public ServiceGeofenceTransition() {
        super(ServiceGeofenceTransition.TAG);
    }

    /**
     * Create geofence service
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "Creating geofence service...");
        super.onCreate();

        // Initialize a question interactor
        mInteractorQuestions = new QuestionInteractor(this);
    }

    /**
     * Handles an incoming geofence intent.
     * @param intent the intent
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

        Log.i(TAG, "New intent received: " + intent);

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // Events with an error are dropped without waiting.
        if (event.hasError()) {
            Log.e(TAG, "Error in geofence event: " + event.getErrorCode());
            return;
        }

        int transition = event.getGeofenceTransition();
        // Other transitions skip the unlock and reach the wait below, which ends at once because
        // the counter is zero.
        if(transition == Geofence.GEOFENCE_TRANSITION_ENTER) {

            List<Geofence> geofences = event.getTriggeringGeofences();

            // Steps required for a geofence:
            // 1. Read the id of the brand, dialogue and question
            // 2. Unlock the question on the back-end
            // 3. Remove the geofence from the system via the API

            int brandID = intent.getIntExtra(EXTRA_BRAND_ID, Integer.MIN_VALUE);
            // Integer.MIN_VALUE marks a missing ID, so a real ID with that value is treated as
            // absent.
            if(brandID == Integer.MIN_VALUE) {
                Log.e(TAG, "No brand ID provided.");
                return;
            }
            String brandName = intent.getStringExtra(EXTRA_BRAND_NAME);
            // Any missing extra aborts the whole intent, and no geofence is unlocked.
            if(brandName == null) {
                Log.e(TAG, "No brand name provided.");
                return;
            }

            int dialogueID = intent.getIntExtra(EXTRA_DIALOGUE_ID, Integer.MIN_VALUE);
            if(dialogueID == Integer.MIN_VALUE) {
                Log.e(TAG, "No dialogue ID provided.");
                return;
            }
            String dialogueName = intent.getStringExtra(EXTRA_DIALOGUE_NAME);
            if(dialogueName == null) {
                Log.e(TAG, "No dialogue name provided.");
                return;
            }

            // Unlock every geofence (question) that was entered
            for(final Geofence geofence : geofences) {

                // Counted before the request is issued. The success and error callbacks each
                // decrement it once.
                mGeofencesToHandle++;

                try {
                    unlockQuestion(brandID, dialogueID, Integer.parseInt(geofence.getRequestId()), geofence);
                }
                catch (Exception e) {
                    Log.e(TAG, "Could not remove geofence.", e);
                }
            }
        }

        // Wait for all unlock questions to finish (or time out)
        long expire = SystemClock.elapsedRealtime() + UNLOCK_TIMEOUT_TIME;
        // Returning from onHandleIntent lets IntentService stop, and onDestroy then cancels
        // pending requests. This loop keeps the service alive until the callbacks bring the
        // counter to zero or 120000 ms pass, checking every 1000 ms.
        while(SystemClock.elapsedRealtime() < expire && mGeofencesToHandle > 0) {
            Log.d(TAG, "Waiting for geofences to finish handling " + mGeofencesToHandle + " geofences...");
            SystemClock.sleep(UNLOCK_POLL_TIME);
        }
    }

    /**
     * Destroy the service
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroying geofence service...");

        if(mInteractorQuestions != null) {
            // Cancels unlock requests still pending, for example after the wait timed out.
            mInteractorQuestions.cancelAndRemoveAll();
        }

        super.onDestroy();
    }

    /**
     *
     * Sends unlock question via its interactor object.
     *
     * @param brandID the brand ID
     * @param dialogueID the dialogue ID
     * @param questionID the question ID
     * @param geofence the geofence with the questionID
     */
    private void unlockQuestion(final int brandID, final int dialogueID,
                                final int questionID, final Geofence geofence) {

        Log.i(TAG, "Unlocking question: " +
                                            "brandID=" + brandID +
                                            ", dialogueID=" + dialogueID +
                                            ", questionID=" + questionID);

        // The question ID comes from the geofence request ID parsed above.
        mInteractorQuestions.unlockQuestion(brandID, dialogueID, questionID, new Interactor.Callback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Question unlocked on backend: " + questionID);
                onUnlockQuestion(geofence);
            }

            @Override
            public void onError() {
                Log.e(TAG, "Error while unlocking question on the backend.");
                onUnlockQuestionError();
            }
        });
    }

    /**
     * When the question successfully unlocked on the backend,
     * unlock on the application level by removing the associated
     * geofence.
     *
     * @param geofence the geofence object with the associated question.
     */
    private void onUnlockQuestion(final Geofence geofence) {

        try {
            // Remove the geofence so it will not fire again
            List<String> triggeredIDs = new ArrayList<>();
            triggeredIDs.add(geofence.getRequestId());

            // Removing by request ID stops this geofence from firing again. A failure is logged,
            // but the counter is still decremented below.
            LocationServices.GeofencingApi
                    .removeGeofences(ApplicationBriteDor.getGoogleApiClient(this), triggeredIDs);
        }
        catch(Exception e) {
            Log.e(TAG, "Error while adding geofences from device.", e);
        }

        // This must run on every path, or the wait loop holds the service until the timeout.
        mGeofencesToHandle--;
    }

    /**
     * Handles an error while unlocking a question.
     */
    private void onUnlockQuestionError() {
        // On error the geofence is kept, so entering it again retries the unlock.
        mGeofencesToHandle--;
    }
}
