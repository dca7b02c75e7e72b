package com.britedor.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedor.R;

/**
 * A tappable menu row with a title, an optional extra text on the right (for example the pause
 * duration) and a badge counter. The extra text stays hidden until it is set, and the badge (set to
 * hide when zero in view_list_extra) until the counter is above zero. The owner listens to clicks
 * on the whole row.
 */
public class ListExtraView extends LinearLayout {

    private TextView mViewTitle = null;
    private TextView mViewExtra = null;
    private BadgeView mViewCounter = null;

    public ListExtraView(final Context context) {
        super(context);
        initialize();
    }

    public ListExtraView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ListExtraView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /** Inflate layout XML and set field references. */
    private void initialize() {
        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_list_extra, this);
        mViewTitle = (TextView) view.findViewById(R.id.list_extra_title);
        mViewExtra = (TextView) view.findViewById(R.id.list_extra_text);
        mViewCounter = (BadgeView) view.findViewById(R.id.list_extra_counter);
    }

    public void setText(final int textResourceId) {
        mViewTitle.setText(textResourceId);
    }

    /**
     * Shows the text on the right of the row; null or empty text hides it.
     */
    public void setExtraText(final String text) {
        mViewExtra.setText(text);
        mViewExtra.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes the value on to the badge, which shows it when it is above zero.
     */
    public void setCounterValue(final int value) {
        mViewCounter.setCounterValue(value);
    }
}
