package com.rentavik.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs performInBackground on a background thread of lowered priority, then onPostExecute with
 * its result on the main thread.
 *
 * @param <T> the result type
 */
public abstract class PrioritizedAsyncTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected abstract T performInBackground();

    protected void onPostExecute(T result) {
    }

    public PrioritizedAsyncTask<T> execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Utils.lowerCurrentThreadPriority();
                final T result = performInBackground();
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
