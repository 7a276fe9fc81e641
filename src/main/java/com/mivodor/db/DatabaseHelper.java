/*
 * Opens a named SQLite database, running the given creation statements on first creation and
 * handing version upgrades to a callback.
 */
package com.mivodor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // sql语句
    private final String[] sqlStatements;
    
    private UpgradeCallback upgradeCallback;
 
    public DatabaseHelper(Context context, String name, String[] sql, int version, UpgradeCallback callback) {  
        super(context, name, null, version);
        // 拿到sql语句
        this.sqlStatements = sql;
        upgradeCallback = callback;
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {  
        // Statements run in array order, so a table must be created before any statement that
        // refers to it; a null array creates nothing.
        if (null != this.sqlStatements){
        	for (String sql : sqlStatements) {
        		db.execSQL(sql);
        	}
        }
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        if (null != upgradeCallback) {
        	upgradeCallback.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
