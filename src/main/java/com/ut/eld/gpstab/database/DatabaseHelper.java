/*
 * Creates and migrates the local SQLite database, which holds tables for locations, duty status,
 * check-in status and messages. onCreate builds the version-7 schema directly, so fresh installs
 * never run the ALTER statements. onUpgrade applies each step whose version the old schema
 * predates. An upgrade from 2 to 7 adds speed and accuracy, creates both status tables, adds
 * driverId, and then ensures the messages table exists. An upgrade from 5 to 7 only adds driverId
 * and ensures the messages table.
 */
package com.ut.eld.gpstab.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ut.eld.gpstab.common.Logs;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A new schema
     * change needs both its column in onCreate and a guarded branch in onUpgrade, or fresh and
     * upgraded databases will differ.
     */
    private static final int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "ttData";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logs.i("[DATABASE_CREATE] Create database...");
        // The speed, accuracy and driverId columns are already included here, which is why
        // onCreate must not call updateLocationsTable or the driverId ALTER; those would fail on
        // duplicate columns.
        db.execSQL(
            "create table locations (\n" +
            "   _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "   longitude TEXT,\n" +
            "   latitude TEXT,\n" +
            "   time TEXT,\n" +
            "   currenttime TEXT,\n" +
            "   speed REAL,\n" +
            "   accuracy REAL,\n" +
            "   isdone INTEGER,\n" +
            "   driverId TEXT\n" +
            ");"
        );
        // These status tables use plain CREATE TABLE, so the method must run at most once per
        // database, either here or in the upgrade branch for versions below 4.
        createStatusTables(db);
        createTableMessagesIfNotExists(db);
        Logs.i("[DATABASE_CREATE] Create database... Done");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logs.i(String.format("[DATABASE_UPGRADE] Upgrade database... %d => %d ...", oldVersion, newVersion));

        // Each branch runs for every older version that lacks its change.
        if (oldVersion < 3 && newVersion >= 3) {
            updateLocationsTable(db);
        }

        if (oldVersion < 4 && newVersion >= 4) {
            createStatusTables(db);
        }

        if (oldVersion<7&&newVersion>=7)
        {
            db.execSQL("alter table locations ADD COLUMN driverId TEXT;");
        }

        // This runs on every upgrade without a version guard. IF NOT EXISTS makes it a no-op when
        // the table is already present.
        createTableMessagesIfNotExists(db);

        Logs.i(String.format("[DATABASE_UPGRADE] Upgrade database... %d => %d ... Done.", oldVersion, newVersion));
    }

    private void createStatusTables(SQLiteDatabase db) {
        Logs.i("[DATABASE_CREATE] Create table => dutystatus");
        db.execSQL(
            "create table dutystatus (\n" +
            "   _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "   value INTEGER,\n" +
            "   time TEXT,\n" +
            "   isdone INTEGER\n" +
            ");"
        );

        db.execSQL(
            "create table checkinstatus (\n" +
            "   _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "   value INTEGER,\n" +
            "   desc TEXT,\n" +
            "   time TEXT,\n" +
            "   isdone INTEGER\n" +
            ");"
        );
    }

    private void updateLocationsTable(SQLiteDatabase db) {
        Logs.i("[DATABASE_CREATE] Update table => locations");
        // SQLite accepts ADD without the COLUMN keyword. Rows that already exist get NULL in the
        // new columns.
        db.execSQL("alter table locations add speed REAL;");
        db.execSQL("alter table locations add accuracy REAL;");
    }

    private boolean createTableMessagesIfNotExists(SQLiteDatabase db) {
        // This table has no primary key or uniqueness constraint, so duplicate id values are
        // stored as separate rows.
        db.execSQL("CREATE TABLE if not exists messages ( " +
                "id TEXT, " +
                "text TEXT, " +
                "time TEXT, " +
                "recipientid TEXT, " +
                "recipient TEXT, " +
                "sender TEXT, " +
                "needsSync NUMERIC, " +
                "senderid TEXT" +
                ");");

        Log.d("DatabaseManager", "--- createTableMessagesIfNotExists :: build table messages DONE!  ---");
        // The result is always true and carries no status; failures surface as exceptions from
        // execSQL.
        return (true);
    }


}
