/*
 * Supplies Millennial ad adaptors to the shared factory base and prepares the Millennial SDK
 * before any adaptor is used. The base class gets the SDK's main class name, and createInstance
 * builds one adaptor per placement. initialize must run first, because it starts MMSDK from the
 * Context in the init parameters. validateManifest checks the host app's manifest against the
 * activities and permissions listed here.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.util.ManifestValidator;
import com.millennialmedia.android.MMSDK;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The implementation of {@link IAdaptorFactory} interface for the Millennial
 * network.
 */
public class MillennialAdaptorFactory extends AbstractAdaptorFactory
{
    /**
     * The full class name of the Millennial SDK's main class.
     */
    private static final String FULL_CLASS_NAME =
            "com.millennialmedia.android.MMAdView";
    
    /**
     * The network name as it is used in Rentavik parameters from server.
     */
    private static final String NETWORK_NAME = "millennial";
    
    /**
     * Activities the host manifest must declare; customValidate checks for them along with the
     * mandatory permissions.
     */
    private static final List<String> MILLENNIAL_MANDATORY_ACTIVITIES =
            Arrays.asList("com.millennialmedia.android.MMActivity",
                    "com.millennialmedia.android.VideoPlayer");

    /**
     * Permissions the manifest must grant for the SDK to be treated as usable.
     */
    private static final List<String> MILLENNIAL_MANDATORY_PERMISSIONS =
            Arrays.asList(
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
    
    /**
     * Left empty, so the validation reports no optional permissions for this network.
     */
    private static final List<String> MILLENNIAL_OPTIONAL_PERMISSIONS =
            Arrays.asList();
    
    /**
     * Default constructor.
     */
    public MillennialAdaptorFactory()
    {  
         // The base receives the SDK class name plus "MillennialAdaptorFactory" as its second
         // argument.
         super(FULL_CLASS_NAME, MillennialAdaptorFactory.class.getSimpleName());
    }

    @Override
    protected IRentavikAdaptor createInstance(Context activity, String placementId)
    {
        // Each call creates a new adaptor bound to the given context and placement.
        return new MillennialAdaptor(activity, placementId);
    }

    @Override
    public void initialize(Map<String, ?> initParams)
            throws IllegalArgumentException {
        // The base initialization runs before the SDK is touched, so anything it does with the
        // same parameters happens first.
        super.initialize(initParams);
        // The map must hold an android Context under the key "context"; any other type throws
        // ClassCastException here.
        final Context context = (Context)initParams.get("context");
        MMSDK.initialize(context);
        MMSDK.setBroadcastEvents(true);
    }

    @Override
    public ManifestValidator.ValidationResults validateManifest() throws PackageManager.NameNotFoundException{
        // The three lists are passed in the order activities, mandatory permissions, optional
        // permissions.
        ManifestValidator.ValidationResults result = ManifestValidator.customValidate(
                MILLENNIAL_MANDATORY_ACTIVITIES, 
                MILLENNIAL_MANDATORY_PERMISSIONS,
                MILLENNIAL_OPTIONAL_PERMISSIONS);
        // Tags the result with "millennial" so a report can say which network it covers.
        result.setNetworkName(NETWORK_NAME);
        return result;
    }
}
