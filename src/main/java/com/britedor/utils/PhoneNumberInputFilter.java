package com.britedor.utils;

import java.util.regex.Pattern;

/**
 * A simple input filter to only accept phone number like input: digits and a plus sign. Spaces
 * are left out, as PhoneNumberUtils.isGlobalPhoneNumber rejects them.
 */
public class PhoneNumberInputFilter extends AbstractInputFilter {
    public static final String REGEX = "[0-9+]";
    public static final Pattern PATTERN = Pattern.compile(REGEX);

    @Override
    public boolean isCharAllowed(char character) {
        return PATTERN.matcher(String.valueOf(character)).matches();
    }
}
