/*
 * Stand-in for the outside InMobi SDK's process-wide settings (com.inmobi.commons.IMCommonUtil),
 * written from InmobiConfigurator: it keeps what it is given, for a test to read back.
 */
package com.inmobi.commons;

public final class IMCommonUtil {

    /**
     * The SDK's log levels.
     */
    public enum LOG_LEVEL {
        NONE, DEBUG
    }

    private static volatile int sDeviceIdMask;

    private static volatile LOG_LEVEL sLogLevel = LOG_LEVEL.NONE;

    private IMCommonUtil() {
    }

    /**
     * @return the mask of device ids kept from the network; 0 at first.
     */
    public static int getDeviceIdMask() {
        return sDeviceIdMask;
    }

    public static void setDeviceIDMask(int mask) {
        sDeviceIdMask = mask;
    }

    public static LOG_LEVEL getLogLevel() {
        return sLogLevel;
    }

    public static void setLogLevel(LOG_LEVEL level) {
        sLogLevel = level;
    }
}
