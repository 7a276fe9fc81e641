package com.ixderia.sgsdk.tgsdklib.counter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database CounterQueue keeps its requests in; CounterQueue creates its own table.
 */
public final class CounterDbHelper extends SQLiteOpenHelper {

    public CounterDbHelper(Context ctx) {
        super(ctx, "tgsdk_counter.db", null, 1);
    }

    /**
     * Empty: CounterQueue creates its own table, so a new database starts with none.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * A raised version would reach this and change nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
