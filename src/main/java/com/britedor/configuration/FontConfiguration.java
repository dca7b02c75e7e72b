package com.britedor.configuration;

/**
 * @description: Class holding the font paths
 */
public class FontConfiguration {

    /**
     * Constant holding the default body font.
     */
    public static final String NEO_SANS_STD = "fonts/Neo Sans Std Regular.ttf";

    /**
     * Constant holding the default medium font.
     */
    public static final String NEO_SANS_STD_MEDIUM = "fonts/Neo Sans Std Medium.ttf";

    /**
     * Constant holding the default bold font.
     */
    public static final String NEO_SANS_STD_BOLD = "fonts/Neo Sans Std Bold.ttf";

    /**
     * Constant holding the default header font.
     */
    public static final String MARIANINA = "fonts/Marianina FY.ttf";

    /**
     * Constant holding the default header medium font.
     */
    public static final String MARIANINA_MEDIUM = "fonts/Marianina FY Medium.ttf";

    /**
     * Constant holding the default header bold font.
     */
    public static final String MARIANINA_BOLD = "fonts/Marianina FY Bold.ttf";

    /**
     * Constant holding Roboto Medium.
     */
    public static final String ROBOTO_MEDIUM = "fonts/Roboto Medium.ttf";
}
