package com.britedor.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The stack of SwipeFlingAdapterView with two exits only: cards leave to the left or to the
 * right. pressNeutral does nothing here, and dragging a card upwards only moves it.
 */
public class SwipeFlingAdapterViewHorizontal extends SwipeFlingAdapterView {

    /**
     * Told about the cards' movements and exits, as in SwipeFlingAdapterView without the top exit.
     */
    public interface onFlingListener {
        /**
         * The top card has left: remove the first item from the adapter and notify it.
         */
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * The top card is dragged sideways; the progress runs from -1 (far enough to leave at the
         * left) through 0 to 1 (far enough to leave at the right).
         */
        void onScroll(float scrollProgressPercent);
    }

    public SwipeFlingAdapterViewHorizontal(Context context) {
        super(context);
    }

    public SwipeFlingAdapterViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterViewHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean hasTopExit() {
        return false;
    }

    public void setFlingListener(final onFlingListener flingListener) {
        // Without a top exit, onTopExit and moveTop are never called.
        setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                flingListener.removeFirstObjectInAdapter();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                flingListener.onLeftCardExit(dataObject);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                flingListener.onRightCardExit(dataObject);
            }

            @Override
            public void onTopExit(Object dataObject) {
            }

            @Override
            public void moveTop(float alpha) {
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                flingListener.onAdapterAboutToEmpty(itemsInAdapter);
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                flingListener.onScroll(scrollProgressPercent);
            }
        });
    }
}
