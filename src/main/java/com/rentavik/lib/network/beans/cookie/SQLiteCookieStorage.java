/*
 * Keeps the ad server's cookies across app restarts in an SQLite table keyed by cookie name.
 * processCookies turns each cookie into JSON plus an absolute expiry and writes them all in one
 * transaction, replacing any row with the same name. getValidCookies reads back the rows not yet
 * expired and rebuilds each cookie and its wrapper from them. SQLiteOpenHelper creates the table
 * the first time either method opens the database.
 */
package com.rentavik.lib.network.beans.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Cookie storage kept in the application's SQLite database, one row per cookie name. A row holds
 * the cookie as JSON and its absolute expiry in milliseconds, so the cookie comes back exactly as
 * it was saved.
 */
public final class SQLiteCookieStorage extends SQLiteOpenHelper implements ICookieStorage {

    private static final String TAG = "SQLiteCookieStorage";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String DB_NAME = "rentavik_cookies.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE = "cookies";

    private static final String COL_NAME = "name";

    private static final String COL_CONTENT = "content";

    private static final String COL_EXPIRES = "expires";

    public SQLiteCookieStorage(final Context aContext) {
        super(aContext, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase aDb) {
        // The name is the primary key, so the table holds at most one cookie per name. The expiry
        // is an integer in milliseconds, so it compares directly with System.currentTimeMillis().
        aDb.execSQL("CREATE TABLE " + TABLE + " (" + COL_NAME + " TEXT PRIMARY KEY, "
                + COL_CONTENT + " TEXT, " + COL_EXPIRES + " INTEGER)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase aDb, final int aOldVersion, final int aNewVersion) {
        // only one version so far
    }

    /**
     * Reads the cookies whose expiry is not before the current time (as MemoryCookieStorage keeps
     * them).
     */
    @Override
    public Collection<CookieHolderWrapper> getValidCookies() {
        List<CookieHolderWrapper> result = new ArrayList<CookieHolderWrapper>();

        // Expired rows are filtered in SQL and stay in the table, and a row expiring at exactly
        // the current millisecond still counts as valid. The column indexes read below follow this
        // projection's order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {COL_NAME, COL_CONTENT, COL_EXPIRES},
                COL_EXPIRES + " >= ?", new String[] {String.valueOf(System.currentTimeMillis())},
                null, null, null);

        // The finally block closes the cursor even when a row's JSON fails to parse and the
        // exception leaves the method.
        try {
            while (cursor.moveToNext()) {
                CookieTO cookieTO = new CookieTO(cursor.getString(0), cursor.getString(1), cursor.getLong(2));

                CookieHolder cookie = Utils.fromJson(cookieTO.getCookieContent(), CookieHolder.class);

                // The stored expiry is reused rather than computed again from max-age, which would
                // restart the cookie's lifetime on every read.
                result.add(new CookieHolderWrapper(cookie, cookieTO.getExpirationTime()));
            }
        }
        finally {
            cursor.close();
        }

        LOG.logDebug(TAG, "Valid cookies read from DB: {0}", result.size());

        return result;
    }

    @Override
    public void processCookies(final Collection<CookieHolder> aCookies) throws Exception {
        if (aCookies == null) {
            throw new IllegalArgumentException("Cannot process null-referenced list of cookies.");
        }

        SQLiteDatabase db = getWritableDatabase();

        // The whole collection is one transaction. If any write throws, setTransactionSuccessful
        // is never reached, and endTransaction rolls back every cookie of this call.
        db.beginTransaction();

        try {
            for (CookieHolder cookie : aCookies) {
                if (cookie != null) {
                    // the wrapper computes the expiry from the max-age at this moment
                    CookieTO cookieTO = new CookieTO(cookie.getName(), Utils.toJson(cookie),
                            new CookieHolderWrapper(cookie).getExpirationTime());

                    ContentValues values = new ContentValues();
                    values.put(COL_NAME, cookieTO.getName());
                    values.put(COL_CONTENT, cookieTO.getCookieContent());
                    values.put(COL_EXPIRES, cookieTO.getExpirationTime());

                    // A cookie sent again under the same name replaces its row, so it gets the new
                    // value and a new expiry.
                    db.replaceOrThrow(TABLE, null, values);

                    LOG.logDebug(TAG, "Cookie saved: {0}", cookie);
                }
            }

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

}
