/*
 * Holds the device, platform and application facts sent with requests, such as the one
 * TrackShowRequest.Request carries. Values arrive through setters: v, Platform, Build and BuildID
 * start with defaults, appVersion starts empty, appVersionInt starts at 0 and most other fields
 * start null. Equality, hashing and toString use eleven descriptive fields. Carrier codes,
 * application versions and API versions stay outside them.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.util.LoggerExt;

import java.text.MessageFormat;

/**
 * DTO for UserAgentinfo.
 *
 */
public class UserAgentInfo implements Cloneable {

    /**
     * Shared logger, used here only to record a failure inside clone.
     */
    protected static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Evaluates to "UserAgentInfo", the tag for those log lines.
     */
    protected static final String TAG = UserAgentInfo.class.getSimpleName();

    /**
     * Groups the MRAID, ORMMA and rewards version strings, all null at first. Outside clone, they
     * are read and written only through the matching getters and setters.
     */
    private static class ApiVersions {
        String mraid;

        String ormma;

        String rewards;
    }

    /**
     * Fixed at "1": no method here changes it, yet it takes part in equals, hashCode and toString.
     */
    private String v = "1";

    /**
     * The same for every instance, so it never tells two instances apart in equals.
     */
    private final String Platform = "Android";

    private String PlatformVersion;

    private String Device;

    private String DeviceFamily;

    /**
     * Build and BuildID take their defaults from Constants. setBuild can replace Build, while no
     * method here assigns BuildID.
     */
    private String Build = Constants.SDK_VERSION;

    private String appVersion = "";

    /**
     * Numeric application version, 0 until setApplicationVersionCode runs; the text form is kept
     * separately in appVersion.
     */
    private int appVersionInt;

    private String Density;

    private String androidDensityID;

    private String ScreenResolution;

    private String Carrier;

    private String MNC;

    private String MCC;

    private String webUserAgent;

    private String BuildID = Constants.BUILD_ID;

    private ApiVersions apiVersions = new ApiVersions();

    public UserAgentInfo() {
    }

    public void setPlatformVersion(String PlatformVersion) {
        this.PlatformVersion = PlatformVersion;
    }

    public void setDevice(String Device) {
        this.Device = Device;
    }

    public void setDeviceFamily(String DeviceFamily) {
        this.DeviceFamily = DeviceFamily;
    }

    public void setBuild(String Build) {
        this.Build = Build;
    }

    public void setDensity(String Density) {
        this.Density = Density;
    }

    /**
     * Stores the int as decimal text, e.g. 240 becomes "240" and -1 becomes "-1"; equals then
     * compares that text.
     */
    public void setAndroidDensityId(int Density) {
        androidDensityID = Integer.toString(Density);
    }

    /**
     * Fills eleven placeholders in order, so {0} is v and {10} is webUserAgent. A null field
     * prints as the word null. Carrier, MCC, MNC and the application versions are not shown.
     */
    @Override
    public String toString() {
        return MessageFormat
                .format("[v={0}, Platform={1}, PlatformVersion={2}, Device={3}, DeviceFamily={4}, Build={5}"
                        +
                        ", BuildID={6}, Density={7}, androidDensityID={8}, ScreenResolution={9}, " +
                        "webUserAgent={10}]",
                        v,
                        Platform,
                        PlatformVersion,
                        Device,
                        DeviceFamily,
                        Build,
                        BuildID,
                        Density,
                        androidDensityID,
                        ScreenResolution,
                        webUserAgent);
    }

    public String getScreenResolution() { return ScreenResolution; }

    public void setScreenResolution(final String screenResolution) {
        ScreenResolution = screenResolution;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Combines the same eleven fields equals compares, starting at 1 and multiplying by 31
        // before adding each field's hash, with null adding 0. Instances that equals accepts
        // therefore get the same hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((BuildID == null) ? 0 : BuildID.hashCode());
        result = prime * result
                + ((androidDensityID == null) ? 0 : androidDensityID.hashCode());
        result = prime * result
                + ((Build == null) ? 0 : Build.hashCode());
        result = prime * result
                + ((Density == null) ? 0 : Density.hashCode());
        result = prime * result
                + ((Device == null) ? 0 : Device.hashCode());
        result = prime * result
                + ((DeviceFamily == null) ? 0 : DeviceFamily.hashCode());
        result = prime * result + ((Platform == null) ? 0 : Platform.hashCode());
        result = prime * result
                + ((PlatformVersion == null) ? 0 : PlatformVersion.hashCode());
        result = prime * result
                + ((ScreenResolution == null) ? 0 : ScreenResolution.hashCode());
        result = prime * result
                + ((v == null) ? 0 : v.hashCode());
        result = prime * result + ((webUserAgent == null) ? 0 : webUserAgent.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object aObj) {
        // The getClass test means an instance of a subclass never equals a plain UserAgentInfo,
        // even with identical fields.
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }
        UserAgentInfo other = (UserAgentInfo) aObj;
        if (Build == null) {
            if (other.Build != null) {
                return false;
            }
        }
        else if (!Build.equals(other.Build)) {
            return false;
        }
        if (BuildID == null) {
            if (other.BuildID != null) {
                return false;
            }
        }
        else if (!BuildID.equals(other.BuildID)) {
            return false;
        }
        if (Density == null) {
            if (other.Density != null) {
                return false;
            }
        }
        else if (!Density.equals(other.Density)) {
            return false;
        }
        if (androidDensityID == null) {
            if (other.androidDensityID != null) {
                return false;
            }
        }
        else if (!androidDensityID.equals(other.androidDensityID)) {
            return false;
        }
        if (Device == null) {
            if (other.Device != null) {
                return false;
            }
        }
        else if (!Device.equals(other.Device)) {
            return false;
        }
        if (DeviceFamily == null) {
            if (other.DeviceFamily != null) {
                return false;
            }
        }
        else if (!DeviceFamily.equals(other.DeviceFamily)) {
            return false;
        }
        if (Platform == null) {
            if (other.Platform != null) {
                return false;
            }
        }
        else if (!Platform.equals(other.Platform)) {
            return false;
        }
        if (PlatformVersion == null) {
            if (other.PlatformVersion != null) {
                return false;
            }
        }
        else if (!PlatformVersion.equals(other.PlatformVersion)) {
            return false;
        }
        if (ScreenResolution == null) {
            if (other.ScreenResolution != null) {
                return false;
            }
        }
        else if (!ScreenResolution.equals(other.ScreenResolution)) {
            return false;
        }
        if (v == null) {
            if (other.v != null) {
                return false;
            }
        }
        else if (!v.equals(other.v)) {
            return false;
        }
        if (webUserAgent == null) {
            if (other.webUserAgent != null) {
                return false;
            }
        }
        else if (!webUserAgent.equals(other.webUserAgent)) {
            return false;
        }
        return true;
    }

    @Override
    public UserAgentInfo clone() throws CloneNotSupportedException {
        // super.clone is a shallow copy, so the clone gets its own apiVersions holder below;
        // setting an MRAID, ORMMA or rewards version on one leaves the other as it is.
        UserAgentInfo result = null;

        try {
            // String fields may share references with the original, since strings cannot change.
            result = (UserAgentInfo) super.clone();
            result.apiVersions = new ApiVersions();
            result.apiVersions.mraid = apiVersions.mraid;
            result.apiVersions.ormma = apiVersions.ormma;
            result.apiVersions.rewards = apiVersions.rewards;
        }
        catch (CloneNotSupportedException e) {

            // Logged and not rethrown; result then stays null, and null is what the method
            // returns.
            LOG.logThrowable(TAG, e);

        }

        return result;
    }

    /**
     * @return the carrier
     */
    public String getCarrier() {
        // Carrier, MCC and MNC are stored as given, with no format check, and affect neither
        // equality nor toString.
        return Carrier;
    }

    /**
     * @param carrier the carrier to set
     */
    public void setCarrier(final String carrier) {
        Carrier = carrier;
    }

    /**
     * @return the mCC
     */
    public String getMCC() {
        return MCC;
    }

    /**
     * @param mcc the mCC to set
     */
    public void setMCC(final String mcc) {
        MCC = mcc;
    }

    /**
     * @return the mNC
     */
    public String getMNC() {
        return MNC;
    }

    /**
     * @param mnc the mNC to set
     */
    public void setMNC(final String mnc) {
        MNC = mnc;
    }

    /**
     * @return the webUserAgent
     */
    public String getWebUserAgent() {
        return webUserAgent;
    }

    /**
     * @param webUserAgent the webUserAgent to set
     */
    public void setWebUserAgent(final String webUserAgent) {
        this.webUserAgent = webUserAgent;
    }

    public void setApplicationVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getApplicationVersion() {
        return appVersion;
    }

    public void setApplicationVersionCode( int versionCode ) {
        appVersionInt = versionCode;
    }

    public int getApplicationVersionCode() {
        return appVersionInt;
    }

    /**
     * These getter and setter pairs work on the apiVersions holder, so clone copies their values
     * but equals and hashCode ignore them.
     */
    public String getMraidVersion() {
        return apiVersions.mraid;
    }

    /**
     * Writes into this instance's apiVersions holder.
     */
    public void setMraidVersion(String version) {
        apiVersions.mraid = version;
    }

    public String getOrmmaVersion() {
        return apiVersions.ormma;
    }

    public void setOrmmaVersion( String version ) {
        apiVersions.ormma = version;
    }

    public String getRewardsVersion() {
        return apiVersions.rewards;
    }

    /**
     * Like the MRAID and ORMMA setters, it accepts null and stores it as is.
     */
    public void setRewardsVersion( String version ) {
        apiVersions.rewards = version;
    }
}
