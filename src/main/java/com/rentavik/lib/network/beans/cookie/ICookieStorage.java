package com.rentavik.lib.network.beans.cookie;

import java.util.Collection;

/**
 * This interface should be implemented by any classes that can store information about cookies.
 *
 */
public interface ICookieStorage {

    /**
     *
     *
     * @return List with actual cookies. Never gives null-reference.
     */
    Collection<CookieHolderWrapper> getValidCookies();

    /**
     * Updates cookies in storage.
     *
     * @param aCookies Cookies that should be added in current storage.
     *                 This collection is not allowed to be null-referenced. The empty collection is
     *                 acceptable.
     * @throws Exception this method can throw any exception.
     */
    void processCookies(final Collection<CookieHolder> aCookies) throws Exception;
    
}
