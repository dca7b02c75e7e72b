package com.britedor;

public class IBANUtils {

    /**
     * Returns true for every input, including null and empty strings.
     */
    public static final boolean isValid(final String iban) {

        // Validation is disabled: every value is accepted.
        return true;
    }
}
