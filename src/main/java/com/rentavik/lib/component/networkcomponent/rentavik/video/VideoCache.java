package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.content.Context;
import android.os.Environment;

import com.rentavik.lib.service.SdCardWatchingService;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.PrioritizedAsyncTask;
import com.rentavik.lib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The downloaded videos, one file per caching key in the external cache directory. While the SD
 * card is not usable it caches nothing and finds nothing.
 */
public final class VideoCache implements SdCardWatchingService.IWatcherNotificator {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "VideoCache";

    private static VideoCache sInstance;

    private final Context mContext;

    /**
     * The keys being downloaded now.
     */
    private final Set<String> mDownloads = Collections.synchronizedSet(new HashSet<String>());

    private volatile boolean mIsSdCardUsable;

    private VideoCache(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Creates the cache on the first call. Every call (re)attaches it to SdCardWatchingService,
     * which drops its listeners when stopped, and reads the storage state afresh, as the
     * watcher tells its state only to the listeners it has when it starts.
     */
    public static synchronized void initCache(Context context) {
        if (sInstance == null) {
            sInstance = new VideoCache(context);
        }
        SdCardWatchingService.removeNotificationListener(sInstance);
        SdCardWatchingService.addNotificationListener(sInstance);
        sInstance.mIsSdCardUsable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the cache; null before initCache.
     */
    public static VideoCache getInstance() {
        return sInstance;
    }

    @Override
    public void notifySdCardStateChanged(boolean isUsable) {
        mIsSdCardUsable = isUsable;
    }

    /**
     * @return the local path of the file cached for the key (the URL when the key is null), or
     *         null.
     */
    public String hasFileInCache(String url, String cachingKey) {
        File file = getFile(cachingKey == null ? url : cachingKey);
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * Downloads the URL into the cache on a background task, unless the file is cached or being
     * downloaded already.
     */
    public void cacheVideo(final String url, String cachingKey) {
        final String key = cachingKey == null ? url : cachingKey;
        final File file = getFile(key);
        if (file == null || file.isFile() || !mDownloads.add(key)) {
            return;
        }
        new PrioritizedAsyncTask<Void>() {
            @Override
            protected Void performInBackground() {
                File part = new File(file.getPath() + ".part");
                OutputStream out = null;
                try {
                    out = new FileOutputStream(part);
                    Utils.makeGetRequest(url).getEntity().writeTo(out);
                    out.close();
                    if (!part.renameTo(file)) {
                        LOG.logError(TAG, "Cannot store {0}", file);
                    }
                } catch (Exception e) {
                    LOG.logThrowable(TAG, e);
                } finally {
                    Utils.closeStream(out);
                    part.delete();
                    mDownloads.remove(key);
                }
                return null;
            }
        }.execute();
    }

    /**
     * @return the file of the key, or null while the card is not usable.
     */
    private File getFile(String key) {
        File dir = mIsSdCardUsable ? mContext.getExternalCacheDir() : null;
        if (dir == null || key == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            return new File(dir, String.format("video-%040x", new BigInteger(1, digest)));
        } catch (Exception e) {
            LOG.logThrowable(TAG, e);
            return null;
        }
    }
}
