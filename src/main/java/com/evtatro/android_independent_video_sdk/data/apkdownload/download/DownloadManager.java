/*
 * Acts as a process-wide facade over one DownloadQueue and the TaskDatabase. Queue operations such
 * as enqueue, start, pause, resume and install are forwarded to the queue, while the
 * DownloadController callbacks and controller registration go to the database. The queue is built
 * with this manager as its controller, so events raised by the queue come back through the
 * overridden methods and end up in the database. The Context given to the first getInstance call
 * is kept for the life of the process and used wherever a method takes no Context.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.progress.DownloadProgress;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadController;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.util.DownloadUtils;

import java.util.ArrayList;

public class DownloadManager implements DownloadController {

    private Context context;
    private static DownloadManager instance;
    private DownloadQueue queue;

    private TaskDatabase taskStore;

    private DownloadManager(Context context) {
        this.context = context;
        taskStore = TaskDatabase.getInstance(context);
        // Passing this makes the manager the queue's controller, which is how queue events reach
        // taskStore.
        queue = new DownloadQueue(context, this);
    }

    /**
     * Synchronized so only one instance is created; the Context of the first call is kept and any
     * later one is ignored.
     */
    public synchronized static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadQueue getQueue() {
        return queue;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.queue.setMaxDownloads(maxDownloads);
    }

    /**
     * Uses the caller's Context, whereas addTask passes the Context stored at creation.
     */
    public void startTask(Context context, DownloadTask task) {
        queue.start(context, task);
    }

    public void removeByPackage(String pkg) {
        queue.removeByPackage(pkg);
    }

    /**
     * Controller registration lives in the database, not the queue, so listeners added here are
     * reached through taskStore.
     */
    public void removeController(DownloadController controller) {
        taskStore.removeController(controller);
    }

    public void addController(DownloadController controller) {
        taskStore.addController(controller);
    }

    public boolean hasController(DownloadController controller) {
        return taskStore.hasController(controller);
    }

    public void startAll() {
        queue.startAll();
    }

    public void pauseTask(Context context ,DownloadTask task) {
        queue.pause(context,task);
    }

    public void loadTasks() {
        taskStore.load();
    }

    public void installTask(Context context, DownloadTask task) {
        queue.install(context, task);
    }

    public void clearAll() {
        queue.clear();
    }

    public ArrayList<DownloadTask> getPendingTasks() {
        return queue.getPendingTasks();
    }

    @Override
    public void addTask(DownloadTask task) {
        // The task is started in the queue before its record is added to the store.
        startTask(context, task);
        taskStore.addRecord(task);
    }

    public ArrayList<DownloadTask> getTasks() { return queue.getTasks();}

    @Override
    public void saveTask(DownloadTask task) {
        taskStore.update(task);
    }

    public void clearPending() {
        queue.clearPending();
    }

    @Override
    public void updateStatus(DownloadTask task) {
        taskStore.updateStatus(task);
    }

    @Override
    public void removeFromStore(DownloadTask task) {
        taskStore.remove(task);
    }

    @Override
    public void notifyUninstalled(DownloadTask task) {
        taskStore.recordUninstall(task);
    }


    /*
     * API
     */

    // 添加到下载队列
    public void enqueue(DownloadTask task) {
        queue.enqueue(task);
    }

    // 移出下载队列
    public void dequeue(DownloadTask task) {
        queue.dequeue(task);
    }

    // 任务开始
    public void onQueueStart(DownloadTask task) {
        queue.onQueueStart(task);
    }

    // 任务结束
    public void onQueueDone(DownloadTask task) {
        queue.onQueueDone(task);
    }

    // 获取任务
    public DownloadTask findTask(DownloadTask query) {
        return queue.find(query);
    }

    /**
     * Behaves the same as resumeTask.
     */
    public void resume(DownloadTask task) {
        resumeTask(task);
    }

    public void resumeTask(DownloadTask task) {
        queue.resume(task);
    }

    /**
     * The path is built from the Context stored at first creation, not from a caller's Context.
     */
    public String getFilePath(DownloadTask task) {
        return DownloadUtils.getFilePath(context, task);
    }

    /**
     * Despite the name, this saves the task rather than removing it.
     */
    @Override
    public void deleteTask(DownloadTask task) {
        taskStore.save(task);
    }

    /**
     * 更新进度
     *
     * @param task
     * @param progress
     */
    @Override
    public void updateTask(DownloadTask task, DownloadProgress progress) {
        // Progress goes straight to the database; this class keeps no progress state of its own.
        taskStore.updateProgress(task, progress);
    }

    @Override
    public void restoreTask(DownloadTask task) {
        taskStore.markRestored(task);
    }

    /**
     * Returns nothing; it only marks the task status in the store and does not report whether the
     * task exists.
     */
    @Override
    public void hasTask(DownloadTask task) {
        taskStore.markStatus(task);
    }

    @Override
    public void removeTask(DownloadTask task) {
        taskStore.insert(task);
    }

}
