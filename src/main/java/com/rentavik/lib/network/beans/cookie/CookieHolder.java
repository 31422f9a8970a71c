package com.rentavik.lib.network.beans.cookie;

/**
 * A cookie set by the ad server and sent back in request bodies as JSON: a name, a value and a
 * max-age in seconds. The field names are the JSON keys.
 */
public final class CookieHolder {

    private String name;

    private String value;

    /**
     * Lifetime in seconds, counted from the moment a storage takes the cookie.
     */
    private Integer maxage;

    public CookieHolder(final String aName, final String aValue, final int aMaxAge) {
        name = aName;
        value = aValue;
        maxage = aMaxAge;
    }

    public String getName() {
        return name;
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(final int aMaxAge) {
        maxage = aMaxAge;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        result = prime * result + ((maxage == null) ? 0 : maxage.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null || getClass() != aObj.getClass()) {
            return false;
        }
        CookieHolder other = (CookieHolder) aObj;
        return (name == null ? other.name == null : name.equals(other.name))
                && (value == null ? other.value == null : value.equals(other.value))
                && (maxage == null ? other.maxage == null : maxage.equals(other.maxage));
    }

    @Override
    public String toString() {
        return "CookieHolder [name=" + name + ", value=" + value + ", maxage=" + maxage + "]";
    }

}
