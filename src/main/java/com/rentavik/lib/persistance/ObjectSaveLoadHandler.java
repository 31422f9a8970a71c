/*
 * Saves one Serializable object to a private app file with Java serialization and reads it back.
 * save and load each open a stream on the file named by mFileName through the application context.
 * Each writes or reads a single object and closes both streams in a finally block. Failures are
 * logged and not rethrown, so load returns null instead of throwing. setFileName changes
 * mFileName, so later save, load and delete calls use the new file.
 */
package com.rentavik.lib.persistance;

import android.content.Context;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ObjectSaveLoadHandler<T extends Serializable> {

    private static final String TAG = ObjectSaveLoadHandler.class.getSimpleName();

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final Context mContext;

    private String mFileName;

    public ObjectSaveLoadHandler (Context context, String fileName) {
        // Stores the application context, which outlives any Activity passed in, because the
        // handler may keep it for a long time.
        mContext = context.getApplicationContext();
        mFileName = fileName;
    }

    private InputStream openFileReadStream() {
        InputStream fis;
        try {
            fis = mContext.openFileInput(mFileName);
        } catch (FileNotFoundException e) {
            fis = null;
            LOG.logInfo(TAG, "Could not obtain file to read last response!");
        }
        return fis;
    }

    private OutputStream openFileWriteStream() {
        OutputStream fo;
        try {
            // MODE_PRIVATE replaces any earlier content, so the file only ever holds the most
            // recently saved object.
            fo = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            fo = null;
            LOG.logWarning(TAG, "Could not save file {0}!", mFileName);
        }
        return fo;
    }

    public void save(T objectToSave) {
        // A null object is ignored without touching the file, so the previously saved object stays
        // in place.
        if(objectToSave != null) {
            final OutputStream fo = openFileWriteStream();
            if (fo != null) {
                ObjectOutputStream objoos = null;
                try {
                    objoos = new ObjectOutputStream(fo);
                    objoos.writeObject(objectToSave);
                    LOG.logDebug(TAG,
                         "Object: {0} has been successfully written to file.",
                         Utils.toJson(objectToSave));
                } catch (IOException io) {
                    LOG.logError(TAG, "Error occured while saving the object!");
                } catch (Throwable t) {
                    LOG.logThrowable(TAG, t);
                } finally {
                    // The object stream is closed before the file stream it wraps; both calls run
                    // even when opening or writing failed.
                    Utils.closeStream(objoos);
                    Utils.closeStream(fo);
                }
            }
        }
    }

    public void delete() {
        // deleteFile returns false when the file does not exist, so deleting twice logs the "could
        // not be deleted" warning on the second call.
        if (!mContext.deleteFile(mFileName)) {
            LOG.logWarning(TAG, "{0} file could not be deleted!", mFileName);
        } else {
            LOG.logWarning(TAG, "{0} file was deleted.", mFileName);
        }
    }
    
    @SuppressWarnings(value = "unchecked")
    public T load() {
        T objectToLoad = null;
        InputStream fis = openFileReadStream();
        if (fis != null) {
            ObjectInputStream objis = null;
            try {
                objis = new ObjectInputStream(fis);
                Object loadedObj = objis.readObject();
                LOG.logDebug(TAG, "Object {0} has been loaded from file.", Utils.toJson(loadedObj));
                // The cast is unchecked because T is erased, so an object of another type is not
                // caught here but fails later where the caller uses it as T.
                objectToLoad = (T)loadedObj;
            } catch (IOException io) {
                LOG.logWarning(TAG, "Error occured while loading saved object!");
            } catch (ClassNotFoundException e) {
                LOG.logThrowable(TAG, e);
            } catch (Throwable t) {
                LOG.logThrowable(TAG, t);
            } finally {
                Utils.closeStream(objis);
                Utils.closeStream(fis);
            }
        }
        // Null when the file is missing, unreadable, or holds a class that cannot be resolved.
        return objectToLoad;
    }

    /**
     * Getter method based on {@link ObjectSaveLoadHandler#mFileName}
     * @return {@link ObjectSaveLoadHandler#mFileName}
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * Setter method based on {@link ObjectSaveLoadHandler#mFileName}
     * @param fileName set to {@link ObjectSaveLoadHandler#mFileName}
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }
}
