package com.rentavik.lib.component.networkcomponent.jumptap;

import android.graphics.Color;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.Utils;
import com.jumptap.adtag.JtAdWidgetSettings;

import java.util.Date;
import java.util.Map;

/**
 * The JumptapConfigurator class read and configure parameters to the Jumptap network.
 */
class JumptapConfigurator extends AbstractNetworkConfigurator<JtAdWidgetSettings> {

    /** The Constant PUBLISHER_ID. */
    private static final String PUBLISHER_ID = "publisherId";

    /** The Constant IS_INTERSTITIAL. */
    public static final String IS_INTERSTITIAL = "isInterstitial";

    /** The Constant SITE_ID. */
    private static final String SITE_ID = "siteId";

    /** The Constant AD_SPOT. */
    public static final String AD_SPOT = "adSpot";

    /** The Constant DISMISS_LABEL. */
    public static final String DISMISS_LABEL = "dismissLabel";

    /** The Constant REFRESH_PERIOD_IN_SEC. */
    private static final String REFRESH_PERIOD_IN_SEC = "refreshPeriodInSec";

    /** The Constant APPLICATION_ID. */
    public static final String APPLICATION_ID = "applicationId";

    /** The Constant APPLICATION_VERSION. */
    public static final String APPLICATION_VERSION = "applicationVersion";

    /** The Constant SHOULD_SEND_LOCATION. */
    private static final String SHOULD_SEND_LOCATION = "shouldSendLocation";

    /** The Constant AD_HEIGHT_KEY. */
    private static final String AD_HEIGHT_KEY = "adHeight";

    /** The Constant AD_WIDTH_KEY. */
    private static final String AD_WIDTH_KEY = "adWidth";

    /** adTrasparentBgr parameter */
    private static final String AD_TRANSPARENT_BGR_KEY = "transparentBgr";

    /** The m publisher id. */
    private String mPublisherId;

    /** The m site id. */
    private String mSiteId;

    /** The m spot id. */
    private String mSpotId;

    /** The m dismiss label. */
    private String mDismissLabel;

    /** The m refresh period in sec. */
    private int mRefreshPeriodInSec = 0;

    /** The m application id. */
    private String mApplicationId;

    /** The m application version. */
    private String mApplicationVersion;

    /** The m should send location. */
    private boolean mShouldSendLocation = true;

    /** set if current is interstitial. */
    private boolean mIsInterstitial;

    /** set if precache an interstitial. */
    private boolean mIsPrecacheInterstitial;

    /** The mWidth. */
    private Integer mWidth;

    /** The mHeight. */
    private Integer mHeight;

    /** adTrasparentBgr parameter */
    private boolean mTransparentBackground;

    /** Stores a preferred language. */
    private String mLanguage;

    /** Postal code for location targeting. */
    private String mPostalCode;

    /** Country code for location targeting. */
    private String mCountry;

    /** Age for age/dob targeting. */
    private String mAge;

    /** Gender for gender targeting. */
    private String mGender;

    /** Household income. */
    private String mHhi;

    /** Adult content. */
    private String mAdultContent;

    /*
     * (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator#readParameters(java.util.Map)
     */
    @Override
    public void readParameters(final Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // This must run before the keys below are read. The postal code, country, age, gender,
        // income and adult-content keys keep the value already held when they are absent, so a
        // server value replaces an earlier one only where the server supplies it.
        applyClientTargetingIfAllowed(paramsFromServer);

        mPublisherId = (String)paramsFromServer.get(PUBLISHER_ID);
        // publisherId is the one required key. Every other key may be absent.
        Utils.checkNotNull(mPublisherId, "'" + PUBLISHER_ID + "' is unset. Set it on server."); //$NON-NLS-1$ //$NON-NLS-2$

        Object value = paramsFromServer.get(IS_INTERSTITIAL);
        // Only "YES", in any case, turns interstitial on. An absent key or any other value gives
        // false. A non-String value throws ClassCastException.
        mIsInterstitial = value != null && ((String)value).equalsIgnoreCase("YES");

        mSiteId = (String)paramsFromServer.get(SITE_ID);

        mSpotId = (String)paramsFromServer.get(AD_SPOT);
        
        mDismissLabel = (String)paramsFromServer.get(DISMISS_LABEL);

        String strRefresh = (String)paramsFromServer.get(REFRESH_PERIOD_IN_SEC);
        // Falls back to 0, and configure always passes this value on.
        mRefreshPeriodInSec = Utils.getIntValue(strRefresh, 0);

        mApplicationId = (String)paramsFromServer.get(APPLICATION_ID);
        
        mApplicationVersion = (String)paramsFromServer.get(APPLICATION_VERSION);
        
        value = paramsFromServer.get(SHOULD_SEND_LOCATION);
        // Boolean.parseBoolean(null) is false, so an absent key turns location sending off even
        // though the field starts as true.
        mShouldSendLocation = Boolean.parseBoolean((String)value);

        String height = (String)paramsFromServer.get(AD_HEIGHT_KEY);
        // -1 means auto size. configure skips setWidth/setHeight for -1.
        mHeight = Utils.getIntValue(height, -1); // by default auto

        String width = (String)paramsFromServer.get(AD_WIDTH_KEY);
        mWidth  = Utils.getIntValue(width, -1); // by default auto

        // check if the background will transparent
        value = paramsFromServer.get(AD_TRANSPARENT_BGR_KEY);
        // Only "true", in any case, enables the transparent background.
        mTransparentBackground = Boolean.parseBoolean((String)value);
        
        // Unlike the targeting keys below, an absent language clears any earlier value.
        mLanguage = (String)paramsFromServer.get("language");
        
        value = paramsFromServer.get("postalCode");
        mPostalCode = value != null ? (String)value : mPostalCode;
        
        value = paramsFromServer.get("country");
        mCountry = value != null ? (String)value : mCountry;
        
        value = paramsFromServer.get("age");
        mAge = value != null ? (String)value : mAge;
        
        // getGenderType gives null for anything but male/female, so an unrecognised server value
        // leaves the current gender as it is.
        value = getGenderType((String)paramsFromServer.get("gender"));
        mGender = value != null ? (String)value : mGender;
        
        value = paramsFromServer.get("hhi");
        mHhi = value != null ? (String)value : mHhi;
        
        // An unrecognised policy maps to null here and so keeps the current value.
        value = getAdultContentPolicy((String)paramsFromServer.get("adultContent"));
        mAdultContent = value != null ? (String)value : mAdultContent;
    }

    /*
     * (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator#applyClientTargetingParamsToNetwork
     * (java.util.Map)
     */
    @Override
    protected void applyClientTargetingParamsToNetwork(final Map<String, String> clientTargetingParams) {
        // Every targeting field is overwritten here. A missing key clears the field to null
        // instead of keeping the earlier value.
        String value = clientTargetingParams.get("adultContent");
        mAdultContent = getAdultContentPolicy(value);

        // Expects day-month-year, for example "05-03-1990".
        Date dob = Utils.getDateFromString(clientTargetingParams.get("dateOfBirth"),
                "dd-MM-yyyy");
        // String.valueOf never returns null, so after this call configure always sets an age.
        mAge = String.valueOf(getAge(dob));
        
        mCountry = clientTargetingParams.get("country");
        
        value = clientTargetingParams.get("gender");
        mGender = getGenderType(value);

        value = clientTargetingParams.get("income");
        mHhi = getIncomeParamFromValue(value);

        mPostalCode = clientTargetingParams.get("postalCode");
    }

    /*
     * (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.INetworkConfigurator#configure(java.lang.Object)
     */
    @Override
    public void configure(final JtAdWidgetSettings objConfigure) {
        // The publisher id is always set. readParameters guarantees it is non-null.
        objConfigure.setPublisherId(mPublisherId);
        if(mSpotId != null) {
            objConfigure.setSpotId(mSpotId);
        }
        if(mSiteId != null) {
            objConfigure.setSiteId(mSiteId);
        }

        if(mLanguage != null) {
            objConfigure.setLanguage(mLanguage);
        }
        if(mPostalCode != null) {
            objConfigure.setPostalCode(mPostalCode);
        }
        if(mCountry != null) {
            objConfigure.setCountry(mCountry);
        }
        if(mAge != null) {
            objConfigure.setAge(mAge);
        }
        if(mGender != null) {
            objConfigure.setGender(mGender);
        }
        if(mHhi != null) {
            objConfigure.setHHI(mHhi);
        }
        
        if(mDismissLabel != null) {
            objConfigure.setDismissButtonLabel(mDismissLabel);
        }

        if(mApplicationId != null) {
            objConfigure.setApplicationId(mApplicationId);
        }

        if(mApplicationVersion!= null) {
            objConfigure.setApplicationVersion(mApplicationVersion);
        }
        
        if (mAdultContent != null) {
            objConfigure.setAdultContentType(mAdultContent);
        }
        
        // Always set. A value of 0 means no refresh period was given.
        objConfigure.setRefreshPeriod(mRefreshPeriodInSec);
        
        // This passes false unless the server sent "true", because of how readParameters parses
        // it.
        objConfigure.setShouldSendLocation(mShouldSendLocation);
    
        // initiate the width if only it is set in parameters
        if (mWidth != -1) {
            objConfigure.setWidth(mWidth);
        }
        
        // initiate the height if only it is set in parameters
        if (mHeight != -1) {
            objConfigure.setHeight(mHeight);
        }
        
        // When the flag is false the widget's own background is left unchanged.
        if(mTransparentBackground) {
            objConfigure.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Maps "male" to "m" and "female" to "f", case-insensitively. Any other input, and null, give
     * null.
     */
    private String getGenderType(final String gender) {
        String result = null;
        if (gender != null) {
            if (gender.equalsIgnoreCase("male")) {
                result = "m";
            } else if (gender.equalsIgnoreCase("female")) {
                result = "f";
            }
        }
        return result;
    }
    
    /**
     * Passes through only "allowed", "notAllowed" or "only", keeping the caller's casing. Anything
     * else gives null.
     */
    private String getAdultContentPolicy(final String value) {
        String result = value;
        if (value == null) {
            return null;
        }
        if (!value.equalsIgnoreCase("allowed")
                && !value.equalsIgnoreCase("notAllowed")
                && !value.equalsIgnoreCase("only")) {
            result = null;
        }
        return result;
    }

    /**
     * Buckets income with each lower bound inclusive and each upper bound exclusive. For example,
     * 45000 gives "040_050", 15000 gives "015_020" and 150000 gives "150_OVER". Null input gives
     * null.
     */
    private String getIncomeParamFromValue(final String value) {
        String result = null;

        if (value == null) {
            return null;
        }
        
        // A value that cannot be parsed falls back to 0, which lands in the lowest bracket.
        int incom = Utils.getIntValue(value, 0);

        if (incom < 15000) {
            result = "000_015";
        } else {
            if (incom < 20000) {
                result = "015_020";
            } else {
                if (incom < 30000) {
                    result = "020_030";
                } else {
                    if (incom < 40000) {
                        result = "030_040";
                    } else {
                        if (incom < 50000) {
                            result = "040_050";
                        } else {
                            if (incom < 75000) {
                                result = "050_075";
                            } else {
                                if (incom < 100000) {
                                    result = "075_100";
                                } else {
                                    if (incom < 125000) {
                                        result = "100_125";
                                    } else {
                                        if (incom < 150000) {
                                            result = "125_150";
                                        } else {
                                            result = "150_OVER";
                                        }
                                    }
                                }
                                
                            }
                            
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Checks if is interstitial.
     * @return true, if is interstitial
     */
    boolean isInterstitial() {
        return mIsInterstitial;
    }

    /**
     * Checks if is precache interstitial.
     * @return true, if is precache interstitial
     */
    boolean isPrecacheInterstitial() {
        // readParameters never changes this flag. Only setPrecacheInterstitial does.
        return mIsPrecacheInterstitial;
    }

    /**
     * Sets the precache interstitial.
     * @param isPrecacheInterstitial the new precache interstitial
     */
    void setPrecacheInterstitial(final boolean isPrecacheInterstitial) {
        this.mIsPrecacheInterstitial = isPrecacheInterstitial;
    }
}
