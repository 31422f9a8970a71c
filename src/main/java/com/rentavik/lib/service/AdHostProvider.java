/*
 * Host provider for the ad server, with three fixed secondary hosts as level one. Its downloaded
 * IPs come from AD_SERVER_URI and are cached in the ServerIPsList file.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.constants.UriConstants;

import java.util.ArrayList;
import java.util.List;

final class AdHostProvider extends AbstractHostProvider {

	private final static String FILE_NAME = "ServerIPsList";

	AdHostProvider(Context context) {
		super(context, FILE_NAME, UriConstants.AD_SERVER_URI);
	}

	@Override
	protected List<String> createLevelOneServers() {
		List<String> levelOneServers = new ArrayList<String>(4);
		levelOneServers.add(UriConstants.SECONDARY_HOST1);
		levelOneServers.add(UriConstants.SECONDARY_HOST2);
		levelOneServers.add(UriConstants.SECONDARY_HOST3);
		return levelOneServers;
	}

	@Override
	protected String getPrimaryHost() {
		// Fetched from the UriConstants instance on each getLevelOneHosts call, so a changed
		// primary host shows up without rebuilding the provider.
		return UriConstants.getInstance().getPrimaryHost();
	}

}
