/*
 * Maintains the level-two server IP list. The list is a JSON string array cached in a private
 * file, held in memory in mIpList, and refreshed from mUri when the file is more than a day old.
 * getIpList reads the file when the memory list is empty; otherwise loadIpsIfNeed checks the file
 * age. loadIpsIfNeed starts at most one download at a time, guarded by mInProgress. IpListCallback
 * passes the result to saveIPsToFile or clears mInProgress on failure. Saving empties mIpList so
 * the next getIpList reloads from the new file.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.apkmania.apkmania;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class IpDownloader {

	private static final String TAG = "IpDownloader";

	/**
	 * Shared static list handed out when nothing is available; readList also returns it when
	 * reading fails.
	 */
	private static final List<String> EMPTY_ARRAY_LIST = new ArrayList<String>();

	private static final LoggerExt LOG = LoggerExt.getInstance();

	/**
	 * 86,400,000 ms, the cache lifetime counted from the file's last-modified time.
	 */
	private static final long MILLISEC_IN_DAY = 24 * 60 * 60 * 1000l;

	final String mFileName;
	
	final String mUri;

	private final List<String> mIpList;

	private File mCacheFile;

	/**
	 * Set when a request starts and cleared by the callback paths; volatile so those writes are
	 * seen by later getIpList calls on any thread.
	 */
	volatile boolean mInProgress;

	private Context mContext;

	private final IHostProvider mHostProvider;

	IpDownloader(Context context, String fileName, String serverUri, IHostProvider hostProvider) {

		mFileName = fileName;

		mUri = serverUri;

		mHostProvider = hostProvider;

		mIpList = new ArrayList<String>();

		// With a null context the downloader stays inert: reads give the empty list and
		// loadIpsIfNeed never starts a download.
		if (context != null) {
			mContext = context.getApplicationContext();
		} else {
			LOG.logInfo(TAG, "Can't run server list update with null context.");
		}
	}

	void saveIPsToFile(String listOfServers) {
		try {
			// An empty string or "[]" counts as no data, so a usable cached file is not
			// overwritten by an empty response.
			if (!listOfServers.equals("") && !listOfServers.equals("[]")) {

				if (mContext != null) {
					FileOutputStream fos = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
					OutputStreamWriter osw = new OutputStreamWriter(fos);
					try {
						osw.write(listOfServers);
						osw.flush();
					} finally {
						Utils.closeStream(osw);
					}
					// Recording the file lets loadIpsIfNeed date the cache by its modification
					// time.
					mCacheFile = mContext.getFileStreamPath(mFileName);
					// Emptied so that the next getIpList reads the new file.
					mIpList.clear();

				} else {
					LOG.logInfo(TAG, "Can't save ip addresses with null context passed. Call updateList first!");
				}

			} else {
				LOG.logInfo(TAG, "Can't save ip addresses because of the servers list is empty!");
			}
		} catch (IOException ioe) {
			LOG.logThrowable(TAG, ioe);
		}

		// Cleared whether or not the save succeeded, so a later stale check can request again.
		mInProgress = false;
	}

	private List<String> readCachedList() {
		List<String> list = readList();
		// A non-empty file is used without checking its age; staleness is only checked on a later
		// call or when the file gives nothing.
		if (!list.isEmpty()) {
			LOG.logDebug(TAG, "Retrieved {0} from cache ip file.", list);
			mIpList.addAll(list);
		} else {
			// Missing or empty file: a download may start, and the still-empty mIpList is
			// returned.
			loadIpsIfNeed();
			LOG.logDebug(TAG, "Retrieved {0} because of stale ip file.", EMPTY_ARRAY_LIST);
		}

		return mIpList;
	}

	private List<String> readList() {
		List<String> result = EMPTY_ARRAY_LIST;
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		try {
			if (mContext == null) {
				LOG.logInfo(TAG, "Can't read list of addresses with null context passed. "
						+ "Call updateList first!");

			} else {
				fIn = mContext.openFileInput(mFileName);
				isr = new InputStreamReader(fIn);
				// Reads the whole file in 1024-char chunks, appending only count characters each
				// time so a short final read adds no leftover characters.
				char[] inputBuffer = new char[1024];
				StringBuilder readString = new StringBuilder();
				int count;
				while ((count = isr.read(inputBuffer)) != -1) {
					readString.append(inputBuffer, 0, count);
				}
				result = Utils.fromJsonToListOfStrings(readString.toString());
			}
		} catch (IOException fnf) { // No file created yet.
			LOG.logDebug(TAG, "IP cache file not found. It might has not been "
					+ "created yet. It will be automatically created with new "
					+ "reuqest to Rentavik server.");

		} finally {
			// Not very elegant. But because of "Require null checking; value 'fIn'
			// is often null" warning...
			if (fIn != null) {
				Utils.closeStream(fIn);
			}
			if (isr != null) {
				Utils.closeStream(isr);
			}
		}
		return result;
	}

	private boolean loadIpsIfNeed() {
		boolean result;
		if (mContext == null) {
			result = false;
		} else {
			readCacheFile(mContext);

			long creationDate;
			if (mCacheFile != null) {
				creationDate = apkmania.lastModified(mCacheFile);
			} else {
				// Without a cache file the time is 0, so expiry falls 86,400,000 ms after the
				// epoch and the cache always counts as stale.
				creationDate = 0L;
			}

			// Example: a file modified at time t is current until t + 86,400,000 ms; a check one
			// millisecond later triggers a download.
			long expirationDate = creationDate + MILLISEC_IN_DAY;
			if (System.currentTimeMillis() > expirationDate) {
				// A stale check while a download is running only logs, so one request is
				// outstanding at a time.
				if (!mInProgress) {
					LOG.logInfo(TAG, "Ip cache file is stale. Downloading actual...");
					mInProgress = true;
					RequestManager.makeIpListRequest(createRequestTO());
				} else {
					LOG.logDebug(TAG, "Request of default Burslty servers is in progress...");
				}
				// False both when a download starts and when one is already running, so callers
				// treat the list as not current.
				result = false;
			} else {
				LOG.logInfo(TAG, "Ip cache file is actual. Expiration date is: {0}",
						new Date(expirationDate));
				result = true;
			}
		}
		return result;

	}

	private RequestManager.RequestDataObject<String> createRequestTO() {
		// The callback keeps this downloader so results come back to saveIPsToFile and
		// mInProgress.
		return new RequestManager.RequestDataObject<String>(
				mUri,
				null,
				HostsProviderManager.TAG,
				new IpListCallback(this),
				String.class,
				mHostProvider);
	}

	List<String> getIpList() {
		LOG.logDebug(TAG, "Retrieving Burslty servers...");

		List<String> result;

		// First access, or first access after a clear: load from the file, and an empty file
		// yields an empty list.
		if (mIpList.isEmpty()) { // Load from file. Or load default.

			result = readCachedList();

		} else { // If we have any list - not null, not empty at least. Check if
			// we need an update.

			if (!loadIpsIfNeed()) { // File with cache has not been loaded yet or
									// customer need to update his list. Default
									// list will be kept.
				mIpList.clear(); // Tell to use default. If new list will load -
								// we need to replace default anyway.
				result = EMPTY_ARRAY_LIST;
				LOG.logDebug(TAG, "Retrieved {0} because of stale ip file.", result);
			} else { // File has been loaded now or there's no need for updates.
					// Current list 'as is.'
				LOG.logDebug(TAG, "Retrieved {0} from ip file cache.", mIpList);
				// A copy is returned, so callers cannot change mIpList.
				result = new ArrayList<String>(mIpList);
			}
		}

		return result;
	}

	private void readCacheFile(Context ctxt) {
		File cache = ctxt.getFileStreamPath(mFileName);
		// Only an existing file replaces mCacheFile; if the file is absent, the earlier reference
		// is kept.
		if (cache.exists()) {
			mCacheFile = cache;
		}
	}

	private static class IpListCallback extends DefaultRequestCallback<String> {

		private final IpDownloader mIpService;

		IpListCallback(IpDownloader ipService) {
			mIpService = ipService;
		}

		@Override
		public void onNoConnection() {
			// No connection also clears the flag so a later stale check can retry.
			mIpService.mInProgress = false;

		}

		@Override
		public void onFailInBackground(String processResult) {
			LOG.logWarning(TAG, "Could not download server ip list. Using default.");
			mIpService.mInProgress = false;
		}

		@Override
		public void onSuccessInBackground(String processResult) {
			// Success goes through saveIPsToFile, which clears mInProgress itself.
			mIpService.saveIPsToFile(processResult);
		}
	}
}
