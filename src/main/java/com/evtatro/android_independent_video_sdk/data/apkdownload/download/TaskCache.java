/*
 * Keeps two static maps, one by id and one by package name. put writes a task into both, and each
 * remove also drops the entry under the removed task's other key. Every method is synchronized on
 * the class.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The known tasks in memory, by id and by package name.
 */
public class TaskCache {
    private static final Map<Long, DownloadTask> byId = new HashMap<>();
    private static final Map<String, DownloadTask> byPackage = new HashMap<>();

    public static synchronized void put(DownloadTask task) {
        byId.put(task.getId(), task);
        // A second task with the same package name replaces the first only in this map; the first
        // stays reachable by its id.
        byPackage.put(task.getPackageName(), task);
    }

    public static synchronized DownloadTask get(long id) {
        return byId.get(id);
    }

    public static synchronized DownloadTask getByPackage(String packageName) {
        return byPackage.get(packageName);
    }

    public static synchronized void removeById(Long id) {
        DownloadTask task = byId.remove(id);
        if (task != null) byPackage.remove(task.getPackageName());
    }

    public static synchronized void removeByPackage(String packageName) {
        DownloadTask task = byPackage.remove(packageName);
        if (task != null) byId.remove(task.getId());
    }
}
