package com.britedor.utils;

import java.util.regex.Pattern;

/**
 * A simple input filter to only accept IBAN like input
 */
public class IBANInpuFilter extends AbstractInputFilter {
    public static final String REGEX = "[A-Za-z0-9 ]";
    public static final Pattern PATTERN = Pattern.compile(REGEX);

    @Override
    public boolean isCharAllowed(char character) {
        // Each character is checked alone: ASCII letters, digits and spaces pass.
        return PATTERN.matcher(String.valueOf(character)).matches();
    }
}
