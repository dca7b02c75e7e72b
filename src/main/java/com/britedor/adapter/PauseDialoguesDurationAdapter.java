/*
 * Renders a list of pause durations as rows of a title and a radio button, with the selection held
 * as a single position in the adapter. getView binds each row from the durations list, checking
 * only the row whose index equals that position. A change through setSelectedPosition shows only
 * in rows bound afterwards.
 */
package com.britedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britedor.R;
import com.britedor.model.PauseDialoguesDuration;

import java.util.List;

public class PauseDialoguesDurationAdapter extends ArrayAdapter<PauseDialoguesDuration>  {
    /**
     * Starts at 0, so the first row is checked by default; a position outside the list leaves
     * every radio unchecked.
     */
    private int mSelectedPosition = 0;
    private ListView mListView = null;
    private final List<PauseDialoguesDuration> mDurations;

    public PauseDialoguesDurationAdapter(final Context context, final List<PauseDialoguesDuration> durations) {
        super(context, R.layout.list_item_radio, durations);

        this.mDurations = durations;
    }

    public void setListView(final ListView listView) {
        mListView = listView;
    }

    public void setSelectedPosition(final int position) {
        mSelectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PauseDialoguesDuration duration = mDurations.get(position);

        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_radio, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radio);

        titleView.setText(duration.toString(getContext()));
        // Set on every bind because a recycled row keeps its previous checked state.
        radioButton.setChecked(position == mSelectedPosition);

        return convertView;
    }
}
