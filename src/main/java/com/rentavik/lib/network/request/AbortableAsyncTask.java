package com.rentavik.lib.network.request;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;

/**
 * A request task that converts the server's answer and hands it to its callback. An aborted task
 * delivers no callback.
 *
 * @param <T> the type of the converted server response
 */
public abstract class AbortableAsyncTask<T> extends SafeAsyncTask<T> implements IAbortableRequest {

    private IRequestCallback<T> mCallback;

    private volatile boolean mCanBeAborted;

    private volatile boolean mAborted;

    public AbortableAsyncTask(String uri, String rentavikViewId) {
        setUri(uri);
        setRentavikViewId(rentavikViewId);
    }

    /**
     * @return the server's answer as text, or null when there is none.
     */
    protected abstract String makeRequest();

    /**
     * @return the answer of the host, or null when it gave none.
     */
    protected abstract String tryToConnect(HttpHost targetHost, HttpPost httpPost);

    protected abstract T convertServerResponse(String response);

    @Override
    protected T performInBackground() {
        super.performInBackground();
        T result = convertServerResponse(makeRequest());
        if (!isAborted() && mCallback != null) {
            if (result != null) {
                mCallback.onSuccessInBackground(result);
            } else {
                mCallback.onFailInBackground(null);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        if (!isAborted() && mCallback != null && result != null) {
            mCallback.onSuccessUi(result);
        }
    }

    /**
     * Takes effect only when the task can be aborted.
     */
    @Override
    public void abortRequest() {
        if (mCanBeAborted) {
            mAborted = true;
        }
    }

    public boolean isAborted() {
        return mAborted;
    }

    public void setCanBeAborted(boolean canBeAborted) {
        mCanBeAborted = canBeAborted;
    }

    public void setCallback(IRequestCallback<T> callback) {
        mCallback = callback;
    }
}
