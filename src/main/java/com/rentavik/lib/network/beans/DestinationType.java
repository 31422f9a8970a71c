package com.rentavik.lib.network.beans;

/**
 * Kinds of ad destination as the server names them.
 */
public enum DestinationType {

    DestinationType_custom("custom");

    private final String mValue;

    DestinationType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
