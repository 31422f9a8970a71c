/*
 * Stand-in for the outside InMobi SDK's ad request (com.inmobi.androidsdk.IMAdRequest), written
 * from InmobiConfigurator: it keeps what it is given, for a test to read back.
 */
package com.inmobi.androidsdk;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class IMAdRequest {

    public enum EducationType {
        Edu_None, Edu_HighSchool, Edu_SomeCollege, Edu_InCollege, Edu_BachelorsDegree,
        Edu_MastersDegree, Edu_DoctoralDegree, Edu_Other
    }

    public enum EthnicityType {
        Eth_None, Eth_Mixed, Eth_Asian, Eth_Black, Eth_Hispanic, Eth_NativeAmerican, Eth_White,
        Eth_Other
    }

    public enum GenderType {
        NONE, MALE, FEMALE
    }

    /**
     * Kinds of user id an app may hand to the network.
     */
    public enum IMIDType {
        ID_LOGIN, ID_SESSION
    }

    private Integer mAge;
    private String mAreaCode;
    private String mCity;
    private String mState;
    private String mCountry;
    private Calendar mDateOfBirth;
    private EducationType mEducation;
    private EthnicityType mEthnicity;
    private final Map<IMIDType, String> mIds = new HashMap<IMIDType, String>();
    private GenderType mGender;
    private Integer mIncome;
    private String mInterests;
    private String mKeywords;
    private String mPostalCode;
    private String mSearchString;
    private boolean mLocationInquiryAllowed;
    private boolean mTestMode;

    public void setAge(int age) { mAge = age; }
    public Integer getAge() { return mAge; }
    public void setAreaCode(String areaCode) { mAreaCode = areaCode; }
    public String getAreaCode() { return mAreaCode; }

    public void setLocationWithCityStateCountry(String city, String state, String country) {
        mCity = city;
        mState = state;
        mCountry = country;
    }

    public String getCity() { return mCity; }
    public String getState() { return mState; }
    public String getCountry() { return mCountry; }
    public void setDateOfBirth(Calendar dateOfBirth) { mDateOfBirth = dateOfBirth; }
    public Calendar getDateOfBirth() { return mDateOfBirth; }
    public void setEducation(EducationType education) { mEducation = education; }
    public EducationType getEducation() { return mEducation; }
    public void setEthnicity(EthnicityType ethnicity) { mEthnicity = ethnicity; }
    public EthnicityType getEthnicity() { return mEthnicity; }
    public void addIDType(IMIDType type, String value) { mIds.put(type, value); }
    public String getIDType(IMIDType type) { return mIds.get(type); }
    public void setGender(GenderType gender) { mGender = gender; }
    public GenderType getGender() { return mGender; }
    public void setIncome(int income) { mIncome = income; }
    public Integer getIncome() { return mIncome; }
    public void setInterests(String interests) { mInterests = interests; }
    public String getInterests() { return mInterests; }
    public void setKeywords(String keywords) { mKeywords = keywords; }
    public String getKeywords() { return mKeywords; }
    public void setPostalCode(String postalCode) { mPostalCode = postalCode; }
    public String getPostalCode() { return mPostalCode; }
    public void setSearchString(String searchString) { mSearchString = searchString; }
    public String getSearchString() { return mSearchString; }
    public void setLocationInquiryAllowed(boolean allowed) { mLocationInquiryAllowed = allowed; }
    public boolean isLocationInquiryAllowed() { return mLocationInquiryAllowed; }
    public void setTestMode(boolean testMode) { mTestMode = testMode; }
    public boolean isTestMode() { return mTestMode; }
}
