package com.rentavik.lib.network.request;

import com.rentavik.lib.network.beans.cookie.ICookieRequest;

import java.util.Collections;
import java.util.List;

/**
 * Downloads a server list. It tries the level-one hosts only: the level-two hosts are the list
 * being downloaded, and asking the provider for them would start that download again.
 *
 * @param <T> the type the answer is converted to
 */
public class DownloadServerListTask<T> extends RentavikRequestTask<T> {

    public DownloadServerListTask(ICookieRequest objectToPost, String uri, Class<T> targetClass, String rentavikViewId) {
        super(objectToPost, uri, targetClass, rentavikViewId);
    }

    @Override
    protected List<String> getLevelTwoHosts() {
        return Collections.emptyList();
    }
}
