/*
 * Base host provider that pairs a fixed level-one server list supplied by a subclass with a
 * level-two IP list fetched by an IpDownloader. Both getters return their lists through
 * Utils.shuffle.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.util.Utils;

import java.util.List;

abstract class AbstractHostProvider implements IHostProvider {

    private final IpDownloader mIpDownloader;
    /**
     * Runs during the superclass constructor, before subclass fields are set, so
     * createLevelOneServers must not read subclass instance fields.
     */
    private List<String> mLevelOneServers = createLevelOneServers();

    protected AbstractHostProvider(Context context, String fileName, String serverUri) {
        mIpDownloader = new IpDownloader(context, fileName, serverUri, this);
    }

    protected abstract List<String> createLevelOneServers();

    protected abstract String getPrimaryHost();

    @Override
    public List<String> getLevelOneHosts() {
        return Utils.shuffle(mLevelOneServers, getPrimaryHost());
    }

    @Override
    public List<String> getLevelTwoHosts() {
        return Utils.shuffle(mIpDownloader.getIpList());
    }
}
