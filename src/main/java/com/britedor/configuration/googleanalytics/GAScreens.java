/*
 * Holds screen names as compile-time String constants, grouped by area: tour, authentication,
 * brands and dialogues, profile, wallet, promotions and settings. Several values repeat category
 * or action texts, for example "Payout", "Contact", "Bank Information" and "Dialogue Question".
 */
package com.britedor.configuration.googleanalytics;

/**
 * @description: A constant class holding Google Analytics tracking screens.
 */
public class GAScreens {

    public static final String TOUR = "Tour";

    /**
     * AUTHENTICATION has the same text as GACategories.AUTHENTICATION.
     */
    public static final String AUTHENTICATION = "Authentication";
    public static final String AUTHENTICATION_CONFIRM = "Authentication Confirm";

    public static final String BRANDS_HOME = "Brands Home";
    public static final String BRAND_DIALOGUE_LIST = "Brand Dialogue List";
    public static final String BRAND_INFORMATION = "Brand Information";
    public static final String CHARITIES = "Charities";
    public static final String DIALOGUE_INFORMATION = "Dialogue Information";
    public static final String DIALOGUE_QUESTION = "Dialogue Question";
    public static final String DIALOGUE_RESULT = "Dialogue Result";

    public static final String CHARITY_THANK_YOU = "Charity Thank You";

    public static final String PROFILE_HOME = "Profile Home";
    public static final String PROFILE_SHARE = "Profile Share";
    /**
     * The name and the value differ: MY_DIALOGUES_ID holds "Member ID", so look up the value, not
     * the name, when matching recorded screens.
     */
    public static final String MY_DIALOGUES_ID = "Member ID";

    public static final String PROFILE_CATEGORIES = "Profile Categories";
    public static final String PROFILE_QUESTION = "Profile Question";
    public static final String PROFILE_QUESTIONS = "Profile Questions";

    public static final String WALLET_HOME = "Wallet Home";
    public static final String BANK_INFORMATION = "Bank Information";
    public static final String TRANSACTION_OVERVIEW = "Transaction Overview";
    public static final String PAYOUT = "Payout";

    /**
     * PROMOTIONS holds "Promotion List" and PROMOTION holds "Promotion Details"; the plural and
     * singular names do not carry over into the values.
     */
    public static final String PROMOTIONS = "Promotion List";
    public static final String PROMOTION = "Promotion Details";
    public static final String SHORT_TERMS_AND_CONDITIONS = "Short Terms and Conditions";

    public static final String SETTINGS_HOME = "Settings Home";
    public static final String CONTACT = "Contact";
    public static final String PAUSE_DIALOGUES = "Pause Dialogues";
    public static final String ACCOUNT_INFORMATION = "Account Information";
    public static final String CHANGE_PHONE_NUMBER = "Change Phone Number";
}
