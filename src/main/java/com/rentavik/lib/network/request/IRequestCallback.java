package com.rentavik.lib.network.request;

/**
 * Receives the outcome of a request: first on the worker thread, then on the UI thread.
 *
 * @param <T> the type of the converted server response
 */
public interface IRequestCallback<T> {

    void onSuccessInBackground(T result);

    /**
     * @param result null when no answer could be had.
     */
    void onFailInBackground(T result);

    void onSuccessUi(T result);

    void onNoConnection();
}
