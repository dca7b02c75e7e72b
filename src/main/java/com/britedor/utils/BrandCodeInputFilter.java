package com.britedor.utils;

import java.util.regex.Pattern;

/**
 * A simple input filter to only accept brand code like input: ASCII letters and digits.
 */
public class BrandCodeInputFilter extends AbstractInputFilter {
    public static final String REGEX = "[A-Za-z0-9]";
    public static final Pattern PATTERN = Pattern.compile(REGEX);

    @Override
    public boolean isCharAllowed(char character) {
        return PATTERN.matcher(String.valueOf(character)).matches();
    }
}
