/*
 * Holds label texts as compile-time String constants that reading classes inline.
 */
package com.britedor.configuration.googleanalytics;

/**
 * @description: A constant class holding Google Analytics tracking labels.
 */
public class GALabels {

    public static final String SUCCESS = "Success";
    public static final String FAIL = "Fail";

    public static final String SELF = "Self";
    public static final String CHARITY = "Charity";
    /**
     * PROMOTION matches GAActions.PROMOTION exactly, but not GAScreens.PROMOTION, which is
     * "Promotion Details".
     */
    public static final String PROMOTION = "Promotion";

    public static final String FULL_TC = "Full T&C";

    public static final String OTHER = "Other";
    public static final String PRIVACY = "Privacy";

}
