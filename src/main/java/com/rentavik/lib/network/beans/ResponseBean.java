package com.rentavik.lib.network.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ad server's answer for a zone: the ad type, the network's parameters and the ad data.
 */
public class ResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Constants.RENTAVIK_VIDEO, or the full class name of a network's adaptor factory.
     */
    private String type;

    private HashMap<String, String> params;

    private ResponseData data;

    private boolean isLoadedFromCache;

    public String getType() {
        return type;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public ResponseData getData() {
        return data;
    }

    public boolean isLoadedFromCache() {
        return isLoadedFromCache;
    }

    public void setIsLoadedFromCache(boolean loadedFromCache) {
        isLoadedFromCache = loadedFromCache;
    }

    /**
     * What the Rentavik video ad reads.
     */
    public static class ResponseData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String videoUrl;

        private String cachingKey;

        private String destType;

        private String url;

        /**
         * In seconds.
         */
        private Integer skipButtonActivationTime;

        /**
         * Callback URLs for the middle of the video.
         */
        private String[] cbm;

        /**
         * Callback URLs for the end of the video.
         */
        private String[] cbe;

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getCachingKey() {
            return cachingKey;
        }

        public String getDestType() {
            return destType;
        }

        public String getUrl() {
            return url;
        }

        public Integer getSkipButtonActivationTime() {
            return skipButtonActivationTime;
        }

        public String[] getValidCbmArray() {
            return validUrls(cbm);
        }

        public String[] getValidCbeArray() {
            return validUrls(cbe);
        }

        private static String[] validUrls(String[] urls) {
            List<String> result = new ArrayList<String>();
            if (urls != null) {
                for (String url : urls) {
                    if (url != null && url.length() > 0) {
                        result.add(url);
                    }
                }
            }
            return result.toArray(new String[result.size()]);
        }
    }
}
