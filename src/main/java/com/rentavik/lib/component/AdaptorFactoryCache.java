package com.rentavik.lib.component;

import com.rentavik.lib.feature.networks.IAdaptorFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The initialized adaptor factories, by class name.
 */
public final class AdaptorFactoryCache {

    private static final Map<String, IAdaptorFactory> FACTORIES =
            new ConcurrentHashMap<String, IAdaptorFactory>();

    private AdaptorFactoryCache() {
    }

    public static void cacheFactory(String className, IAdaptorFactory factory) {
        FACTORIES.put(className, factory);
    }

    /**
     * @return the cached factory, or null when none was cached under that name.
     */
    public static IAdaptorFactory getFactory(String className) {
        return FACTORIES.get(className);
    }
}
