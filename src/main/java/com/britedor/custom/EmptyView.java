package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedor.R;

/**
 * The "nothing here" placeholder of list screens, used as a ListView's empty view. It shows a
 * default message until setText replaces it. Like LoadingView there is no one-argument
 * constructor, so it is only created by XML inflation.
 */
public class EmptyView extends LinearLayout {

    public static final String TAG = "EmptyView";

    private TextView mViewMessage = null;

    public EmptyView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public EmptyView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /** Inflate layout XML and set field references. */
    private void initialize() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this);
        mViewMessage = (TextView) view.findViewById(R.id.empty_message);
    }

    public void setText(final int textResourceId) {
        mViewMessage.setText(textResourceId);
    }
}
