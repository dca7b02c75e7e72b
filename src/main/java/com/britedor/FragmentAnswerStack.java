/*
 * Shows a stack of swipeable cards whose text comes from a list of strings, using a
 * SwipeFlingAdapterView fed by an ArrayAdapter. The same ArrayList is held by both the adapter and
 * the fling listener. When the top card leaves, the listener removes the list's first entry and
 * refreshes the adapter, so the next string becomes the top card. The fragment always reports its
 * answer as valid. It also declares an adapter for StackItem objects, which puts each item's text
 * into the title view of a stack_item row.
 */
package com.britedor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.utils.SwipeFlingAdapterView;

import java.util.ArrayList;

/**
 * Fragment containing the input elements for question type STACK.
 */
public class FragmentAnswerStack extends FragmentAnswer {

    @BindView(R.id.frame)
    SwipeFlingAdapterView flingContainer;


    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_answer_stack, container, false);
        ButterKnife.bind(this, view);

        // The ArrayAdapter keeps this list rather than a copy, so removals made by the fling
        // listener change what the stack displays.
        final ArrayList<String> al = new ArrayList<>();
        al.add("Een stelling mag uit maximaal 75 karakters bestaan. Er zijn maximaal 5 stellingen in een vraag.");
        al.add("Een stelling mag uit maximaal 75 karakters bestaan. Er zijn maximaal 5 stellingen in een vraag.");

        // Each string fills the TextView R.id.title inside one inflated stack_item layout.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getLifecycleActivity(), R.layout.stack_item, R.id.title, al );
        flingContainer.setAdapter(arrayAdapter);

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Dropping index 0 and then notifying makes the next entry the top card; with the
                // two entries here, two swipes leave the list empty.
                al.remove(0);
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
            }

            @Override
            public void onRightCardExit(Object dataObject) {
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Nothing is added when the adapter is about to empty, so the stack simply runs
                // out after the last card.
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = flingContainer.getSelectedView();
            }

            @Override
            public void onTopExit(Object dataObject) {
            }

            @Override
            public void moveTop(final float fingerX) {
            }
        });

        return view;
    }

    @Nullable
    @Override
    public Answer getAnswer() throws AnswerInvalidException {
        return null;
    }

    @Override
    public boolean isValidAnswer() {
        return true;
    }

    class StackAdapter extends ArrayAdapter<StackItem> {
        private Context ctx;
        private ArrayList<StackItem> items;

        public StackAdapter(Context context, int textViewResourceId,
                         ArrayList<StackItem> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.ctx = context;
        }

        /**
         * A recycled convertView is reused when one is passed in; otherwise stack_item is inflated
         * without a parent. If the item is null or the layout has no title view, a recycled view
         * keeps whatever text it last showed.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.stack_item, null);
            }


            // Positions index the same list that was handed to the superclass, so both see
            // identical contents.
            final StackItem i = items.get(position);
            if (i != null) {
                TextView title = (TextView) view.findViewById(R.id.title);
                if (title != null) {
                   title.setText(i.text);
                }
            }

            return view;
        }
    }

    class StackItem {
        public StackItem(String text) {
            this.text = text;
        }

        public String text;
    }
}
