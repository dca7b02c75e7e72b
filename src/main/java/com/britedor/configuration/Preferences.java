package com.britedor.configuration;

/**
 * @description: This static class contains static variables to retrieve the storage locations
 *               for static preferences, so values are retrieved and saved from a constant instead
 *               of some malformatted string.
 */
public class Preferences {

    /**
     * A constant key retrieving the local information category in the settings.
     */
    public static final String PREF_CATEGORY_INFORMATION = "information";

    /**
     * A constant key retrieving the account information category in the settings.
     */
    public static final String PREF_CATEGORY_ACCOUNT = "account";

    /**
     * A constant key retrieving the notifications category in the settings.
     */
    public static final String PREF_CATEGORY_NOTIFICATIONS = "notifications";

    /**
     * A constant key retrieving the opt-in notification preference.
     */
    public static final String PREF_PUSH_ENABLED = "configuration.notifications";

    /**
     * Constant key retrieving the about preference.
     */
    public static final String PREF_ABOUT = PREF_CATEGORY_INFORMATION + ".about";

    /**
     * Constant key retrieving the privacy conditions preference
     */
    public static final String PREF_PRIVACY_CONDITIONS = PREF_CATEGORY_ACCOUNT + ".privacy_conditions";

    /**
     * Constant key retrieving the promotion conditions preference
     */
    public static final String PREF_PROMOTION_CONDITIONS = PREF_CATEGORY_ACCOUNT + ".promotion_conditions";

    /**
     * Constant key retrieving the terms and conditions preference
     */
    public static final String PREF_TERMS_AND_CONDITIONS = PREF_CATEGORY_ACCOUNT + ".terms_and_conditions";

    /**
     * Constant key retrieving the email address chosen by the user.
     */
    public static final String PREF_EMAIL = PREF_CATEGORY_ACCOUNT + ".email";

    /**
     * Constant key retrieving the contact preference
     */
    public static final String PREF_CONTACT = PREF_CATEGORY_ACCOUNT + ".contact";

    /**
     * Constant key retrieving the logout preference.
     */
    public static final String PREF_LOGOUT = PREF_CATEGORY_ACCOUNT + ".logout";

    /**
     * Constant key retrieving the powered by preference.
     */
    public static final String POWERED_BY = PREF_CATEGORY_ACCOUNT + ".poweredby";

    /**
     * Constant key retrieving the configuration preference.
     */
    public static final String PREF_CONFIG = "api.config";

    /**
     * Constant key retrieving the user config preference.
     */
    public static final String PREF_USER_CONFIG = "api.userconfig";

    /**
     * Constant key retrieving the user detail preference.
     */
    public static final String PREF_USER_DETAILS = "api.userdetails";

    /**
     * Constant key retrieving the active brand preference.
     */
    public static final String PREF_ACTIVE_BRANDS = "active.brands";

    /**
     * Constant key retrieving the first install preference.
     */
    public static final String PREF_FIRST_INSTALL = "first.install";

    /**
     * Constant key retrieving the install referrer brand code.
     */
    public static final String PREF_BRANDCODE = "installreferrer.brandcode";

    /**
     * Constant key retrieving the all brands opt-in preference.
     */
    public static final String PREF_OPT_IN = "configuration.all_brands_opt_in";

    /**
     * Constant key telling the client whether or not history and rejected brands should
     * be shown in the brands view on the default/unbranded client.
     */
    public static final String PREF_BRANDS_SHOW_HISTORY_AND_REJECTED = "configuration.brands_show_history_and_rejected";

    /**
     * Constant key telling the client whether or not history should be shown in the branded client.
     */
    public static final String PREF_BRAND_SHOW_HISTORY = "configuration.brand_show_history";

    /**
     * Constant key telling the client if it should show the tour or not.
     */
    public static final String PREF_TOUR = "general.tour";

    /**
     * Constant key retrieving the system saved FCM token preference.
     */
    public static final String PREF_FCM_TOKEN = "fcmToken";

}
