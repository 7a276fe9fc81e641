/*
 * Maps DownloadTask fields to the columns of one download_task table in apk_download.db through a
 * DatabaseManager. Each public method does one operation and then closes the helper. Insert and
 * update find rows by the pair of id and packageName, while the remove methods use id alone or
 * package alone.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivodor.db.DatabaseManager;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;

import java.util.ArrayList;

/**
 * Keeps the download tasks in SQLite, one row per id and package.
 */
public class TaskStore {
    private static final String TABLE = "download_task";
    private DatabaseManager dbHelper;

    public TaskStore(Context context) {
        // No key or unique constraint is declared, so the delete in insert is what keeps one row
        // per id and package.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER, packageName TEXT, appName TEXT, title TEXT,"
                + " status INTEGER, updateFlag INTEGER)";
        dbHelper = new DatabaseManager(context, "apk_download.db", new String[]{sql}, 1, null);
    }

    private ContentValues values(DownloadTask task) {
        ContentValues cv = new ContentValues();
        cv.put("id", task.getId());
        cv.put("packageName", task.getPackageName());
        cv.put("appName", task.getAppName());
        // The url is kept in the title column, and getAll reads it back from there.
        cv.put("title", task.getUrl());
        cv.put("status", task.getStatus());
        cv.put("updateFlag", task.getUpdateFlag());
        return cv;
    }

    // Adds the task, or replaces the row of the same id and package
    public void insert(DownloadTask task) {
        // Deleting first turns insert into an upsert: inserting the same id and package again
        // replaces the row instead of adding one.
        dbHelper.delete(TABLE, "id=? AND packageName=?", new String[]{task.getId() + "", task.getPackageName()});
        dbHelper.insert(TABLE, values(task));
        dbHelper.close();
    }

    public void update(DownloadTask task) {
        // Only changes a row that already matches, so a task that was never inserted is not stored
        // by an update.
        dbHelper.update(TABLE, values(task), "id=? AND packageName=?", new String[]{task.getId() + "", task.getPackageName()});
        dbHelper.close();
    }

    public void remove(long id) {
        dbHelper.delete(TABLE, "id=?", new String[]{id + ""});
        dbHelper.close();
    }

    public void removeByPackage(String packageName) {
        dbHelper.delete(TABLE, "packageName=?", new String[]{packageName});
        dbHelper.close();
    }

    public ArrayList<DownloadTask> getAll() {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // With no selection, every row comes back.
        Cursor c = dbHelper.queryTable(TABLE, null, null, null, null);
        while (c.moveToNext()) {
            DownloadTask task = new DownloadTask();
            task.setId(c.getLong(c.getColumnIndex("id")));
            task.setPackageName(c.getString(c.getColumnIndex("packageName")));
            task.setAppName(c.getString(c.getColumnIndex("appName")));
            task.setUrl(c.getString(c.getColumnIndex("title")));
            task.setStatus(c.getInt(c.getColumnIndex("status")));
            task.setUpdateFlag(c.getInt(c.getColumnIndex("updateFlag")));
            tasks.add(task);
        }
        c.close();
        dbHelper.close();
        return tasks;
    }
}
