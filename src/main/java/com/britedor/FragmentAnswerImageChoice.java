package com.britedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.ExpandableHeightGridView;
import com.britedor.custom.SquaredImageChoiceView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.Question;
import com.britedor.model.QuestionOption;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment which displays images in a grid view. Touching an image
 * opens it in a separate activity where the user may select it; the
 * selected image is highlighted in the grid.
 *
 */
public class FragmentAnswerImageChoice extends FragmentAnswer {
    /* Class member variables. */
    public final static String TAG = "FragmentAnswerImageChoice";

    /* Child views. */
    @BindView(R.id.images_container)
    ExpandableHeightGridView mViewImagesContainer;

    /* Adapter for the grid view. */
    private ImageAdapter mChoiceAdapter = null;

    /* Database ID of the option that is selected by the user
       (Integer.MIN_VALUE if none). */
    int mSelectedOptionId = Integer.MIN_VALUE;

    /**
     * Pairs an option ID with its full image URL; only the selected flag changes after creation.
     */
    public class ImageItem {
        public final String imageUrl;
        public final int optionId;
        private boolean selected;

        public ImageItem(final int optionId, final String imageUrl) {
            this.optionId = optionId;
            this.imageUrl = imageUrl;
        }

        public void setSelected(final boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

    }

    /**
     * Items are kept in the order of the question's options, and getItemId is simply the position.
     */
    public class ImageAdapter extends BaseAdapter {
        private final Context mContext;
        private List<ImageItem> mItems;

        public ImageAdapter(final Context context) {
            mContext = context;
            mItems = new ArrayList<ImageItem>();
        }

        public void addItem(final ImageItem item) {
            mItems.add(item);
        }

        public void clear() {
            mItems.clear();
        }

        public List<ImageItem> getItems() {
            return mItems;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageItem item = mItems.get(position);
            final SquaredImageChoiceView imageView;

            if (convertView == null) {
                imageView = new SquaredImageChoiceView(mContext);

                // setTransitionName exists only from Lollipop (API 21) onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setTransitionName("image");
                }

            }
            else {
                /* The current image in view is reused. */
                imageView = (SquaredImageChoiceView)convertView;
            }

            // Set on every call, so a reused view opens the item it now shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onImageClicked(imageView, item.imageUrl, item.optionId);
                }
            });

            // Image and highlight are refreshed on every call, so a reused view shows the current
            // item.
            imageView.loadImageUrl(item.imageUrl);
            imageView.showSelectedIcon(item.selected);

            return imageView;
        }
    }

    /**
     * Creates the grid adapter and registers this fragment on the event bus.
     *
     * @param activity The host activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        /* Create the adapter for the image grid. */
        Context context = activity;
        // The adapter is created here, before onCreateView attaches it to the grid.
        mChoiceAdapter = new ImageAdapter(context);

        // Paired with the unregister in onDetach; results from the image activity arrive only
        // while registered.
        ApplicationBriteDor.BUS.register(this);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Creates the image grid and fills it with the options of the
     * question, highlighting the previous answer if there is one.</p>
     *
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup rootView,
                             final Bundle instanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_answer_image_choice, rootView, false);;
        ButterKnife.bind(this, view);

        mViewImagesContainer.setExpanded(true);
        mViewImagesContainer.setAdapter(mChoiceAdapter);

        /* Try to retrieve the previous answer, if it can be found in
           this question. */
        Answer answer = mQuestion.getAnswer();
        // Integer.MIN_VALUE means no answer, so no option ID may use that value.
        int selectedOptionId = Integer.MIN_VALUE;

        Log.i(TAG, "Previous answer: " + answer);

        if (answer instanceof AnswerNumeric) {
            AnswerNumeric numericAnswer = (AnswerNumeric)answer;
            if (numericAnswer.isAnswerSet()) {
                /* This is the previous answer. */
                selectedOptionId = numericAnswer.getAnswer();
            }
        }
        mSelectedOptionId = selectedOptionId;

        mQuestionControlHost.isAnswerValid(isValidAnswer());

        Log.i(TAG, "Selected option ID: " + selectedOptionId);

        populateImages(mQuestion, selectedOptionId);
        mQuestionControlHost.isAnswerValid(isValidAnswer());

        return view;
    }



    /**
     * {@inheritDoc}
     *
     * <p>Unregisters this fragment from the event bus.</p>
     *
     */
    public void onDetach() {
        ApplicationBriteDor.BUS.unregister(this);
        super.onDetach();
    }

    /**
     * Handles the user returning to this fragment after having made a
     * choice among the images shown.
     *
     * @param event The event which contains the original request and result
     *              codes as well as the data intent.
     */
    @Subscribe
    public void onActivityResultEvent(final ActivityQuestions.ActivityResultEvent event) {
        int requestCode = event.requestCode, resultCode = event.resultCode;
        Intent data = event.data;

        // 101 must match the request code used in onImageClicked.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing option_id extra gives Integer.MIN_VALUE, which isValidAnswer treats as
                // no selection.
                mSelectedOptionId = data.getIntExtra("option_id", Integer.MIN_VALUE);

                mQuestionControlHost.isAnswerValid(isValidAnswer());

                /* Update all images so the user can see the change is
                   reflected in the highlighting of images. */
                for (ImageItem item : mChoiceAdapter.getItems())
                    item.setSelected(item.optionId == mSelectedOptionId);

                // Needed so the visible grid cells are redrawn with the new highlight.
                mChoiceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public Answer getAnswer() throws AnswerInvalidException {
        AnswerNumeric answer = null;

        // Returns null until the user has picked an image.
        if (mSelectedOptionId != Integer.MIN_VALUE) {
            /* Report the user's answer. */
            answer = new AnswerNumeric();
            answer.setQuestionId(mQuestion.getId());
            answer.setAnswer(mSelectedOptionId);
        }

        return answer;
    }

    @Override
    public boolean isValidAnswer() {
        /* Make sure an option has been selected. */
        return mSelectedOptionId != Integer.MIN_VALUE;
    }

    /**
     * Populates the grid view with images. It assumes that only
     * images are provided. Nothing else is considered to be valid
     * content.
     *
     * @param question The question for which to display the images.
     * @param answer The selected option ID, may be
     *               Integer.MIN_VALUE if no answer has
     *               been provided yet.
     */
    private void populateImages(final Question question, final int answer) {
        List<QuestionOption> options = question.getOptions();
        // sideCount is the number of options, or 0 when options is null.
        int sideCount = options != null ? options.size() : 0;

        if (options != null && !options.isEmpty()) {
            // Three columns is the default, used whenever there are 4 or more options.
            int columnCount = 3;

            /* Determine the most appropriate grid width according to the device. */
            DisplayMetrics metrics = new DisplayMetrics();
            getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Below high density 1 or 2 columns are tried, at extra-high density 2 or 3, and in
            // between only 2.
            int columnCountSmallDevice = (metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) ? 1 : 2;
            int columnCountBigDevice = (metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) ? 2 : 3;

            // Picks the largest column count that divides the options evenly. 2 options at
            // extra-high density give 2 columns, and 3 options below high density give 1. If none
            // divides, as with 1 option at extra-high density, 3 remains.
            if (sideCount < 4) {
                /* Try to adapt column count to the number of options available in
                   cases where there are only a few of them. */
                for (int c = columnCountBigDevice; c >= columnCountSmallDevice; c--) {
                    if (sideCount % c == 0) {
                        columnCount = c;
                        break;
                    }
                }

            }

            /* Make sure the dimensions of images are recalculated to match the number
               of columns so the option views are laid out neatly. */
            mViewImagesContainer.setNumColumns(columnCount);
            /* Dynamically resize the children of the grid view. */
            mViewImagesContainer.requestLayout();

            /* Create the items to be added. */
            mChoiceAdapter.clear();

            // The adapter was cleared just above, so repeated calls do not duplicate items.
            for (QuestionOption option : options) {
                // Option values are treated as image paths and expanded to full URLs.
                String url = Utils.getFullImageUrl(getLifecycleActivity(), option.getValue());
                ImageItem item = new ImageItem(option.getId(), url);

                /* The item carries the ID of the QuestionOption it
                   was created from. */
                item.setSelected(option.getId() == answer);

                mChoiceAdapter.addItem(item);
            }

            mChoiceAdapter.notifyDataSetChanged();

            /* Make sure the UI is consistent with the parsed answer
               and displays the "Continue" button as needed. */
            mQuestionControlHost.isAnswerValid(isValidAnswer());
        }
        else {
            // The grid stays empty here, so no option can be picked.
            Log.w(TAG, "Will not populate images because no options have been provided.");
        }
    }

    /**
     * Handles a click on an image in the ExpandableHeightGridView. Opens
     * the image in ActivityImageChoiceImage where the user may select
     * this option.
     *
     * @param view The view which was clicked (the image).
     * @param path The path of the image.
     * @param optionId The database ID of the option to which the image
     *                 corresponds.
     */
    private void onImageClicked(final View view, final String path, final int optionId) {
        // The option ID travels with the intent; onActivityResultEvent reads the result under the
        // same "option_id" key.
        Intent intent = new Intent(getLifecycleActivity(), ActivityImageChoiceImage.class);

        intent.putExtra("title", mQuestion.getTitle());
        intent.putExtra("image_url", path);
        // Started on the activity rather than the fragment, so this fragment sees the result only
        // as an ActivityResultEvent on the bus.
        intent.putExtra("option_id", optionId);

        /* The result may contain the final user choice. */
        getLifecycleActivity().startActivityForResult(intent, 101);
    }

}
