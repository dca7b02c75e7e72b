package com.britedor.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britedor.R;

/**
 * The custom answer row: a check box and a text field for the user's own answer. It handles its
 * own input and reports it: each edit that leaves text fires onAnswerInserted, an edit that leaves
 * the field empty fires onAnswerCleared, and a click on the check box fires onCheckboxClicked with
 * the box's new state. The listener decides the checked state in the end. Text set through setText
 * is not reported, because it restores an earlier answer rather than being typed.
 */
public class ListCheckCustomAnswerView extends ListCheckView {

    /**
     * Receives the user's changes to the custom answer
     */
    public interface CustomAnswerListener {
        void onAnswerInserted(ListCheckCustomAnswerView checkView);

        void onAnswerCleared(ListCheckCustomAnswerView checkView);

        void onCheckboxClicked(ListCheckCustomAnswerView checkView, boolean isChecked);
    }

    private CustomAnswerListener mListenerCustomAnswer = null;

    /**
     * True while setText changes the field, so the watcher does not report it
     */
    private boolean mIsSettingText = false;

    public ListCheckCustomAnswerView(final Context context) {
        super(context);
        initialize();
    }

    public ListCheckCustomAnswerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ListCheckCustomAnswerView(final Context context, final AttributeSet attrs,
                                     final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /** Inflate layout XML, set field references and listen to the check box and the field. */
    private void initialize() {
        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_list_check_custom_answer, this);
        mViewCheck = (CompoundButton) view.findViewById(R.id.list_check_box);
        mViewText = (TextView) view.findViewById(R.id.list_check_custom_answer);

        // A click listener rather than a checked-change listener, so setChecked from the owner is
        // not reported back to it.
        mViewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListenerCustomAnswer != null) {
                    mListenerCustomAnswer.onCheckboxClicked(ListCheckCustomAnswerView.this,
                            mViewCheck.isChecked());
                }
            }
        });

        mViewText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsSettingText || mListenerCustomAnswer == null) {
                    return;
                }

                if (s.length() > 0) {
                    mListenerCustomAnswer.onAnswerInserted(ListCheckCustomAnswerView.this);
                } else {
                    mListenerCustomAnswer.onAnswerCleared(ListCheckCustomAnswerView.this);
                }
            }
        });
    }

    public void setCustomAnswerListener(final CustomAnswerListener listener) {
        mListenerCustomAnswer = listener;
    }

    /**
     * Fills the field without telling the listener.
     */
    @Override
    public void setText(final String text) {
        mIsSettingText = true;
        super.setText(text);
        mIsSettingText = false;
    }
}
