package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Question;
import com.britedor.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation screen shown once the mandatory profile questions are done. It sends an analytics
 * event when created. Start goes to ActivityMain. Complete profile asks a QuestionInteractor for
 * all unanswered profile questions: if there are some it opens ActivityQuestionsProfile in
 * AFTER_REQUIRED mode, if there are none it goes to main, and on error or cancellation it shows a
 * toast and goes to main.
 */
public class ActivityProfileQuestionsConfirmRequired extends ActivityProfileQuestionsConfirm {

    private QuestionInteractor mInteractorQuestions = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.fragment_profile_questions_required_confirm);
        ButterKnife.bind(this);

        // The event is sent on every onCreate, including when the activity is recreated.
        AnalyticsUtils.sendEvent("Onboarding Completed mandatory profile questions");
    }

    @Override
    public void onDestroy() {
        // The question request is cancelled before super.onDestroy, which cancels the progress
        // request.
        if(mInteractorQuestions != null)
            mInteractorQuestions.cancelAndRemoveAll();
        super.onDestroy();
    }

    @OnClick(R.id.button_complete_profile)
    public void onButtonCompleteProfileClicked() {
        /* Retrieve all optional questions to be answered */
        retrieveAllQuestions();
//        Analytics
        AnalyticsUtils.sendEvent("Onboarding Tapped on complete my profile");
    }

    @Override
    @OnClick(R.id.button_start)
    public void onButtonStartClicked() {
//        Analytics
        AnalyticsUtils.sendEvent("Onboarding Tapped on start");
        final Intent intent = new Intent(ActivityProfileQuestionsConfirmRequired.this, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void retrieveAllQuestions() {
        // Each tap cancels any earlier request and creates a new interactor, so at most one lookup
        // from this screen is in progress.
        if(mInteractorQuestions != null)
            mInteractorQuestions.cancelAndRemoveAll();
        mInteractorQuestions = new QuestionInteractor(ActivityProfileQuestionsConfirmRequired.this);
        mInteractorQuestions.getAllUnansweredProfileQuestions(new QuestionInteractor.QuestionsCallback() {
            @Override
            public void onFinished(final List<Question> questions) {
                // With no questions left there is nothing to answer, so the result is the same as
                // tapping Start. Otherwise the list is copied into an ArrayList, which
                // putParcelableArrayListExtra requires.
                if(questions.isEmpty())
                    onButtonStartClicked();
                else
                    onRetrieveAllQuestions(new ArrayList<>(questions));
            }

            @Override
            public void onError() {
                onRetrieveAllQuestionsError();
            }

            // A cancelled lookup is handled like an error: a toast, then the main screen.
            @Override
            public void onCancelled() {
                onRetrieveAllQuestionsError();
            }
        });
    }

    private void onRetrieveAllQuestions(final ArrayList<Question> questions) {
        /* Forward to the questions activity to complete profile */
        Intent intent = new Intent(ActivityProfileQuestionsConfirmRequired.this, ActivityQuestionsProfile.class);
        // AFTER_REQUIRED tells the question screen how it was reached, and finish() removes this
        // screen from the back stack.
        intent.putParcelableArrayListExtra("questions", questions);
        intent.putExtra("mode", ActivityQuestionsProfile.Mode.AFTER_REQUIRED);
        startActivity(intent);
        finish();
    }

    private void onRetrieveAllQuestionsError() {
        indicateErrorLoadingOptionalQuestions();
        // After a failed lookup the user still reaches the main screen rather than staying here.
        onButtonStartClicked();
    }

    private void indicateErrorLoadingOptionalQuestions() {
        Utils.showToast(ActivityProfileQuestionsConfirmRequired.this, R.string.profile_questions_required_error_loading_optional, Toast.LENGTH_LONG);
    }

}
