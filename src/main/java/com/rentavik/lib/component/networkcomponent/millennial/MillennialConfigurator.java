/*
 * Turns server parameters and client targeting data into Millennial ad request settings.
 * readParameters loads the app id, size, interstitial, density and location flags, plus
 * demographic fields. Client targeting is applied first, so server values given later replace it.
 * configure copies the demographic fields into an MMRequest as string metadata. The
 * package-private getters pass size and mode flags to the adaptor. As a location listener, the
 * class forwards each better location to MMRequest's static user location, which every request
 * shares.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import android.location.Location;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.NullSafeHashtable;
import com.rentavik.lib.util.Utils;
import com.millennialmedia.android.MMRequest;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

class MillennialConfigurator extends AbstractNetworkConfigurator<MMRequest> 
        implements LocationValet.ILocationValetListener
{

    private static final LoggerExt LOG =
            LoggerExt.getInstance();

    /**
     * Keys read from the server parameter map in readParameters.
     */
    public static final String GOAL_ID = "goalId";
    public static final String AD_TYPE = "adType"; 
    public static final String AP_ID   = "apID";
    public static final String LOCATION_ALLOWED = "locationAllowed";
    public static final String IGNORE_DENSITY = "ignoreDensity";

    /**
     * Prefixes the caller's tag, so a tag "X" logs as "Cfg for X".
     */
    private final String mLogTag;

    private String  mAppId;
    private int     mWidth;
    private int     mHeight;
    private String  mGoalId;
    private boolean mIsInterstitial;
    private boolean mIgnoreDensity;
    private boolean mLocationAllowed;
    
    /**
     * Demographic targeting values; null means unset, and configure passes them on as null.
     */
    private Integer mAge;
    private String  mGender;
    private String  mZip;
    private String  mMartialStatus;
    private String  mOrientation;
    private String  mEthnicity;
    private Integer mIncome;
    private String  mKeywords;
    private String  mChildren;
    private String  mPolitics;
    private String  mEducation;

    MillennialConfigurator(String logTag)
    {
        mLogTag = new StringBuilder().append("Cfg for ").append(logTag).toString(); 
    }

    @Override
    public void readParameters(Map<String, ?> paramsFromServer)
            throws IllegalArgumentException
    {
        // Runs before the server values are read, so any non-null age, gender, income, zip,
        // marital, ethnicity, keywords or education value from the server overwrites what client
        // targeting set.
        applyClientTargetingIfAllowed(paramsFromServer);
            
        mAppId = (String)paramsFromServer.get(AP_ID); 
        // The app id is the only required parameter; a missing value stops configuration here.
        Utils.checkNotNull(mAppId, AP_ID + " can not be null");
        
        LOG.logInfo(mLogTag, "apID for Millennial: {0}", mAppId);
        
        mGoalId = (String)paramsFromServer.get(GOAL_ID);
        
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing key gives
        // false.
        mIgnoreDensity = Boolean.parseBoolean(
                (String)paramsFromServer.get(IGNORE_DENSITY));

        // Accepts three spellings of true: "true" in any case, or exactly "YES" or "1". For
        // example "yes" and "Yes" give false.
        mIsInterstitial = Boolean.parseBoolean(
                (String)paramsFromServer.get("isInterstitial")) 
                || "YES".equals(paramsFromServer.get("isInterstitial"))
                || "1".equals(paramsFromServer.get("isInterstitial"));
        
        // The adaptor reads this through isLocationAllowed; a missing or non-"true" value disables
        // it.
        mLocationAllowed = Boolean.parseBoolean(
                (String)paramsFromServer.get(LOCATION_ALLOWED));
        
        mWidth = Utils.getIntValue(
                (String)paramsFromServer.get(
                "width"), 0);
        
        mHeight = Utils.getIntValue(
                (String)paramsFromServer.get(
                "height"), 0);

        // A server value wins only when present, otherwise the value from client targeting stays.
        // Age and income must arrive as Integer objects, or the cast throws ClassCastException.
        Object value = paramsFromServer.get("age");
        mAge = (value != null) ? (Integer)value : mAge;
        
        value = paramsFromServer.get("gender");
        mGender = (value != null) ? (String)value : mGender;

        value = paramsFromServer.get("income");
        mIncome = (value != null) ? (Integer)value : mIncome;

        value = paramsFromServer.get("zip");
        mZip = (value != null) ? (String)value : mZip;

        value = paramsFromServer.get("martial");
        mMartialStatus = (value != null) ? (String)value : mMartialStatus;

        value = paramsFromServer.get("ethnicity");
        mEthnicity = (value != null) ? (String)value : mEthnicity;

        // Unlike most fields, orientation is always replaced, so an absent key sets it to null.
        mOrientation = (String)paramsFromServer.get("orientation");

        value = paramsFromServer.get("keywords");
        mKeywords = (value != null) ? (String)value : mKeywords;

        // Children and politics are likewise overwritten, becoming null when the server omits
        // them.
        mChildren = (String)paramsFromServer.get("children");
        mPolitics = (String)paramsFromServer.get("politics");

        value = paramsFromServer.get("education");
        mEducation = (value != null) ? (String)value : mEducation;
    }

    @Override
    protected void applyClientTargetingParamsToNetwork(
            Map<String, String> clientTargetingParams)
    {
        // The birth date must use day-month-year order with dashes, e.g. "05-03-1990".
        Date dateOfBirth = Utils.getDateFromString(
                clientTargetingParams.get("dateOfBirth"), "dd-MM-yyyy");
        mAge = getAge(dateOfBirth);
        mEducation = getEducationType(clientTargetingParams.get("educationType"));
        mEthnicity = getEthnicityType(clientTargetingParams.get("ethnicityType"));
        mGender = getGenderType(clientTargetingParams.get("gender"));
        // Income keeps null as its fallback, so a missing value stays unset rather than becoming
        // zero.
        mIncome = Utils.getIntValue(clientTargetingParams.get("income"), null);
        // Spaces turn into commas, so "cars news" becomes "cars,news"; two spaces in a row give an
        // empty entry, as in "a,,b".
        String keyWordsStr = clientTargetingParams.get("keyWords");
        if (keyWordsStr != null)
        {
            mKeywords = keyWordsStr.replace(' ', ',');
        }
        mMartialStatus = getMartialStatus(clientTargetingParams.get("martial"));
        // The postal code is taken as given, with no checking.
        mZip = clientTargetingParams.get("postalCode");
    }
    
    @Override
    public void configure(MMRequest objConfigure)
    {
        // Several entries can be null here, and a plain Hashtable rejects null values, so the map
        // type matters.
        Hashtable<String, String> metaData = new NullSafeHashtable<String, String>();
    
        metaData.put("age",    (mAge == null) ? null : mAge.toString());
        metaData.put("gender", mGender);
        metaData.put("zip",    mZip);
        metaData.put("martial", mMartialStatus);
        metaData.put("orientation", mOrientation);
        metaData.put("ethnicity", mEthnicity);
        metaData.put("income",    (mIncome == null) ? null : mIncome.toString());
        metaData.put("keywords",  mKeywords);
        metaData.put("children",  mChildren);
        metaData.put("politics",  mPolitics);
        metaData.put("education", mEducation);
        
    
        // The metadata replaces the request's meta values in one call, after every field is in the
        // map.
        objConfigure.setMetaValues(metaData);
    }

    /**
     * "doctor" maps to "phd" and "master" to "masters", in any case. The five other known levels
     * pass through in the caller's case, so "Bachelor" stays "Bachelor". Null or anything else
     * becomes "unknown".
     */
    private String getEducationType(String clientEducation)
    {
        if (clientEducation == null)
        {
            clientEducation = "unknown";
        }
        else if (clientEducation.equalsIgnoreCase("doctor"))
        {
            clientEducation = "phd";
        }
        else if (clientEducation.equalsIgnoreCase("master"))
        {
            clientEducation = "masters";
        }
        else if (
                !clientEducation.equalsIgnoreCase("highschool") &&
                !clientEducation.equalsIgnoreCase("someCollege") &&
                !clientEducation.equalsIgnoreCase("associate") &&
                !clientEducation.equalsIgnoreCase("bachelor") &&
                !clientEducation.equalsIgnoreCase("professional"))
        {
            clientEducation = "unknown";
        }
        return clientEducation;
    }
    
    /**
     * Null stays null. "black", "middleEastern" and "nativeAmerican" are renamed to lower-case
     * forms, and "hispanic", "asian", "indian" and "white" pass through in the caller's case. Case
     * is ignored when matching.
     */
    private String getEthnicityType(String clientEthnicity)
    {
        if (clientEthnicity == null)
        {
            clientEthnicity = null;
        }
        else if (clientEthnicity.equalsIgnoreCase("black"))
        {
            clientEthnicity = "afroamerican";
        }
        else if (clientEthnicity.equalsIgnoreCase("middleEastern"))
        {
            clientEthnicity = "middleeastern";
        }
        else if (clientEthnicity.equalsIgnoreCase("nativeAmerican"))
        {
            clientEthnicity = "nativeamerican";
        }
        else if (
                !clientEthnicity.equalsIgnoreCase("hispanic") &&
                !clientEthnicity.equalsIgnoreCase("asian") &&
                !clientEthnicity.equalsIgnoreCase("indian") &&
                !clientEthnicity.equalsIgnoreCase("white"))
        {
            // This branch is reached only by values outside the four pass-through names.
            // "PacificIslander" is returned as "pacificIslander", "mixed" or "other" become
            // "other", and the rest become null.
            if (clientEthnicity.equalsIgnoreCase("pacificIslander"))
            {
                clientEthnicity = "pacificIslander";
            }
            else if (
                    clientEthnicity.equalsIgnoreCase("mixed") ||
                    clientEthnicity.equalsIgnoreCase("other"))
            {
                clientEthnicity = "other";
            }
            else
            {
                clientEthnicity = null;
            }
        }
        return clientEthnicity;
    }
    
    /**
     * "female", "male" and "unknown" pass through in the caller's case; null or any other value
     * becomes "unknown", so gender is never null after client targeting.
     */
    private String getGenderType(String clientGender)
    {
        if (clientGender == null)
        {
            clientGender = "unknown";
        }
        else if (
                !clientGender.equalsIgnoreCase("female") &&
                !clientGender.equalsIgnoreCase("male") &&
                !clientGender.equalsIgnoreCase("unknown"))
        {
            clientGender = "unknown";
        }
        return clientGender;
    }
    
    /**
     * Only the six listed statuses pass, in the caller's case; anything else becomes null.
     */
    private String getMartialStatus(String clientMarital)
    {
        if (clientMarital == null)
        {
            clientMarital = null;
        }
        else if (
                !clientMarital.equalsIgnoreCase("single") &&
                !clientMarital.equalsIgnoreCase("married") &&
                !clientMarital.equalsIgnoreCase("divorced") &&
                !clientMarital.equalsIgnoreCase("engaged") &&
                !clientMarital.equalsIgnoreCase("relationship") &&
                !clientMarital.equalsIgnoreCase("swinger"))
        {
            clientMarital = null;
        }
        return clientMarital;
    }

    /**
     * @return the appId
     */
    String getAppId()
    {
        return mAppId;
    }

    /**
     * @return the goalId
     */
    String getGoalId()
    {
        return mGoalId;
    }

    /**
     * @return the isInterstitial
     */
    boolean isInterstitial()
    {
        return mIsInterstitial;
    }
    
    /**
     * @param value
     */
    void setIsInterstitial(boolean value)
    {
        // Lets the caller override the flag parsed from the server until readParameters runs
        // again.
        mIsInterstitial = value;
    }

    /**
     * @return the ignoreDensity
     */
    boolean isIgnoreDensity()
    {
        return mIgnoreDensity;
    }

    /**
     * @return the width
     */
    int getWidth()
    {
        return mWidth;
    }

    /**
     * @return the height
     */
    int getHeight()
    {
        return mHeight;
    }

    @Override
    public void onBetterLocationFound(Location aBetterLocation)
    {
        // The location is set on MMRequest as a class-wide value, so it applies to later requests
        // from every configurator.
        MMRequest.setUserLocation(aBetterLocation);
    }

    /**
     * @return the locationAllowed
     */
    boolean isLocationAllowed()
    {
        return mLocationAllowed;
    }
}
