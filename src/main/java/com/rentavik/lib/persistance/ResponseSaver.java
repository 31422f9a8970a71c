/*
 * Keeps the latest response for one zone in a private file whose name is built from the zone id,
 * delegating file work to ObjectSaveLoadHandler. Two volatile flags gate it, and saving and
 * loading do nothing until enabled through their setters. A save happens only when the response
 * hash differs from the last saved or loaded one. After a save the save flag is cleared, so each
 * enable allows at most one write. loadLastResponse reads on the caller's thread and records the
 * loaded hash.
 */
package com.rentavik.lib.persistance;

import android.content.Context;

import com.rentavik.lib.util.PrioritizedAsyncTask;

import java.io.Serializable;

public class ResponseSaver<T extends Serializable> {

    private static final String LAST_RESPONSE_FOR = "last_response_for_";

    private volatile boolean mAllowedToSave;
    private volatile boolean mAllowedToLoad;

    /**
     * Starts at 0, so a first response whose hashCode is 0 is treated as already saved and is
     * skipped.
     */
    private int mLastSavedHash;

    final ObjectSaveLoadHandler<T> mFileHandler;

    public ResponseSaver(Context context, String zoneID) {
        // For zone id "42" the file is "last_response_for_42".
        mFileHandler = new ObjectSaveLoadHandler<T> (context, LAST_RESPONSE_FOR + zoneID);
    }

    public synchronized void saveLastResponse (final T response) {
        if (mAllowedToSave && response != null) {
            final int hash = response.hashCode();
            // Equality is by hash only: a different response with the same hashCode is skipped
            // too.
            if (mLastSavedHash != hash) {
                mLastSavedHash = hash;
                // The write is handed to a PrioritizedAsyncTask; the hash and flag below are
                // updated here, before the write itself runs.
                new PrioritizedAsyncTask<Void>() {
                    @Override
                    protected Void performInBackground() {
                        mFileHandler.save(response);
                        return null;
                    }
                }.execute();
                // The next save needs setAllowedToSave(true) again.
                mAllowedToSave = false;
            }
        }
    }

    public synchronized T loadLastResponse() {
        T lastResponse = null;
        if (mAllowedToLoad) {
            lastResponse = mFileHandler.load();
            if (lastResponse != null) {
                // Recording the loaded hash means saving the same response right after loading it
                // is skipped.
                mLastSavedHash = lastResponse.hashCode();
            }
        }
        return lastResponse;
    }
    
    public void deleteLastResponse() {
        mFileHandler.delete();
    }

    /**
     * Getter method based on {@link ResponseSaver#mAllowedToSave}
     * @return {@link ResponseSaver#mAllowedToSave}
     */
    public boolean isAllowedToSave() {
        return mAllowedToSave;
    }

    /**
     * Setter method based on {@link ResponseSaver#mAllowedToSave}
     * @param allowedToSave set to {@link ResponseSaver#mAllowedToSave}
     */
    public void setAllowedToSave(boolean allowedToSave) {
        mAllowedToSave = allowedToSave;
    }

    /**
     * Getter method based on {@link ResponseSaver#mAllowedToLoad}
     * @return {@link ResponseSaver#mAllowedToLoad}
     */
    public boolean isAllowedToLoad() {
        return mAllowedToLoad;
    }

    /**
     * Setter method based on {@link ResponseSaver#mAllowedToLoad}
     * @param allowedToLoad set to {@link ResponseSaver#mAllowedToLoad}
     */
    public void setAllowedToLoad(boolean allowedToLoad) {
        mAllowedToLoad = allowedToLoad;
    }
}
