/*
 * Keeps one SQLite database open as a process-wide singleton that buffers location fixes, duty
 * statuses, check-in states and chat messages. Location, duty and check-in rows move through a
 * queue cycle: an insert method adds a row with isdone 0, a getPending method reads up to maxCount
 * of them oldest first by _id, a set...Processed method flips the handled ids to isdone 1, and a
 * deleteProcessed method purges them. Messages use a needsSync flag instead, which
 * markAsSentPendingMessages clears. The no-argument getInstance returns null until initialize
 * succeeds, and close drops the instance so the next getInstance(Context) reopens the database.
 */
package com.ut.eld.gpstab.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ut.eld.gpstab.chat.model.Message;
import com.ut.eld.gpstab.common.DateHelpers;
import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.database.model.CheckInStateEntity;
import com.ut.eld.gpstab.database.model.CheckInStatusType;
import com.ut.eld.gpstab.database.model.LocationEntity;
import com.ut.eld.gpstab.database.model.OnDutyStateEntity;
import com.ut.eld.gpstab.database.model.OnDutyStatusType;
import com.ut.eld.shared.Pref;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseManager {

    public static final String TABLE_MESSAGES = "messages";
    private static final String TAG = "DatabaseManager";

    /**
     * Shared instance; null until initialize succeeds and null again after close.
     */
    private static DatabaseManager instance = null;

    private Object lockObj = new Object();
    private DatabaseHelper dbHelper;
    /**
     * Opened once in the constructor and reused by every method; it is released through
     * dbHelper.close in close.
     */
    private SQLiteDatabase db;

    /**
     * getWritableDatabase can throw here, and initialize catches that.
     */
    private DatabaseManager(Context context) {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns at once when an instance already exists. A failure while opening is logged and
     * swallowed, which leaves instance null, so callers of either getInstance must cope with a
     * null result.
     */
    public static void initialize(Context context) {
        if (instance != null) {
            Logs.i("[DATABASE_INITIALIZE] Already initialized");
            return;
        }

        Logs.i("[DATABASE_INITIALIZE] Initialize database...");

        try {
            instance = new DatabaseManager(context);
            Logs.i("[DATABASE_INITIALIZE] Initialize database... Done");
        } catch (Exception e) {
            Logs.i("[DATABASE_INITIALIZE_ERROR] !!! " + e.toString());
        }
    }

    /**
     * Closing through the helper and nulling the field lets a later getInstance(Context) build a
     * fresh instance.
     */
    public static void close() {
        Logs.i("[DATABASE_CLOSE] Close database...");

        if (instance != null) {
            instance.dbHelper.close();
            instance = null;
        }

        Logs.i("[DATABASE_CLOSE] Close database... Done");
    }

    /**
     * Lazily initializes on first use; still returns null if opening the database failed.
     */
    public static DatabaseManager getInstance(@NonNull Context context) {
        if (instance == null) {
            initialize(context);
        }

        return instance;
    }

    @Nullable
    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Queues one location fix as pending with isdone 0, stamped with the driver id from Pref so
     * that getPendingLocations returns it only while that driver is current. Returns the new row
     * id, or -1 when SQLiteDatabase.insert reports failure.
     */
    public long insertLocation(String longitude, String latitude, String time, String currentTime, float speed, float accuracy) {
        Logs.i("[DATABASE] insert location...");

        long insertedId = -1;

        ContentValues values = new ContentValues();
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("time", time);
        values.put("currenttime", currentTime);
        values.put("speed", speed);
        values.put("accuracy", accuracy);
        values.put("isdone", 0);
        values.put("driverId", Pref.getDriverId());

        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; an exception from insert rolls the write back and still propagates to the
        // caller.
        db.beginTransaction();
        try {
            insertedId = db.insert("locations", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (insertedId != -1) {
            Logs.i(String.format("[DATABASE] location inserted, ID: %d", insertedId));
        } else {
            Logs.e("[DATABASE] !!! FAILED to insert location");
        }

        return insertedId;
    }

    /**
     * Stores the status as its enum ordinal together with the current time as an ISO string, so
     * reordering OnDutyStatusType would change what rows already stored mean when read back.
     * Returns the row id or -1.
     */
    public long insertDutyStatus(OnDutyStatusType status) {
        Logs.i("[DATABASE] insert duty_status...");

        long insertedId = -1;

        Date now = new Date();
        String time = DateHelpers.dateToIsoString(now);

        ContentValues values = new ContentValues();
        values.put("value", status.ordinal());
        values.put("time", time);
        values.put("isdone", 0);

        db.beginTransaction();
        try {
            insertedId = db.insert("dutystatus", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (insertedId != -1) {
            Logs.i(String.format("[DATABASE] duty_status inserted, ID: %d", insertedId));
        } else {
            Logs.e("[DATABASE] !!! FAILED to insert duty_status");
        }

        return insertedId;
    }

    /**
     * Same as insertDutyStatus but for the checkinstatus table, with a free-text desc stored next
     * to the CheckInStatusType ordinal.
     */
    public long insertCheckInState(CheckInStatusType value, String desc) {
        Logs.i("[DATABASE] insert check_in_status...");

        long insertedId = -1;

        Date now = new Date();
        String time = DateHelpers.dateToIsoString(now);

        ContentValues values = new ContentValues();
        values.put("value", value.ordinal());
        values.put("desc", desc);
        values.put("time", time);
        values.put("isdone", 0);

        db.beginTransaction();
        try {
            insertedId = db.insert("checkinstatus", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (insertedId != -1) {
            Logs.i(String.format("[DATABASE] check_in_status inserted, ID: %d", insertedId));
        } else {
            Logs.e("[DATABASE] !!! FAILED to insert check_in_status");
        }

        return insertedId;
    }

    /**
     * Returns at most maxCount unprocessed duty rows, oldest first by _id, without marking them;
     * the caller passes their ids to setDutyStatesProcessed once they are handled, otherwise the
     * same rows come back on the next call.
     */
    public ArrayList<OnDutyStateEntity> getPendingDutyStates(int maxCount) {
        ArrayList<OnDutyStateEntity> states = new ArrayList<>();

        // maxCount is formatted with %d, so only an integer reaches the SQL. SQLite treats a
        // negative LIMIT as no limit, so maxCount -1 returns every pending row, while 0 returns an
        // empty list.
        String query = String.format("select _id as id, value as value, time as time\n" +
                        "from dutystatus\n" +
                        "where isdone = 0\n" +
                        "order by _id\n" +
                        "LIMIT %d",
                maxCount
        );

        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{});

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Column positions are looked up once by alias before the loop rather than per
                    // row.
                    int columnIndexId = cursor.getColumnIndex("id");
                    int columnIndexValue = cursor.getColumnIndex("value");
                    int columnIndexTime = cursor.getColumnIndex("time");

                    do {
                        // The stored ordinal indexes OnDutyStatusType.values(); a value outside
                        // the enum's range throws ArrayIndexOutOfBoundsException and ends the
                        // read.
                        OnDutyStateEntity state = new OnDutyStateEntity(
                                cursor.getLong(columnIndexId),
                                OnDutyStatusType.values()[cursor.getInt(columnIndexValue)],
                                cursor.getString(columnIndexTime)
                        );

                        states.add(state);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Logs.i(String.format("[DATABASE] get duty_states... %d records", states.size()));

        return states;
    }

    /**
     * Check-in counterpart of getPendingDutyStates: the same oldest-first, maxCount-limited read
     * of isdone 0 rows, with desc carried through to each entity.
     */
    public ArrayList<CheckInStateEntity> getPendingCheckInStates(int maxCount) {
        ArrayList<CheckInStateEntity> states = new ArrayList<>();

        String query = String.format("select _id as id, value as value, desc as desc, time as time\n" +
                        "from checkinstatus\n" +
                        "where isdone = 0\n" +
                        "order by _id\n" +
                        "LIMIT %d",
                maxCount
        );

        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{});

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndexId = cursor.getColumnIndex("id");
                    int columnIndexValue = cursor.getColumnIndex("value");
                    int columnIndexDesc = cursor.getColumnIndex("desc");
                    int columnIndexTime = cursor.getColumnIndex("time");

                    do {
                        // The ordinal maps back through CheckInStatusType.values(), so its range
                        // and order must match what insertCheckInState wrote.
                        CheckInStateEntity state = new CheckInStateEntity(
                                cursor.getLong(columnIndexId),
                                CheckInStatusType.values()[cursor.getInt(columnIndexValue)],
                                cursor.getString(columnIndexDesc),
                                cursor.getString(columnIndexTime)
                        );

                        states.add(state);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Logs.i(String.format("[DATABASE] get check_in_states... %d records", states.size()));

        return states;
    }

    /**
     * Reads pending locations only for the driver id currently held by Pref; rows recorded under
     * another driver id are left queued and untouched.
     */
    public ArrayList<LocationEntity> getPendingLocations(int maxCount) {
        ArrayList<LocationEntity> locations = new ArrayList<>();

        // The ? placeholder is filled from the selection arguments below, while maxCount is
        // formatted straight into the SQL; driverId is matched with LIKE against that argument.
        String query = String.format("select _id as id, longitude as longitude, latitude as latitude, time as time, currenttime as currenttime, speed as speed, accuracy as accuracy, driverId as driverId\n" +
                        "from locations\n" +
                        "where isdone = 0\n" +
                        "AND driverId like ? \n" +
                        "order by _id\n" +
                        "LIMIT %d",
                maxCount
        );

        db.beginTransaction();
        try {
            // driver id is bound as an argument instead of being pasted into the SQL
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(Pref.getDriverId())});

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndexId = cursor.getColumnIndex("id");
                    int columnIndexLongitude = cursor.getColumnIndex("longitude");
                    int columnIndexLatitude = cursor.getColumnIndex("latitude");
                    int columnIndexTime = cursor.getColumnIndex("time");
                    int columnIndexCurrentTime = cursor.getColumnIndex("currenttime");
                    int columnIndexSpeed = cursor.getColumnIndex("speed");
                    int columnIndexAccuracy = cursor.getColumnIndex("accuracy");
                    int columnIndexDriverId = cursor.getColumnIndex("driverId");

                    do {
                        // Speed and accuracy come back as floats and driverId as a string,
                        // matching how insertLocation wrote them.
                        LocationEntity location = new LocationEntity(
                                cursor.getLong(columnIndexId),
                                cursor.getString(columnIndexLongitude),
                                cursor.getString(columnIndexLatitude),
                                cursor.getString(columnIndexTime),
                                cursor.getString(columnIndexCurrentTime),
                                cursor.getFloat(columnIndexSpeed),
                                cursor.getFloat(columnIndexAccuracy),
                                cursor.getString(columnIndexDriverId)
                        );

                        locations.add(location);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Logs.i(String.format("[DATABASE] get locations... %d records", locations.size()));

        return locations;
    }

    /**
     * Builds the body of an IN list, always starting with -1: ids [5, 7] give "-1,5,7". The
     * leading entry keeps the list from being empty, so an empty ids list still yields valid SQL,
     * in (-1).
     */
    private String getCommaSeparatedList(ArrayList<Long> ids) {
        StringBuilder ss = new StringBuilder();
        ss.append("-1");

        for (long id : ids) {
            ss.append(",");
            ss.append(id);
        }

        return ss.toString();
    }

    /**
     * Marks the given duty rows as processed so later getPendingDutyStates calls skip them; ids
     * with no matching row are simply not updated. Marked rows stay in the table until
     * deleteProcessedDutyStates runs.
     */
    public void setDutyStatesProcessed(ArrayList<Long> ids) {
        db.beginTransaction();
        try {
            String query = String.format("update dutystatus set\n" +
                            "isdone = 1\n" +
                            "where _id in (%s)",
                    getCommaSeparatedList(ids)
            );

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Check-in counterpart of setDutyStatesProcessed, built from the same -1-prefixed id list.
     */
    public void setCheckInStatesProcessed(ArrayList<Long> ids) {
        db.beginTransaction();
        try {
            String query = String.format("update checkinstatus set\n" +
                            "isdone = 1\n" +
                            "where _id in (%s)",
                    getCommaSeparatedList(ids)
            );

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Location counterpart of setDutyStatesProcessed; marked rows are later removed by
     * deleteProcessedLocations, except the newest one.
     */
    public void setLocationsProcessed(ArrayList<Long> ids) {
        db.beginTransaction();
        try {
            String query = String.format("update locations set\n" +
                            "isdone = 1\n" +
                            "where _id in (%s)",
                    getCommaSeparatedList(ids)
            );

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Purges every duty row already marked processed; rows still pending are not touched.
     */
    public void deleteProcessedDutyStates() {
        db.beginTransaction();
        try {
            String query = "delete from dutystatus where isdone = 1";

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Purges processed check-in rows only; pending ones survive.
     */
    public void deleteProcessedCheckInStates() {
        db.beginTransaction();
        try {
            String query = "delete from checkinstatus where isdone = 1";

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The newest row survives whether or not it is processed, so updateLastLocation still has a
     * row to overwrite after a purge.
     */
    public void deleteProcessedLocations() {
        db.beginTransaction();
        try {
            // the newest location row is always kept
            String query = "delete from locations where isdone = 1 \r\n" +
                    "and _id != (select max(_id) from locations)";

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites longitude, latitude and both time fields on the row with the highest _id, leaving
     * speed, accuracy, driverId and isdone as they were; no row is ever inserted here.
     */
    public void updateLastLocation(String longitude, String latitude, String time, String currentTime) {
        Logs.i("[DATABASE] update last location...");

        long lastId = -1;

        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("select max(_id) as id from locations", new String[]{});

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndexId = cursor.getColumnIndex("id");
                    lastId = cursor.getLong(columnIndexId);
                }
            } finally {
                cursor.close();
            }

            // lastId stays -1 only when the cursor produced no row, and then no update runs.
            if (lastId != -1) {
                ContentValues row = new ContentValues();
                row.put("longitude", longitude);
                row.put("latitude", latitude);
                row.put("time", time);
                row.put("currenttime", currentTime);

                // The id is bound as a selection argument, so only that single row is changed.
                db.update("locations", row, "_id = ?", new String[]{Long.toString(lastId)});
            }

            db.setTransactionSuccessful();
            Logs.i(String.format("[DATABASE] location inserted, ID: %d", lastId));
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes each non-null message built by createMessageContentValues; a null list or a null
     * database returns at once and null entries are skipped. count tallies only messages whose id
     * was not found beforehand, so the log reports ids that were new at that point rather than the
     * total written.
     */
    public void insertMessagesList(List<Message> messages) {
        if (messages == null || db == null) {
            return;
        }

        ContentValues values;
        int count = 0;
        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            values = createMessageContentValues(message);

            if (!isRecordExists(TABLE_MESSAGES, "id", message.getId())) {
                count++;
                db.insert(TABLE_MESSAGES, null, values);
            } else {
                db.insert(TABLE_MESSAGES, null, values);
            }
        }
        Log.d(TAG, "--- insertMessagesList :: inserted " + count + " messages to db");
    }

    /**
     * Returns without writing when a row with this message id already exists.
     */
    public void insertMessage(Message message) {
        if (isRecordExists(TABLE_MESSAGES, "id", message.getId())) {
            return;
        }

        if (message != null && db != null) {
            ContentValues values = createMessageContentValues(message);

            db.insert(TABLE_MESSAGES, null, values);
            Log.d(TAG, "--- insertMessage :: inserted " + message.getId() + " to db");
        }
    }

    /**
     * Marks as sent every pending message up to and including the one with messageId, in the order
     * getPendingMessagesFromDb returns them. Example: pending [a, b, c] and messageId b give index
     * 1, so a and b get needsSync 0 and the loop returns on reaching c.
     */
    public void markAsSentPendingMessages(String messageId) {
        if (isRecordExists(TABLE_MESSAGES, "id", messageId)) {
            List<Message> pendingMessagesList = getPendingMessagesFromDb();
            // A probe Message carrying only the id is handed to contains and indexOf, so the match
            // depends on how Message defines equality.
            Message message = new Message();
            message.setId(messageId);

            if (pendingMessagesList.contains(message)) {
                int indexOfNeededMessageId = pendingMessagesList.indexOf(message);
                int size = pendingMessagesList.size();
                for (int j = 0; j < size; j++) {
                    Message m = pendingMessagesList.get(j);
                    if (j <= indexOfNeededMessageId) {
                        Log.d(TAG, "is message sent " + markMessageSent(m.getId()) + " " + m.getId());
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets needsSync to 0 for the row with this id and returns true only when the update changed
     * at least one row; an empty id or an id absent from the table gives false.
     */
    private boolean markMessageSent(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        ContentValues values = new ContentValues();

        // 0 means false
        // 1 means true
        values.put("needsSync", 0);
        if (isRecordExists(TABLE_MESSAGES, "id", id)) {
            return db.update(TABLE_MESSAGES, values, "id=?", new String[]{id}) > 0;
        }

        return false;
    }

    /**
     * Reads columns by position from a SELECT * row, so it relies on the column order of the
     * messages table: here position 6 holds needsSync and 7 holds senderid. needsSync 1 becomes
     * true; 0 or any other value becomes false.
     */
    private Message createCursorMessage(Cursor cursor) {
        Message message = new Message();
        message.setId(cursor.getString(0));
        message.setText(cursor.getString(1));
        message.setTime(cursor.getString(2));
        message.setRecipientId(cursor.getString(3));
        message.setRecipient(cursor.getString(4));
        message.setSender(cursor.getString(5));
        message.setSenderId(cursor.getString(7));
        message.setNeedsSync(cursor.getInt(6) == 1); //true if int == 1, false otherwise
        return message;
    }

    /**
     * The boolean needsSync is stored by SQLite as 1 or 0, which is the form createCursorMessage
     * and getPendingMessagesFromDb read back.
     */
    private ContentValues createMessageContentValues(Message message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("text", message.getText());
        values.put("time", message.getTime());
        values.put("recipientid", message.getRecipientId());
        values.put("recipient", message.getRecipient());
        values.put("sender", message.getSender());
        values.put("senderid", message.getSenderId());
        values.put("needsSync", message.isNeedsSync());
        return values;
    }

    /**
     * Builds the lookup with the value inside a quoted literal, doubling single quotes so the
     * value stays one literal: O'Neil becomes 'O''Neil'. Returns true when at least one row
     * matches.
     */
    private boolean isRecordExists(String tableName, String fieldName, String fieldValue) {
        String Query = "Select * from " + tableName + " where " + fieldName + " = '" + fieldValue.replace("'", "''") + "'";

        Cursor c = db.rawQuery(Query, null);

        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * Deletes rows whose id column equals the argument and returns true when at least one row was
     * removed.
     */
    private boolean deleteRecordById(String tableName, String id) {
        String[] args = {id};
        return db.delete(tableName, "id=?", args) > 0;
    }

    /**
     * Returns every message still flagged needsSync 1, or an empty list when there are none; the
     * query has no ORDER BY, so the rows come back in whatever order SQLite yields them.
     */
    public List<Message> getPendingMessagesFromDb() {
        List<Message> messages = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_MESSAGES + " WHERE needsSync = '1'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            Log.e(TAG, "getPendingMessagesFromDb :: no unsynced messages");
            return messages;
        }

        if (cursor.moveToFirst()) {
            do {
                Message message = createCursorMessage(cursor);
                messages.add(message);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Log.e(TAG, "getPendingMessagesFromDb :: selected " + messages.size());

        return messages;
    }

    /**
     * Returns every stored message regardless of needsSync, or an empty list for an empty table.
     */
    public List<Message> getAllMessagesFromDb() {
        List<Message> messages = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DatabaseManager.TABLE_MESSAGES;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            return messages;
        }

        if (cursor.moveToFirst()) {
            do {
                Message message = createCursorMessage(cursor);
                messages.add(message);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e(TAG, "getAllMessagesFromDb :: selected " + messages.size());
        return messages;
    }

    /**
     * Removes every message row, since delete is called with no where clause; the log calls before
     * and after read back and print the full message lists.
     */
    public void deleteMessages() {
        if (db == null) {
            return;
        }

        Log.d(TAG, "deleteMessages, size before " + getAllMessagesFromDb());

        db.delete(DatabaseManager.TABLE_MESSAGES, null, null);

        Log.d(TAG, "deleteMessages, size after " + getAllMessagesFromDb());
    }
}
