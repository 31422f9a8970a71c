package com.rentavik.lib.network.request;

/**
 * A callback that does nothing, so a caller overrides only what it needs.
 */
public class DefaultRequestCallback<T> implements IRequestCallback<T> {

    @Override
    public void onSuccessInBackground(T result) {
    }

    @Override
    public void onFailInBackground(T result) {
    }

    @Override
    public void onSuccessUi(T result) {
    }

    @Override
    public void onNoConnection() {
    }
}
