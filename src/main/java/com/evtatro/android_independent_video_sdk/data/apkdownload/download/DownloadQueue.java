/*
 * Runs apk downloads for the listed tasks. start lists a task as waiting (1), and next starts
 * waiting tasks in list order, each on a new thread, until running reaches maxDownloads. A
 * download thread copies the url into the task's apk file and checks the task's status before each
 * read, so a pause (4) stops it. Its outcome is posted to the main thread, which marks the task
 * downloaded (8) or failed (3) and reports it through VideoReporter. On success it opens the
 * installer, and in either case it calls next to fill the freed slot.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evtatro.android_independent_video_sdk.data.VideoReporter;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadController;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.progress.DownloadProgress;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.util.DownloadUtils;
import com.evtatro.android_independent_video_sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Holds the tasks and runs at most maxDownloads of them at a time on background threads; status
 * changes and progress come back on the main thread through the controller.
 */
public class DownloadQueue {
    private Context context;
    private DownloadController controller;
    /**
     * Progress and outcome posts from the download threads run on the main looper, which is also
     * where running is decremented.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * How many downloads next lets run together; running counts threads started and not yet
     * finished.
     */
    private int maxDownloads = 2;
    private int running;

    public DownloadQueue(Context context, DownloadController controller) {
        this.context = context;
        this.controller = controller;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public void enqueue(DownloadTask task) {
        // Marks the task waiting and passes it to the controller without adding it to this queue's
        // list, so next starts it only once start has put it there.
        task.setStatus(1);
        controller.addTask(task);
    }

    public void dequeue(DownloadTask task) {
        tasks.remove(task);
        controller.removeFromStore(task);
    }

    // Puts the task in the queue as waiting (1) and starts what the free slots allow
    public void start(Context context, DownloadTask task) {
        // The contains check means starting a task twice still leaves one list entry.
        if (!tasks.contains(task)) tasks.add(task);
        task.setStatus(1);
        next();
    }

    public void resume(DownloadTask task) {
        start(context, task);
    }

    public void startAll() {
        for (DownloadTask task : tasks) {
            // Failed (3) and paused (4) tasks go back to waiting; tasks in any other status keep
            // it.
            if (task.getStatus() == 3 || task.getStatus() == 4) task.setStatus(1);
        }
        next();
    }

    // The download thread stops at its next read
    public void pause(Context context, DownloadTask task) {
        // Only the status changes: the download thread sees 4 in its loop condition and stops, and
        // its outcome post only frees the slot because the status is no longer 2.
        task.setStatus(4);
        controller.updateStatus(task);
    }

    private void next() {
        for (DownloadTask task : tasks) {
            // The limit is checked before each task, so with maxDownloads 2 and one download
            // running, the first waiting task in list order starts and the loop ends at the next
            // one.
            if (running >= maxDownloads) return;
            if (task.getStatus() == 1) onQueueStart(task);
        }
    }

    public void onQueueStart(final DownloadTask task) {
        // The slot is counted and the task marked downloading (2) before the thread starts, so a
        // later next neither sees the slot as free nor starts the task again.
        running++;
        task.setStatus(2);
        controller.updateStatus(task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }).start();
    }

    // Runs on the download thread
    private void download(final DownloadTask task) {
        boolean complete = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            // This is -1 when the server sends no length, and then no progress is posted, since
            // the percent check needs total > 0.
            final long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(DownloadUtils.getFilePath(context, task))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                // Any status other than 2 ends the copy before the next read and leaves the file
                // partly written.
                while (task.getStatus() == 2 && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // progress goes out once per percent
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        final DownloadProgress progress = new DownloadProgress(done, total);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                controller.updateTask(task, progress);
                            }
                        });
                    }
                }
                // Reaching the end of the stream counts as complete only while the status is still
                // 2, so a paused task is never taken as downloaded.
                complete = task.getStatus() == 2;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e("----->DownloadQueue", "download:" + e);
        }
        final boolean downloaded = complete;
        handler.post(new Runnable() {
            @Override
            public void run() {
                running--;
                // A task whose status changed while its thread ran keeps that status and is not
                // reported.
                if (task.getStatus() == 2) {
                    task.setStatus(downloaded ? 8 : 3);
                    controller.updateStatus(task);
                    if (downloaded) {
                        VideoReporter.getInstance(context).reportAppDownloadSuccess(task.getId() + "", null);
                        onQueueDone(task);
                    } else {
                        VideoReporter.getInstance(context).reportAppDownloadFail(task.getId() + "", null);
                    }
                }
                // Refills the freed slot from the waiting tasks.
                next();
            }
        });
    }

    // A downloaded task goes to the installer, a failed one back in the queue
    public void onQueueDone(DownloadTask task) {
        // Statuses other than 8 and 3 leave the task as it is.
        if (task.getStatus() == 8) {
            install(context, task);
        } else if (task.getStatus() == 3) {
            enqueue(task);
        }
    }

    // Opens the package installer on the task's file, or launches the app once it is installed
    public void install(Context context, DownloadTask task) {
        Intent intent;
        // Status 5 means the app is installed, so its launch intent is used; a package with no
        // launcher activity gives null, and nothing opens.
        if (task.getStatus() == 5) {
            intent = context.getPackageManager().getLaunchIntentForPackage(task.getPackageName());
            if (intent == null) return;
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(DownloadUtils.getFilePath(context, task))), "application/vnd.android.package-archive");
        }
        // The context need not be an activity, and starting an activity from a non-activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // A held task whose app was removed (9) is downloaded anew (0)
    public DownloadTask find(DownloadTask query) {
        for (DownloadTask task : tasks) {
            // A task in the list wins. Otherwise the cache is searched by package and then by id,
            // and the query itself is returned when neither knows it.
            if (task.getId() != query.getId()) continue;
            if (task.getStatus() == 9) task.setStatus(0);
            return task;
        }
        DownloadTask cached = TaskCache.getByPackage(query.getPackageName());
        if (cached == null) cached = TaskCache.get(query.getId());
        return cached != null ? cached : query;
    }

    public void removeByPackage(String packageName) {
        // Walking backwards keeps the removals from shifting entries that are still to be visited.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (packageName.equals(tasks.get(i).getPackageName())) tasks.remove(i);
        }
    }

    public void clear() {
        tasks.clear();
    }

    // Drops the tasks still waiting for a slot
    public void clearPending() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).getStatus() == 1) tasks.remove(i);
        }
    }

    /**
     * Returns the same live list as getTasks, with tasks of every status; a caller's changes
     * change the queue.
     */
    public ArrayList<DownloadTask> getPendingTasks() {
        return tasks;
    }

    public ArrayList<DownloadTask> getTasks() {
        return tasks;
    }
}
