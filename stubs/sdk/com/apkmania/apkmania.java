/*
 * Stand-in for the outside com.apkmania helper that the SDK imports: only the member that
 * IpDownloader calls, written from that caller.
 */
package com.apkmania;

import java.io.File;

public final class apkmania {

    private apkmania() {
    }

    /**
     * @return the file's last-modified time in milliseconds.
     */
    public static long lastModified(File file) {
        return file.lastModified();
    }
}
