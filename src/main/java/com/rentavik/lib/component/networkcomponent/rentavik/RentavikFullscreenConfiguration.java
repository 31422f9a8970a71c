package com.rentavik.lib.component.networkcomponent.rentavik;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of the fullscreen ads being shown, by video URL.
 */
public final class RentavikFullscreenConfiguration {

    private static final Map<String, FullscreenParams> PARAMS =
            Collections.synchronizedMap(new HashMap<String, FullscreenParams>());

    private RentavikFullscreenConfiguration() {
    }

    public static void setFullscreenParams(String videoUrl, FullscreenParams params) {
        PARAMS.put(videoUrl, params);
    }

    public static void removeFullscreenParams(String videoUrl) {
        PARAMS.remove(videoUrl);
    }

    /**
     * @return the parameters stored for the URL, or null.
     */
    public static FullscreenParams getFullscreenParams(String videoUrl) {
        return PARAMS.get(videoUrl);
    }
}
