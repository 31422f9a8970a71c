package com.rentavik.lib.feature.networks;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.util.ManifestValidator;

import java.util.Map;

/**
 * Makes the adaptors of one ad network, once initialized.
 */
public interface IAdaptorFactory {

    /**
     * Starts the network's SDK; the "context" entry holds the application's Context.
     * @throws IllegalArgumentException when the network's SDK is missing.
     */
    void initialize(Map<String, ?> initParams) throws IllegalArgumentException;

    /**
     * @return the activities and permissions the network needs that the app's manifest lacks.
     */
    ManifestValidator.ValidationResults validateManifest() throws NameNotFoundException;

    IRentavikAdaptor createAdaptor(Context context, String viewId);
}
