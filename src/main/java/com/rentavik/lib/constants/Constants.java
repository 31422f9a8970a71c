package com.rentavik.lib.constants;

/**
 * Container for Common constants which is used across SDK.
 *
 */
public final class Constants {
    /**
     * Debug mode turning.
     */
    public static final boolean IS_DEBUG_MODE = Boolean.parseBoolean(RentavikProperties
            .getString("isDebug"));
    
    /**
     * Current Rentavik SDK version.
     */
    public static final String SDK_VERSION = RentavikProperties
            .getString("sdk.version");
    /**
     * Current Rentavik build ID.
     */
    public static final String BUILD_ID = RentavikProperties
            .getString("buildID");

    /**
     * Key for text content type ad.
     */
    public static final String RENTAVIK_TEXT = "RENTAVIK_TEXT";

    /**
     * Key for image content type ad.
     */
    public static final String RENTAVIK_IMAGE = "RENTAVIK_IMAGE";

    /**
     * Key for info video content type ad.
     */
    public static final String RENTAVIK_VIDEO = "RENTAVIK_VIDEO";

    /**
     * Key for script content type ad.
     */
    public static final String RENTAVIK_SCRIPT = "RENTAVIK_SCRIPT";

    /**
     * Key-value constant.
     */
    public static final String YES = "YES";

    /**
     * Add this constant before type of main ad with optionTypeKey value to
     * create video info payload.
     */
    public static final String TYPE_KEY = "TYPE_KEY";

    /**
     * Global adaptor timeout read from the SDK properties.
     */
    public static final String GLOBAL_ADAPTOR_TIMEOUT = 
        RentavikProperties.getString("globalAdaptorTimeout");
    
    /**
     * Number of milliseconds in one second, for converting a value given in seconds. For example,
     * a timeout of 5 seconds becomes 5 * MILLIS = 5000 milliseconds. Nothing in this class
     * converts GLOBAL_ADAPTOR_TIMEOUT, which stays a string.
     */
    public static final int MILLIS = 1000;
    
    /**
     * Private constructor to prevent instantiation.
     */
    private Constants() {
    };
}
