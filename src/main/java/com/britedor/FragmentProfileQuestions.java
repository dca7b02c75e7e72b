package com.britedor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.BadgeView;
import com.britedor.custom.EmptyView;
import com.britedor.custom.GADimension;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.ProfileCategory;
import com.britedor.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questions of one profile category, unanswered ones first, and hands clicks to the
 * QuestionClickedListener. The category must be set before onResume, which reads its id and name
 * without a null check.
 */
public class FragmentProfileQuestions extends BaseFragmentAutoInstanceState {

    public static final String TAG = FragmentProfileQuestions.class.getSimpleName();

    public static final String SCREEN_NAME = "Profile Questions";

    @BindView(android.R.id.list)
    ListView mViewList;

    @BindView(R.id.loading)
    LoadingView mViewLoading;

    @BindView(android.R.id.empty)
    EmptyView mViewEmpty;

    private QuestionInteractor mInteractorQuestions = null;

    private QuestionClickedListener mQustionClickedListener = null;

    private ProfileQuestionAdapter mAdapter = null;

    /**
     * This is the same list instance the adapter holds. showQuestions refills it in place, so
     * assigning a new list here would detach it from the adapter.
     */
    ArrayList<Question> mQuestions = null;
    ProfileCategory mCategory = null;

    /**
     * The questions list holds every question that may be answered along with the clicked one, the
     * clicked one included.
     */
    public interface QuestionClickedListener {
        public void onQuestionClicked(Question question, ArrayList<Question> questions, ProfileCategory category);

    }

    public FragmentProfileQuestions() {
        // Required empty public constructor
    }


    /**
     * Call this before the fragment resumes. Both the analytics dimensions and retrieveQuestions
     * depend on it.
     */
    public void setProfileCategory(final ProfileCategory category) {
        mCategory = category;
    }

    /**
     * Set this before any row can be clicked. onQuestionClicked calls the listener without
     * checking it.
     */
    public void setQuestionClickedListener(final QuestionClickedListener listener) {
        mQustionClickedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list and adapter are created once per fragment instance, not per view. Loaded
        // questions therefore survive view recreation, and indicateLoading then skips the spinner.
        mQuestions = new ArrayList<>();
        mAdapter = new ProfileQuestionAdapter(getLifecycleActivity(), mQuestions);

        // Create the interactor
        mInteractorQuestions = new QuestionInteractor(getLifecycleActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstance)
    {
        // Create the view, bind with butterknife
        final View view = inflater.inflate(R.layout.fragment_profile_questions, container, false);
        ButterKnife.bind(this, view);

        // Some settings
        mViewLoading.setText(R.string.profile_questions_loading);
        // The spinner only shows while mQuestions is empty, see indicateLoading.
        indicateLoading(true);

        // Text empty view
        mViewEmpty.setText(R.string.profile_questions_empty);

        // Setup the list view
        mViewList.setAdapter(mAdapter);
        // No header views are added, so a list position maps directly to an index in mQuestions.
        mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                onQuestionClicked(position);
            }
        });

         return view;
    }

    /**
     * Questions are fetched again on every resume, so the list reflects answers given elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Build the analytics dimensions
        final ArrayList<GADimension> dimensions = new ArrayList<>();
        dimensions.add(
                new GADimension(
                        5,
                        String.valueOf(mCategory.getId())
                )
        );
        dimensions.add(
                new GADimension(
                        6,
                        mCategory.getName()
                )
        );

        // Analytics
        GATools.logScreenView(
                getLifecycleActivity(),
                SCREEN_NAME,
                dimensions
        );

        // Retrieve the questions
        retrieveQuestions();
    }

    /**
     * Pending requests are cancelled before the view is torn down, so their callbacks do not
     * update views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        // Cancel loading if currently retrieving questions
        if(mInteractorQuestions != null)
            mInteractorQuestions.cancelAndRemoveAll();

        super.onDestroyView();
    }


    /**
     * Retrieve the questions
     */
    public void retrieveQuestions() {
        // The profile category model must be set
        if(mCategory == null) {
            // Only a toast is shown. The loading indicator set in onCreateView stays as it is.
            indicateErrorLoading();
            return;
        }

        // A network connection must be available
        if(!Utils.isNetworkAvailable(getLifecycleActivity())) {
            // Show a no connection dialog
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            // Returns without changing the loading indicator.
            return;
        }

        // Start loading
        indicateLoading(true);

        // Retrieve the questions
        mInteractorQuestions.getQuestions(
                mCategory,
                new QuestionInteractor.QuestionsCallback() {
                    // Each callback clears the loading state first, so the spinner never outlives
                    // the request.
                    @Override
                    public void onFinished(final List<Question> itemList) {
                        // Stop loading
                        indicateLoading(false);

                        // Handle questions retrieval
                        onRetrieveQuestions(itemList);
                    }

                    @Override
                    public void onError() {
                        // Stop loading
                        indicateLoading(false);

                        // indicate an error occurred
                        indicateErrorLoading();
                    }

                    @Override
                    public void onCancelled() {
                        // Stop loading
                        indicateLoading(false);
                    }
                }
        );
    }

    /**
     * Called when the questions are retrieved.
     * @param itemList The list of questions.
     */
    public void onRetrieveQuestions(final List<Question> itemList) {
        // Show the questions
        showQuestions(itemList);
    }

    /**
     * Show the user given questions.
     * @param itemList The list of questions.
     */
    public void showQuestions(final List<Question> itemList) {

        // Question list with priority
        final List<Question> listPriority = new ArrayList<>();
        // This is a stable partition: unanswered questions come first, and each group keeps the
        // server order. For example, [A✓, B, C✓, D] becomes [B, D, A✓, C✓].
        final List<Question> listAnswered = new ArrayList<>();

        // Process the list, moving questions with no answer to the top of the list
        for(final Question question : itemList) {

            // Check whether the question is answered
            if(!question.hasAnswerSet())
                listPriority.add(question);
            else
                listAnswered.add(question);
        }

        // Clear the question list
        mQuestions.clear();

        // Add the priority questions to the list
        for(final Question question : listPriority)
            mQuestions.add(question);

        // Add the answered questions to the list
        for(final Question question : listAnswered)
            mQuestions.add(question);

        // Update the list
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Indicate whether loading is in progress.
     * @param loading The loading state.
     */
    public void indicateLoading(final boolean loading) {
        // The spinner appears only when there is nothing to show, so a reload over a filled list
        // keeps the items visible. The empty view is detached meanwhile so its text does not show
        // together with the spinner.
        if(loading && (mQuestions == null || mQuestions.isEmpty())) {
            mViewList.setEmptyView(null);
            mViewLoading.setVisibility(View.VISIBLE);
        } else {
            mViewLoading.setVisibility(View.GONE);
            // Reattaching the empty view lets the ListView show it when the result is empty.
            mViewList.setEmptyView(mViewEmpty);
        }
    }

    /**
     * Indicate that an error occurred during loading.
     */
    public void indicateErrorLoading() {
        // On error only a toast is shown, and the list keeps its previous contents.
        Utils.showToast(getLifecycleActivity(), R.string.profile_questions_error_loading, Toast.LENGTH_SHORT);
    }


    /**
     * Called when the question is clicked.
     * @param index The index of the question in the list.
     */
    public void onQuestionClicked(final int index) {
        // Any exception here, such as an index out of range or a failure in the listener, is
        // logged and swallowed.
        try {
            // Retrieve the question object
            final Question question = mQuestions.get(index);
            if(question == null)
                return;

            // Check whether multiple questions are able to be answered, or only this one
            if(!question.hasAnswerSet()) {
                // Build the questions array list with all questions to answer
                final ArrayList<Question> list = new ArrayList<>();
                // All unanswered questions are passed in list order. For example, with [B, D, A✓,
                // C✓], clicking D gives D with [B, D].
                for (final Question item : mQuestions) {
                    if(!item.hasAnswerSet())
                        list.add(item);
                }

                // Fire the question clicked event
                onQuestionClicked(question, list, mCategory);

            } else {
                // Create an array list with just the question
                final ArrayList<Question> list = new ArrayList<>();
                // An answered question is passed on its own.
                list.add(question);

                // Fire the question clicked event
                onQuestionClicked(question, list, mCategory);
            }
        } catch (final Exception ex) {
            Log.e(TAG, "Could not retrieve question from adapter: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Called when the question is clicked. Tell the listener.
     * @param question The clicked question.
     * @param questions The list of questions relevant to the clicked question.
     * @param category The profile category.
     */
    public void onQuestionClicked(final Question question, final ArrayList<Question> questions, final ProfileCategory category) {
        // Tell the listener
        mQustionClickedListener.onQuestionClicked(question, questions, category);
    }


    /**
     * Caches the child views of a row so recycled rows skip findViewById.
     */
    public static class ProfileQuestionViewHolder {
        public View dividerTop;
        public TextView name;
        public BadgeView counter;
        public BadgeView unansweredQuestionIndicator;
    }

    /**
     * Shares its backing list with the fragment. Changes become visible only after
     * notifyDataSetChanged.
     */
    public static class ProfileQuestionAdapter extends ArrayAdapter<Question> {

        private final List<Question> mQuestions;

        private final int colorHasAnswer;
        private final int colorHasNoAnswer;

        public ProfileQuestionAdapter(final Context context, final List<Question> questions) {
            super(context, R.layout.list_item_profile_question, questions);
            mQuestions = questions;

            // Retrieve the colors
            colorHasAnswer = getContext().getResources().getColor(R.color.gray_text);
            // Colors are resolved once per adapter rather than once per row.
            colorHasNoAnswer = getContext().getResources().getColor(R.color.primary);
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            final Question question = mQuestions.get(position);

            // Check whether the view needs inflating
            if(view == null) {

                // Inflate the view
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(
                        R.layout.list_item_profile_question,
                        parent,
                        false
                );

                // Create a view holder, and cache it
                final ProfileQuestionViewHolder holder = new ProfileQuestionViewHolder();

                holder.dividerTop = view.findViewById(R.id.divider_top);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.counter = (BadgeView) view.findViewById(R.id.counter);
                holder.unansweredQuestionIndicator = (BadgeView) view.findViewById(R.id.unanswered_question_indicator);

                // Create/Cache the holder
                view.setTag(holder);
            }

            // Retrieve the view holder
            final ProfileQuestionViewHolder holder = (ProfileQuestionViewHolder) view.getTag();

            // Get the title
            String title = question.getShortTitle();
            // Falls back to the full title when the short title is null or empty.
            if(title == null || title.isEmpty())
                title = question.getTitle();

            // Check whether the question has an answer
            final boolean hasAnswer = question.hasAnswerSet();

            // Update the visibility of the top divider
            holder.dividerTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // Update the views
            holder.name.setText(title);
            // Rows are recycled, so the divider, color, counter and indicator are set on every
            // call and none carries over from the previous row.
            holder.name.setTextColor(
                hasAnswer
                    ? colorHasAnswer
                    : colorHasNoAnswer
            );
            holder.counter.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
            // The indicator is 1 for an unanswered question and 0 for an answered one.
            holder.unansweredQuestionIndicator.setCounterValue(hasAnswer ? 0 : 1);

            return view;
        }
    }
}
