/*
 * Lets the user rank a question's options by dragging them in a list, and answers with the option
 * ids in the order shown. onViewCreated builds a RecyclerView around a RecyclerListAdapter over
 * the options and the chart_colors array. It then attaches an ItemTouchHelper whose
 * SimpleItemTouchHelperCallback wraps that same adapter. The fragment is passed to the adapter
 * both as itself and as the OnStartDragListener through which drags start. getAnswer reads the
 * adapter's current list.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britedor.model.Answer;
import com.britedor.model.AnswerNumericArray;
import com.britedor.model.QuestionOption;
import com.britedor.utils.dragdroputils.OnStartDragListener;
import com.britedor.utils.dragdroputils.RecyclerListAdapter;
import com.britedor.utils.dragdroputils.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class FragmentAnswerOrder extends FragmentAnswer implements OnStartDragListener {

    private RecyclerListAdapter adapter;

    private ItemTouchHelper mItemTouchHelper;
    private int[] colors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)	{
        // The whole view is a bare RecyclerView, and onViewCreated casts it back, so this must
        // stay a RecyclerView.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<QuestionOption> items = mQuestion.getOptions();
        colors = getLifecycleActivity().getResources().getIntArray(R.array.chart_colors);
        adapter = new RecyclerListAdapter(this, this, items, colors);
        RecyclerView recyclerView = (RecyclerView) view;

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attached here so that mItemTouchHelper is set before onStartDrag can use it.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public void startPopup(QuestionOption item, int colorCode, int position) {

        // The popup is added into relative_container of the layout this fragment's manager holds,
        // on top of what is there rather than replacing it.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        FragmentOrderSingleItem fragmentOrderSingleItem = new FragmentOrderSingleItem();
        fragmentOrderSingleItem.setData(item.getValue(), item.getMeta(), colorCode, position);
        fragmentTransaction.add(R.id.relative_container, fragmentOrderSingleItem);

        // commitAllowingStateLoss lets the popup be added even after state has been saved, at the
        // cost that it may be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public Answer getAnswer() throws AnswerInvalidException {
        AnswerNumericArray a = new AnswerNumericArray();
        a.setQuestionId(mQuestion.getId());

        ArrayList<Integer> answer = new ArrayList<>();
        int i = 0;
        // Reads the adapter's list in its current dragged order. Index i always equals the list
        // size, so add(i, ...) appends; options dragged into ids 7, 3, 5 give [7, 3, 5].
        for(QuestionOption option : adapter.getmItems()) {
            answer.add(i, option.getId()); i++;
        }
        a.setAnswer(answer);

        return a;
    }

    @Override
    public boolean isValidAnswer() {
        // Any order is an acceptable answer, including the initial one.
        return true;
    }
}
