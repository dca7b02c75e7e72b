package com.britedor.utils;

import java.util.regex.Pattern;

/**
 * A simple input filter to only accept the digits of a Dutch postal code (e.g. "1234").
 */
public class PostalCodeNLFilter extends AbstractInputFilter {
    public static final String REGEX = "[0-9]";
    public static final Pattern PATTERN = Pattern.compile(REGEX);

    @Override
    public boolean isCharAllowed(char character) {
        return PATTERN.matcher(String.valueOf(character)).matches();
    }
}
