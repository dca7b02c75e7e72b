package com.britedor;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.britedor.custom.CircularProgressView;
import com.britedor.interactor.ProfileInteractor;
import com.britedor.utils.AnalyticsUtils;

/**
 * Abstract base for the screens that confirm profile completion and show profile progress as a
 * percentage. Subclasses call super.onCreate, then set their layout and bind views. onPostCreate
 * then draws the stored progress and asks a ProfileInteractor for the current value, animating the
 * circle and its text towards it. Both the Start button and Back open ActivityMain in a cleared
 * task, and pending interactor work is cancelled in onDestroy.
 */
public abstract class ActivityProfileQuestionsConfirm extends BaseActivityTranslucent {

    /* Views */
    @BindView(R.id.progress_circular) CircularProgressView mCircularProgress;
    @BindView(R.id.progress_text) TextView mProgressText;

    /* Components */
    private ProfileInteractor mInteractorProfile;

    /* Data */
    private float mProgress = 0.f;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        // Views are not bound here, because subclasses set the layout only after this call
        // returns.
        super.onCreate(savedInstanceBundle);
        /* Initialize components */
        mInteractorProfile = new ProfileInteractor(ActivityProfileQuestionsConfirm.this);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstance) {
        // This runs after the subclass's onCreate, which is why the bound progress views can be
        // used from here on.
        super.onPostCreate(savedInstance);
        /* Prepare and set progress as it's being calculated only the first time */
        setProgress(mProgress);
        /* Retrieve current progress */
        mInteractorProfile.getProgress(new ProfileInteractor.ProgressCallback() {
            @Override
            public void onFinished(int progress) {
                animateProgress((float) progress);
            }

            // A cancelled or failed request leaves the circle at the value it already shows.
            @Override
            public void onCancelled() {}

            @Override
            public void onError() {}
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any pending progress request before the activity goes away.
        if(mInteractorProfile != null)
            mInteractorProfile.cancelAndRemoveAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Start, so it never returns to the question screens.
        onButtonStartClicked();
    }

    @OnClick(R.id.button_start)
    public void onButtonStartClicked() {
//        Analytics
        AnalyticsUtils.sendEvent("Onboarding Tapped on start");

        final Intent intent = new Intent(ActivityProfileQuestionsConfirm.this,
                                   ActivityMain.class);
        // NEW_TASK with CLEAR_TASK removes the existing task's activities, leaving ActivityMain at
        // the root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void animateProgress(final float progress) {
        // The animation starts from the value currently drawn. For example, 0 to 75 waits 400 ms
        // and then runs for 400 ms, and each frame calls setProgress, which also moves mProgress
        // along.
        final ValueAnimator animator = ValueAnimator.ofFloat(mProgress, progress);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400);
        animator.setStartDelay(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setProgress(value);
            }
        });
        animator.start();
    }

    protected void setProgress(float progress) {
        // The cast truncates, so 42.9 is shown as "42%" while the circle gets the exact value.
        final String progressText = String.valueOf((int) progress) + "%";
        mCircularProgress.setProgress(progress);
        mProgressText.setText(progressText);
        // Storing the value lets the next animation start from here rather than from the original
        // target.
        mProgress = progress;
    }

}
