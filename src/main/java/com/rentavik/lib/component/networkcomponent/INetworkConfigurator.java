package com.rentavik.lib.component.networkcomponent;

/**
 * Copies the settings it has gathered onto a network's request or settings object.
 */
public interface INetworkConfigurator<T> {

    void configure(T objConfigure);
}
