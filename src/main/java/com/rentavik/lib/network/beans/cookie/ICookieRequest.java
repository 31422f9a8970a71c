/*
 * Contract for requests that load the currently valid cookies into themselves.
 */
package com.rentavik.lib.network.beans.cookie;

public interface ICookieRequest {

    void setValidCookies();

}
