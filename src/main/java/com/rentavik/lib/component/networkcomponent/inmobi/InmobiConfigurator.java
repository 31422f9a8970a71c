/*
 * Turns server parameters and client targeting values into settings for an InMobi ad request.
 * readParameters first applies client targeting through the inherited hook, then reads the server
 * map. A present server value replaces the client's, while unset fields keep a null or -1
 * sentinel. configure must run after readParameters. It copies only the fields that hold a value
 * onto the given IMAdRequest, and it also sets the SDK-wide device id mask and log level. The
 * package-private getters expose the app id, ad unit code and interstitial flag once parameters
 * are read.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.commons.IMCommonUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds targeting state across calls on one instance, so a second readParameters sees the values
 * left by the first wherever a key is missing and no fallback resets it.
 */
class InmobiConfigurator extends AbstractNetworkConfigurator<IMAdRequest> {

    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = InmobiConfigurator.class.getSimpleName();

    /**
     * Matched case-insensitively against the server's logLevel value; any other value, or none,
     * turns SDK logging off.
     */
    public static final String LOG_LEVEL_VERBOSE = "verbose";

    public static final String IS_INTERSTITIAL = "isInterstitial";
    public static final String TEST_MODE = "testMode";

    public static final String LOG_LEVEL_2 = "logLevel";

    private String mAppId;
    /**
     * Set only for non-interstitial ads; on a fresh instance an interstitial leaves it at 0.
     */
    private int mAdUnit;
    private boolean mIsInterstitial;

    private String mAreaCode;
    private Date mDateOfBirth;
    private IMAdRequest.EducationType mEducationType;
    private IMAdRequest.EthnicityType mEthnicityType;
    /**
     * Starts at NONE rather than null, and every later assignment comes from getGenderType or
     * keeps the old value, so this field is never null.
     */
    private IMAdRequest.GenderType mGenderType = IMAdRequest.GenderType.NONE;
    private IMAdRequest.IMIDType mIdType;
    private String mIdTypeValue;
    /**
     * -1 means no income; configure skips the setter for it, as it does for mAge.
     */
    private int mIncome = -1;
    private String mInterests;
    private String mKeywords;
    private String mPostalCode;
    private String mSearchString;
    private boolean mIsLocationAllowed;
    private boolean mIsTestMode;
    private String mLogLevel;
    private int mAge = -1;
    private String mCity;
    private String mState;
    private String mCountry;

    /**
     * Passed straight to IMCommonUtil.setDeviceIDMask in configure, so it acts on the whole SDK,
     * not on one request.
     */
    private int mDeviceIdMask;

    @Override
    public void readParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // Runs before the server values are read. A targeting value the server sends replaces the
        // client's; one it leaves out keeps the client's.
        applyClientTargetingIfAllowed(paramsFromServer);

        // The cast means a non-String value under this key throws ClassCastException; the same
        // holds for every cast read below.
        mAppId = (String) paramsFromServer.get("appId");
        Utils.checkNotNull(mAppId, "appId cannot be null");

        // Boolean.parseBoolean is true only for "true" in any case; a missing key gives false, so
        // a banner is the default.
        mIsInterstitial = Boolean.parseBoolean((String) paramsFromServer.get(IS_INTERSTITIAL));
        if (!mIsInterstitial)
            mAdUnit = getAdUnitCode((String) paramsFromServer.get("adUnit"));

        mIsTestMode = Boolean.parseBoolean((String) paramsFromServer.get(TEST_MODE));
        mLogLevel = (String) paramsFromServer.get(LOG_LEVEL_2);

        // The current value is the fallback, so an absent or unusable age keeps the client-derived
        // age or -1.
        mAge = Utils.getIntValue((String) paramsFromServer.get("age"), mAge);
        Object value = paramsFromServer.get("areaCode");
        mAreaCode = value != null ? (String) value : mAreaCode;
        // Server dates use slashes ("25/12/1990") while client dates use dashes; unlike the client
        // path, a server date does not recompute mAge.
        Date dateOfBirth = Utils.getDateFromString((String) paramsFromServer.get("dateOfBirth"), "dd/MM/yyyy");
        mDateOfBirth = dateOfBirth != null ? dateOfBirth : mDateOfBirth;
        // Taken from the server alone, with no fallback to the previous field; an absent key
        // yields the SDK's current mask.
        mDeviceIdMask = getDeviceId((String) paramsFromServer.get("deviceIdMask"));
        IMAdRequest.EducationType educationType = getEducationType((String) paramsFromServer.get("educationType"));
        mEducationType = educationType != null ? educationType : mEducationType;
        IMAdRequest.EthnicityType ethnicityType = getEthnicityType((String) paramsFromServer.get("ethnicityType"));
        mEthnicityType = ethnicityType != null ? ethnicityType : mEthnicityType;
        value = paramsFromServer.get("genderType");
        // Present but unrecognised values become NONE here instead of keeping the client's gender.
        mGenderType = value != null ? getGenderType((String) value) : mGenderType;
        mIncome = Utils.getIntValue((String) paramsFromServer.get("income"), mIncome);
        // Interests, search string and the location flag come only from the server, so a missing
        // key clears them to null or false.
        mInterests = (String) paramsFromServer.get("interests");
        value = paramsFromServer.get("keywords");
        mKeywords = value != null ? (String) value : mKeywords;
        value = paramsFromServer.get("postalCode");
        mPostalCode = value != null ? (String) value : mPostalCode;
        mSearchString = (String) paramsFromServer.get("searchString");
        mIsLocationAllowed = Boolean.parseBoolean((String) paramsFromServer.get("locationAllowed"));

        // Both helpers write their fields only on valid input, so earlier values survive a partial
        // server map.
        extractIdType(paramsFromServer);
        extractCityStateCountryLocation(paramsFromServer);
    }

    @Override
    protected void applyClientTargetingParamsToNetwork(Map<String, String> clientTargetingParams) {
        String dateOfBirth = clientTargetingParams.get("dateOfBirth");
        if (dateOfBirth != null) {
            Date dt = Utils.getDateFromString(dateOfBirth, "dd-MM-yyyy");
            // An unparseable client date still overwrites the field, with null, and leaves mAge as
            // it was.
            mDateOfBirth = dt;
            if (dt != null) {
                try {
                    // If getAge rejects the date, the catch keeps the previous mAge while
                    // mDateOfBirth holds the new date.
                    mAge = getAge(mDateOfBirth);
                } catch (IllegalArgumentException e) {
                    //just ignore
                }
            }
        }

        mAreaCode =
                clientTargetingParams.get("areaCode");

        // The client variants of the mappers accept extra labels; an unknown label gives null and
        // clears the field.
        mEducationType =
                getEducationTypeFromClient(clientTargetingParams.get("educationType"));

        mEthnicityType =
                getEthnicityTypeFromClient(clientTargetingParams.get("ethnicityType"));

        mGenderType =
                getGenderType(clientTargetingParams.get("gender"));

        mIncome = Utils.getIntValue(clientTargetingParams.get("income"), -1);

        String keyWords =
                clientTargetingParams.get("keyWords");
        if( keyWords != null )
            mKeywords = keyWords.replace(' ', ',');


        mPostalCode =
                clientTargetingParams.get("postalCode");

    }

    @Override
    public void configure(IMAdRequest adRequest) {
        if (mAge != -1)
            adRequest.setAge(mAge);

        if (mAreaCode != null)
            adRequest.setAreaCode(mAreaCode);

        // The SDK gets a location only as a full triple; extractCityStateCountryLocation sets all
        // three together or none.
        if (mCity != null && mState != null && mCountry != null)
            adRequest.setLocationWithCityStateCountry(mCity, mState, mCountry);

        if (mDateOfBirth != null) {
            // The Date is wrapped in a Calendar in the device's default time zone, since the
            // request takes a Calendar.
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDateOfBirth);
            adRequest.setDateOfBirth(cal);
        }

        if (mEducationType != null)
            adRequest.setEducation(mEducationType);

        if (mEthnicityType != null)
            adRequest.setEthnicity(mEthnicityType);

        if (mIdType != null && mIdTypeValue != null)
            adRequest.addIDType(mIdType, mIdTypeValue);

        // Always true by the invariant on mGenderType, so a gender, possibly NONE, is always sent.
        if (mGenderType != null)
            adRequest.setGender(mGenderType);

        if (mIncome != -1)
            adRequest.setIncome(mIncome);

        if (mInterests != null)
            adRequest.setInterests(mInterests);

        if (mKeywords != null)
            adRequest.setKeywords(mKeywords);

        if (mPostalCode != null)
            adRequest.setPostalCode(mPostalCode);

        if (mSearchString != null)
            adRequest.setSearchString(mSearchString);

        // This and the log level below are global SDK settings, so the last configure call wins
        // for every ad request.
        IMCommonUtil.setDeviceIDMask(mDeviceIdMask);


        adRequest.setLocationInquiryAllowed(mIsLocationAllowed);
        adRequest.setTestMode(mIsTestMode);

        enableProperLogLevel(mLogLevel);
    }

    private static void enableProperLogLevel(String logLevel) {
        // "VERBOSE" and "verbose" both give DEBUG; null, "debug" or any other value gives NONE.
        if (LOG_LEVEL_VERBOSE.equalsIgnoreCase(logLevel)) {
            IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.DEBUG);
        } else {
            IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.NONE);
        }
    }

    private void extractIdType(Map<String, ?> paramsFromServer) {
        // Both keys are required; with either missing, the id fields keep their previous values.
        String idType = (String) paramsFromServer.get("idType");
        String idTypeValue = (String) paramsFromServer.get("idTypeValue");
        if (idType != null && idTypeValue != null) {
            try {
                // Upper-casing lets lower-case server names match enum constants; valueOf throws
                // for unknown names, and the catch then leaves both fields unchanged.
                mIdType = IMAdRequest.IMIDType.valueOf(idType.toUpperCase());
                mIdTypeValue = idTypeValue;
            } catch (IllegalArgumentException e) {
                // not known id type is simply ignored.
            }
        }
    }

    /**
     * Reads the three location parts and stores them only when all are non-empty, so "" for any
     * part keeps the earlier triple, null on a fresh instance.
     */
    private void extractCityStateCountryLocation(Map<String, ?> paramsFromServer) {
        String city = (String) paramsFromServer.get("city");
        String state = (String) paramsFromServer.get("state");
        String country = (String) paramsFromServer.get("country");

        if (city != null && city.length() > 0 &&
                state != null && state.length() > 0 &&
                country != null && country.length() > 0) {
            mCity = city;
            mState = state;
            mCountry = country;
        }
    }

    // Maps the ad size string to the InMobi ad unit code; unknown sizes fall back to 15.
    private int getAdUnitCode(String adUnit) {
        // Matching ignores case, so "728X90" gives 11, while a null or unlisted size such as
        // "320x50" gives 15.
        return ("120x600".equalsIgnoreCase(adUnit)) ? 13 :
                ("300x250".equalsIgnoreCase(adUnit)) ? 10 :
                        ("468x60".equalsIgnoreCase(adUnit)) ? 12 :
                                ("728x90".equalsIgnoreCase(adUnit)) ? 11 :
                                        ("320x48".equalsIgnoreCase(adUnit)) ? 9 :
                                                15;
    }

    /**
     * Builds the SDK device id mask by OR-ing comma-separated integers: "1,4" gives 0|1 = 1, then
     * 1|4 = 5. A null or empty string yields the mask the SDK currently holds.
     */
    private static int getDeviceId(String deviceIdString) {
        int defaultValueOfMask = IMCommonUtil.getDeviceIdMask();
        if (deviceIdString == null || deviceIdString.length() <= 0)
            return defaultValueOfMask;

        int result = 0;
        List<String> deviceIdParams = Arrays.asList(deviceIdString.split(","));
        for (String deviceIdItem : deviceIdParams) {
            Integer deviceIdItemInt = Utils.getIntValue(deviceIdItem, null);

            // Any unparseable item makes the whole result the default. Bits gathered so far are
            // dropped.
            if (deviceIdItemInt == null) {
                result = defaultValueOfMask;
                break;
            }

            result = result | deviceIdItemInt;
        }
        return result;
    }

    /**
     * Maps server education labels case-insensitively; null or unknown labels give null, which
     * readParameters treats as keep the current value.
     */
    private static IMAdRequest.EducationType getEducationType(String educationType) {
        IMAdRequest.EducationType result = null;
        if (educationType != null) {
            if (educationType.equalsIgnoreCase("bachelor")) {
                result = IMAdRequest.EducationType.Edu_BachelorsDegree;
            } else if (educationType.equalsIgnoreCase("doctor")) {
                result = IMAdRequest.EducationType.Edu_DoctoralDegree;
            } else if (educationType.equalsIgnoreCase("highschool")) {
                result = IMAdRequest.EducationType.Edu_HighSchool;
            } else if (educationType.equalsIgnoreCase("inCollege")) {
                result = IMAdRequest.EducationType.Edu_InCollege;
            } else if (educationType.equalsIgnoreCase("master")) {
                result = IMAdRequest.EducationType.Edu_MastersDegree;
            } else if (educationType.equalsIgnoreCase("other")) {
                result = IMAdRequest.EducationType.Edu_Other;
            } else if (educationType.equalsIgnoreCase("someCollege")) {
                result = IMAdRequest.EducationType.Edu_SomeCollege;
            } else if (educationType.equalsIgnoreCase("none")) {
                result = IMAdRequest.EducationType.Edu_None;
            }
        }

        return result;
    }

    /**
     * Same as getEducationType but also maps "professional" to Edu_Other, since client labels form
     * a wider set.
     */
    private static IMAdRequest.EducationType getEducationTypeFromClient(String educationType) {
        IMAdRequest.EducationType result = null;
        if (educationType != null) {
            if (educationType.equalsIgnoreCase("bachelor")) {
                result = IMAdRequest.EducationType.Edu_BachelorsDegree;
            } else if (educationType.equalsIgnoreCase("doctor")) {
                result = IMAdRequest.EducationType.Edu_DoctoralDegree;
            } else if (educationType.equalsIgnoreCase("highschool")) {
                result = IMAdRequest.EducationType.Edu_HighSchool;
            } else if (educationType.equalsIgnoreCase("inCollege")) {
                result = IMAdRequest.EducationType.Edu_InCollege;
            } else if (educationType.equalsIgnoreCase("master")) {
                result = IMAdRequest.EducationType.Edu_MastersDegree;
            } else if (educationType.equalsIgnoreCase("other") ||
                    educationType.equalsIgnoreCase("professional")) {
                result = IMAdRequest.EducationType.Edu_Other;
            } else if (educationType.equalsIgnoreCase("someCollege")) {
                result = IMAdRequest.EducationType.Edu_SomeCollege;
            } else if (educationType.equalsIgnoreCase("none")) {
                result = IMAdRequest.EducationType.Edu_None;
            }
        }

        return result;
    }

    /**
     * Server ethnicity labels, matched case-insensitively; null or unknown gives null, and the
     * caller then keeps its previous value.
     */
    private static IMAdRequest.EthnicityType getEthnicityType(String ethnicityType) {
        IMAdRequest.EthnicityType result = null;
        if (ethnicityType != null) {
            if (ethnicityType.equalsIgnoreCase("asian")) {
                result = IMAdRequest.EthnicityType.Eth_Asian;
            } else if (ethnicityType.equalsIgnoreCase("black")) {
                result = IMAdRequest.EthnicityType.Eth_Black;
            } else if (ethnicityType.equalsIgnoreCase("hispanic")) {
                result = IMAdRequest.EthnicityType.Eth_Hispanic;
            } else if (ethnicityType.equalsIgnoreCase("mixed")) {
                result = IMAdRequest.EthnicityType.Eth_Mixed;
            } else if (ethnicityType.equalsIgnoreCase("nativeAmerican")) {
                result = IMAdRequest.EthnicityType.Eth_NativeAmerican;
            } else if (ethnicityType.equalsIgnoreCase("other")) {
                result = IMAdRequest.EthnicityType.Eth_Other;
            } else if (ethnicityType.equalsIgnoreCase("white")) {
                result = IMAdRequest.EthnicityType.Eth_White;
            } else if (ethnicityType.equalsIgnoreCase("none")) {
                result = IMAdRequest.EthnicityType.Eth_None;
            }
        }

        return result;
    }

    /**
     * Adds "indian", "middleEastern" and "pacificIslander" to the labels folded into Eth_Other,
     * beyond the server mapping.
     */
    private static IMAdRequest.EthnicityType getEthnicityTypeFromClient(String ethnicityType) {
        IMAdRequest.EthnicityType result = null;
        if (ethnicityType != null) {
            if (ethnicityType.equalsIgnoreCase("asian")) {
                result = IMAdRequest.EthnicityType.Eth_Asian;
            } else if (ethnicityType.equalsIgnoreCase("black")) {
                result = IMAdRequest.EthnicityType.Eth_Black;
            } else if (ethnicityType.equalsIgnoreCase("hispanic")) {
                result = IMAdRequest.EthnicityType.Eth_Hispanic;
            } else if (ethnicityType.equalsIgnoreCase("mixed")) {
                result = IMAdRequest.EthnicityType.Eth_Mixed;
            } else if (ethnicityType.equalsIgnoreCase("nativeAmerican")) {
                result = IMAdRequest.EthnicityType.Eth_NativeAmerican;
            } else if (ethnicityType.equalsIgnoreCase("other") ||
                    ethnicityType.equalsIgnoreCase("indian") ||
                    ethnicityType.equalsIgnoreCase("middleEastern") ||
                    ethnicityType.equalsIgnoreCase("pacificIslander")) {
                result = IMAdRequest.EthnicityType.Eth_Other;
            } else if (ethnicityType.equalsIgnoreCase("white")) {
                result = IMAdRequest.EthnicityType.Eth_White;
            } else if (ethnicityType.equalsIgnoreCase("none")) {
                result = IMAdRequest.EthnicityType.Eth_None;
            }
        }

        return result;
    }

    /**
     * Never returns null: null and unrecognised strings both map to NONE.
     */
    private static IMAdRequest.GenderType getGenderType(String genderType) {
        if (genderType == null)
            return IMAdRequest.GenderType.NONE;

        if (genderType.equalsIgnoreCase("female")) {
            return IMAdRequest.GenderType.FEMALE;
        } else if (genderType.equalsIgnoreCase("male")) {
            return IMAdRequest.GenderType.MALE;
        } else {
            return IMAdRequest.GenderType.NONE;
        }
    }

    /**
     * Valid only after readParameters has run; a required-key check there keeps this non-null.
     */
    String getAppId() {
        return mAppId;
    }

    /**
     * Meaningful only when isInterstitial() is false; otherwise it holds whatever was last stored.
     */
    int getAdUnit() {
        return mAdUnit;
    }

    boolean isInterstitial() {
        return mIsInterstitial;
    }

}
