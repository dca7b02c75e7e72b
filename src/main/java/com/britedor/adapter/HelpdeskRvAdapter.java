package com.britedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britedor.R;
import com.britedor.model.HelpdeskRow;

import java.util.List;

/**
 * Helpdesk rows, each showing its name. A tap on a row is passed to the RowListener, if one is
 * set.
 */
public class HelpdeskRvAdapter extends RecyclerView.Adapter<HelpdeskRvAdapter.RowViewHolder> {

    public interface RowListener {
        void onRowClicked(HelpdeskRow row);
    }

    private final List<HelpdeskRow> mRows;
    private final RowListener mListener;

    public HelpdeskRvAdapter(final List<HelpdeskRow> rows, final RowListener listener) {
        mRows = rows;
        mListener = listener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_helpdesk, parent, false);
        return new RowViewHolder(view);
    }

    /**
     * Holders are reused, so the click listener reads the row at click time instead of keeping the
     * row it was first bound to.
     */
    @Override
    public void onBindViewHolder(final RowViewHolder holder, final int position) {
        holder.title.setText(mRows.get(position).getRowName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (mListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mListener.onRowClicked(mRows.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        RowViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
