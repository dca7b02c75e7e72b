package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scrolling to a listener.
 */
public class ListenableScrollView extends ScrollView {

    /**
     * Receives every vertical scroll change: the new scroll Y, the previous one and their
     * difference (positive when scrolling down).
     */
    public interface VerticalScrollListener {
        void onVerticalScroll(ListenableScrollView view, int scrollY, int oldScrollY, int deltaY);
    }

    private VerticalScrollListener mListenerVerticalScroll = null;

    public ListenableScrollView(final Context context) {
        super(context);
    }

    public ListenableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenableScrollView(final Context context, final AttributeSet attrs,
                                final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVerticalScrollListener(final VerticalScrollListener listener) {
        mListenerVerticalScroll = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // t is the vertical position; l is the horizontal one, which a ScrollView keeps at 0.
        if (mListenerVerticalScroll != null) {
            mListenerVerticalScroll.onVerticalScroll(this, t, oldt, t - oldt);
        }
    }
}
