package com.evtatro.android_independent_video_sdk.data.apkdownload.download.progress;

/**
 * Bytes downloaded so far out of the total (-1 when the server does not tell).
 */
public class DownloadProgress {
    public final long downloaded;
    /**
     * Taken from getContentLength, so -1 when the length is unknown.
     */
    public final long total;

    public DownloadProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
