package com.evtatro.android_independent_video_sdk.data.download;

/**
 * Where a video file stands: on disk and whole, being downloaded, or neither.
 */
public enum DownloadState {
    Completed,
    /**
     * Neither on disk nor being downloaded.
     */
    Fail,
    Progressing
}
