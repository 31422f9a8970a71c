/*
 * Host provider for the currency server, with three fixed currency secondary hosts as level one.
 * Its downloaded IPs come from CURRENCY_SERVER_LIST and are cached in the CurrencyServerIPsList
 * file.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.constants.UriConstants;

import java.util.ArrayList;
import java.util.List;

final class CurrencyHostProvider extends AbstractHostProvider {

    private static final String FILE_NAME = "CurrencyServerIPsList";

    CurrencyHostProvider(Context context) {
        super(context, FILE_NAME, UriConstants.CURRENCY_SERVER_LIST);
    }

    @Override
    protected List<String> createLevelOneServers() {
        List<String> levelOneServers = new ArrayList<String>(4);
        levelOneServers.add(UriConstants.CURRENCY_SECONDARY_HOST1);
        levelOneServers.add(UriConstants.CURRENCY_SECONDARY_HOST2);
        levelOneServers.add(UriConstants.CURRENCY_SECONDARY_HOST3);
        return levelOneServers;
    }

    @Override
    protected String getPrimaryHost() {
        // A constant, unlike the ad provider, which reads its primary host from the UriConstants
        // instance.
        return UriConstants.CURRENCY_PRIMARY_HOST;
    }
}
