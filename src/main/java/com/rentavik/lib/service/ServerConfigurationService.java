package com.rentavik.lib.service;

import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.util.LoggerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the server configuration (a JSON object) from UriConstants.CONFIGURATION_URI over the ad
 * hosts and hands it to every recipient. Nothing is fetched until the app calls
 * {@link #requestConfiguration()}.
 */
public final class ServerConfigurationService {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "ServerConfigurationService";

    private static final List<IServerConfigurable> RECIPIENTS = new ArrayList<IServerConfigurable>();

    private ServerConfigurationService() {
    }

    /**
     * Something the server configuration is handed to.
     */
    public interface IServerConfigurable {

        void configure(Map<String, Object> configurationData);

        /**
         * @return false for a recipient to be dropped after its first configuration.
         */
        boolean isConstantRecepient();
    }

    public static void addRecipient(IServerConfigurable recipient) {
        synchronized (RECIPIENTS) {
            RECIPIENTS.add(recipient);
        }
    }

    /**
     * Asks the server for its configuration; the recipients are configured on the worker thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void requestConfiguration() {
        // Creating the UriConstants singleton registers it as a recipient.
        UriConstants.getInstance();
        RequestManager.makeAdRequest(new RequestManager.RequestDataObject<Map>(UriConstants.CONFIGURATION_URI,
                null, TAG, new DefaultRequestCallback<Map>() {
                    @Override
                    public void onSuccessInBackground(Map configuration) {
                        configure(configuration);
                    }
                }, Map.class), false);
    }

    private static void configure(Map<String, Object> configuration) {
        synchronized (RECIPIENTS) {
            for (IServerConfigurable recipient : new ArrayList<IServerConfigurable>(RECIPIENTS)) {
                LOG.logDebug(TAG, "Configuring {0}", recipient);
                recipient.configure(configuration);
                if (!recipient.isConstantRecepient()) {
                    RECIPIENTS.remove(recipient);
                }
            }
        }
    }
}
