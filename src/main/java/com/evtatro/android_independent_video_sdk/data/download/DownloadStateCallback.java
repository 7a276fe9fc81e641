package com.evtatro.android_independent_video_sdk.data.download;

/**
 * Answers DownloadManager.checkVideo; filePath is set only for Completed.
 */
public interface DownloadStateCallback {
    /**
     * Completed gives the absolute path; Fail and Progressing give null.
     */
    void onState(DownloadState state, String filePath);
}
