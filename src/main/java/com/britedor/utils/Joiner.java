package com.britedor.utils;

public class Joiner {

    private static final String EMPTY = "";

    // properties
    private final String on;
    private boolean skipNulls = false;
    private boolean omitEmptyStrings = false;
    private boolean trimStrings = false;

    private Joiner(final String on) {
        this.on = on;
    }

    /**
     * Configuration methods change this instance and return it, so calls can be chained.
     */
    public Joiner skipNulls() {
        this.skipNulls = true;
        return this;
    }

    public Joiner omitEmptyStrings() {
        this.omitEmptyStrings = true;
        return this;
    }

    public Joiner trimValues() {
        this.trimStrings = true;
        return this;
    }

    public String join(final String... strings) {
        // get variables
        final StringBuilder builder = new StringBuilder();
        final int length = strings.length;

        for (int i = 0; i < length; i++) {
            // get the current string
            String string = strings[i];

            // determine whether we should skip this position
            if (string == null && !skipNulls) {
                string = EMPTY;
            } else if ((string == null || string.isEmpty()) && omitEmptyStrings) {
                // nothing is appended for an omitted value
                string = null;
            }

            if (string != null) {
                builder.append(string);
            }

            // A separator is added after every value except the last, once anything has been
            // written; e.g. join("", "a") gives "a".
            if (i < (length - 1) && builder.length() > 0) {
                builder.append(on);
            }
        }

        return builder.toString();
    }

    public static Joiner on(final String on) {
        return new Joiner(on);
    }
}
