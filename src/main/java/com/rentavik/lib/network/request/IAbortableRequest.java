package com.rentavik.lib.network.request;

/**
 * A request whose callback can be cancelled.
 */
public interface IAbortableRequest {

    void abortRequest();
}
