/*
 * Issues one GET to the task's URI, logs the status code and content length, and always yields
 * null, so callers get no converted result. The thread running the GET is recorded only for the
 * duration of the call, which lets abortRequest interrupt it.
 */
package com.rentavik.lib.network.request;

import android.util.Log;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Used to make single GET without any additional calls.<br/>
 * The response is only logged; nothing is converted or returned.
 */
public class SingleHostRequest<T> extends AbortableAsyncTask<T>
{
	private static final LoggerExt LOG = LoggerExt.getInstance();
	/**
	 * Set by makeRequest just before the GET and cleared in its finally block; abortRequest reads
	 * it from the aborting thread.
	 */
	private Thread mWorkerThread;

	public SingleHostRequest(String remoteUrl, String rentavikViewId) {
		super(remoteUrl, rentavikViewId);
	}

	@Override
	protected String tryToConnect(HttpHost targetHost, HttpPost httpPost) {
		return null;
	}

	@Override
	protected T convertServerResponse(String response) {
		return null;
	}

	@Override
	public void abortRequest() {
		super.abortRequest();
		// Null before and after the GET, so an abort outside that window only sets the superclass
		// abort state.
		if (mWorkerThread != null){
			mWorkerThread.interrupt();
		}
	}

	@Override
	protected String makeRequest() {
		// When offline or already aborted, no GET is made and null is returned.
		if (RequestManager.isOnline() && !isAborted()){
			final String tmpTag = "SingleHostRequest of " + getRentavikViewId();
			mWorkerThread = Thread.currentThread();
			try {
				final String uri = getUri();
				HttpResponse response = Utils.makeGetRequest(uri);
				final int statusCode = response.getStatusLine().getStatusCode();
				final HttpEntity entity = response.getEntity();
				// HttpEntity reports -1 when the length is unknown, which is then logged as is.
				final long contentLength = entity.getContentLength();
				LOG.logDebug(tmpTag, "Status code {0}, length {1}, url: {2}", statusCode, contentLength, uri);
			} catch (Exception e) {
				// Every exception is caught and logged, so the task still finishes and returns
				// null.
				LOG.logWarning(tmpTag, Log.getStackTraceString(e));
			} finally {
				// Cleared so that a later abortRequest interrupts no other task on this thread.
				mWorkerThread = null;
			}
		}
		return null;
	}

	protected Thread getWorkerThread() {
		return mWorkerThread;
	}

	protected void setWorkerThread(Thread workerThread) {
		mWorkerThread = workerThread;
	}

}
