/*
 * Provides the app's single SQLite database. installIfMissing seeds the file from a copy bundled
 * in the assets when no readable database exists, and getDatabase hands out a shared writable
 * handle. The constructor rewrites the static dbPath from the app's data directory, so the path
 * the static install methods use depends on whether a helper has been built before. onUpgrade adds
 * the sleep interval column for versions below 7, and the sport_delta table for those and for
 * version 7.
 */
package com.ellelix.smartwatch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ellelix.smartwatch.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static String dbName = "smart_watch.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes existing installs run onUpgrade, so each raise
     * needs a matching step there.
     */
    private static int dbVersion = 8;
    private static String dbPath = "/data/data/com.ellelix.smartwatch/databases/";
    /**
     * Cached handle shared by all getDatabase callers; it is replaced when it is null or closed.
     */
    private static SQLiteDatabase database = null;

    // Replaces the database file with the bundled asset copy when no readable database exists.
    public static void installIfMissing(Context context) {
        if (!databaseExists()) {
            try {
                File dbDir = new File(dbPath);
                if (!dbDir.exists()) {
                    dbDir.mkdirs();
                }
                File dbFile = new File(dbPath + dbName);
                // A file that exists but could not be opened read-only is deleted before seeding.
                if (dbFile.exists()) {
                    dbFile.delete();
                }
                // Opening creates an empty database file, which copyFromAssets then overwrites
                // with the asset's bytes.
                SQLiteDatabase.openOrCreateDatabase(dbFile, null).close();
                copyFromAssets(context);
            } catch (IOException e) {
                // An IOException from the asset or the file becomes an unchecked Error in the
                // caller.
                throw new Error("");
            }
        }
    }

    /**
     * Any SQLiteException on a read-only open, such as a missing or unreadable file, counts as
     * absent.
     */
    private static boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ignored) {}
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    // Each caller gets its own reference to the shared database, so its close() releases only that
    // reference and the database stays open for the other threads.
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        // Once the last reference closes the handle, isOpen is false and a new helper opens a
        // fresh one.
        if (database == null || !database.isOpen()) {
            database = new DatabaseHelper(context).getWritableDatabase();
        }
        database.acquireReference();
        return database;
    }

    /**
     * Streams the asset named dbName into dbPath plus dbName in 1 KB chunks.
     */
    private static void copyFromAssets(Context context) throws IOException {
        InputStream input = context.getAssets().open(dbName);
        String outPath = dbPath + dbName;
        OutputStream output = new FileOutputStream(outPath);
        byte[] buffer = new byte[1024];
        while (true) {
            int length = input.read(buffer);
            // read returns -1 at the end of the stream, which ends the loop.
            if (length <= 0) {
                break;
            }
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        input.close();
    }

    public DatabaseHelper(Context context) {
        this(context, dbName);
        if (Build.VERSION.SDK_INT >= 4.2) {
            // Runs on every construction and updates the static path read by installIfMissing and
            // copyFromAssets.
            dbPath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            dbPath = "/data/data/" + context.getPackageName() + "/databases/";
        }
    }

    private DatabaseHelper(Context context, String databaseName) {
        this(context, databaseName, dbVersion);
    }

    private DatabaseHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates no tables; it only logs.
        Logger.logInfo("-----create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logInfo("-----onUpgrade  oldversion :" + oldVersion + "   newVersion " + newVersion);
        int current = oldVersion;
        // A failure here, such as the column already existing, is logged, and the upgrade goes on.
        if (current < 7) {
            try {
                db.execSQL("ALTER TABLE sleep ADD COLUMN interval text");
            } catch (SQLiteException ex) {
                Logger.logDebug(ex.toString());
            }
            current = 7;
        }
        // Covers databases at version 7 and those just raised from older versions; IF NOT EXISTS
        // makes a rerun harmless.
        if (current == 7) {
            db.execSQL("CREATE TABLE IF NOT EXISTS sport_delta (_id INTEGER PRIMARY KEY AUTOINCREMENT,json TEXT NOT NULL);");
        }
    }
}
