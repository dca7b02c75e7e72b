/*
 * Shows an image-choice question's options as a grid of square images. The option the user picked
 * is highlighted, and each cell is overlaid with that option's share of answers as a percentage.
 * onAttach creates the adapter, and onCreateView reads a numeric answer as the selected option id
 * and fills the grid. onResume fetches stats unless the question is private, and showData writes
 * the rounded percentages into the matching items. ImageItem holds the state of each option, and
 * ImageAdapter renders it into SquaredImageChoiceView cells.
 */
package com.britedor;

import android.app.Activity;
import android.content.Context;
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
import com.britedor.custom.LoadingView;
import com.britedor.custom.SquaredImageChoiceView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.Question;
import com.britedor.model.QuestionOption;
import com.britedor.model.QuestionStatsChoiceValue;

import java.util.ArrayList;
import java.util.List;

public class FragmentResultTypeImageChoice extends FragmentResultTypeChoiceAbs
{
    @BindView(R.id.images_container) ExpandableHeightGridView mViewImagesContainer;
    @BindView(R.id.loading) LoadingView mViewLoading;

    /**
     * Created in onAttach so that it exists before onCreateView attaches it to the grid. Its items
     * are cleared and refilled on every populateImages call.
     */
    private ImageAdapter mChoiceAdapter = null;

    @Override
    public void onAttach(Activity a)
    {
        super.onAttach(a);
        mChoiceAdapter = new ImageAdapter(a);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        View view = inflater.inflate(R.layout.fragment_result_type_image_choice, container, false);
        ButterKnife.bind(this, view);

        mViewImagesContainer.setExpanded(true);
        mViewImagesContainer.setAdapter(mChoiceAdapter);

        // Integer.MIN_VALUE is the selected id when there is no numeric answer. An option is then
        // highlighted only if its id happens to equal that value.
        int selectedId = Integer.MIN_VALUE;
        Answer answer = mQuestion.getAnswer();

        if(answer == null)
        {
            indicateEmptyAnswer();
        }
        else if(answer instanceof AnswerNumeric)
        {
            selectedId = ((AnswerNumeric) answer).getAnswer();
        }
        else
        {
            indicateInvalidAnswer();
        }

        // Runs for empty and invalid answers too, so the options are still shown, just without a
        // highlight.
        populateImages(mQuestion, selectedId);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Stats are requested again on every resume. For a private question the grid is passed to
        // indicatePrivateAnswer and no request is made.
        boolean isPrivateQuestion = mQuestion.isPrivateQuestion();

        indicatePrivateAnswer(isPrivateQuestion, mViewImagesContainer);

        if(!isPrivateQuestion)
        {
            retrieveQuestionStats();
        }
    }

    /**
     * A loading error reuses the private-answer indication on the grid.
     */
    protected void indicateErrorLoading()
    {
        indicatePrivateAnswer(true, mViewImagesContainer);
    }

    private void populateImages(final Question question, final int selectedOptionId)
    {
        List<QuestionOption> options = question.getOptions();
        int length = options.size();
        // The default of 3 columns is used for four or more options, and also when no count in the
        // density range divides the option count evenly.
        int columns = 3;

        if(options.isEmpty())
        {
            Log.w(TAG, "Will not populate images because no options have been provided.");
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Screens below hdpi allow a minimum of 1 column, otherwise the minimum is 2. Screens
        // below xhdpi allow a maximum of 2 columns, otherwise the maximum is 3.
        int colLower = metrics.densityDpi < DisplayMetrics.DENSITY_HIGH ? 1 : 2;
        int colUpper = metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH ? 2 : 3;

        // For fewer than four options, the largest column count in range that divides the option
        // count evenly is chosen. For example, 2 options on xhdpi try 3 (no) and then 2 (yes); 3
        // options on mdpi try 2 (no) and then 1 (yes).
        if(length < 4)
        {
            for(int i = colUpper; i >= colLower; --i)
            {
                if(length % i == 0)
                {
                    columns = i;
                    break;
                }
            }
        }

        mViewImagesContainer.setNumColumns(columns);
        // Requests a fresh layout so the new column count takes effect.
        mViewImagesContainer.requestLayout();

        ImageItem item;
        mChoiceAdapter.clear();

        // The raw option value is stored as shortImageUrl because showData matches stats against
        // it. statsValue starts at 0, so each cell shows 0% until stats arrive.
        for(QuestionOption op : options)
        {
            String imageUrl = Utils.getFullImageUrl(getLifecycleActivity(), op.getValue());
            item = new ImageItem(selectedOptionId == op.getId(), op.getId(), 0, op.getValue(),
                                 imageUrl);
            mChoiceAdapter.addItem(item);
        }

        mChoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showData(final List<QuestionStatsChoiceValue> stats)
    {
        // For each stat, only the first item whose raw value equals the stat's value takes the
        // rounded percent; items with no matching stat keep their current value. Math.round on a
        // float rounds half up, so 33.5 becomes 34 and 66.4 becomes 66.
        for(QuestionStatsChoiceValue question : stats)
        {
            for(ImageItem item : mChoiceAdapter.getItems())
            {
                String value = question.getValue();
                String itemValue = item.shortImageUrl;

                // An entry with a null value on either side can never match, so it is skipped.
                if(value == null || itemValue == null)
                {
                    continue;
                }

                if(value.equals(itemValue))
                {
                    int percent = Math.round(question.getPercent());
                    item.statsValue = percent;
                    break;
                }
            }
        }
        // Every cell is refreshed once, after all stats have been applied.
        mChoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void indicateLoading(final boolean loading)
    {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * An invalid answer only means that no option is highlighted.
     */
    @Override
    public void indicateInvalidAnswer()
    {
        // Nothing to do
    }

    /**
     * An empty answer likewise leaves every option without a highlight.
     */
    @Override
    public void indicateEmptyAnswer()
    {
        // Nothing to do
    }

    /**
     * Per-option display state. statsValue is its only mutable field and is set by showData.
     */
    public class ImageItem
    {
        public final boolean selected;
        public final int optionId;
        public int statsValue;
        public final String shortImageUrl;
        public final String imageUrl;

        public ImageItem(final boolean selected, final int optionId, final int statsValue,
                         final String shortImageUrl, final String imageUrl)
        {
            this.selected = selected;
            this.optionId = optionId;
            this.statsValue = statsValue;
            this.shortImageUrl = shortImageUrl;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Serves ImageItem entries to the grid. Each item's id is simply its position.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private final Context mContext;
        private List<ImageItem> mItems;

        public ImageAdapter(final Context c)
        {
            mContext = c;
            mItems = new ArrayList<>();
        }

        public void addItem(final ImageItem item)
        {
            mItems.add(item);
        }

        public void clear()
        {
            mItems.clear();
        }

        public List<ImageItem> getItems()
        {
            return mItems;
        }

        public int getCount()
        {
            return mItems.size();
        }

        public Object getItem(int position)
        {
            return mItems.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SquaredImageChoiceView view;
            ImageItem item = mItems.get(position);

            // A recycled cell is reused as is. Every displayed value is set again on each call, so
            // nothing carries over from its earlier position.
            if(convertView == null)
            {
                view = new SquaredImageChoiceView(mContext);
            }
            else
            {
                view = (SquaredImageChoiceView) convertView;
            }

            view.setOverlayText(String.valueOf(item.statsValue) + "%");
            view.showHighlight(item.selected);
            view.loadImageUrl(item.imageUrl);

            return view;
        }
    }
}
