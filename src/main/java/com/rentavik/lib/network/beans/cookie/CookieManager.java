package com.rentavik.lib.network.beans.cookie;

import android.content.Context;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Singleton that allows to save and retrive cookies to/from application's SQLite DB.
 * <br/><br/>
 * To initialize this manager you need to call {@link #initCookieManager(android.content.Context)}
 * before any other method of this class is used.
 */
public final class CookieManager {

    /**
     * Assigned on the init thread before sIsReady is set; readers go through waitForReadyState
     * first.
     */
    static ICookieStorage sSQLiteCookieStorage;

    static ICookieStorage sMemoryCookieStorage;

    static final LoggerExt LOG = LoggerExt.getInstance();

    static final String TAG = "CookieManager";

    /**
     * If this value sets true then further attempts to call of CookieManager.initCookieManager()
     * method will be ignored.
     */
    static volatile boolean sIsInitStarted;

    /**
     * If this value sets true then cookie manager is ready to use.
     */
    static volatile boolean sIsReady;

    /**
     * This latch will be countdowned when manager initialization process will be finished and manager
     * will be ready for using.
     */
    static final CountDownLatch LATCH = new CountDownLatch(1);

    /**
     * A single thread runs the DB saves one at a time, in submission order.
     */
    private static final Executor SAVE_QUEUE;

    static {
        SAVE_QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(final Runnable aR) {
                Thread th = new Thread(aR);

                th.setName("db save cookies thread");

                return th;
            }

        });
    }

    /**
     * Private empty constructor for exclusion possibility of class's instance creation
     */
    private CookieManager() {
    }

    /**
     * Initializes CookieManager. First call of this method will initialize manager and all another
     * calls will be ignored.
     *
     * @param aContext This param can not be null.
     */
    public static void initCookieManager(final Context aContext) {
        // if manager isn't ready then start initialization process
        if (!sIsInitStarted) {
            // Setting the flag will cause to ignore any another attempts to call of this method
            sIsInitStarted = true;

            // starting initialization of cookie manager. Loading cookies from DB to storage in memory
            final Context applContext = aContext.getApplicationContext();

            // Loading from the database runs on its own thread, so initCookieManager returns
            // without waiting; other methods block later in waitForReadyState.
            Thread initThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    LOG.logDebug(TAG, "Starting CookieManager initialization process...");

                    try {
                        // come to DB and take all valid cookies
                        sSQLiteCookieStorage = new SQLiteCookieStorage(applContext);

                        // loads all valid cookies into memory storage
                        sMemoryCookieStorage = new MemoryCookieStorage(sSQLiteCookieStorage.getValidCookies());
                    } catch (RuntimeException aEx) {
                        // Without the stored cookies the memory storage starts empty.
                        LOG.logThrowable(TAG, aEx);
                        sMemoryCookieStorage = new MemoryCookieStorage(null);
                    } finally {
                        // changing flag for right result of manager's status
                        sIsReady = true;

                        // Countdown it to make all waiting threads that they can start/continue work with manager
                        LATCH.countDown();
                    }

                    LOG.logDebug(TAG, "CookieManager initialization process has finished.");

                }

            });

            initThread.setName("Cookie init thread.");

            initThread.start();
        }

    }

    /**
     * Checks is manager was started to initialize.
     *
     */
    private static void checkManager() {
        // just skip this step if manager was initialized or it was set flag that cookies are ready for use
        if (!sIsInitStarted) {
            // Also thrown after destroy, which clears sIsInitStarted.
            throw new RuntimeException("Can not use CookieManager before it was initialized. Call " +
                                           "CookieManager.initCookieManager() method first!");
        }

    }
    
    /**
     * Waits until manager will be ready for use.
     */
    private static synchronized void waitForReadyState() {
        boolean interrupted = false;
        // Loops on sIsReady rather than trusting the latch alone. The latch counts down
        // exactly once and is never reset.
        while (!sIsReady) {
            try {
                LATCH.await();
            }
            catch (final InterruptedException aEx) {
                // Keeps waiting, so that no caller goes on before the storages exist.
                interrupted = true;

                LOG.logWarning(TAG, "Thread was interrupted while waiting for manager initialization!");
            }
        }

        if (interrupted) {
            // IN the case of interruption - restore flag
            Thread.currentThread().interrupt();
        }

    }

    /**
     * Requests list of actual cookies for placing them into body of request to the server.
     *
     * @return Array of actual cookies. If there is no any actual cookie then this method returns {@code null}
     */
    public static CookieHolder[] getValidCookies() {
        // check readiness of manager. This method should't be called before manager will be initialized
        checkManager();

        // check is manager ready to use and if not then wait for this state
        waitForReadyState();

        // Side effect: expired entries are purged from memory storage.
        Collection<CookieHolderWrapper> cookiesInMemory = sMemoryCookieStorage.getValidCookies();

        // Returns null, not an empty array, when nothing is valid; TrackShowRequest passes that
        // null on into the request.
        CookieHolder[] result = null;

        // if there is no any actual cookie then will be returned null-value
        if (!cookiesInMemory.isEmpty()) {
            result = new CookieHolder[cookiesInMemory.size()];

            int i = 0;

            for (CookieHolderWrapper cookieHolderWrapper : cookiesInMemory) {
                // Order follows the storage's iteration order and is unspecified.
                result[i++] = cookieHolderWrapper.getCookie();

            }

        }

        return result;

    }

    /**
     * New cookies will be saved in DB on device and in internal storage for operating it without
     * accessing to DB.
     *
     * @param aCookies New cookies. Any cookie that will be passed to this method will rewrite
     *                 existing in storage cookie of the same name.
     */
    public static void saveCookies(final CookieHolder[] aCookies) {
        // check readiness of manager. This method should't be called before manager will be initialized
        checkManager();

        // check is manager ready to use and if not then wait for this state
        waitForReadyState();

        // nothing to do. Just skipping here.
        if (aCookies == null || aCookies.length <= 0) {
            return;
        }

        // Arrays.asList is a view over the caller's array. The same list feeds both the memory
        // update now and the later DB save, so the array must not change after this call.
        List<CookieHolder> inputCookies = Arrays.asList(aCookies);

        try {
            // writing cookies into memory storage
            sMemoryCookieStorage.processCookies(inputCookies);

            // save cookies to DB
            final Runnable dbSaveWorker = new DbSaveWorker(inputCookies, sSQLiteCookieStorage);

            // Memory is updated synchronously before the DB save is queued, so getValidCookies
            // sees new cookies at once. If the memory update throws, nothing is queued.
            SAVE_QUEUE.execute(dbSaveWorker);
        }
        catch (Exception aEx) {
            // Failures are only logged and never reach the caller.
            LOG.logError(TAG, "Exception during saving new cookies: {0}", aEx.getMessage());
        }
    }

    /**
     * Getter for SQLite storage.
     */
    public synchronized static ICookieStorage getSQLiteCookieStorage() {
        // check readiness of manager. This method should't be called before manager will be initialized
        checkManager();

        // check is manager ready to use and if not then wait for this state
        waitForReadyState();

        return sSQLiteCookieStorage;
    }

    /**
     * Getter for memory storage.
     */
    public synchronized static ICookieStorage getMemoryCookieStorage() {
        // check readiness of manager. This method should't be called before manager will be initialized
        checkManager();

        // check is manager ready to use and if not then wait for this state
        waitForReadyState();

        return sMemoryCookieStorage;
    }

    /**
     * Setter for SQLite storage.
     *
     * @param aValue New SQLite storage.
     */
    static synchronized void setSQLiteCookieStorage(final ICookieStorage aValue) {
        // check readiness of manager. This method should't be called before manager will be initialized
        checkManager();

        // check is manager ready to use and if not then wait for this state
        waitForReadyState();

        sSQLiteCookieStorage = aValue;
    }

    /**
     * Setter for memory storage.
     *
     * @param aValue New memory storage.
     */
    static synchronized void setMemoryCookieStorage(final ICookieStorage aValue) {
        // check readiness of manager. This method should't be called before manager will be initialized
        checkManager();

        // check is manager ready to use and if not then wait for this state
        waitForReadyState();

        sMemoryCookieStorage = aValue;
    }

    /**
     * Allow to check state of manager.
     *
     * @return true if manager is initialized and can be used for cookies operations (save/restore)
     */
    static synchronized boolean isInitialized() {
        // Returns false only when initialization was never started; otherwise it blocks until the
        // manager is ready and returns true.
        boolean result = false;

        try {
            checkManager();
            waitForReadyState();

            result = true; // manager is ready
        }
        catch (RuntimeException aEx) {
            // not a big problem. Just silently skip it.
        }

        return result;
    }

    /**
     * This method sets manager into default state, so that it can be initialized again.
     */
    static synchronized void destroy() {
        // check readiness of manager. This method should't be called if manager isn't initialized
        checkManager();

        // check is manager ready to use and if not then wait for this state
        waitForReadyState();

        // reset into default state
        sIsInitStarted = false;

        // DbSaveWorkers already queued keep the storage reference they were created with and still
        // run.
        sIsReady = false;

        sSQLiteCookieStorage = null;

        sMemoryCookieStorage = null;

    }

    /**
     * Worker which stores cookies in the given storage. It is intended for running in another worker thread.
     */
    private static class DbSaveWorker implements Runnable {

        private final List<CookieHolder> mNewCookies;

        private final ICookieStorage mStorage;

        /**
         * The value for instance field.
         * @param aNewCookies
         * @param aStorage
         */
        DbSaveWorker(final List<CookieHolder> aNewCookies, final ICookieStorage aStorage) {
            mNewCookies = aNewCookies;
            mStorage = aStorage;
        }

        @Override
        public void run() {
            // Runs on the single SAVE_QUEUE thread.
            Utils.lowerCurrentThreadPriority();

            // write cookies into DB
            try {
                // Exceptions are caught and logged, so a failed save does not propagate out of the
                // executor task.
                mStorage.processCookies(mNewCookies);
            }
            catch (Exception aEx) {
                LOG.logError(CookieManager.TAG, "Exception during saving new cookies: {0}", aEx.getMessage());
            }
        }
    }
}
