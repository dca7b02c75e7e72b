package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * @description: An EditText that reports the delete key, also when the field is empty. A text
 *               watcher sees no change for backspace on an empty field, so the key is caught
 *               where it arrives: key events (hardware keys, and soft keyboards that send the
 *               key) in onKeyDown, and soft keyboards that delete as text in the input
 *               connection's deleteSurroundingText. The listener is told before the delete.
 */
public class DeleteKeyAwareEditText extends EditText {

    /**
     * Receives every press of the delete key
     */
    public interface DeleteKeyListener {
        void onDeleteKeyPressed();
    }

    private DeleteKeyListener mListenerDeleteKey = null;

    public DeleteKeyAwareEditText(final Context context) {
        super(context);
    }

    public DeleteKeyAwareEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteKeyAwareEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDeleteKeyListener(final DeleteKeyListener listener) {
        mListenerDeleteKey = listener;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            notifyDeleteKeyPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private void notifyDeleteKeyPressed() {
        if (mListenerDeleteKey != null) {
            mListenerDeleteKey.onDeleteKeyPressed();
        }
    }

    /**
     * Reports soft-keyboard deletes. A key event sent through the connection reaches onKeyDown,
     * which reports it, so only deleteSurroundingText is reported here.
     */
    private class DeleteKeyInputConnection extends InputConnectionWrapper {

        DeleteKeyInputConnection(final InputConnection target, final boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(final int beforeLength, final int afterLength) {
            // Keyboards that delete as text ask for one character before the cursor, also when
            // the field is empty and nothing is deleted.
            if (beforeLength == 1 && afterLength == 0) {
                notifyDeleteKeyPressed();
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
