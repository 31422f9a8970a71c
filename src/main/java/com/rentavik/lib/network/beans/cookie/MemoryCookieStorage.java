package com.rentavik.lib.network.beans.cookie;

import com.rentavik.lib.util.LoggerExt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Thread-safe cookie storage kept in memory. Cookies are unique by name.
 */
public final class MemoryCookieStorage implements ICookieStorage {

    private static final String TAG = "MemoryCookieStorage";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Guards access to the cookie map.
     */
    private final Object mLock = new Object();

    // Holds all cookies by their names.
    private final Map<String, CookieHolderWrapper> mCookies = new HashMap<String, CookieHolderWrapper>(66);

    /**
     * Initializer which loads initial data into storage.
     *
     * @param aCookies Values with name/value/expirationDate data. These values will be loaded into
     *                 storage without any additional checking, if you are going to use not the empty
     *                 value.
     */
    public MemoryCookieStorage(final Collection<CookieHolderWrapper> aCookies) {
        // Runs without mLock. A later wrapper with the same name replaces an earlier one, and null
        // wrappers are skipped. Expired entries are kept until the next getValidCookies call, and
        // getCookie() must not be null.
        if (aCookies != null && !aCookies.isEmpty()) {
            for (CookieHolderWrapper cookieWrp : aCookies) {
                if (cookieWrp != null) {
                    mCookies.put(cookieWrp.getCookie().getName(), cookieWrp);
                }

            }

        }

        LOG.logDebug(TAG, "Initialization completed.");
    }

    @Override
    public Collection<CookieHolderWrapper> getValidCookies() {
        // The purge and the copy happen under one lock, so the result holds no cookie that had
        // expired at the time of the call.
        synchronized (mLock) {
            // deleting invalid cookies so that no caller gets an expired one
            deleteInvalidCookies();

            Collection<CookieHolderWrapper> result;

            // return valid (not null-valued and not expired) cookies
            if (!mCookies.isEmpty()) {
                // A snapshot copy, so callers iterate it without the lock; the wrapper objects
                // themselves are still shared.
                result = new ArrayList<CookieHolderWrapper>(mCookies.values());
            }
            // returns the empty collection instead of supplying null value
            else {
                // Immutable empty list; callers that add to it get UnsupportedOperationException.
                result = Collections.emptyList();
            }


            return result;
        }

    }

    /**
     * Checks all data in map on expired values and deletes them.
     */
    private void deleteInvalidCookies() {
        long currentTime = System.currentTimeMillis();

        // delete expired entries. Storage without expired entires contains only actual cookies.
        if (!mCookies.isEmpty()) {
            Iterator<Map.Entry<String, CookieHolderWrapper>> iterator = mCookies
                    .entrySet()
                    .iterator();

            while (iterator.hasNext()) {
                CookieHolderWrapper cookieWrp = iterator.next().getValue();

                // Strict comparison: a cookie whose expiry equals the current millisecond is kept.
                // A max-age of 0 survives until the clock advances.
                if (cookieWrp.getExpirationTime() < currentTime) {
                    LOG.logDebug(TAG, "Cookie expired: {0}. Expiration time: {1}",
                            cookieWrp.getCookie(), new Date(cookieWrp.getExpirationTime()));

                    // Removal through the iterator avoids ConcurrentModificationException during
                    // the loop.
                    iterator.remove();
                }


            }

        }

    }

    @Override
    public void processCookies(final Collection<CookieHolder> aCookies) throws Exception {
        // A null collection is rejected, while null elements are silently skipped below.
        if (aCookies == null) {
            throw new IllegalArgumentException("Cannot process null-referenced list of cookies.");
        }

        // nothing to do for an empty collection
        if (!aCookies.isEmpty()) {
            synchronized (mLock) {
                // we just need to update values in map
                for (CookieHolder cookie : aCookies) {
                    // Each stored cookie gets a fresh expiry computed from its max-age at this
                    // moment, replacing any earlier cookie of the same name.
                    if (cookie != null) {
                        // Wrapping cookie into wrapper with expiration date
                        CookieHolderWrapper newCookieWrp = new CookieHolderWrapper(cookie);

                        // storing new cookie or replace previous one and get it for logging
                        CookieHolderWrapper prevCookieWrp = mCookies.put(cookie.getName(), newCookieWrp);

                        if (prevCookieWrp != null) {
                            LOG.logDebug(TAG, "Cookie updated: {0}. Expiration time: {1}",
                                    cookie, new Date(newCookieWrp.getExpirationTime()));
                        }
                        // Otherwise there's a new cookie in map
                        else {
                            LOG.logDebug(TAG, "New cookie added: {0}. Expiration time: {1}",
                                    cookie, new Date(newCookieWrp.getExpirationTime()));
                        }

                    }

                }

            }

        }

    }

    /**
     * Simply deleting cookie with specified name.
     *
     * @param aCookieName Name of cookie to delete.
     */
    public void deleteCookie(final String aCookieName) {
        if (aCookieName != null) {
            synchronized (mLock) {
                // A name that is not present is ignored.
                mCookies.remove(aCookieName);
            }

        }

    }

    public void clear() {
        synchronized (mLock) {
            mCookies.clear();
        }

    }

}
