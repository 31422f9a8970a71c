package com.rentavik.lib.network.beans.cookie;

/**
 * Data transfer object for operating with DB.
 */
final class CookieTO {

    /**
     * Immutable: every field is final and set only in the constructor.
     */
    private final String mName;

    private final String mCookieContent;

    /**
     * Boxed, so an expiration time may be null.
     */
    private final Long mExpires;

    /**
     * Redeclare initializer.
     *
     * @param aName
     * @param aCookieContent
     * @param aExpires
     */
    CookieTO(final String aName, final String aCookieContent, final Long aExpires) {
        mName = aName;
        mCookieContent = aCookieContent;
        mExpires = aExpires;
    }

    /**
     * @return cookie name.
     */
    String getName() {
        return mName;
    }

    /**
     * @return cookie content.
     */
    String getCookieContent() {
        return mCookieContent;
    }


    /**
     * @return absolute expiration time.
     */
    Long getExpirationTime() {
        return mExpires;
    }
}
