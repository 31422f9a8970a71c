/*
 * Collects the data for one tracking call: identifiers, zone, publisher, placement, device info
 * and the currently valid cookies. Each TrackShowRequest owns one Request, reached through
 * getData() and filled through its setters. setValidCookies() then copies the cookies
 * CookieManager holds into that Request. CookieManager.initCookieManager must have run first, or
 * the call throws; while its loading thread is still working, the call blocks.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.network.beans.cookie.CookieHolder;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.beans.cookie.ICookieRequest;

import java.util.Arrays;

public class TrackShowRequest implements ICookieRequest {

    /**
     * Inner rather than static, so each Request is tied to the TrackShowRequest that created it,
     * and that tie takes part in equals and hashCode.
     */
    public class Request {

        /**
         * Stays null until setCookie or setValidCookies runs. It is null again after
         * setValidCookies when no cookie is still valid, because CookieManager.getValidCookies
         * returns null for an empty store.
         */
        private CookieHolder[] cookie;

        private String Id;

        private String zone;

        private String publisher;

        private String placement;

        private UserAgentInfo userAgentInfo;

        /**
         * encData and appVersion start as empty strings and type as "tq", so an untouched Request
         * compares and hashes them as those values rather than as null.
         */
        private String encData = "";

        /**
         * Public as well as reachable through getFailedCR and setFailedCR, so it can be written
         * without the setter.
         */
        public String failedCR;

        private String type = "tq";

        private String appVersion = "";

        public void setApplicationVersion(final String applicationVersion) {
            this.appVersion = applicationVersion;

        }

        public String getApplicationVersion() {
            return appVersion;
        }

        public void setUserAgentInfo( UserAgentInfo userAgent ) {
            this.userAgentInfo = userAgent;
        }

        public void setZone(String aZoneID) {
            zone = aZoneID;
        }

        public void setId(String creativeId) {
            Id = creativeId;
        }

        public void setEncData(String encData) {
            this.encData = encData;
            
        }

        public void setCookie(CookieHolder[] cookies) {
            cookie  = cookies;
            
        }

        public void setPublisher(String appName) {
            publisher = appName;
        }

        public void setPlacement(String click2) {
            placement = click2;
            
        }

        public void setType(String type) {
            this.type = type;
            
        }

        public String getFailedCR() {
            return failedCR;
        }

        public void setFailedCR(String failedCR) {
            this.failedCR = failedCR;
        }

        /**
         * Starts at 1 and, for each of ten parts (the outer instance, then nine fields),
         * multiplies by 31 and adds that part's hash, with null counting as 0. If every part
         * hashed to 0 the result would be 31^10, which wraps past the int range; that is harmless
         * for a hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((Id == null) ? 0 : Id.hashCode());
            // Hashes element by element, so arrays holding equal cookies in the same order hash
            // alike; a null array adds 0.
            result = prime * result + Arrays.hashCode(cookie);
            result = prime * result + ((encData == null) ? 0 : encData.hashCode());
            result = prime * result + ((failedCR == null) ? 0 : failedCR.hashCode());
            result = prime * result + ((placement == null) ? 0 : placement.hashCode());
            result = prime * result + ((publisher == null) ? 0 : publisher.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((userAgentInfo == null) ? 0 : userAgentInfo.hashCode());
            result = prime * result + ((zone == null) ? 0 : zone.hashCode());
            return result;
        }

        /**
         * Checks the same ten parts hashCode uses and returns false at the first difference; two
         * nulls count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Request other = (Request) obj;
            // TrackShowRequest keeps Object's identity equality, so Requests belonging to
            // different TrackShowRequest objects never compare equal, even with identical fields.
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (Id == null) {
                if (other.Id != null)
                    return false;
            }
            else if (!Id.equals(other.Id))
                return false;
            // Position matters: the same cookies in another order make the requests unequal.
            if (!Arrays.equals(cookie, other.cookie))
                return false;
            if (encData == null) {
                if (other.encData != null)
                    return false;
            }
            else if (!encData.equals(other.encData))
                return false;
            if (failedCR == null) {
                if (other.failedCR != null)
                    return false;
            }
            else if (!failedCR.equals(other.failedCR))
                return false;
            if (placement == null) {
                if (other.placement != null)
                    return false;
            }
            else if (!placement.equals(other.placement))
                return false;
            if (publisher == null) {
                if (other.publisher != null)
                    return false;
            }
            else if (!publisher.equals(other.publisher))
                return false;
            if (type == null) {
                if (other.type != null)
                    return false;
            }
            else if (!type.equals(other.type))
                return false;
            if (userAgentInfo == null) {
                if (other.userAgentInfo != null)
                    return false;
            }
            else if (!userAgentInfo.equals(other.userAgentInfo))
                return false;
            if (zone == null) {
                if (other.zone != null)
                    return false;
            }
            else if (!zone.equals(other.zone))
                return false;
            return true;
        }

        /**
         * Lets equals reach the enclosing instance of another Request, which its fields alone do
         * not expose.
         */
        private TrackShowRequest getOuterType() {
            return TrackShowRequest.this;
        }

    }

    /**
     * Created with the outer object and never reassigned here, so getData returns the same Request
     * every time and changes made through it persist.
     */
    private Request data = new Request();

    public Request getData() {
        return data;
    }

    @Override
    public void setValidCookies() {
        // Replaces any array set earlier, possibly with null as described at the cookie field.
        data.setCookie (CookieManager.getValidCookies());
    }

}
