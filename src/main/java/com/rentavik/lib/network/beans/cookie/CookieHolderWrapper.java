package com.rentavik.lib.network.beans.cookie;

import com.rentavik.lib.constants.Constants;

import java.util.Date;

/**
 * This class is just a wrapper over {@link CookieHolder} object.
 * It operates with different timing facts about cookie.
 */
public final class CookieHolderWrapper {

    /**
     * The reference is final, but setNewMaxAge mutates the CookieHolder it points to.
     */
    private final CookieHolder mCookie;

    /**
     * Absolute time in epoch milliseconds; a value below the current time means the cookie has
     * expired.
     */
    private long mExpirationTime;

    /**
     * Instance initializer.
     *
     * @param aCookie
     * @param aExpires Absolute date value of time when cookie considers as expired.
     *                 This value is in milliseconds.
     *                 If you want to set lifetime value which represents relative time then
     *                 you can call {@link System#currentTimeMillis()} or <br/>
     *                 &nbsp;&nbsp;&nbsp; {@link #extendLifetime(long)} method to calculate
     *                 it.
     */
    CookieHolderWrapper(final CookieHolder aCookie, final long aExpires) {
        mCookie = aCookie;
        mExpirationTime = aExpires;
    }

    /**
     * Instance initializer.
     *
     * Value of {@link CookieHolder#getMaxage()} will be interpreted as lifetime value in seconds.
     * This time will be added to current date and as result instance will contain expiration
     * date/time in milliseconds.
     *
     * @param aCookie
     */
    CookieHolderWrapper(final CookieHolder aCookie) {
        // Calls intValue() on getMaxage(), so a null max-age throws NullPointerException. For
        // example, a max-age of 3600 gives now + 3,600,000 ms.
        this(aCookie, extendLifetime(aCookie.getMaxage().intValue()));
    }

    /**
     * Extends the expiration time by value provided in params.
     *
     * @param aExtValue Lifetime value in seconds.
     *
     * @return Expiration time in milliseconds in absolute time of current time zone.
     */
    private static long extendLifetime(final long aExtValue) {
        // this value is in milliseconds
        long runtimeExpires = System.currentTimeMillis();

        // this one is in seconds
        runtimeExpires += (aExtValue * Constants.MILLIS);

        // For example, 60 s at now = 1,000,000 gives 1,060,000. The multiplication is done in
        // long, and a negative value yields a time already in the past.
        return runtimeExpires;
    }

    /**
     * @return holder of cookie parameters without timing facts.
     */
    public CookieHolder getCookie() {
        return mCookie;
    }

    /**
     * @return Absolute date value of time when this cookie can be considered as expired.
     *         This value is in milliseconds.
     */
    public long getExpirationTime() {
        return mExpirationTime;
    }

    /**
     * Updates this cookie info by new lifetime.
     *
     * @param aMaxAge New lifetime value. This value is interpreted as relative value with
     *                comparison of current time.
     */
    void setNewMaxAge(final int aMaxAge) {
        // Both steps keep the cookie's max-age and the wrapper's absolute expiry consistent; the
        // expiry is measured from the moment of this call.
        mCookie.setMaxage(aMaxAge);

        mExpirationTime = extendLifetime(aMaxAge);
    }

    @Override
    public int hashCode() {
        // Identity is the cookie alone; the expiration time is ignored by hashCode and equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCookie == null) ? 0 : mCookie.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }
        CookieHolderWrapper other = (CookieHolderWrapper) aObj;
        if (mCookie == null) {
            if (other.mCookie != null) {
                return false;
            }
        }
        else if (!mCookie.equals(other.mCookie)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Date.toString renders the expiry in the default time zone.
        return "CookieHolderWrapper [cookie=" + mCookie + ", expirationTime=" + new Date(mExpirationTime) + "]";
    }

}
