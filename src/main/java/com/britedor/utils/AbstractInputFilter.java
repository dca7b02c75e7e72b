package com.britedor.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Base for input filters that accept or reject single characters. Subclasses only decide per
 * character through isCharAllowed; every rejected character is dropped from the input.
 */
public abstract class AbstractInputFilter implements InputFilter {

    /**
     * Whether the given character may be entered.
     */
    public abstract boolean isCharAllowed(char character);

    /**
     * Keeps the allowed characters of source[start, end). Returns null, which keeps the input as
     * it is, when every character is allowed. Otherwise the filtered text is returned, with the
     * spans of the kept characters when source is Spanned; e.g. "ab-c" with '-' rejected gives
     * "abc".
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean keepOriginal = true;
        final StringBuilder builder = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            final char character = source.charAt(i);
            if (isCharAllowed(character)) {
                builder.append(character);
            } else {
                keepOriginal = false;
            }
        }

        if (keepOriginal) {
            return null;
        }

        if (source instanceof Spanned) {
            // Spans are copied per kept character, as the kept characters may not be contiguous.
            final SpannableString spannable = new SpannableString(builder);
            int target = 0;
            for (int i = start; i < end; i++) {
                if (isCharAllowed(source.charAt(i))) {
                    TextUtils.copySpansFrom((Spanned) source, i, i + 1, null, spannable, target);
                    target++;
                }
            }
            return spannable;
        }
        return builder;
    }
}
