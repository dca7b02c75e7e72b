package com.britedor.configuration;

/**
 * @description: This class holds boolean values about the configuration of the application.
 */
public class ApplicationConfiguration {

/*
###############################################################################
# STATIC FLAGS
#
# These flags hold information about global or local toggles. The list below
# give a comprehensive overview of the functionality of each flag.
#
# ###############################################################################
# ALLOW_CACHED_BACKEND_CONFIGURATION
#
# This flag tells the application if it is allowed to display cached data or
# whether it should always request new data from the API.
#
# ###############################################################################
# DEVELOPMENT_*
#
# This section contains all flags that toggle settings that exclusively deal
# with contents of a development branch. These should never be true on branches
# set live.
#
# ###############################################################################
# DEBUG
#
# This flag tells the application if it is set in debug mode.
#
# ###############################################################################
# USE_MATERIAL_TRANSITIONS
#
# This flag tells the application if it should use material transitions between
# activities.
#
# ###############################################################################
*/

    /**
     * The debug flag.
     */
    public static final boolean DEBUG = false;

    /**
     * The development flag.
     */
    public static final boolean DEVELOPMENT = false;

    /**
     * The development force required questions flag, when true it will set
     * all dialogue question to be required.
     */
    public static final boolean DEVELOPMENT_FORCE_REQUIRED_QUESTIONS = false;

    /**
     * The allow cached backend configuration flag, this flag will tell the application
     * if it should allow cached backend data to be displayed instead of retrieving new data.
     */
    public static final boolean ALLOW_CACHED_BACKEND_CONFIGURATION = true;

    /**
     * A constant describing the normal animation duration
     */
    public static final int DEFAULT_ANIMATION_DURATION = 300;

    /**
     * A constant describing the normal delay
     */
    public static final int DEFAULT_DELAY = 300;

    /**
     * Use material transitions
     */
    public static final boolean USE_MATERIAL_TRANSITIONS = false;

    /**
     * The default blur radius
     */
    public static final int DEFAULT_BLUR_RADIUS = 25;

    /**
     * The minimum brand code length
     */
    public static final int BRAND_CODE_LENGTH_MIN = 1;

    /**
     * The maximum brand code length
     */
    public static final int BRAND_CODE_LENGTH_MAX = 10;

    /**
     * Whether or not geofencing should be enabled.
     */
    public static final boolean GEOFENCE_ENABLED = true;

    /**
     * The expiration duration for geofences (one year)
     */
    public static final long GEOFENCE_EXPIRATION_DURATION = 31536000000L;

    /**
     * The minimum radius for geofences (if the desired is larger than the minimum).
     */
    public static final int GEOFENCE_MINIMUM_RADIUS = 1;

    /**
     * The minimum time for a virtual loitering event.
     */
    public static final int GEOFENCE_LOITERING_DELAY = 0;

    /**
     * The length of the longest name
     */
    public static final int MAXIMUM_NAME_LENGTH = 100;

    /**
     * The length of the longest phone number
     */
    public static final int MAXIMUM_PHONE_LENGTH = 24;

    /**
     * The length of the longest iban
     */
    public static final int MAXIMUM_IBAN_LENGTH = 34;

    /**
     * The length of the longest amount
     */
    public static final int MAXIMUM_AMOUNT_LENGTH = 8;

    /**
     * The maximum length of a transaction description
     */
    public static final int MAXIMUM_TRANSACTION_DESCRIPTION = 60;

    /**
     * The minimum available payout amount in cents for reference
     */
    public static final int PAYOUT_MINIMUM_DEFAULT = 1000;

    /**
     * The JPEG image quality (0-100)
     */
    public static final int JPEG_QUALITY = 90;

    /**
     * The currency modifier
     */
    public static final double CURRENCY_RATIO = 100.0;

    /**
     * The currency
     */
    private static final String CURRENCY_EU = "\u20ac";

    /**
     * The currency to write
     */
    private static final String CURRENCY_KR = "kr";

    /**
     * The maximum video duration and size
     */
    public static final int MAXIMUM_VIDEO_LENGTH = 1000 * 60 * 60;
    /**
     * 104857600 is 100 * 1024 * 1024, which is 100 MiB as a byte count. The length limit above is
     * 1000 * 60 * 60 = 3,600,000, which is one hour if counted in milliseconds.
     */
    public static final int MAXIMUM_VIDEO_SIZE = 104857600;
    /**
     * The prefix ends with "url=", so the document address is appended directly after it.
     * embedded=true is part of the fixed prefix and comes before that parameter.
     */
    public static final String VIEWER_URL = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Get the currency
     *
     * @return the currency
     */
    public static String getCurrency() {
        // Only the euro symbol is returned; CURRENCY_KR is not reachable through this method.
        // Amounts here are cent values, so PAYOUT_MINIMUM_DEFAULT of 1000 is 10.00 at the
        // CURRENCY_RATIO of 100.0.
        return CURRENCY_EU;
    }

    /**
     * Constant holding the Google Maps application on the device package name
     */
    public static final String PACKAGE_GOOGLE_MAPS = "com.google.android.apps.maps";

}
