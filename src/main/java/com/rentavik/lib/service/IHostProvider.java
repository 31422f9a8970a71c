package com.rentavik.lib.service;

import java.util.List;

public interface IHostProvider {

    /**
     * Returns the first level hosts.
     * @return list with end-points.
     */
    List<String> getLevelOneHosts();

    /**
     * Returns the second level hosts, which come from the downloaded address cache. The list may
     * be empty.
     */
    List<String> getLevelTwoHosts();

}
