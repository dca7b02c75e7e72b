package com.britedor;

import java.text.SimpleDateFormat;

/**
 * Displays the result of a date type question.
 */
public class FragmentResultTypeDate extends FragmentResultTypeDateTime {

    public static final String FORMAT_STRING = "yyyy-MM-dd";
    /**
     * Answers must match yyyy-MM-dd. DateFormat.parse reads from the start and ignores trailing
     * text, so a value with a time part also parses, keeping only the date.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat(FORMAT_STRING);

    @Override
    public SimpleDateFormat getFormatterForAnswer() {
        return FORMAT;
    }

    @Override
    public SimpleDateFormat getFormatterForDisplay() {
        // The display pattern comes from a string resource, read at call time.
        return new SimpleDateFormat(getString(R.string.format_date));
    }

    @Override
    protected void indicateErrorLoading() {
        // This field doesn't support indication of loading errors
    }
}
