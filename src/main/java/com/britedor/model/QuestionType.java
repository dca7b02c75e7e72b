/*
 * Lists the question types, each paired with the lowercase string key used for it.
 */
package com.britedor.model;

public enum QuestionType {
    SINGLE_ANSWER ("single_answer"),
    OPEN_QUESTION ("open_question"),
    IMAGE_CHOICE ("image_choice"),
    SLIDER ("slider"),
    DATETIME ("datetime"),
    DATE ("date"),
    TIME ("time"),
    MULTI_ANSWER ("multi_answer"),
    RATING ("rating"),
    NUMERIC ("numeric"),
    PICTURE ("picture"),
    VIDEO ("video"),
    COMMENT ("comment"),
    POSTAL_CODE ("postal_code"),
    POSTAL_CODE_NL ("postal_code_nl"),
    BIRTH_YEAR ("birth_year"),
    STATEMENT ("statement"),
    /**
     * ORDER's key is 'sorting' rather than its own name in lowercase, and toString returns these
     * keys instead of the constant names.
     */
    ORDER ("sorting"),
    SCALE ("scale");

    public final String name;

    QuestionType(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
