package com.rentavik.lib.constants;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the SDK settings from the bundled rentavik.properties.
 */
public final class RentavikProperties {

    private static final String BUNDLE_NAME = "com.rentavik.lib.constants.rentavik";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private RentavikProperties() {
    }

    /**
     * @return the value of the key, or "!key!" when the key is missing.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
