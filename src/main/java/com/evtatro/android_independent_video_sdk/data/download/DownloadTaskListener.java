package com.evtatro.android_independent_video_sdk.data.download;

/**
 * Hears every video download of DownloadManager on the main thread; id is the video's rid.
 */
public interface DownloadTaskListener {
    void onStart(int id);

    /**
     * total is -1 when the server sends no length.
     */
    void onProgress(int id, float downloaded, float total);

    void onComplete(int id, String path);

    void onFail(int id, String msg);
}
