/*
 * Wraps DatabaseHelper with insert, update, delete and query calls. Each call fetches the database
 * from the helper and keeps it in one field, which close later shuts; SQLiteOpenHelper keeps its
 * open instance, so repeated calls reuse one connection.
 */
package com.mivodor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

public class DatabaseManager {
	
	private DatabaseHelper helper;
	
	private SQLiteDatabase database;
	
	public DatabaseManager(Context context, String name, String[] sql, int version, UpgradeCallback callback){
		helper = new DatabaseHelper(context, name, sql, version, callback);
	}
	
	public int update(String tableName, final ContentValues values, String whereClause, String[] whereArgs) {
		database = helper.getWritableDatabase();
		int affectedRows = database.update(tableName, values, whereClause, whereArgs);
		return affectedRows;
	}	
	
	public int delete(String tableName, String whereClause, String[] whereArgs){
		database = helper.getWritableDatabase();
		int affectedRows = database.delete(tableName, whereClause, whereArgs);
		return affectedRows;
	}
	
	/**
	 * The caller owns the returned cursor and must close it; it cannot be read after the database
	 * is closed.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		return cursor;
	}

	public Cursor queryTable(String tableName, String[] projection,	String selection, String[] selectionArgs, String sortOrder) {
		 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		 builder.setTables(tableName);
		 database = helper.getReadableDatabase();
		 // Grouping and having are passed as null; a null sortOrder leaves the row order to
		 // SQLite.
		 Cursor cursor = builder.query(database,	projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}
	
	public void close(){
	    // Does nothing if no operation has run yet, since the field is only set by those calls.
	    if (database != null) {
	        try {
	        	database.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	        	database.close();
	        }
	    }
	}

	public boolean insert(String table, ContentValues values) {
        database = helper.getWritableDatabase();
         //insert()方法插入数据 
        long id = database.insert(table, null, values); 
        return (id > 0);
	}
	
}
