package com.rentavik.lib.component.networkcomponent;

import android.content.Context;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ManifestValidator;

import java.util.Map;

/**
 * The common part of the adaptor factories: initialize checks that the network's SDK is there.
 */
public abstract class AbstractAdaptorFactory implements IAdaptorFactory {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final String mSdkClassName;

    private final String mTag;

    /**
     * @param sdkClassName a class of the network's SDK, looked up by initialize.
     */
    public AbstractAdaptorFactory(String sdkClassName, String tag) {
        mSdkClassName = sdkClassName;
        mTag = tag;
    }

    protected abstract IRentavikAdaptor createInstance(Context context, String viewId);

    /**
     * Hands the "context" entry to ManifestValidator.
     * @throws IllegalArgumentException when the network's SDK class cannot be loaded.
     */
    @Override
    public void initialize(Map<String, ?> initParams) throws IllegalArgumentException {
        try {
            Class.forName(mSdkClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(mSdkClassName + " is not in the class path", e);
        }
        ManifestValidator.setContext((Context) initParams.get("context"));
        LOG.logInfo(mTag, "{0} initialized", mSdkClassName);
    }

    @Override
    public IRentavikAdaptor createAdaptor(Context context, String viewId) {
        return createInstance(context, viewId);
    }
}
