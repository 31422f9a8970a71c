/*
 * Stand-in for the outside Jumptap SDK's ad widget settings (com.jumptap.adtag.JtAdWidgetSettings),
 * written from JumptapConfigurator: it keeps what it is given, for a test to read back.
 */
package com.jumptap.adtag;

public class JtAdWidgetSettings {

    private String mPublisherId;
    private String mSpotId;
    private String mSiteId;
    private String mLanguage;
    private String mPostalCode;
    private String mCountry;
    private String mAge;
    private String mGender;
    private String mHhi;
    private String mDismissButtonLabel;
    private String mApplicationId;
    private String mApplicationVersion;
    private String mAdultContentType;
    private int mRefreshPeriod;
    private boolean mShouldSendLocation;
    private Integer mWidth;
    private Integer mHeight;
    private Integer mBackgroundColor;

    public void setPublisherId(String publisherId) { mPublisherId = publisherId; }
    public String getPublisherId() { return mPublisherId; }
    public void setSpotId(String spotId) { mSpotId = spotId; }
    public String getSpotId() { return mSpotId; }
    public void setSiteId(String siteId) { mSiteId = siteId; }
    public String getSiteId() { return mSiteId; }
    public void setLanguage(String language) { mLanguage = language; }
    public String getLanguage() { return mLanguage; }
    public void setPostalCode(String postalCode) { mPostalCode = postalCode; }
    public String getPostalCode() { return mPostalCode; }
    public void setCountry(String country) { mCountry = country; }
    public String getCountry() { return mCountry; }
    public void setAge(String age) { mAge = age; }
    public String getAge() { return mAge; }
    public void setGender(String gender) { mGender = gender; }
    public String getGender() { return mGender; }
    public void setHHI(String hhi) { mHhi = hhi; }
    public String getHHI() { return mHhi; }
    public void setDismissButtonLabel(String label) { mDismissButtonLabel = label; }
    public String getDismissButtonLabel() { return mDismissButtonLabel; }
    public void setApplicationId(String applicationId) { mApplicationId = applicationId; }
    public String getApplicationId() { return mApplicationId; }
    public void setApplicationVersion(String version) { mApplicationVersion = version; }
    public String getApplicationVersion() { return mApplicationVersion; }
    public void setAdultContentType(String type) { mAdultContentType = type; }
    public String getAdultContentType() { return mAdultContentType; }
    public void setRefreshPeriod(int seconds) { mRefreshPeriod = seconds; }
    public int getRefreshPeriod() { return mRefreshPeriod; }
    public void setShouldSendLocation(boolean send) { mShouldSendLocation = send; }
    public boolean getShouldSendLocation() { return mShouldSendLocation; }
    public void setWidth(int width) { mWidth = width; }
    public Integer getWidth() { return mWidth; }
    public void setHeight(int height) { mHeight = height; }
    public Integer getHeight() { return mHeight; }
    public void setBackgroundColor(int color) { mBackgroundColor = color; }
    public Integer getBackgroundColor() { return mBackgroundColor; }
}
