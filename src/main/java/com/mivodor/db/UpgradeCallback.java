package com.mivodor.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Lets the owner of a database migrate its schema when the version rises.
 */
public interface UpgradeCallback {

	/**
	 * oldVersion is below newVersion; on return the schema should match newVersion.
	 */
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
