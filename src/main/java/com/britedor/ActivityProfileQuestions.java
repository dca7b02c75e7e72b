/*
 * Shows the questions of one profile category. It reads a ProfileCategory from the "category"
 * extra, closes if there is none, and sets the category name as the title. It then hosts a
 * FragmentProfileQuestions for that category, with this activity as its click listener. A tapped
 * question opens ActivityQuestionsProfile with the question, its answer, the whole list and the
 * category.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.ProfileCategory;
import com.britedor.model.Question;

import java.util.ArrayList;

public class ActivityProfileQuestions extends BaseActivityTranslucent
        implements FragmentProfileQuestions.QuestionClickedListener {

    public static final String TAG = ActivityProfileQuestions.class.getSimpleName();

    /* Views */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        /* Load layout */
        setContentView(R.layout.base_activity_toolbar);
        /* Bind views */
        ButterKnife.bind(this);
        /* Initialize toolbar */
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /* Validate category has been provided */
        ProfileCategory category = null;
        final Intent intent = getIntent();
        if(intent != null) {
            final Parcelable parcelable = intent.getParcelableExtra("category");
            // Only null is rejected here, so the extra must be a ProfileCategory; a Parcelable of
            // any other type under this key makes the cast throw.
            if(parcelable != null)
                category = (ProfileCategory) parcelable;
        }

        // The return keeps the fragment from being built for an activity that is already
        // finishing.
        if(category == null) {
            Log.e(TAG, "No profile category provided.");
            finish();
            return;
        } else {
            setTitle(category.getName());
        }

        /* Show list of questions for the provided category */
        final FragmentProfileQuestions fragmentProfileQuestions = new FragmentProfileQuestions();
        /* Declare listener for item clicked to show the question info later */
        fragmentProfileQuestions.setProfileCategory(category);
        // The category and the listener are both set before the commit, so the fragment has them
        // when it is attached.
        fragmentProfileQuestions.setQuestionClickedListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .disallowAddToBackStack()
                .replace(R.id.container,
                        fragmentProfileQuestions,
                        FragmentProfileCategories.TAG)
                .commit();
    }

    @Override
    public void onQuestionClicked(final Question question,
                                  final ArrayList<Question> questions,
                                  final ProfileCategory category) {
        // The tapped question goes as "focusedQuestion" together with the full list, so the next
        // screen gets both the item to focus on and the list it belongs to. Its answer is also
        // sent on its own as "answer".
        final Intent intent = new Intent(this, ActivityQuestionsProfile.class);
        intent.putExtra("focusedQuestion", question);
        intent.putExtra("answer", question.getAnswer());
        intent.putExtra("questions", questions);
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
