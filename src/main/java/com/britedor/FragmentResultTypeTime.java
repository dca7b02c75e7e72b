/*
 * Gives the date-time result base its time formatters: a fixed 24-hour HH:mm:ss format shared for
 * stored answers, and a localized format created fresh for display.
 */
package com.britedor;

import java.text.SimpleDateFormat;

public class FragmentResultTypeTime extends FragmentResultTypeDateTime {

    public static final String FORMAT_STRING = "HH:mm:ss";

    public static final SimpleDateFormat FORMAT = new SimpleDateFormat(FORMAT_STRING);

    public
    @Override
    SimpleDateFormat getFormatterForAnswer() {
        return FORMAT;
    }

    @Override
    public SimpleDateFormat getFormatterForDisplay()
    {
        return new SimpleDateFormat(getString(R.string.format_time));
    }
}
