/*
 * Wraps one TaskStore behind a lazily made singleton. The insert-style methods all add or replace
 * the task's row, and the update-style ones all rewrite it, so each group differs only by name.
 * load copies every stored row into TaskCache. The controller list is a plain registry that
 * nothing in this class calls.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.db.TaskStore;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadController;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.progress.DownloadProgress;

import java.util.ArrayList;

/**
 * The one instance DownloadManager persists the tasks through (over TaskStore); it also keeps the
 * controllers DownloadManager registers.
 */
public class TaskDatabase {
    private static TaskDatabase instance;
    private TaskStore store;
    private ArrayList<DownloadController> controllers = new ArrayList<>();

    private TaskDatabase(Context context) {
        store = new TaskStore(context);
    }

    public synchronized static TaskDatabase getInstance(Context context) {
        // Only the first call's context builds the store; later calls get the same instance
        // whatever context they pass.
        if (instance == null) {
            instance = new TaskDatabase(context);
        }
        return instance;
    }

    public void addController(DownloadController controller) {
        // Duplicates are allowed, and removeController takes out one occurrence per call.
        controllers.add(controller);
    }

    public void removeController(DownloadController controller) {
        controllers.remove(controller);
    }

    public boolean hasController(DownloadController controller) {
        return controllers.contains(controller);
    }

    // Puts the stored tasks into the memory cache
    public void load() {
        // Rows become new task objects, so cache entries with the same id or package are replaced.
        for (DownloadTask task : store.getAll()) {
            TaskCache.put(task);
        }
    }

    public void insert(DownloadTask task) {
        store.insert(task);
    }

    public void addRecord(DownloadTask task) {
        store.insert(task);
    }

    public void save(DownloadTask task) {
        store.insert(task);
    }

    public void markRestored(DownloadTask task) {
        store.insert(task);
    }

    public void update(DownloadTask task) {
        store.update(task);
    }

    public void updateStatus(DownloadTask task) {
        store.update(task);
    }

    public void markStatus(DownloadTask task) {
        store.update(task);
    }

    /**
     * The progress is not stored; only the task's own fields are written.
     */
    public void updateProgress(DownloadTask task, DownloadProgress progress) {
        store.update(task);
    }

    public void remove(DownloadTask task) {
        store.remove(task.getId());
    }

    public void recordUninstall(DownloadTask task) {
        // Deletes every row with this package name, whatever its id.
        store.removeByPackage(task.getPackageName());
    }
}
