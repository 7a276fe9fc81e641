/*
 * checkVideo answers from the disk and the running set: a file at the final path counts as
 * complete, and otherwise a rid in the set counts as downloading. startDownload claims the rid and
 * starts a thread. That thread posts onStart, copies the url into the .tmp file with one progress
 * post per read, then renames the file and posts onComplete; on an IOException it deletes the .tmp
 * and posts onFail. The rid leaves the set before that last post.
 */
package com.evtatro.android_independent_video_sdk.data.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide video downloader: one file per rid, video/<rid> in the app's files folder, each
 * downloaded on its own thread into a ".tmp" file that is renamed once whole. Every added listener
 * hears start, progress, complete or fail on the main thread.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final List<DownloadTaskListener> listeners = new ArrayList<>();
    /**
     * Rids being downloaded; the callers of startDownload and the download threads both touch this
     * set, hence the synchronized wrapper.
     */
    private final Set<Integer> running = Collections.synchronizedSet(new HashSet<Integer>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadTaskListener listener) {
        listeners.add(listener);
    }

    public void checkVideo(Context context, int rid, String url, DownloadStateCallback callback) {
        File file = videoFile(context, rid);
        if (file.exists()) {
            // Only a renamed file sits at this path, so its existence means the video is whole; a
            // .tmp still being written is not seen here.
            callback.onState(DownloadState.Completed, file.getAbsolutePath());
        } else if (running.contains(rid)) {
            callback.onState(DownloadState.Progressing, null);
        } else {
            // Fail also covers a video that was never requested.
            callback.onState(DownloadState.Fail, null);
        }
    }

    /**
     * Does nothing while a download of the same rid runs.
     */
    public void startDownload(Context context, final int rid, final String url) {
        // add returns false when the rid is already there, so checking and claiming the rid is one
        // step.
        if (!running.add(rid)) {
            return;
        }
        final File file = videoFile(context, rid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(rid, url, file);
            }
        }).start();
    }

    private File videoFile(Context context, int rid) {
        return new File(new File(context.getFilesDir(), "video"), String.valueOf(rid));
    }

    private void download(final int rid, String url, final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener listener : listeners) {
                    listener.onStart(rid);
                }
            }
        });
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            // Any status but 200 takes the failure path, so the tmp file is deleted and listeners
            // hear onFail.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length, and it is passed to onProgress
            // unchanged.
            final float total = conn.getContentLength();
            // Makes the video folder on first use; the tmp file sits beside the final one, so the
            // rename stays within one folder.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final float downloaded = done;
                    // Reads return at most 8192 bytes, so a 10 MB video posts at least 1280
                    // progress calls to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadTaskListener listener : listeners) {
                                listener.onProgress(rid, downloaded, total);
                            }
                        }
                    });
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
            // Freed before the listeners run, so a listener that calls checkVideo sees Completed
            // from the file.
            running.remove(rid);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadTaskListener listener : listeners) {
                        listener.onComplete(rid, file.getAbsolutePath());
                    }
                }
            });
        } catch (final IOException e) {
            // Drops the partial file so that a later download starts from nothing.
            tmp.delete();
            running.remove(rid);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadTaskListener listener : listeners) {
                        listener.onFail(rid, e.toString());
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
