package com.rentavik.lib.downloadtracker;

import android.content.Context;
import android.net.Uri;

import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.network.request.RentavikRequestTask;

/**
 * Tells the ad hosts that the application was downloaded: the device id and the application's
 * package name go as query parameters of UriConstants.SINGLE_DOWNLOAD_TRACK_URI; the callback gets
 * the server's answer as text.
 */
public class TrackDownloadRequest extends RentavikRequestTask<String> {

    public TrackDownloadRequest(String rentavikViewId, Context context, String deviceId) {
        super(null, UriConstants.SINGLE_DOWNLOAD_TRACK_URI + "?deviceId=" + Uri.encode(deviceId)
                + "&package=" + Uri.encode(context.getPackageName()), String.class, rentavikViewId);
    }
}
