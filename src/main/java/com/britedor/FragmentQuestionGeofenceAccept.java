/*
 * A fragment that asks the user whether to take part in a geofence, showing the brand icon, a
 * blurred brand background and a description naming the fence. The caller sets brand, dialogue and
 * the push and fade flags before the view exists, while mQuestion, mImageURL, mIconURL and
 * mNextQuestionListener come from the base class. Accept checks network and location, logs an
 * event and sends the accept through QuestionInteractor. On success it registers an
 * enter-transition fence with Play services and moves on only once that registration reports
 * success. Reject asks for confirmation, sends the reject and moves on when the server succeeds.
 * Both requests share one non-cancelable progress dialog that each callback dismisses.
 */
package com.britedor;

import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.britedor.custom.GADimension;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Answer;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.GeoFence;
import com.britedor.model.Question;
import com.britedor.utils.BitmapUtilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a geofence question for the user to respond to.
 */
public class FragmentQuestionGeofenceAccept extends FragmentAnswerable implements QuestionControlHost {

    public static final String TAG = "FragmentQuestionGeofenceAccept";

    /**
     * Filled by ButterKnife.bind in onCreateView through the generated binding, and set back to
     * null when that binding is unbound, so they are only usable while the view exists.
     */
    @BindView(R.id.question_background)
    ImageView mViewQuestionBackground;
    @BindView(R.id.question_icon)
    ImageView mViewQuestionIcon;
    @BindView(R.id.geofence_description)
    TextView mViewGeofenceDescription;
    /**
     * Shown or hidden on every onResume, so the choice follows the current state of the device.
     */
    @BindView(R.id.answer_show_where)
    Button mViewShowWhere;

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the posted image
     * loads that onDestroyView drops.
     */
    private final Handler mHandler = new Handler();
    /**
     * Created in onCreate and used by both the accept and the reject request.
     */
    private QuestionInteractor mInteractorQuestion = null;
    /**
     * Non-null only while a request is in flight; indicateSending creates it and drops it again.
     */
    private ProgressDialog mProgress = null;

    /**
     * Consumed by the first onResume that sees it, so later resumes do not log the push again.
     */
    boolean mOpenedFromPush = false;
    Brand mBrand = null;
    Dialogue mDialogue = null;
    /**
     * Chooses between a delayed, faded image load and an immediate one.
     */
    boolean mFadeInBrandImage = false;

    /**
     * The setters must run before the user can press accept or reject, because those handlers call
     * getID and getId on mBrand and mDialogue without checking for null.
     */
    public void setOpenedFromPush(boolean openedfromPush) {
        mOpenedFromPush = openedfromPush;
    }

    public void setFadeInBrandImage(boolean fadeInBrandImage) {
        mFadeInBrandImage = fadeInBrandImage;
    }

    public void setBrand(Brand brand) {
        mBrand = brand;
    }

    public void setDialogue(Dialogue dialogue) {
        mDialogue = dialogue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The interactor is built once per fragment instance with the activity available at create
        // time.
        mInteractorQuestion = new QuestionInteractor(getLifecycleActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_question_geofence_accept, container, false);
        // Must run before any bound view is touched, because it assigns every @BindView field.
        ButterKnife.bind(this, view);
        final Context context = getLifecycleActivity();
        // The URLs are read here, so the posted runnables use the values current at view creation.
        final String imageUrl = mImageURL;
        final String iconUrl = mIconURL;

        // get geofence details
        GeoFence geofence = mQuestion.getGeoFence();
        // Without a geofence the description keeps whatever text the layout gives it.
        if (geofence != null) {
            mViewGeofenceDescription.setText(getString(R.string.geofence_want_participate_description, geofence.getBestName()));
        }

        // With fading, both loads start 300 ms later. Otherwise they are posted without delay, so
        // they still run only after this method has returned the view.
        if (mFadeInBrandImage) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mFadeInBrandImage is read when the runnable runs, not when it is posted.
                    loadBrandLogo(iconUrl, mFadeInBrandImage);
                }
            }, 300);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBrandBackground(context, imageUrl, mFadeInBrandImage);
                }
            }, 300);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBrandLogo(iconUrl, mFadeInBrandImage);
                }
            });
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBrandBackground(context, imageUrl, mFadeInBrandImage);
                }
            });
        }



        return view;
    }

    @Override
    public void onDestroyView() {
        // Drop the pending image loads for this view, and the dialog of a request still running
        mHandler.removeCallbacksAndMessages(null);
        indicateSending(false);
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();

        if (mOpenedFromPush) {
            GATools.logFromPush(getLifecycleActivity(), "Success", mBrand, mDialogue);
            mOpenedFromPush = false;
        }

        // Only offer showing the location when Google Maps is installed
        if (Utils.isGoogleMapsInstalled(getLifecycleActivity())) {
            mViewShowWhere.setVisibility(View.VISIBLE);
        } else {
            mViewShowWhere.setVisibility(View.GONE);

        }
    }

    /**
     * Questions calls this method to kick off the next question.
     */
    @Override
    public void nextQuestion() {
        // Moves on in JUMPOVER mode, the same mode skipQuestion uses, so accept, reject and skip
        // all leave the question the same way.
        mNextQuestionListener.onNextQuestion(FragmentAnswerable.NextQuestionMode.JUMPOVER);
    }

    @Override
    public void skipQuestion() {
        mNextQuestionListener.onNextQuestion(FragmentAnswerable.NextQuestionMode.JUMPOVER);
    }

    @Override
    public boolean isSkippable() {
        // The user must accept or reject; the question cannot be skipped.
        return false;
    }

    @Override
    public Answer getAnswer() throws FragmentAnswer.AnswerInvalidException {
        // No Answer object is produced, because the outcome is sent by the accept and reject
        // requests themselves.
        return null;
    }

    @Override
    public boolean onSendSuccessful() {
        return true;
    }

    @Override
    public void isAnswerValid(boolean valid) {

    }


    /**
     * The fading path uses the application-wide fading options; the other path uses the loader's
     * default options.
     */
    private void loadBrandLogo(final String imageUrl, boolean fadeIn) {
        if (fadeIn) {
            DisplayImageOptions options = ApplicationBriteDor.getAlwaysFadingImageLoaderConfiguration();
            ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewQuestionIcon, options);
        } else {
            ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewQuestionIcon);
        }
    }

    /**
     * The background stays hidden while loading. When the load completes, the fading path shows a
     * scaled and blurred copy through showBrandBackgroundAnimated, and the other path makes the
     * view opaque and sets the loaded image.
     */
    private void loadBrandBackground(final Context context, final String imageUrl, boolean fadeIn) {
        // A final copy lets the anonymous listener read the flag.
        final boolean isFadeIn = fadeIn;
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mViewQuestionBackground, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The failed and cancelled handlers are empty, so in those cases the view stays at
                // alpha 0.
                view.setAlpha(0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The bitmap passes through BitmapUtilities.scale with factor 2, then through blur
                // with 25.
                Bitmap smallBitmap = BitmapUtilities.scale(loadedImage, 2);

                Bitmap blurredImage = BitmapUtilities.blur(context, smallBitmap, 25);

                if (isFadeIn) {
                    showBrandBackgroundAnimated(mViewQuestionBackground, blurredImage);
                } else {
                    mViewQuestionBackground.setAlpha(1);
                    mViewQuestionBackground.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Alpha is set to 0 before the bitmap is set, so the new image never flashes at full opacity
     * before the 300 ms decelerating fade to 1 begins.
     */
    public void showBrandBackgroundAnimated(final ImageView view, final Bitmap bitmap) {
        final int animationDuration = 300;

        view.setAlpha(0.0f);
        view.setImageBitmap(bitmap);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(animationDuration);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.start();
    }

    /**
     * Checks run in order, network first and then location, and each shows its own dialog and
     * stops. After that the event is logged, and the progress dialog shows until the interactor
     * calls back.
     */
    @OnClick(R.id.answer_accept)
    public void onAcceptClicked() {
        // Participant accepts the geofence question
        final int brandId = mBrand.getID();
        final int dialogueId = mDialogue.getId();
        // Captured so the success callback registers the fence for the question that was on screen
        // when the user clicked.
        final Question question = mQuestion;

        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        if (!Utils.isLocationAvailable(getLifecycleActivity(), true, true)) {
            Utils.showNoLocationDialog(getLifecycleActivity());
            return;
        }

        // Each of dialogue, question and brand contributes an id entry and a title entry only when
        // it is non-null. With all three present the list holds six dimensions, and with only a
        // brand it holds two.
        final ArrayList<GADimension> gaParameters = new ArrayList<>();

        if (mDialogue != null) {
            gaParameters.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            gaParameters.add(new GADimension(4, String.valueOf(mDialogue.getTitle())));
        }

        if (mQuestion != null) {
            gaParameters.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            gaParameters.add(new GADimension(10, String.valueOf(mQuestion.getTitle())));
        }

        if (mBrand != null) {
            gaParameters.add(new GADimension(1, String.valueOf(mBrand.getID())));
            gaParameters.add(new GADimension(2, String.valueOf(mBrand.getName())));
        }

        GATools.logEvent(getLifecycleActivity(), "Geofence Question", "Accept", gaParameters);

        // Shown before the request starts. Both callbacks dismiss it before the next step runs, so
        // any error toast appears with no dialog on screen.
        indicateSending(true);

        mInteractorQuestion.acceptQuestion(brandId, dialogueId, question.getId(), new Interactor.Callback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Geofence question accepted.");
                indicateSending(false);
                onAcceptQuestion(question);
            }

            @Override
            public void onError() {
                Log.e(TAG, "Geofence question could not be accepted.");
                indicateSending(false);
                indicateErrorAcceptingGeofence();
            }
        });
    }

    /**
     * Returns before logging when the question has no geofence. Otherwise it passes the GeoFence
     * object under "geo_fence" to ActivityGeofenceLocation.
     */
    @OnClick(R.id.answer_show_where)
    public void onShowWhereClicked() {
        // Show participant where the geofence is

        // get geofence details
        GeoFence geofence = mQuestion.getGeoFence();
        if (geofence == null) {
            Log.e(TAG, "No geofence to show.");
            return;
        }

        final ArrayList<GADimension> gaParameters = new ArrayList<>();

        if (mDialogue != null) {
            gaParameters.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            gaParameters.add(new GADimension(4, String.valueOf(mDialogue.getTitle())));
        }

        if (mQuestion != null) {
            gaParameters.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            gaParameters.add(new GADimension(10, String.valueOf(mQuestion.getTitle())));
        }

        if (mBrand != null) {
            gaParameters.add(new GADimension(1, String.valueOf(mBrand.getID())));
            gaParameters.add(new GADimension(2, String.valueOf(mBrand.getName())));
        }

        GATools.logEvent(getLifecycleActivity(), "Geofence Question", "Show", gaParameters);


        Intent mapIntent = new Intent(getLifecycleActivity(), ActivityGeofenceLocation.class);
        mapIntent.putExtra("geo_fence", geofence);
        startActivity(mapIntent);
    }

    @OnClick(R.id.answer_reject)
    public void onRejectClicked() {
        // The ids are read at click time, so the confirm button sends the question that was shown
        // when the dialog opened.
        final int brandID = mBrand.getID();
        final int dialogueID = mDialogue.getId();
        final int questionID = mQuestion.getId();

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getLifecycleActivity());
        alertBuilder.setMessage(R.string.geofence_sure_to_reject);
        alertBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRejectConfirm(brandID, dialogueID, questionID);
            }
        });
        // A null listener lets cancel simply close the dialog with nothing sent.
        alertBuilder.setNegativeButton(R.string.cancel, null);
        alertBuilder.show();
    }

    /**
     * Reject needs only network, not location, because nothing is registered on the device when a
     * question is rejected.
     */
    private void onRejectConfirm(final int brandID, final int dialogueID, final int questionID) {
        final Question question = mQuestion;

        if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        final ArrayList<GADimension> gaParameters = new ArrayList<>();

        if (mDialogue != null) {
            gaParameters.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            gaParameters.add(new GADimension(4, String.valueOf(mDialogue.getTitle())));
        }

        if (mQuestion != null) {
            gaParameters.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            gaParameters.add(new GADimension(10, String.valueOf(mQuestion.getTitle())));
        }

        if (mBrand != null) {
            gaParameters.add(new GADimension(1, String.valueOf(mBrand.getID())));
            gaParameters.add(new GADimension(2, String.valueOf(mBrand.getName())));
        }

        GATools.logEvent(getLifecycleActivity(), "Geofence Question", "Reject", gaParameters);

        indicateSending(true);

        mInteractorQuestion.rejectQuestion(brandID, dialogueID, questionID, new Interactor.Callback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Geofence question rejected: " + questionID);
                indicateSending(false);
                onRejectQuestion(question);
            }

            @Override
            public void onError() {
                Log.e(TAG, "Geofence question could not be rejected.");
                indicateSending(false);
                indicateErrorRejectingGeofence();
            }
        });
    }

    /**
     * Runs only after the server has accepted. It builds one fence from the question's GeoFence
     * and registers it with Play services through addGeofences. If the GeoFence is missing, it
     * logs the problem and stays on this question without any toast.
     */
    private void onAcceptQuestion(final Question question) {
        Log.i(TAG, "Geofence accepted for question: " + question);

        // The application context backs the service intent and the PendingIntent, both of which
        // outlive this fragment.
        Context context = getLifecycleActivity().getApplicationContext();

        GeoFence geoFence = question.getGeoFence();
        if (geoFence == null) {
            Log.e(TAG, "Invalid geofence.");
            return;
        }

        // The radius is clamped to at least 1 metre, so a value of 0 or -5 becomes 1 while 150
        // stays 150.
        int radius = geoFence.getRadius() > 1 ? geoFence.getRadius() : 1;

        // Create the geofence with a request id of the question.
        Geofence.Builder builder = new Geofence.Builder();
        builder.setRequestId(String.valueOf(question.getId()));
        builder.setCircularRegion(geoFence.getLat(), geoFence.getLon(), radius);
        // The 1000l long literal keeps the product from overflowing. It comes to 31,536,000,000
        // ms, far above the int maximum of 2,147,483,647.
        long expirationDuration = 1000l * 60 * 60 * 24 * 365; // 1 year
        builder.setExpirationDuration(expirationDuration);
        // Only entering the region triggers the service; dwelling and exit are not requested.
        builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
        Geofence fence = builder.build();
        Log.i(TAG, "Created geofence: " + fence);

        // Intent delivered to the transition service when the fence is entered.
        Intent transitionServiceIntent = new Intent(context, ServiceGeofenceTransition.class);
        transitionServiceIntent.putExtra("brand_name", mBrand.getName());
        transitionServiceIntent.putExtra("brand_id", mBrand.getID());
        transitionServiceIntent.putExtra("dialogue_name", mDialogue.getTitle());
        transitionServiceIntent.putExtra("dialogue_id", mDialogue.getId());
        // Each question uses its own request code with FLAG_UPDATE_CURRENT, so every registered
        // fence keeps a PendingIntent with the extras of its own accept.
        PendingIntent transitionPendingIntent = PendingIntent.getService(context, question.getId(), transitionServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Add the geofence to Play services.
        List<Geofence> fences = new ArrayList<>();
        fences.add(fence);
        // When the shared client is not connected, the server has already accepted the question,
        // but no fence is added, the error toast shows and the fragment stays on this question.
        if (ApplicationBriteDor.getGoogleApiClient(getLifecycleActivity()).isConnected()) {
            addGeofences(fences, context, transitionPendingIntent);
        } else {
            indicateErrorAcceptingGeofence();
        }
    }

    private void onRejectQuestion(final Question question) {
        nextQuestion();
    }

    /**
     * The add runs asynchronously, and its result callback decides the outcome. Success advances
     * to the next question; any other status logs it and shows the accept error.
     */
    private void addGeofences(final List<Geofence> geofences, final Context context, final PendingIntent pendingIntent) {
        Log.i(TAG, "Adding geofence to device: " + geofences);
        LocationServices.GeofencingApi.addGeofences(ApplicationBriteDor.getGoogleApiClient(context), geofences, pendingIntent).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(final Status status) {
                Log.d(TAG, "Geofence result callback: " + status);
                if (status.isSuccess()) {
                    onAddGeofences();
                } else {
                    Log.e(TAG, "Could not add geofences to local store: " + status);
                    indicateErrorAcceptingGeofence();
                }
            }
        });

    }

    private void onAddGeofences() {
        nextQuestion();
    }

    /**
     * Showing reuses the existing dialog if there is one, so a second true leaves a single dialog.
     * Hiding dismisses it and clears the field, so the next true builds a fresh one, and calling
     * false with no dialog does nothing.
     */
    public void indicateSending(boolean isSending) {
        if (isSending) {
            if (mProgress == null) {
                mProgress = new ProgressDialog(getLifecycleActivity());
                mProgress.setIndeterminate(true);
                mProgress.setMessage(getString(R.string.answer_sending));
                mProgress.setCancelable(false);
            }

            mProgress.show();
        } else {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

    /**
     * Used by every accept failure path: a request error, a disconnected client or a failed
     * registration.
     */
    private void indicateErrorAcceptingGeofence() {
        Utils.showToast(getLifecycleActivity(), R.string.geofence_error_add, Toast.LENGTH_LONG);
    }

    private void indicateErrorRejectingGeofence() {
        Utils.showToast(getLifecycleActivity(), R.string.geofence_error_add, Toast.LENGTH_LONG);
    }
}
