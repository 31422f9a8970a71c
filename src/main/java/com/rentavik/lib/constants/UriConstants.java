/*
 * Holds ad-server and currency URIs read from RentavikProperties when the class loads, plus a
 * lazily built singleton whose primary host and content root can be replaced by server
 * configuration. The singleton registers itself with ServerConfigurationService when it is
 * constructed. After that, configure overwrites both values from a configuration map and falls
 * back to the property defaults for any missing key. Callers get the instance through getInstance
 * and read the current values through getPrimaryHost and getContentRoot.
 */
package com.rentavik.lib.constants;

import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * Container that declares all http URI constants.
 * 
 */
public final class UriConstants implements ServerConfigurationService.IServerConfigurable {

	// Logger tag
    private static final String TAG = UriConstants.class.getSimpleName();
    
	// Instance of Logger Extension and is used by logging system
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    // Configuration keys
    private static final String PRIMARY_HOST_KEY = "primaryhost";
    private static final String CONTENT_ROOT_URL = "contentRoot";
    
    // Defaults
	private static final String PRIMARY_HOST_DEFAULT = RentavikProperties.getString("connect.singleAdHost");
    private static final String CONTENT_ROOT_DEFAULT = RentavikProperties.getString("connect.contentRoot");

    public static final String CURRENCY_SECURED_POINT = RentavikProperties
            .getString("currency.encrypted.point");
    
    public static final String AD_SERVER_URI = RentavikProperties
            .getString("connect.adServerList");

    public static final String SINGLE_DOWNLOAD_TRACK_URI = RentavikProperties
            .getString("connect.singleDownloadTrackUri");
    
    public static final String SINGLE_AD_URI = RentavikProperties
            .getString("connect.singleAdUri");
    
    public static final String SINGLE_TRACK_CLICK_URI = RentavikProperties
            .getString("connect.singleTrackClickUri");
    
    public static final String SINGLE_TRACK_URI = RentavikProperties
            .getString("connect.singleTrackUri");
    
    public static final String SECONDARY_HOST3 = RentavikProperties
            .getString("connect.singleAdHost3");
    
    public static final String SECONDARY_HOST2 = RentavikProperties
    		.getString("connect.singleAdHost2");
    
    public static final String SECONDARY_HOST1 = RentavikProperties
            .getString("connect.singleAdHost1");
    
    public static final String CURRENCY_SECONDARY_HOST3 = RentavikProperties
            .getString("currency.host3");
    
    public static final String CURRENCY_SECONDARY_HOST2 = RentavikProperties
            .getString("currency.host2");
    
    public static final String CURRENCY_SECONDARY_HOST1 = RentavikProperties
            .getString("currency.host1");
    
    public static final String CURRENCY_PRIMARY_HOST = RentavikProperties
            .getString("currency.host");

    public static final String CURRENCY_SERVER_LIST = RentavikProperties
            .getString("connect.serverList");
    
    public static final String CONFIGURATION_URI = RentavikProperties
            .getString("connect.confService");

    /**
     * The JVM initializes this holder only on the first getInstance call, so the singleton and its
     * registration with ServerConfigurationService are created then, not when the static constants
     * are first read.
     */
    private static class InstanceHolder {
    	static final UriConstants INSTANCE = new UriConstants();
    }
    
    /**
     * Starting at the property defaults means the getters return usable values before any
     * configuration arrives.
     */
    private String mPrimaryHost = PRIMARY_HOST_DEFAULT;
    private String mContentRoot = CONTENT_ROOT_DEFAULT;
    
    /**
     * Private constructor to prevent instantiation.
     */
    private UriConstants() {
    	// Only the holder calls this private constructor, so this instance is the one added as a
    	// recipient.
    	ServerConfigurationService.addRecipient(this);
    }
    
    public static UriConstants getInstance() {
    	return InstanceHolder.INSTANCE;
    }

	/* (non-Javadoc)
	 * @see com.rentavik.lib.service.ServerConfigurationService.IServerConfigurable#configure(java.util.Map)
	 */
	@Override
	public void configure(Map<String, Object> configurationData) {

		// Both fields are reassigned on every configure call. A key missing from a later map
		// therefore puts that field back to its default instead of keeping an earlier server
		// value.
		mPrimaryHost = getValue(configurationData, PRIMARY_HOST_KEY, PRIMARY_HOST_DEFAULT);
		mContentRoot = getValue(configurationData, CONTENT_ROOT_URL, CONTENT_ROOT_DEFAULT);
	}
	
	private static String getValue(Map<String, Object> configurationData, String key, String defaultValue) {
		// A value stored under the key must be a String, or the cast throws ClassCastException.
		String url = (String) configurationData.get(key);
		if (url != null) {
			// Only values taken from the map are logged; a fallback to the default is silent.
			LOG.logDebug(TAG, "New value: {0} = {1}", key, url);
		} else {
			url = defaultValue;
		}
		return url;
	}

	@Override
	public String toString() {
		return TAG;
	}

	@Override
	public boolean isConstantRecepient() {
		return true;
	}

	public String getPrimaryHost() {
		return mPrimaryHost;
	}
	
	public String getContentRoot() {
		return mContentRoot;
	}
}
