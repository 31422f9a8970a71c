package com.rentavik.lib.network.request;

import com.rentavik.lib.exception.BackgroundUncaughtExceptionHandler;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.PrioritizedAsyncTask;

/**
 * Installs a custom uncaught exception handler on the worker thread
 * and names the thread after the request while it runs.
 *
 * @param <T> the type of object to send to the callback in case of success request
 */
public abstract class SafeAsyncTask<T> extends PrioritizedAsyncTask<T>
{
	private static final LoggerExt LOG = LoggerExt.getInstance();
	
	private static final String TAG = "SafeAsyncTask";
	
	private String mUri;
	private String mHost;
	private String mOriginalName;
	private Thread mWorkerThread;
	private String mRentavikViewId;
	
	@Override
	protected T performInBackground() {
		// Subclasses must call this first. Without it the thread is never captured, setThreadName
		// does nothing, and onPostExecute throws a NullPointerException on mWorkerThread.
		mWorkerThread = Thread.currentThread();
		mOriginalName = mWorkerThread.getName();
		mWorkerThread.setUncaughtExceptionHandler(new BackgroundUncaughtExceptionHandler());
		LOG.logDebug(TAG, "Custom uncaughtExceptionHandler has been set.");
		return null;
	}
	
	@Override
	protected void onPostExecute(T result) {
		// Puts back the name the worker thread had before this task ran.
		mWorkerThread.setName(mOriginalName);
		mWorkerThread = null;
	}
	
	protected String getHost() {
		return mHost;
	}
	
	protected void setHost(String host) {
		mHost = host;
		setThreadName();
	}
	
	protected String getUri() {
		return mUri;
	}
	
	protected void setUri(String uri) {
		mUri = uri;
		setThreadName();
	}
	
	private void setThreadName(){
		if (mWorkerThread != null){
			// Renames the thread only once it has been captured; setters called earlier just store
			// the values. Example: id "v1", host "h", uri "/a" gives "v1 Host: h, Uri: /a".
			mWorkerThread.setName(mRentavikViewId+" Host: "+mHost+", Uri: "+mUri);
		}
	}
	
	protected String getRentavikViewId() {
		return mRentavikViewId;
	}

	protected void setRentavikViewId(String rentavikViewId) {
		mRentavikViewId = rentavikViewId;
		setThreadName();
	}
	
	
}
