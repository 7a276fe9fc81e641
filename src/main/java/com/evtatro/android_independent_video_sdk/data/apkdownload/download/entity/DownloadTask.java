package com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity;

/**
 * One app download, fetched from its url; status 0 not yet known, 1 waiting, 2
 * downloading, 3 failed, 4 paused, 5 installed, 8 downloaded, 9 uninstalled.
 */
public class DownloadTask {
    /**
     * Also names the apk file, <id>.apk.
     */
    private long id;
    private String packageName;
    private String appName;
    private String url;
    // read by the download thread to stop on a pause
    private volatile int status;
    private int updateFlag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Written on the main thread and read by the download thread between reads; volatile makes the
     * new value seen there.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }
}
