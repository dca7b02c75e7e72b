package com.britedor.utils.dragdroputils;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britedor.FragmentAnswerOrder;
import com.britedor.R;
import com.britedor.model.QuestionOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The options of a ranking question as rows (list_item_order) that can be dragged into order by
 * their handle. Each option keeps the colour of its starting position, taken from the given
 * colours (repeating when there are more options). A tap on a row shows the option's popup.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {

    private final FragmentAnswerOrder mFragment;
    private final OnStartDragListener mDragStartListener;
    /**
     * The options in their current order; a copy, so the question's own list keeps its order.
     */
    private final List<QuestionOption> mItems;
    /**
     * The options in their starting order, which decides their colours.
     */
    private final List<QuestionOption> mItemsStart;
    private final int[] mColors;

    public RecyclerListAdapter(final FragmentAnswerOrder fragment, final OnStartDragListener dragStartListener,
                               final List<QuestionOption> items, final int[] colors) {
        mFragment = fragment;
        mDragStartListener = dragStartListener;
        mItems = new ArrayList<>(items);
        mItemsStart = new ArrayList<>(items);
        mColors = colors;
    }

    /**
     * @return the options in their current order, the first one ranked highest.
     */
    public List<QuestionOption> getmItems() {
        return mItems;
    }

    /**
     * Moves the option one step, from one position to the next one up or down, by swapping the
     * two.
     */
    public void onItemMove(final int fromPosition, final int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final QuestionOption option = mItems.get(position);
        final int color = getColor(option);
        holder.textView.setText(option.getValue());
        holder.colorView.setBackgroundColor(color);

        // A touch on the handle starts the drag at once; the event is not consumed, so the item
        // touch helper goes on to follow it.
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        // The position is read at click time, since drags move rows without binding them again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.startPopup(option, color, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private int getColor(final QuestionOption option) {
        return mColors[mItemsStart.indexOf(option) % mColors.length];
    }

    /**
     * One row: the option text, its colour and the drag handle.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final View colorView;
        public final View handleView;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            colorView = itemView.findViewById(R.id.color);
            handleView = itemView.findViewById(R.id.handle);
        }
    }
}
