package com.britedor;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Confirmation screen for the optional questions; it supplies its own layout and binding, and the
 * base class provides the progress display and Start behaviour.
 */
public class ActivityProfileQuestionsConfirmOptional extends ActivityProfileQuestionsConfirm {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.fragment_profile_questions_optional_confirm);
        ButterKnife.bind(this);
    }

}
