/*
 * Holds event action names as public static final String constants. The compiler copies each value
 * into any class that reads it, so a changed value takes effect there only after that class is
 * recompiled.
 */
package com.britedor.configuration.googleanalytics;

/**
 * @description: A constant class holding Google Analytics tracking actions.
 */
public class GAActions {

    public static final String REGISTER = "Register";
    public static final String LOGIN = "Login";
    public static final String CHANGE = "Change";

    public static final String PAYOUT = "Payout";
    public static final String DELIVERED = "Delivered";

    public static final String OPEN = "Open";
    public static final String CLOSE = "Close";
    public static final String PAUSE = "Pause";

    public static final String ACCEPT = "Accept";
    public static final String REJECT = "Reject";
    public static final String ANSWER = "Answer";

    public static final String SHARE = "Share";

    public static final String CONTACT = "Contact";

    public static final String SHOW = "Show";
    public static final String SHOWN = "Shown";
    public static final String VIEW = "View";

    public static final String SAVE = "Save";
    public static final String CLEAR = "Clear";

    /**
     * PROMOTION has the same text as GALabels.PROMOTION, and PAYOUT the same as
     * GACategories.PAYOUT; the value alone does not show which class it came from.
     */
    public static final String PROMOTION = "Promotion";
    public static final String SKIP = "Skip";

    public static final String PIN = "Pin";

    public static final String SEND = "Send";
}
