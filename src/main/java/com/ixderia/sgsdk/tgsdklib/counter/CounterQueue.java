/*
 * Stores counter requests in a SQLite table so they can be sent later, oldest first. init creates
 * the single instance, and getInstance returns null until init has run. The constructor reads the
 * size limit from SDK config, opens the database, creates the table if it is absent and counts the
 * rows already there. enqueue inserts a row and dequeue reads and deletes the row with the lowest
 * id, and both keep queueSize in step with the table.
 */
package com.ixderia.sgsdk.tgsdklib.counter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.request.CounterRequest;

import org.json.JSONException;

public final class CounterQueue  {
    private static CounterQueue instance = null;
    /**
     * Upper bound on stored rows. It is static, so each construction overwrites it, and it falls
     * back to 100 when the config value is missing, empty or not an integer.
     */
    private static int queueLimit = 100;

    public static synchronized CounterQueue getInstance() {
        return instance;
    }

    public static synchronized void init(Context ctx) {
        if (null == instance) { instance = new CounterQueue(ctx); }
    }

    private CounterDbHelper helper = null;
    private SQLiteDatabase database = null;

    /**
     * Row count kept in memory. It is seeded from the table here and then adjusted by enqueue and
     * dequeue instead of being queried again.
     */
    private int queueSize = 0;

    private CounterQueue(Context ctx) {
        String tmp = TGSDK.getSDKConfig("counterLimit");
        if (null != tmp && tmp.length() > 0) {
            try {
                // A config value of "250" gives a limit of 250, while "abc" throws and resets the
                // limit to 100.
                queueLimit = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                queueLimit = 100;
            }
        } else {
            queueLimit = 100;
        }

        // helper is still null in a new instance, so this branch runs on every construction.
        if (null == helper) {
            this.helper = new CounterDbHelper(ctx);
            this.database = this.helper.getWritableDatabase();

            database.execSQL("CREATE TABLE IF NOT EXISTS counter_queue (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT);");

        }

        database.beginTransaction();
        // Only the count is used; the rows are fetched so getCount can size them.
        Cursor cursor = database.rawQuery("SELECT * FROM counter_queue", null);
        if (null != cursor) {
            queueSize = cursor.getCount();
            cursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();

        TGSDKUtil.debug("counter_queue count : " + String.valueOf(queueSize));
        // With an empty table, removing the AUTOINCREMENT sequence entry makes the next inserted
        // id start again from 1.
        if (queueSize == 0) {
            database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'counter_queue'");
        }
    }

    public final void enqueue(CounterRequest request) {
        // Requests with queued set to false are dropped instead of stored.
        if (!request.queued) { return; }
        // At the limit the oldest row is removed first, so with a limit of 100 and 100 rows the
        // next enqueue keeps the count at 100.
        if (queueSize >= queueLimit) { dequeue(); }

        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("content", request.getContent());
        // insert returns the new row id, which is written back onto the request.
        request.rowId = database.insert("counter_queue", null, values);
        database.setTransactionSuccessful();
        database.endTransaction();

        queueSize += 1;
    }

    public final CounterRequest dequeue() {
        database.beginTransaction();
        // Ascending id with LIMIT 1 selects the earliest inserted row still present.
        Cursor cursor = database.rawQuery("SELECT * FROM counter_queue ORDER BY id ASC LIMIT ?", new String[]{"1"});
        database.setTransactionSuccessful();
        database.endTransaction();

        // An empty table or no cursor yields null and leaves queueSize unchanged.
        if (null == cursor || cursor.getCount() <= 0 || !cursor.moveToNext()) {
            /* queue is empty */
            if (null != cursor) { cursor.close(); }
            return null;
        } else {
            CounterRequest result = null;
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));

            try {
                result = CounterRequest.fromJson(content);
                result.queued = true;
                result.rowId = id;
                cursor.close();

                database.beginTransaction();
                String sql = "DELETE FROM counter_queue WHERE id = " + String.valueOf(id);
                database.execSQL(sql);
                database.setTransactionSuccessful();
                database.endTransaction();

                // The guard keeps the counter from going below zero.
                if (queueSize > 0) { queueSize -= 1; }

            } catch (JSONException e) {
                // On a parse failure the row is not deleted and null is returned, so the next call
                // reads the same row again.
                e.printStackTrace();
                cursor.close();
                result = null;
            }

            return result;
        }
    }
}
